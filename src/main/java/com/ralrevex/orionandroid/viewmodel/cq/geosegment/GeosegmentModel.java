package com.ralrevex.orionandroid.viewmodel.cq.geosegment;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One geosegment: the countries it covers, since when, and the message keys to show there.
 * Instances come only from builder(); build() requires id, startDate, showMessage and countries.
 */
abstract class GeosegmentModel {

    static Builder builder() {
        return new GeosegmentModelValue.Builder();
    }

    abstract String getId();

    abstract String getStartDate();

    @Nullable
    abstract String getTitleKey();

    @Nullable
    abstract String getTextKey();

    abstract boolean isShowMessage();

    abstract List<String> getCountries();

    @Nullable
    abstract List<String> getSuppressedCountries();

    abstract static class Builder {
        abstract Builder setId(String id);

        abstract Builder setStartDate(String startDate);

        abstract Builder setTitleKey(@Nullable String titleKey);

        abstract Builder setTextKey(@Nullable String textKey);

        abstract Builder setShowMessage(boolean showMessage);

        abstract Builder setCountries(List<String> countries);

        abstract Builder setSuppressedCountries(@Nullable List<String> suppressedCountries);

        abstract GeosegmentModel build();
    }
}
