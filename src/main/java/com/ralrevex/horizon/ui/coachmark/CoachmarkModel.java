package com.ralrevex.horizon.ui.coachmark;

import android.view.View;

import com.google.auto.value.AutoValue;

import java.lang.ref.WeakReference;

/**
 * Immutable AutoValue description of one coachmark request: type, presentation options, page id
 * and weakly held anchor view. builder() returns the builder implementation from
 * CoachmarkModelImpl, and the package-private setters mean only this package can assemble models.
 */
@AutoValue
public abstract class CoachmarkModel implements ICoachmarkModel {

    public static Builder builder() {
        return new CoachmarkModelImpl.CoachmarkModelBuilderImpl();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        abstract Builder setType(CoachmarkType type);

        abstract Builder setPresentationOptions(PresentationOptions presentationOptions);

        abstract Builder setPageId(String pageId);

        abstract Builder setView(WeakReference<View> weakReference);

        abstract CoachmarkModel build();
    }
}
