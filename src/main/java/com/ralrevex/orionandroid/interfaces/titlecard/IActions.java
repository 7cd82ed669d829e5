/*
 * Describes which actions a title card offers, as a Serializable set of boolean flags plus two
 * optional Action objects for recording and info. Three getters carry Gson SerializedName
 * annotations that name them explicitly.
 */
package com.ralrevex.orionandroid.interfaces.titlecard;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public interface IActions extends Serializable {
    @SuppressWarnings("SpellCheckingInspection")
    @SerializedName("replayActionAvailable")
    boolean isReplayActionAvailable();

    boolean isWatchOnTvActionAvailable();

    boolean isWatchOnExternalTvAppActionAvailable();

    @SuppressWarnings("SpellCheckingInspection")
    @SerializedName("startOverActionAvailable")
    boolean isStartOverActionAvailable();

    boolean isReminderActionAvailable();

    boolean isAddToWatchListActionAvailable();

    boolean isShareActionAvailable();

    boolean isOfflineActionAvailable();

    boolean isOfflinePromoActionAvailable();

    boolean isActivateReplayActionAvailable();

    boolean isWatchActionAvailable();

    boolean isRentActionAvailable();

    boolean isReplayEntitledActionAvailable();

    boolean isNoLiveAndNoReplayStreamExists();

    boolean isLoginActionAvailable();

    /**
     * Unlike the flags, the recording and info actions are objects and are declared nullable.
     */
    @Nullable
    Action getRecordingAction();

    @Nullable
    Action getInfoAction();

    @SuppressWarnings("SpellCheckingInspection")
    @SerializedName("thirdPartyAvailable")
    boolean isThirdPartyAvailable();
}
