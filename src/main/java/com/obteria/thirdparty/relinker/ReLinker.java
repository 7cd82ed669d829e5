package com.obteria.thirdparty.relinker;

import android.content.Context;

/**
 * The player's entry to ReLinker (com.getkeepsafe.relinker, which does the work): loads a native
 * library, unpacking it from the APK when the system's loader can't find it. Without a Context
 * (at class load) only the system's loader is tried.
 */
public final class ReLinker {

    public interface Logger {
        void log(String message);
    }

    private ReLinker() {
    }

    public static Instance log(Logger logger) {
        return new Instance(logger);
    }

    public static final class Instance {
        private final Logger logger;

        Instance(Logger logger) {
            this.logger = logger;
        }

        public void loadLibrary(Context context, String library) {
            if (context == null) {
                System.loadLibrary(library);
                return;
            }
            try {
                com.getkeepsafe.relinker.ReLinker.log(logger::log).loadLibrary(context, library);
            } catch (com.getkeepsafe.relinker.MissingLibraryException e) {
                throw new MissingLibraryException(e.getMessage(), e);
            }
        }
    }
}
