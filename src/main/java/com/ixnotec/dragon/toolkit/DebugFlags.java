package com.ixnotec.dragon.toolkit;

import java.lang.reflect.Method;

public final class DebugFlags {

    // true when this class declares a method whose name ends in "debug"
    public static final boolean debugEnabled;

    static {
        boolean val = false;
        // This class declares no methods, so the scan finds none and the flag is false.
        for(Method m : DebugFlags.class.getDeclaredMethods()) {
            if(m.getName().endsWith("debug")) {
                val = true;
                break;
            }
        }
        debugEnabled = val;
    }

}
