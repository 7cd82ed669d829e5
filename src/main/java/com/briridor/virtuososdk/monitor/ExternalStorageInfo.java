package com.briridor.virtuososdk.monitor;

import android.os.Environment;

/**
 * State of the shared external storage: whether it is mounted and whether it can be written,
 * as read on the last update.
 */
public final class ExternalStorageInfo {

    private static final ExternalStorageInfo INSTANCE = new ExternalStorageInfo();

    private volatile boolean mounted;
    private volatile boolean writable;

    private ExternalStorageInfo() {
        update();
    }

    public static ExternalStorageInfo getInstance() {
        return INSTANCE;
    }

    /** Reads the storage state again. */
    public void update() {
        String state = Environment.getExternalStorageState();
        writable = Environment.MEDIA_MOUNTED.equals(state);
        mounted = writable || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public boolean isMounted() {
        return mounted;
    }

    public boolean isWritable() {
        return writable;
    }
}
