/*
 * Immutable value of what the companion device plays. AutoValue generates the class from
 * ICompanionActionsDetails' getters and the Builder that builder() returns.
 */
package com.ralrevex.orionandroid.companion;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

@AutoValue
public abstract class CompanionActionsDetails implements ICompanionActionsDetails {

    public static Builder builder() {
        return new AutoValue_CompanionActionsDetails.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder setDetailsModel(@Nullable ITitleCardDetailsModel detailsModel);

        public abstract Builder setPlaybackType(int playbackType);

        public abstract Builder setLanguagesModel(@Nullable ICompanionLanguagesModel languagesModel);

        public abstract CompanionActionsDetails build();
    }
}
