/*
 * Holds one immutable opt-in request: the caller's credentials, three flags that describe where
 * the opt-in screen was opened from and for what, and an optional content-type value. Callers fill
 * a builder and call build(), which checks that all three flags were set and then constructs the
 * value object. Because the fields never change after construction, equals and hashCode stay
 * stable, so an instance can be compared against any OptInModel and used as a map key. It is
 * Serializable through its content-type field and is passed between screens inside argument
 * bundles.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.network.login.credentials.Credentials;

import java.io.Serializable;

/**
 * Value class behind OptInModel; its only constructor is private, so instances come from
 * OptInModelBuilder.build().
 */
final class OptInModelImpl extends OptInModel {
    /**
     * May be null; equals and hashCode treat a null here as equal only to another null.
     */
    private final Credentials credentials;
    private final boolean fromLogin;
    private final boolean forRead;
    private final boolean fromActionButton;
    /**
     * Optional value held as Serializable, so the whole model can still be written into a Bundle.
     */
    private final Serializable enumContentType;

    private OptInModelImpl(
            @Nullable Credentials credentials,
            boolean fromLogin,
            boolean forRead,
            boolean fromActionButton,
            @Nullable Serializable enumContentType) {
        this.credentials = credentials;
        this.fromLogin = fromLogin;
        this.forRead = forRead;
        this.fromActionButton = fromActionButton;
        this.enumContentType = enumContentType;
    }

    @Nullable
    @Override
    final Credentials getCredentials() {
        return credentials;
    }

    @Override
    final boolean isFromLogin() {
        return fromLogin;
    }

    @Override
    final boolean isForRead() {
        return forRead;
    }

    @Override
    final boolean isFromActionButton() {
        return fromActionButton;
    }

    @Nullable
    @Override
    final Serializable getEnumContentType() {
        return enumContentType;
    }

    @Override
    public final String toString() {
        return "OptInModel{"
                + "credentials=" + credentials + ", "
                + "fromLogin=" + fromLogin + ", "
                + "forRead=" + forRead + ", "
                + "fromActionButton=" + fromActionButton + ", "
                + "enumContentType=" + enumContentType
                + "}";
    }

    /**
     * Accepts any OptInModel, not only this class, and reads the other side through its getters so
     * that field access stays within this class.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OptInModel) {
            OptInModel that = (OptInModel) o;
            // Null-safe comparison: a null field matches only a null getter result; otherwise the
            // field's own equals decides.
            return (credentials == null ? that.getCredentials() == null : credentials.equals(that.getCredentials()))
                    && fromLogin == that.isFromLogin()
                    && forRead == that.isForRead()
                    && fromActionButton == that.isFromActionButton()
                    && (enumContentType == null ? that.getEnumContentType() == null : enumContentType.equals(that.getEnumContentType()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in by multiplying by 1000003 and XOR-ing its hash, with int
        // overflow simply wrapping. Booleans use Boolean.hashCode values (1231 for true, 1237 for
        // false), so two models differing only in fromLogin hash differently. Null objects
        // contribute 0.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (credentials == null) ? 0 : credentials.hashCode();
        h$ *= 1000003;
        h$ ^= fromLogin ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= forRead ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= fromActionButton ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= (enumContentType == null) ? 0 : enumContentType.hashCode();
        return h$;
    }

    /**
     * Mutable builder for OptInModel: setters return this for chaining, and build() validates
     * before constructing.
     */
    static final class OptInModelBuilder extends OptInModel.Builder {
        private Credentials credentials;
        /**
         * Boxed Boolean so that null means "never set", which build() reports as missing;
         * primitive fields would silently default to false.
         */
        private Boolean fromLogin;
        private Boolean forRead;
        private Boolean fromActionButton;
        private Serializable enumContentType;

        @Override
        public final OptInModel.Builder setCredentials(
                @Nullable Credentials credentials) {
            this.credentials = credentials;
            return this;
        }

        @Override
        public final OptInModel.Builder setFromLogin(boolean fromLogin) {
            this.fromLogin = fromLogin;
            return this;
        }

        @Override
        public final OptInModel.Builder setForRead(boolean forRead) {
            this.forRead = forRead;
            return this;
        }

        @Override
        public final OptInModel.Builder setFromActionButton(boolean fromActionButton) {
            this.fromActionButton = fromActionButton;
            return this;
        }

        @Override
        public final OptInModel.Builder setEnumContentType(
                @Nullable Serializable enumContentType) {
            this.enumContentType = enumContentType;
            return this;
        }

        @Override
        public final OptInModel build() {
            // Collects every missing required flag before failing, so one exception names them
            // all. For example, if fromLogin and forRead were never set, the message is "Missing
            // required properties: fromLogin forRead". Credentials and enumContentType are
            // optional and never checked.
            String missing = "";
            if (fromLogin == null) {
                missing += " fromLogin";
            }
            if (forRead == null) {
                missing += " forRead";
            }
            if (fromActionButton == null) {
                missing += " fromActionButton";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The Boolean fields are unboxed here; the checks above guarantee they are non-null,
            // so no NullPointerException occurs.
            return new OptInModelImpl(
                    credentials,
                    fromLogin,
                    forRead,
                    fromActionButton,
                    enumContentType);
        }
    }

}
