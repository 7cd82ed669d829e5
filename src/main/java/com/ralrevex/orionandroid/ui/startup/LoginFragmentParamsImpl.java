/*
 * Holds the immutable set of options for a login screen and provides value-based equality, hashing
 * and a readable text form for it. Instances are only made through the nested builder, because the
 * constructor is private; callers fill the builder with setters and then call build(). The layout
 * id is the only required value. Every other option may stay null, and null is treated as a value
 * of its own in equals and hashCode. The getters hand back the stored values unchanged.
 */
package com.ralrevex.orionandroid.ui.startup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;

import java.io.Serializable;

/**
 * The fields are final, so an instance never changes after build(); later setter calls on the same
 * builder do not affect instances already built.
 */
final class LoginFragmentParamsImpl extends LoginFragmentParams {

    private final Integer layoutId;
    private final Boolean fromSettings;
    private final Boolean isInlineLoginView;
    private final Boolean settingsLoginCompleted;
    private final Boolean anonLogin;
    private final ILoginRelatedBehaviour loginRelatedBehaviour;
    private final Boolean countryChanged;
    private final Boolean prevCountryScreen;
    private final Serializable settingsItem;

    /**
     * Only the builder calls this constructor, and by then layoutId has been checked to be
     * non-null, so later code can dereference it without a null check.
     */
    private LoginFragmentParamsImpl(
            Integer layoutId,
            @Nullable Boolean fromSettings,
            @Nullable Boolean isInlineLoginView,
            @Nullable Boolean settingsLoginCompleted,
            @Nullable Boolean anonLogin,
            @Nullable ILoginRelatedBehaviour loginRelatedBehaviour,
            @Nullable Boolean countryChanged,
            @Nullable Boolean prevCountryScreen,
            @Nullable Serializable settingsItem) {
        this.layoutId = layoutId;
        this.fromSettings = fromSettings;
        this.isInlineLoginView = isInlineLoginView;
        this.settingsLoginCompleted = settingsLoginCompleted;
        this.anonLogin = anonLogin;
        this.loginRelatedBehaviour = loginRelatedBehaviour;
        this.countryChanged = countryChanged;
        this.prevCountryScreen = prevCountryScreen;
        this.settingsItem = settingsItem;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The check accepts any LoginFragmentParams, not only this class, and reads the other side
        // through its getters, so another implementation with the same values also compares equal.
        if (o instanceof LoginFragmentParams) {
            LoginFragmentParams that = (LoginFragmentParams) o;
            // layoutId is compared directly because the builder guarantees it is non-null. Each
            // optional field counts as equal when both sides are null, or when equals() holds on
            // the non-null side.
            return this.layoutId.equals(that.getLayoutId())
                 && (this.fromSettings == null ? that.getFromSettings() == null : this.fromSettings.equals(that.getFromSettings()))
                 && (this.isInlineLoginView == null ? that.getIsInlineLoginView() == null : this.isInlineLoginView.equals(that.getIsInlineLoginView()))
                 && (this.settingsLoginCompleted == null ? that.getSettingsLoginCompleted() == null : this.settingsLoginCompleted.equals(that.getSettingsLoginCompleted()))
                 && (this.anonLogin == null ? that.getAnonLogin() == null : this.anonLogin.equals(that.getAnonLogin()))
                 && (this.loginRelatedBehaviour == null ? that.getLoginRelatedBehaviour() == null : this.loginRelatedBehaviour.equals(that.getLoginRelatedBehaviour()))
                 && (this.countryChanged == null ? that.getCountryChanged() == null : this.countryChanged.equals(that.getCountryChanged()))
                 && (this.prevCountryScreen == null ? that.getPrevCountryScreen() == null : this.prevCountryScreen.equals(that.getPrevCountryScreen()))
                 && (this.settingsItem == null ? that.getSettingsItem() == null : this.settingsItem.equals(that.getSettingsItem()));
        }
        return false;
    }

    @Nullable
    @Override
    public Boolean getAnonLogin() {
        return anonLogin;
    }

    @Nullable
    @Override
    public Boolean getCountryChanged() {
        return countryChanged;
    }

    @Nullable
    @Override
    public Boolean getFromSettings() {
        return fromSettings;
    }

    @Nullable
    @Override
    public Boolean getIsInlineLoginView() {
        return isInlineLoginView;
    }

    @NonNull
    @Override
    public Integer getLayoutId() {
        return layoutId;
    }

    @Nullable
    @Override
    public ILoginRelatedBehaviour getLoginRelatedBehaviour() {
        return loginRelatedBehaviour;
    }

    @Nullable
    @Override
    public Boolean getPrevCountryScreen() {
        return prevCountryScreen;
    }

    @Nullable
    @Override
    public Serializable getSettingsItem() {
        return settingsItem;
    }

    @Nullable
    @Override
    public Boolean getSettingsLoginCompleted() {
        return settingsLoginCompleted;
    }

