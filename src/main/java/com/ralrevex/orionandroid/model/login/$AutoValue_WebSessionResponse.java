/*
 * Immutable web session result holding an optional WebSession and an int status code. Its builder
 * collects both values and makes AutoValue_WebSessionResponse, which adds parceling on top.
 * Equality and hashing use both values.
 */
package com.ralrevex.orionandroid.model.login;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.websession.WebSession;

abstract class $AutoValue_WebSessionResponse extends WebSessionResponse {

    private final WebSession webSession;
    private final int statusCode;

    $AutoValue_WebSessionResponse(
            @Nullable WebSession webSession,
            int statusCode) {
        this.webSession = webSession;
        this.statusCode = statusCode;
    }

    @Nullable
    @Override
    public WebSession getWebSession() {
        return webSession;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "WebSessionResponse{"
                + "webSession=" + webSession + ", "
                + "statusCode=" + statusCode
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any WebSessionResponse is compared through its getters, so another subclass with the
        // same values is equal; the session is compared null-safely.
        if (o instanceof WebSessionResponse) {
            WebSessionResponse that = (WebSessionResponse) o;
            return ((this.webSession == null) ? (that.getWebSession() == null) : this.webSession.equals(that.getWebSession()))
                    && (this.statusCode == that.getStatusCode());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With no session and status 200: h = 1, times 1000003 gives 1000003, XOR 0 keeps it, and
        // the second multiply overflows to -721379959 before 200 is XORed in.
        int h = 1;
        h *= 1000003;
        h ^= (this.webSession == null) ? 0 : this.webSession.hashCode();
        h *= 1000003;
        h ^= this.statusCode;
        return h;
    }

    static final class WebSessionResponseBuilder extends Builder {
        private WebSession webSession;
        /**
         * Boxed so that "never set" stays null and is told apart from a real 0.
         */
        private Integer statusCode;

        WebSessionResponseBuilder() {
        }

        @Override
        public final Builder setWebSession(@Nullable WebSession webSession) {
            this.webSession = webSession;
            return this;
        }

        @Override
        public final Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        @Override
        public final WebSessionResponse build() {
            // A status code is the only required value; a missing session is allowed, and setting
            // status 0 still passes.
            String missing = "";
            if (this.statusCode == null) {
                missing += " statusCode";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_WebSessionResponse(
                    this.webSession,
                    this.statusCode);
        }

    }

}
