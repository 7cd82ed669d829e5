/*
 * Immutable, Serializable settings for opening OptInDialogFragment: optional credentials and
 * content type plus the fromLogin, forRead and fromActionButton flags. Built through the AutoValue
 * builder and stored in the fragment's arguments Bundle.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;

import java.io.Serializable;

@AutoValue
public abstract class OptInModel implements Serializable {

    /**
     * Defaults are fromLogin true, forRead false and fromActionButton false. Credentials and
     * content type stay null unless set; OptInDialogFragment treats a null content type as the
     * privacy policy.
     */
    public static Builder builder() {
        return new OptInModelImpl
                .OptInModelBuilder()
                .setFromLogin(true)
                .setForRead(false)
                .setFromActionButton(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        abstract public Builder setCredentials(Credentials credentials);

        /**
         * Typed as Serializable, but OptInDialogFragment casts it to EnumContentType, so a value
         * of any other type fails at that cast.
         */
        abstract public Builder setEnumContentType(Serializable serializable);

        abstract public Builder setFromLogin(boolean fromLogin);

        abstract public Builder setForRead(boolean forRead);

        abstract public Builder setFromActionButton(boolean fromActionButton);

        abstract public OptInModel build();
    }

    @Nullable
    abstract Credentials getCredentials();

    abstract boolean isFromLogin();

    abstract boolean isForRead();

    abstract boolean isFromActionButton();

    @Nullable
    abstract Serializable getEnumContentType();
}
