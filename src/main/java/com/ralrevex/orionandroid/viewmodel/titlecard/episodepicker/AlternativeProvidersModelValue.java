/*
 * Immutable value holding one alternative provider for an item: a provider id, an item id, an int
 * type, a logo URL and an optional provider name. Instances come only from the nested builder,
 * whose build checks that the four required values were set before it calls the private
 * constructor. Equality and hashing cover all five values, and the name is compared null-safely.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

final class AlternativeProvidersModelValue extends AlternativeProvidersModel {

    private final String providerId;
    private final String itemId;
    private final int type;
    private final String logoUrl;
    private final String providerName;

    /**
     * Private, so the builder is the only way in. build guarantees that every argument except
     * providerName is non-null, and equals and hashCode rely on that when they dereference them.
     */
    private AlternativeProvidersModelValue(String providerId, String itemId, int type, String logoUrl, @Nullable String providerName) {
        this.providerId = providerId;
        this.itemId = itemId;
        this.type = type;
        this.logoUrl = logoUrl;
        this.providerName = providerName;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AlternativeProvidersModel, not just this class, and compares through its
        // getters, so another implementation holding the same five values is equal.
        if (o instanceof AlternativeProvidersModel) {
            AlternativeProvidersModel that = (AlternativeProvidersModel) o;
            return (this.providerId.equals(that.getProviderId()))
                    && (this.itemId.equals(that.getItemId()))
                    && (this.type == that.getType())
                    && (this.logoUrl.equals(that.getLogoUrl()))
                    && (this.providerName == null ? that.getProviderName() == null : this.providerName.equals(that.getProviderName()));
        }
        return false;
    }

    @Override
    public final String getItemId() {
        return itemId;
    }

    @Override
    public final String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public final String getProviderId() {
        return providerId;
    }

    @Override
    @Nullable
    public final String getProviderName() {
        return providerName;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final int hashCode() {
        // Each field is XORed in and the running value is multiplied by 1000003 between fields,
        // letting int overflow wrap. A null providerName contributes 0, which matches equals
        // treating two null names as equal.
        int h = 1000003;
        h ^= providerId.hashCode();
        h *= 1000003;
        h ^= itemId.hashCode();
        h *= 1000003;
        h ^= type;
        h *= 1000003;
        h ^= logoUrl.hashCode();
        h *= 1000003;
        h ^= (providerName == null) ? 0 : providerName.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "AlternativeProvidersModel{"
                + "providerId=" + providerId + ", "
                + "itemId=" + itemId + ", "
                + "type=" + type + ", "
                + "logoUrl=" + logoUrl + ", "
                + "providerName=" + providerName
                + "}";
    }

    static final class AlternativeProvidersModelValueBuilder extends Builder {
        private String providerId;
        private String itemId;
        /**
         * Boxed so that build can tell an unset type (null) from a type that was set to 0.
         */
        private Integer type;
        private String logoUrl;
        private String providerName;

        @Override
        public final AlternativeProvidersModel build() {
            // Collects the name of every unset required field, each with a leading space. For
            // example, with only providerId and logoUrl set, the message becomes "Missing required
            // properties: itemId type". providerName is optional and never checked.
            String missing = "";
            if (this.providerId == null) {
                missing += " providerId";
            }
            if (this.itemId == null) {
                missing += " itemId";
            }
            if (this.type == null) {
                missing += " type";
            }
            if (this.logoUrl == null) {
                missing += " logoUrl";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AlternativeProvidersModelValue(providerId, itemId, (int) type, logoUrl, providerName);
        }

        @Override
        public final Builder setItemId(String itemId) {
            // The required setters reject null at once, so build only has to detect fields that
            // were never set.
            if (itemId == null) {
                throw new NullPointerException("Null itemId");
            }
            this.itemId = itemId;
            return this;
        }

        @Override
        public final Builder setLogoUrl(String logoUrl) {
            if (logoUrl == null) {
                throw new NullPointerException("Null logoUrl");
            }
            this.logoUrl = logoUrl;
            return this;
        }

        @Override
        public final Builder setProviderId(String providerId) {
            if (providerId == null) {
                throw new NullPointerException("Null providerId");
            }
            this.providerId = providerId;
            return this;
        }

        @Override
        public final Builder setProviderName(@Nullable String providerName) {
            this.providerName = providerName;
            return this;
        }

        @Override
        public final Builder setType(int type) {
            this.type = type;
            return this;
        }

    }

}
