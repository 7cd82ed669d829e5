/*
 * Names every setter ActionsResolver calls, with both a self type and a result type, so one
 * resolver can fill different IActions builders and return the concrete type. Each setter returns
 * the interface type, so a chain can mix setters and still end in build, which yields T.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;

/**
 * The setters that every IActions builder has, so one ActionsResolver can fill any of them.
 *
 * @param <B> the builder itself
 * @param <T> the actions type it builds
 */
public interface IActionsBuilder<B extends IActionsBuilder<B, T>, T extends IActions> {

    /**
     * The return type is IActionsBuilder rather than B, which is why ActionsResolver can chain
     * these setters on a generic builder.
     */
    IActionsBuilder<B, T> setWatchActionAvailable(boolean availability);

    IActionsBuilder<B, T> setWatchOnTvActionAvailable(boolean availability);

    IActionsBuilder<B, T> setWatchOnExternalTvAppActionAvailable(boolean availability);

    IActionsBuilder<B, T> setOfflineActionAvailable(boolean availability);

    IActionsBuilder<B, T> setOfflinePromoActionAvailable(boolean availability);

    IActionsBuilder<B, T> setLoginActionAvailable(boolean availability);

    IActionsBuilder<B, T> setReplayActionAvailable(boolean availability);

    IActionsBuilder<B, T> setActivateReplayActionAvailable(boolean availability);

    /**
     * Another name for setActivateReplayActionAvailable.
     */
    default IActionsBuilder<B, T> setActivateReplay(boolean availability) {
        // Implementers need only setActivateReplayActionAvailable; this default forwards to it, so
        // both names set the same flag.
        return setActivateReplayActionAvailable(availability);
    }

    IActionsBuilder<B, T> setStartOverActionAvailable(boolean availability);

    /**
     * Null is allowed and stands for no recording action.
     */
    IActionsBuilder<B, T> setRecordingAction(@Nullable Action recordingAction);

    IActionsBuilder<B, T> setInfoAction(@Nullable Action infoAction);

    IActionsBuilder<B, T> setReminderActionAvailable(boolean availability);

    IActionsBuilder<B, T> setAddToWatchListActionAvailable(boolean availability);

    IActionsBuilder<B, T> setShareActionAvailable(boolean availability);

    IActionsBuilder<B, T> setReplayEntitledActionAvailable(boolean availability);

    IActionsBuilder<B, T> setNoLiveAndNoReplayStreamExists(boolean availability);

    IActionsBuilder<B, T> setThirdPartyAvailable(boolean availability);

    IActionsBuilder<B, T> setRentActionAvailable(boolean availability);

    /**
     * Returns the concrete actions type, which ActionsResolver.resolve hands back unchanged.
     */
    T build();
}
