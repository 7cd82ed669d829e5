/*
 * Declares an alternative provider as an abstract value, with getters and a matching abstract
 * Builder. builder() hands out the AlternativeProvidersModelValue builder, which supplies the
 * concrete class. BaseEpisodesListExecutable.parseAlternativeProviders calls all five setters for
 * each entry it reads.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.Nullable;

/**
 * Value form of an alternative provider, built from the title card's ALTERNATIVE_PROVIDERS column.
 */
public abstract class AlternativeProvidersModel implements IAlternativeProvidersModel {

    public static Builder builder() {
        return new AlternativeProvidersModelValue.AlternativeProvidersModelValueBuilder();
    }

    public abstract String getItemId();

    public abstract String getLogoUrl();

    public abstract String getProviderId();

    @Nullable
    public abstract String getProviderName();

    /**
     * The type is set from whether the entry carries a recording id: 0 when it does, 1 when that
     * part is empty.
     */
    public abstract int getType();

    public abstract static class Builder {
        public abstract AlternativeProvidersModel build();

        public abstract Builder setItemId(String itemId);

        public abstract Builder setLogoUrl(String logoUrl);

        public abstract Builder setProviderId(String providerId);

        public abstract Builder setProviderName(@Nullable String providerName);

        public abstract Builder setType(int type);
    }
}
