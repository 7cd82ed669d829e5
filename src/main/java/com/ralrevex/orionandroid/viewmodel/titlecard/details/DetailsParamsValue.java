/*
 * Holds four immutable parameters, created through the nested DetailsParamsBuilder: a required id
 * and mediaGroupType, an optional providerId, and a required needBookmark flag. A null id or
 * mediaGroupType is rejected at once by its setter. A setter that was never called is reported
 * later, by build(). equals and hashCode cover all four properties.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class DetailsParamsValue extends DetailsParams {
    /**
     * id and mediaGroupType are never null in a built value, because the builder refuses null for
     * both and build() refuses to run without them.
     */
    private final String id;
    private final String mediaGroupType;
    @Nullable
    private final String providerId;
    private final boolean needBookmark;

    /**
     * Private; the only call is in DetailsParamsBuilder.build(), after validation.
     */
    private DetailsParamsValue(String id,
                               String mediaGroupType,
                               @Nullable String providerId,
                               boolean needBookmark) {
        this.id = id;
        this.mediaGroupType = mediaGroupType;
        this.providerId = providerId;
        this.needBookmark = needBookmark;
    }

    /**
     * The NonNull promise rests on the builder's checks, not on any check in this getter.
     */
    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @NonNull
    @Override
    public String getMediaGroupType() {
        return mediaGroupType;
    }

    /**
     * Null when no provider id was set or null was passed to the setter.
     */
    @Nullable
    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public boolean isNeedBookmark() {
        return needBookmark;
    }

    @Override
    public String toString() {
        return "DetailsParams{"
                + "id=" + id + ", "
                + "mediaGroupType=" + mediaGroupType + ", "
                + "providerId=" + providerId + ", "
                + "needBookmark=" + needBookmark
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DetailsParams) {
            DetailsParams that = (DetailsParams) o;
            // id and mediaGroupType call equals without a null test, which relies on the invariant
            // above; providerId compares null-safely, so two nulls are equal.
            return (this.id.equals(that.getId()))
                    && (this.mediaGroupType.equals(that.getMediaGroupType()))
                    && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
                    && (this.needBookmark == that.isNeedBookmark());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.mediaGroupType.hashCode();
        h *= 1000003;
        // A null providerId contributes 0, matching equals treating two nulls as equal.
        h ^= (providerId == null) ? 0 : this.providerId.hashCode();
        h *= 1000003;
        h ^= this.needBookmark ? 1231 : 1237;
        return h;
    }

    /**
     * Setters overwrite earlier values and return this for chaining.
     */
    static final class DetailsParamsBuilder extends Builder {
        private String id;
        private String mediaGroupType;
        @Nullable
        private String providerId;
        private Boolean needBookmark;

        @Override
        public Builder setId(String id) {
            // Fails right at the setter on null, so build()'s later id check only catches a setter
            // that was never called.
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        public Builder setMediaGroupType(String mediaGroupType) {
            if (mediaGroupType == null) {
                throw new NullPointerException("Null mediaGroupType");
            }
            this.mediaGroupType = mediaGroupType;
            return this;
        }

        /**
         * Not required; null is stored and kept in the built value.
         */
        @Override
        public Builder setProviderId(@Nullable String providerId) {
            this.providerId = providerId;
            return this;
        }

        @Override
        public Builder setNeedBookmark(boolean needBookmark) {
            this.needBookmark = needBookmark;
            return this;
        }

        @Override
        public DetailsParams build() {
            String missing = "";
            if (id == null) {
                missing += " id";
            }
            if (mediaGroupType == null) {
                missing += " mediaGroupType";
            }
            // needBookmark is a boxed Boolean, so this check can tell a never-called
            // setNeedBookmark from false.
            if (needBookmark == null) {
                missing += " needBookmark";
            }
            if (!missing.isEmpty()) {
                // If only setId was called, this throws "Missing required properties:
                // mediaGroupType needBookmark".
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new DetailsParamsValue(this.id, this.mediaGroupType, this.providerId, this.needBookmark);
        }
    }
}
