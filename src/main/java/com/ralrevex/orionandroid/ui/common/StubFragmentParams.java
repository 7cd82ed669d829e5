/*
 * An immutable value read by StubFragment.getBundle, created only through its Builder. builder()
 * returns a fresh Builder, whose setters each return it so calls can be chained. build copies its
 * four fields into a new instance, so later builder calls do not change params already built.
 */
package com.ralrevex.orionandroid.ui.common;

import androidx.annotation.Nullable;

/**
 * What a stub page shows: a title (as a header when showHeader is set) and a message.
 */
public final class StubFragmentParams {

    private final String title;
    private final String stubMessage;
    private final boolean showHeader;
    private final boolean searchActionDisabled;

    /**
     * Private, so build is the only way to make an instance.
     */
    private StubFragmentParams(Builder builder) {
        title = builder.title;
        stubMessage = builder.stubMessage;
        showHeader = builder.showHeader;
        searchActionDisabled = builder.searchActionDisabled;
    }

    public @Nullable String getTitle() {
        return title;
    }

    public @Nullable String getStubMessage() {
        return stubMessage;
    }

    public boolean getShowHeader() {
        return showHeader;
    }

    public boolean getSearchActionDisabled() {
        return searchActionDisabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * Fields left unset keep Java defaults. For example, builder().build() gives a null title
         * and message, no header and search enabled.
         */
        private String title;
        private String stubMessage;
        private boolean showHeader;
        private boolean searchActionDisabled;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStubMessage(String stubMessage) {
            this.stubMessage = stubMessage;
            return this;
        }

        public Builder setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
            return this;
        }

        public Builder setSearchActionDisabled(boolean searchActionDisabled) {
            this.searchActionDisabled = searchActionDisabled;
            return this;
        }

        /**
         * May be called repeatedly; each call returns a separate instance holding the builder's
         * current values.
         */
        public StubFragmentParams build() {
            return new StubFragmentParams(this);
        }
    }
}
