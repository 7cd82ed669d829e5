/*
 * List of error entries, so a JSON array of errors can be read into a single object. Each Error is
 * immutable and holds a type, a code, a reason, a system and two optional Long times.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import java.util.ArrayList;

public class ErrorResponse extends ArrayList<ErrorResponse.Error> {

    public final static class Error {
        private final String type;
        private final String code;
        private final String reason;
        /**
         * retryTime and nextDeviceChange are boxed Longs and may be null; unboxing them without a
         * null check throws.
         */
        private final Long   retryTime;
        private final Long   nextDeviceChange;
        private final String system;

        public Error(String type, String code, String reason, Long retryTime, Long nextDeviceChange, String system) {
            this.type = type;
            this.code = code;
            this.reason = reason;
            this.retryTime = retryTime;
            this.nextDeviceChange = nextDeviceChange;
            this.system = system;
        }

        public final String getCode() {
            return code;
        }

        public final Long getNextDeviceChange() {
            return nextDeviceChange;
        }

        public final String getReason() {
            return reason;
        }

        public final Long getRetryTime() {
            return retryTime;
        }

        public final String getSystem() {
            return system;
        }

        public final String getType() {
            return type;
        }
    }

}
