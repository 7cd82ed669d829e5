/*
 * Immutable value that holds a player error's integer code and its long extra parameter, and is
 * created only through the nested builder, which checks that both were set. Equality, hashing and
 * the text form all derive from these two fields.
 */
package com.ralrevex.orionandroid.ui.playernew;

final class PlayerErrorValue extends PlayerError {
    private final int code;
    private final long aditionalParam;

    private PlayerErrorValue(int code, long aditionalParam) {
        this.code = code;
        this.aditionalParam = aditionalParam;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any PlayerError through its getters, not only this class, so any instance with
        // the same code and parameter compares equal.
        if (o instanceof PlayerError) {
            PlayerError that = (PlayerError) o;
            return (this.code == that.getCode())
                    && (this.aditionalParam == that.getAditionalParam());
        }
        return false;
    }

    @Override
    public long getAditionalParam() {
        return aditionalParam;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= code;
        h *= 1000003;
        // The long is folded by XORing its high and low 32-bit halves, and the compound assignment
        // narrows the result to int.
        h ^= (aditionalParam >>> 32) ^ aditionalParam;
        return h;
    }

    @Override
    public String toString() {
        return "PlayerError{"
                + "code=" + code + ", "
                + "aditionalParam=" + aditionalParam
                + "}";
    }

    static final class PlayerErrorBuilder extends PlayerError.Builder {
        /**
         * Boxed so that an unset property stays null, which build can detect.
         */
        private Integer code;
        private Long aditionalParam;

        @Override
        public PlayerError build() {
            String missing = "";
            if (code == null) {
                missing += " code";
            }
            if (aditionalParam == null) {
                missing += " aditionalParam";
            }
            // Every missing name is collected before the throw, so if neither setter was called
            // the message ends with " code aditionalParam".
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new PlayerErrorValue(
                    code,
                    aditionalParam);
        }

        @Override
        public PlayerError.Builder setAditionalParam(long aditionalParam) {
            this.aditionalParam = aditionalParam;
            return this;
        }

        @Override
        public PlayerError.Builder setCode(int code) {
            this.code = code;
            return this;
        }
    }
}
