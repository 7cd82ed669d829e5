package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;

/**
 * The setters that every IActions builder has, so one ActionsResolver can fill any of them.
 *
 * @param <B> the builder itself, returned by each setter
 * @param <T> the actions type it builds
 */
public interface IActionsBuilder<B extends IActionsBuilder<B, T>, T extends IActions> {

    B setWatchActionAvailable(boolean availability);

    B setWatchOnTvActionAvailable(boolean availability);

    B setWatchOnExternalTvAppActionAvailable(boolean availability);

    B setOfflineActionAvailable(boolean availability);

    B setOfflinePromoActionAvailable(boolean availability);

    B setLoginActionAvailable(boolean availability);

    B setReplayActionAvailable(boolean availability);

    B setActivateReplayActionAvailable(boolean availability);

    /**
     * Another name for setActivateReplayActionAvailable.
     */
    default B setActivateReplay(boolean availability) {
        return setActivateReplayActionAvailable(availability);
    }

    B setStartOverActionAvailable(boolean availability);

    B setRecordingAction(@Nullable Action recordingAction);

    B setInfoAction(@Nullable Action infoAction);

    B setReminderActionAvailable(boolean availability);

    B setAddToWatchListActionAvailable(boolean availability);

    B setShareActionAvailable(boolean availability);

    B setReplayEntitledActionAvailable(boolean availability);

    B setNoLiveAndNoReplayStreamExists(boolean availability);

    B setThirdPartyAvailable(boolean availability);

    B setRentActionAvailable(boolean availability);

    T build();
}
