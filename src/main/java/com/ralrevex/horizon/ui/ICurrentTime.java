package com.ralrevex.horizon.ui;

/**
 * The clock that live views measure progress against: the server's time.
 */
public interface ICurrentTime {

    long getServerTime();

    final class Impl {

        private Impl() {
        }

        /**
         * The device's own clock, for views drawn in the layout editor, where no server time is
         * known.
         */
        public static ICurrentTime mock() {
            return new ICurrentTime() {
                @Override
                public long getServerTime() {
                    return System.currentTimeMillis();
                }
            };
        }
    }
}
