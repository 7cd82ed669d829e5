/*
 * Holds the login fragment's launch options as an immutable AutoValue type. Callers take a builder
 * from builder(), set the options they need and call build, and LoginFragment.newInstance copies
 * them into its arguments. Every option except the layout id is nullable, and a null option is
 * left out of the bundle so the reader's default applies.
 */
package com.ralrevex.orionandroid.ui.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;

import java.io.Serializable;

@AutoValue
public abstract class LoginFragmentParams implements Serializable {

    public abstract @Nullable ILoginRelatedBehaviour getLoginRelatedBehaviour();

    public abstract @Nullable Boolean getFromSettings();

    public abstract @Nullable Boolean getIsInlineLoginView();

    public abstract @Nullable Boolean getAnonLogin();

    public abstract @Nullable Boolean getCountryChanged();

    public abstract @Nullable Boolean getPrevCountryScreen();

    /**
     * The only non-null property, so build on the generated builder throws if no layout id was
     * set.
     */
    public abstract @NonNull Integer getLayoutId();

    public abstract @Nullable Boolean getSettingsLoginCompleted();

    public abstract @Nullable Serializable getSettingsItem();

    public static Builder builder() {
        return new AutoValue_LoginFragmentParams.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setLoginRelatedBehaviour(ILoginRelatedBehaviour loginRelatedBehaviour);

        public abstract Builder setFromSettings(Boolean fromSettings);

        public abstract Builder setIsInlineLoginView(Boolean isInlineLoginView);

        public abstract Builder setAnonLogin(Boolean anonLogin);

        public abstract Builder setCountryChanged(Boolean countryChanged);

        public abstract Builder setPrevCountryScreen(Boolean prevCountryScreen);

        public abstract Builder setLayoutId(Integer layoutId);

        public abstract Builder setSettingsLoginCompleted(Boolean completed);

        public abstract Builder setSettingsItem(Serializable settingsItem);

        public abstract LoginFragmentParams build();
    }
}
