package com.ralrevex.horizon.ui.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * How a compact actions view picks its visible buttons: the actions to show first, in this order,
 * and how many buttons fit before the rest go to the more menu.
 */
public abstract class ActionCompactViewParamsModel {

    @Nullable
    public abstract int[] getVisibleInPriorityActions();

    public abstract int getMaxVisibleButtonsCount();

    public static Builder builder() {
        return new ActionCompactViewParamsImpl.ActionCompactViewParamsBuilder();
    }

    public abstract static class Builder {

        public abstract Builder setVisibleInPriorityActions(@Nullable int[] visibleInPriorityActions);

        public abstract Builder setMaxVisibleButtonsCount(int maxVisibleButtonsCount);

        @NonNull
        public abstract ActionCompactViewParamsModel build();
    }
}
