/*
 * Immutable value holding one geosegment entry: an id, a start date, optional title and text keys,
 * a show-message flag, a country list and an optional suppressed-country list. Instances come only
 * from the nested Builder. Its setters reject null for the required fields, and its build call
 * reports every required field still unset before it calls the private constructor. Equality and
 * hashing cover all seven fields, and the three nullable ones count as equal when both sides are
 * null. The lists are stored as passed in, so their contents stay fixed only if the caller does
 * not change them.
 */
package com.ralrevex.orionandroid.viewmodel.cq.geosegment;

import androidx.annotation.Nullable;

import java.util.List;

final class GeosegmentModelValue extends GeosegmentModel {
    private final String id;
    private final String startDate;
    private final String titleKey;
    private final String textKey;
    private final boolean showMessage;
    private final List<String> countries;
    private final List<String> suppressedCountries;

    /**
     * Private so that Builder.build is the only way to create an instance. It relies on build
     * having already checked id, startDate, showMessage and countries for null, and it stores
     * titleKey, textKey and suppressedCountries even when they are null.
     */
    private GeosegmentModelValue(
            String id,
            String startDate,
            @Nullable String titleKey,
            @Nullable String textKey,
            boolean showMessage,
            List<String> countries,
            @Nullable List<String> suppressedCountries) {
        this.id = id;
        this.startDate = startDate;
        this.titleKey = titleKey;
        this.textKey = textKey;
        this.showMessage = showMessage;
        this.countries = countries;
        this.suppressedCountries = suppressedCountries;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final String getStartDate() {
        return this.startDate;
    }

    @Nullable
    @Override
    public final String getTitleKey() {
        return this.titleKey;
    }

    @Nullable
    @Override
    public final String getTextKey() {
        return this.textKey;
    }

    @Override
    public final boolean isShowMessage() {
        return this.showMessage;
    }

    @Override
    public final List<String> getCountries() {
        return this.countries;
    }

    @Nullable
    @Override
    public final List<String> getSuppressedCountries() {
        return this.suppressedCountries;
    }

    /**
     * Prints the abstract type name followed by each field; a null key or list prints as the word
     * null through string concatenation.
     */
    @Override
    public final String toString() {
        return "GeosegmentModel{"
                + "id=" + this.id + ", "
                + "startDate=" + this.startDate + ", "
                + "titleKey=" + this.titleKey + ", "
                + "textKey=" + this.textKey + ", "
                + "showMessage=" + this.showMessage + ", "
                + "countries=" + this.countries + ", "
                + "suppressedCountries=" + this.suppressedCountries
                + "}";
    }

    /**
     * Accepts any GeosegmentModel, not only this class, and compares through its getters, so
     * another implementation with the same field values is equal to this one.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof GeosegmentModel) {
            GeosegmentModel that = (GeosegmentModel) o;
            // Required fields are compared with equals directly because they can never be null
            // here; the nullable ones need the null test first so that null on both sides counts
            // as a match.
            return ((this.id.equals(that.getId()))
                    && (this.startDate.equals(that.getStartDate()))
                    && ((this.titleKey == null) ? that.getTitleKey() == null : this.titleKey.equals(that.getTitleKey()))
                    && ((this.textKey == null) ? that.getTextKey() == null : this.textKey.equals(that.getTextKey()))
                    && (this.showMessage == that.isShowMessage())
                    && (this.countries.equals(that.getCountries()))
                    && ((this.suppressedCountries == null) ? that.getSuppressedCountries() == null : this.suppressedCountries.equals(that.getSuppressedCountries())));
        } else {
            return false;
        }
    }

    /**
     * Folds each field in order by multiplying by 1000003 and XORing in that field's hash, and int
     * overflow simply wraps. Starting from 1, the first step gives 1000003 XOR id.hashCode(). A
     * null optional field adds 0, and the flag adds 1231 for true or 1237 for false, the same
     * values Boolean.hashCode uses. Objects that are equal therefore always hash alike.
     */
    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.id.hashCode();
        h *= 1000003;
        h ^= this.startDate.hashCode();
        h *= 1000003;
        h ^= (this.titleKey == null) ? 0 : this.titleKey.hashCode();
        h *= 1000003;
        h ^= (this.textKey == null) ? 0 : this.textKey.hashCode();
        h *= 1000003;
        h ^= this.showMessage ? 1231 : 1237;
        h *= 1000003;
        h ^= this.countries.hashCode();
        h *= 1000003;
        h ^= (this.suppressedCountries == null) ? 0 : this.suppressedCountries.hashCode();
        return h;
    }

    /**
     * Mutable collector for the fields. showMessage is a boxed Boolean so that build can tell an
     * unset flag from false. Every setter returns the builder for chaining, and build does not
     * reset it, so the builder can be built more than once.
     */
    static final class Builder extends GeosegmentModel.Builder {
        private String id;
        private String startDate;
        private String titleKey;
        private String textKey;
        private Boolean showMessage;
        private List<String> countries;
        private List<String> suppressedCountries;

        /**
         * The required setters throw NullPointerException at once, naming the field, instead of
         * leaving the failure to build.
         */
        @Override
        final GeosegmentModel.Builder setId(String id) {
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }

        @Override
        final GeosegmentModel.Builder setStartDate(String startDate) {
            if (startDate == null) {
                throw new NullPointerException("Null startDate");
            }
            this.startDate = startDate;
            return this;
        }

        /**
         * The optional keys and suppressedCountries accept null without a check, and null is also
         * their value if they are never set.
         */
        @Override
        final GeosegmentModel.Builder setTitleKey(@Nullable String titleKey) {
            this.titleKey = titleKey;
            return this;
        }

        @Override
        final GeosegmentModel.Builder setTextKey(@Nullable String textKey) {
            this.textKey = textKey;
            return this;
        }

        @Override
        final GeosegmentModel.Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        @Override
        final GeosegmentModel.Builder setCountries(List<String> countries) {
            if (countries == null) {
                throw new NullPointerException("Null countries");
            }
            this.countries = countries;
            return this;
        }

        @Override
        final GeosegmentModel.Builder setSuppressedCountries(@Nullable List<String> suppressedCountries) {
            this.suppressedCountries = suppressedCountries;
            return this;
        }

        /**
         * Appends the name of each unset required field with a leading space. For example, a
         * builder with no id and no countries fails with "Missing required properties: id
         * countries". The optional fields are not checked.
         */
        @Override
        final GeosegmentModel build() {
            String missing = "";
            if (this.id == null) {
                missing += " id";
            }
            if (this.startDate == null) {
                missing += " startDate";
            }
            if (this.showMessage == null) {
                missing += " showMessage";
            }
            if (this.countries == null) {
                missing += " countries";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // showMessage is unboxed here, and the check above guarantees it is not null.
            return new GeosegmentModelValue(
                    this.id,
                    this.startDate,
                    this.titleKey,
                    this.textKey,
                    this.showMessage,
                    this.countries,
                    this.suppressedCountries);
        }
    }

}
