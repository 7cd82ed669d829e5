/*
 * Holds the two labels, uppercase and lowercase, of a title card action button, either as literal
 * strings or as Android string resource ids. Two sub-interfaces give the same getter names
 * different return types, and each has one final, immutable implementation. Consumers such as
 * TitleCardActionButtonIml.getTextLabel test the sub-interface with instanceof, then read one of
 * the two labels.
 */
package com.ralrevex.horizon.ui.action;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface ITitleCardLabelData {
    /**
     * Either label may be null; the getters hand back exactly what the constructor stored.
     */
    final class StringImpl implements ITitleCardStringLabelData {
        @Nullable
        private final String uppercaseLabel;
        @Nullable
        private final String lowercaseLabel;

        public StringImpl(@Nullable String uppercaseLabel, @Nullable String lowercaseLabel) {
            this.uppercaseLabel = uppercaseLabel;
            this.lowercaseLabel = lowercaseLabel;
        }

        @Override
        @Nullable
        public final String getLowercaseLabel() {
            return lowercaseLabel;
        }

        @Override
        @Nullable
        public final String getUppercaseLabel() {
            return uppercaseLabel;
        }
    }

    /**
     * The constructor takes the uppercase id first; ids are not checked here and are only resolved
     * later through a Context.
     */
    final class StringResImpl implements ITitleCardStringResLabelData {
        @StringRes
        private final int uppercaseLabelRes;
        @StringRes
        private final int lowercaseLabelRes;

        public StringResImpl(int uppercaseLabelRes, int lowercaseLabelRes) {
            this.uppercaseLabelRes = uppercaseLabelRes;
            this.lowercaseLabelRes = lowercaseLabelRes;
        }

        @Override
        @StringRes
        public final int getLowercaseLabel() {
            return lowercaseLabelRes;
        }

        @Override
        @StringRes
        public final int getUppercaseLabel() {
            return uppercaseLabelRes;
        }
    }

    /**
     * No class can implement both sub-interfaces, because their getters share signatures but
     * return String versus int, so an instanceof test matches at most one.
     */
    interface ITitleCardStringLabelData extends ITitleCardLabelData {
        String getLowercaseLabel();

        String getUppercaseLabel();
    }

    interface ITitleCardStringResLabelData extends ITitleCardLabelData {
        @StringRes
        int getLowercaseLabel();

        @StringRes
        int getUppercaseLabel();
    }
}
