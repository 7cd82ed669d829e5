package com.ralrevex.orionandroid.automation.model;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.ui.playernew.PlaybackController;

/**
 * What the automated tests reach in the player: its playback and the details of what it plays.
 */
public class PlayerAutomationModel {

    private final PlaybackController playbackController;
    private final ITitleCardDetailsModel titleCardDetailsModel;

    public PlayerAutomationModel(PlaybackController playbackController, ITitleCardDetailsModel titleCardDetailsModel) {
        this.playbackController = playbackController;
        this.titleCardDetailsModel = titleCardDetailsModel;
    }

    public PlaybackController getPlaybackController() {
        return playbackController;
    }

    public ITitleCardDetailsModel getTitleCardDetailsModel() {
        return titleCardDetailsModel;
    }
}
