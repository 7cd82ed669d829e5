package com.ralrevex.orionandroid.ui.settings.pin;

/**
 * The PIN entered in this session, kept so that it is not asked for again; cleared when the
 * parental settings change.
 */
public interface IPinCache {

    void clear();

    final class Impl {

        private static final IPinCache INSTANCE = new MemoryPinCache();

        private Impl() {
        }

        public static IPinCache get() {
            return INSTANCE;
        }
    }

    final class MemoryPinCache implements IPinCache {

        private volatile String pin;

        @Override
        public void clear() {
            pin = null;
        }
    }
}
