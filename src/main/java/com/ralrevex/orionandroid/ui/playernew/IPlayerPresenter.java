/*
 * Adds control over one playback to the presenter lifecycle, and as an IPlaybackListener it also
 * receives the playback controller's buffering, start, pause, stop, completion and coded error
 * events. The implementation fixes the view type V, so getPlayerView returns the concrete screen
 * type while attachView still takes a plain IView. Controls presenters hold this presenter and
 * call back into it, as the live controls do to seek and to switch streams.
 */
package com.ralrevex.orionandroid.ui.playernew;

import android.content.res.Configuration;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.ui.playernew.observer.PlayerStateObservable;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.IEpisodePickerState;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;

/**
 * The presenter of the player screen: it starts, stops and controls playback for the player view
 * V, and hears the playback controller's events.
 */
public interface IPlayerPresenter<V extends IPlayerView> extends IPresenter<IView>, IPlaybackListener {

    void init();

    void attachPlayerView(V playerView);

    V getPlayerView();

    void attachEpisodePickerState(@Nullable IEpisodePickerState state);

    void createMainPlayerControls();

    /**
     * Controls presenters call this to switch what plays without leaving the screen: the live
     * controls pass type 1 with a listing ID and an offset to start a programme over, and type 0
     * with a station ID to go back to live.
     */
    void startPlayback(PlayerParams paramsModel);

    void updatePlaybackType(PlayerParams paramsModel);

    void startPlayer();

    void stopPlayer();

    void stopPlayerWithoutCleanupConvivaSession();

    void pausePlayer();

    void resumePlayer();

    void closePlayer();

    void blockPlayer();

    void unblockPlayer();

    boolean isPlayerBlocked();

    boolean isPlayerAlive();

    boolean isPlaying();

    void idlePlayer(LicenseVerificationModel licenseVerificationModel);

    void refreshData();

    void checkPlaybackContinueAvailability(int checkFlag);

    void changeOrientation();

    void updateConfiguration(Configuration newConfig);

    /**
     * The live controls read this each time details load, to redraw the progress.
     */
    long getCurrentPosition();

    /**
     * The live controls pass a seek target here in milliseconds from the programme start, already
     * capped at the live position.
     */
    void setCurrentPosition(long position);

    long getDuration();

    long getStationRecordingPadding();

    long getStationRecordingPostPadding();

    void upVolume();

    void downVolume();

    void onVolumeUpdated();

    void updateBandwidth(int rate);

    boolean isLanguagesAvailable();

    ILanguageProvider.IStreamLanguageProvider getAudioLanguageProvider();

    ILanguageProvider.IStreamLanguageProvider getSubtitlesLanguageProvider();

    void updateLanguage(IPlayerLanguage audioLanguage, IPlayerLanguage subsLanguage);

    @NonNull
    MediaSessionCompat getMediaSession();

    @Nullable
    PlayerStateObservable getPlayerStateObservable();

    boolean onBackButtonPressed();

    void onCoachmarkShowed();

    void onCoachmarkHided();

    void onFullDataLoaded(IPlayerTrackingBundle bundle);

    void onCompanionDeviceConnected(ICompanionDeviceModel cdm);

    void onCompanionDeviceConnectionFailed(ICompanionDeviceModel cdm, int errName);

    void onCompanionDeviceDisconnected();

    void onCompanionDevicePlayerReady();

    /**
     * Playback failed without an error code: only the controls show it.
     */
    void onPlaybackError();
}
