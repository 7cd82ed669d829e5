package com.ralrevex.horizon.ui.action;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One build of the title card actions: the major action, if any, and the other actions in their
 * shown order.
 */
public interface ITitleCardActionsData {

    @Nullable
    ITitleCardActionButton getMajorAction();

    List<ITitleCardActionButton> getActionsList();

    final class Impl implements ITitleCardActionsData {
        @Nullable
        private final ITitleCardActionButton majorAction;
        private final List<ITitleCardActionButton> actionsList;

        public Impl(@Nullable ITitleCardActionButton majorAction, List<ITitleCardActionButton> actionsList) {
            this.majorAction = majorAction;
            this.actionsList = actionsList;
        }

        @Nullable
        @Override
        public ITitleCardActionButton getMajorAction() {
            return majorAction;
        }

        @Override
        public List<ITitleCardActionButton> getActionsList() {
            return actionsList;
        }
    }
}
