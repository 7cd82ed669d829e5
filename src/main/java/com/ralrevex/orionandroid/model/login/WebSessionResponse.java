package com.ralrevex.orionandroid.model.login;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.websession.WebSession;

/**
 * Parcelable result of a web session request. build() throws unless a status code was set.
 * Its AutoValue classes are kept beside it as source, so the processor is not asked to make them
 * again (it has no Parcelable extension here).
 */
public abstract class WebSessionResponse implements Parcelable {
    public abstract @Nullable
    WebSession getWebSession();

    public abstract int getStatusCode();

    public static Builder builder() {
        return new $AutoValue_WebSessionResponse.WebSessionResponseBuilder();
    }

    public static abstract class Builder {

        /**
         * Null is allowed here, and a null session survives parceling.
         */
        public abstract Builder setWebSession(WebSession webSession);

        public abstract Builder setStatusCode(int statusCode);

        public abstract WebSessionResponse build();
    }
}