    @Override
    public int hashCode() {
        // The hash is folded field by field in the same order that equals compares them: multiply
        // by 1000003, then XOR in the field hash, with null adding 0. For example, with layoutId 5
        // the first step gives 1000003 ^ 5 = 1000006 before the next field is mixed in.
        int h$ = 1;
        h$ *= 1000003;
        // No null check is needed here, because build() refuses to create an instance without a
        // layoutId.
        h$ ^= layoutId.hashCode();
        h$ *= 1000003;
        h$ ^= (fromSettings == null) ? 0 : fromSettings.hashCode();
        h$ *= 1000003;
        h$ ^= (isInlineLoginView == null) ? 0 : isInlineLoginView.hashCode();
        h$ *= 1000003;
        h$ ^= (settingsLoginCompleted == null) ? 0 : settingsLoginCompleted.hashCode();
        h$ *= 1000003;
        h$ ^= (anonLogin == null) ? 0 : anonLogin.hashCode();
        h$ *= 1000003;
        h$ ^= (loginRelatedBehaviour == null) ? 0 : loginRelatedBehaviour.hashCode();
        h$ *= 1000003;
        h$ ^= (countryChanged == null) ? 0 : countryChanged.hashCode();
        h$ *= 1000003;
        h$ ^= (prevCountryScreen == null) ? 0 : prevCountryScreen.hashCode();
        h$ *= 1000003;
        h$ ^= (settingsItem == null) ? 0 : settingsItem.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        // The text carries the abstract type name rather than this class name, and null options
        // print as "null".
        return "LoginFragmentParams{"
             + "layoutId=" + layoutId + ", "
             + "fromSettings=" + fromSettings + ", "
             + "isInlineLoginView=" + isInlineLoginView + ", "
             + "settingsLoginCompleted=" + settingsLoginCompleted + ", "
             + "anonLogin=" + anonLogin + ", "
             + "loginRelatedBehaviour=" + loginRelatedBehaviour + ", "
             + "countryChanged=" + countryChanged + ", "
             + "prevCountryScreen=" + prevCountryScreen + ", "
             + "settingsItem=" + settingsItem
             + "}";
    }

    /**
     * Mutable collector for the values. The setters return the builder itself so calls can be
     * chained, and build() can be called more than once to get equal, separate instances.
     */
    static final class LoginFragmentParamsBuilder extends LoginFragmentParams.Builder {
        private Integer layoutId;
        private Boolean fromSettings;
        private Boolean isInlineLoginView;
        private Boolean settingsLoginCompleted;
        private Boolean anonLogin;
        private ILoginRelatedBehaviour loginRelatedBehaviour;
        private Boolean countryChanged;
        private Boolean prevCountryScreen;
        private Serializable settingsItem;
        @Override
        public LoginFragmentParams.Builder setLayoutId(Integer layoutId) {
            // A null layout id fails at once with a NullPointerException, instead of waiting for
            // build() to report it as missing.
            if (layoutId == null) {
                throw new NullPointerException("Null layoutId");
            }
            this.layoutId = layoutId;
            return this;
        }
        /**
         * The optional setters accept null, which simply clears any earlier value for that option.
         */
        @Override
        public LoginFragmentParams.Builder setFromSettings(@Nullable Boolean fromSettings) {
            this.fromSettings = fromSettings;
            return this;
        }
        @Override
        public LoginFragmentParams.Builder setIsInlineLoginView(@Nullable Boolean isInlineLoginView) {
            this.isInlineLoginView = isInlineLoginView;
            return this;
        }
        @Override
        public LoginFragmentParams.Builder setSettingsLoginCompleted(@Nullable Boolean settingsLoginCompleted) {
            this.settingsLoginCompleted = settingsLoginCompleted;
            return this;
        }
        @Override
        public LoginFragmentParams.Builder setAnonLogin(@Nullable Boolean anonLogin) {
            this.anonLogin = anonLogin;
            return this;
        }
        @Override
        public LoginFragmentParams.Builder setLoginRelatedBehaviour(@Nullable ILoginRelatedBehaviour loginRelatedBehaviour) {
            this.loginRelatedBehaviour = loginRelatedBehaviour;
            return this;
        }
        @Override
        public LoginFragmentParams.Builder setCountryChanged(@Nullable Boolean countryChanged) {
            this.countryChanged = countryChanged;
            return this;
        }
        @Override
        public LoginFragmentParams.Builder setPrevCountryScreen(@Nullable Boolean prevCountryScreen) {
            this.prevCountryScreen = prevCountryScreen;
            return this;
        }
        @Override
        public LoginFragmentParams.Builder setSettingsItem(@Nullable Serializable settingsItem) {
            this.settingsItem = settingsItem;
            return this;
        }
        @Override
        public LoginFragmentParams build() {
            // Names of unset required properties are collected into one message. Only layoutId can
            // be missing, so the message is either empty or " layoutId".
            String missing = "";
            if (this.layoutId == null) {
                missing += " layoutId";
            }
            // When layoutId was never set, build() throws an IllegalStateException reading
            // "Missing required properties: layoutId" and creates no instance.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new LoginFragmentParamsImpl(
                    this.layoutId,
                    this.fromSettings,
                    this.isInlineLoginView,
                    this.settingsLoginCompleted,
                    this.anonLogin,
                    this.loginRelatedBehaviour,
                    this.countryChanged,
                    this.prevCountryScreen,
                    this.settingsItem);
        }
    }

}
