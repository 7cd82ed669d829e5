package com.ralrevex.orionandroid.model.login;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.model.websession.WebSession;

/**
 * Parcelable result of a web session request. build() throws unless a status code was set.
 */
@AutoValue
public abstract class WebSessionResponse implements Parcelable {
    public abstract @Nullable
    WebSession getWebSession();

    public abstract int getStatusCode();

    public static Builder builder() {
        return new $AutoValue_WebSessionResponse.WebSessionResponseBuilder();
    }

    @AutoValue.Builder
    public static abstract class Builder {

        /**
         * Null is allowed here, and a null session survives parceling.
         */
        public abstract Builder setWebSession(WebSession webSession);

        public abstract Builder setStatusCode(int statusCode);

        public abstract WebSessionResponse build();
    }
}
