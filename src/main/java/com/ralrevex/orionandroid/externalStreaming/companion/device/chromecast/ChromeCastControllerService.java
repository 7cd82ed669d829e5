/*
 * Runs as an Android started service that drives playback on a connected cast receiver and keeps
 * tracking, heartbeats and bookmarks in step with it. Intents reach onStartCommand: an init action
 * asks the playback controller to prepare an item, and the controller listener then builds the
 * push media and starts the cast controller. Player and session callbacks from the cast controller
 * update the shared position, duration and session flags, which the stop tracking, bookmark
 * writes, watched state and heartbeat offset all read. License challenges from the receiver are
 * decoded and answered on a background thread. onCreate wires every collaborator and must run
 * before any callback or intent is handled; onDestroy reports the final stop and unsubscribes.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.chromecastcore.IChromecastPlayerListener;
import com.ralrevex.orionandroid.chromecastcore.IChromecastSessionListener;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastMessage;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus;
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorComponent;
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorScenario;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaData;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaStreamType;
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastPushMedia;
import com.ralrevex.orionandroid.chromecastcore.model.media.MetaImage;
import com.ralrevex.orionandroid.chromecastcore.model.media.Metadata;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.OutputUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.player.XDeviceIdHelper;
import com.ralrevex.orionandroid.player.impl.DefaultLicenseProvider;
import com.ralrevex.orionandroid.player.impl.listeners.ChromecastHeartbeatEventListener;
import com.ralrevex.orionandroid.player.impl.listeners.OrionPlayerEventListeners;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.ITrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.ui.playernew.IPlayerError;
import com.ralrevex.orionandroid.ui.playernew.PlayerError;
import com.ralrevex.orionandroid.ui.playernew.PlayerErrorHandler;
import com.ralrevex.orionandroid.ui.playernew.WatchedStateCalculator;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.java.KoinJavaComponent;

/**
 * Implements the heartbeat offset handler so the heartbeat listener built in onCreate, which
 * receives this service, can ask for the current offset through getHeartbeatOffset.
 */
public class ChromeCastControllerService extends Service implements ChromecastHeartbeatEventListener.IHeartbeatOffsetHandler {

    public static final String TAG = "ChromeCast";
    /**
     * Intent actions dispatched in onStartCommand; sendAction starts the service with one of them
     * and no extras.
     */
    public static final String ACTION_INIT_PLAYER = "com.ralrevex.orionandroid.chromecast.ACTION_INIT_PLAYER";
    public static final String ACTION_SCRUB = "com.ralrevex.orionandroid.chromecast.ACTION_SCRUB";
    public static final String ACTION_AUDIO_SELECTED = "com.ralrevex.orionandroid.chromecast.ACTION_AUDIO_SELECTED";
    public static final String ACTION_UPDATE_LICENSE = "com.ralrevex.orionandroid.chromecast.ACTION_UPDATE_LICENSE";

    /**
     * Resolved lazily through Koin on the first getValue, which happens only when a pause or stop
     * writes a bookmark.
     */
    @NonNull
    private final Lazy<IBookmarkEditor> bookmarkEditor = KoinJavaComponent.inject(IBookmarkEditor.class);
    @NonNull
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);

    /**
     * Assigned in onCreate from the shared controller instance; nearly every method and callback
     * reads it, so onCreate must run first.
     */
    @NonNull
    IChromeCastController castController;

    /**
     * Created per service instance in onCreate; it owns the current playback item and details
     * model, which getPlaybackItem and getTitleCardModel read, and it reports preparation results
     * to controllerListener.
     */
    @NonNull
    ICastPlaybackController playbackController;

    /**
     * Told about each new item in onPlaybackPrepared and used from a worker thread for license
     * requests; onDestroy sets it to null.
     */
    @NonNull
    LicenseProvider licenseProvider;

    /**
     * Receives playback errors; its listener either stops the receiver with a heartbeat error
     * message or sends a plain error message, depending on the receiver state.
     */
    @NonNull
    PlayerErrorHandler errorHandler;

    /**
     * Shared by the heartbeat listener and the license provider so both report license failures to
     * errorHandler.
     */
    @Nullable
    private LicenseProvider.IOnLicenseAcquireErrorListener licenseErrorListener;
    /**
     * Receives play, pause, stop, error and disconnect events; created in onCreate and set to null
     * in onDestroy after the disconnect report.
     */
    @Nullable
    private ChromecastHeartbeatEventListener heartbeatListener;
    /**
     * Fans license update failures out to the heartbeat listener; set to null in onDestroy, which
     * makes the license worker thread skip its failure reports.
     */
    @Nullable
    private OrionPlayerEventListeners playerEventListeners;

    /**
     * Last progress reported by the receiver, in the same unit as playbackDuration; zeroed on
     * IDLE, STOPPED and fatal errors, but only after the stop tracking and bookmark logic have
     * read it.
     */
    long playbackPosition;

    /**
     * Last reported duration; fetchPlaybackRecording and getHeartbeatOffset subtract millisecond
     * paddings from it, so it is treated as milliseconds.
     */
    private long playbackDuration;
    /**
     * Becomes true at a PLAYED state and gates both bookmark writes, so nothing is written for
     * media that never started playing.
     */
    private boolean playbackStarted;
    /**
     * Stops a second clear when IDLE and STOPPED both arrive for one session; PLAYED resets it.
     */
    private boolean bookmarkCleared;
    /**
     * Set by fatal errors; while true, IDLE and STOPPED leave the bookmark alone so a recoverable
     * failure does not clear the saved streams. PLAYED resets it.
     */
    private boolean recoverable;

    @Nullable
    private IViewModelFactory viewModelFactory;

    @NonNull
    final ILgiTracker tracker = ILgiTracker.Impl.get();

    /**
     * Registered with the cast controller in onCreate and removed in onDestroy; all of its
     * callbacks read and write the service's shared playback fields.
     */
    @NonNull
    private final IChromecastPlayerListener playerListener = new IChromecastPlayerListener() {

        // Armed when the metadata shows a different media and consumed at the next PLAYED, so play
        // is tracked once per media rather than on every resume after a pause.
        private boolean playTrackingPending;

        @Override
        public void onProgressUpdated(long progress, long duration) {
            // Only stored here; tracking, bookmarks, watched state and the heartbeat offset read
            // these values later.
            playbackPosition = progress;
            playbackDuration = duration;
        }

        @Override
        public void onVolumeUpdated() {
        }

        @Override
        public void onMetadataUpdated(final ChromeCastMedia media) {
            // Takes the controller's active media as the previous one and compares it with the
            // incoming media to decide whether a new play should be tracked.
            final ChromeCastMedia oldMedia = castController.getActiveMedia();
            final boolean isNewMedia = oldMedia == null && media != null;
            final boolean isAnotherMedia = media != null && oldMedia != null && !StringUtil.isEquals(oldMedia.getContentId(), media.getContentId());
            final boolean isLive = oldMedia != null && oldMedia.getStreamType() == ChromeCastMediaStreamType.LIVE;
            // A live stream can keep its content id while the program changes, so a different
            // playbackExtraId, which buildPushMedia writes for live items, also counts as new
            // media. getExtraPlaybackId maps a missing value to an empty string, so two missing
            // ids compare as equal.
            final boolean isLiveMediaUpdate = isLive && !StringUtil.isEquals(getExtraPlaybackId(media.getCustomData()), getExtraPlaybackId(oldMedia.getCustomData()));
            if (isNewMedia || isAnotherMedia || isLiveMediaUpdate) {
                playTrackingPending = true;
            }
        }

        @Override
        public void onIdleError(CastError castError) {

            // Unlike onStateUpdated, this does not return when the item or details are missing;
            // isLive is false when there is no item.
            final IPlaybackItem playbackItem = getPlaybackItem();
            final ITitleCardDetailsModel detailsModel = getTitleCardModel();
            final boolean isLive = playbackItem != null && StringUtil.isNotEmpty(playbackItem.getChannelId());

            final IPlayerTrackingBundle playerTrackingBundle = ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel);
            final ITrackingBundle trackingBundle = ChromeCastUtils.toTrackingBundle(playerTrackingBundle);

            String name;
            String component;
            int code;
            // Domain errors are tracked with their scenario and component names, which become
            // empty strings when absent; general errors are tracked by code only. WARNING is only
            // tracked, while FATAL also ends the session.
            if (castError instanceof CastError.CastDomainError) {
                final CastError.CastDomainError castDomainError = (CastError.CastDomainError) castError;
                final CastErrorScenario scenario = castDomainError.getScenario();
                final CastErrorComponent errorComponent = castDomainError.getComponent();
                name = scenario == null ? "" : scenario.name();
                component = errorComponent == null ? "" : errorComponent.name();
                code = castDomainError.getCode();

                switch (castDomainError.getLevel()) {
                    case WARNING:
                        tracker.trackCastPlayerErrorTechnical(trackingBundle, name, component, code);
                        break;
                    case FATAL:
                        // Stop is tracked before the position is zeroed, so it carries the last
                        // reported position and its watched state.
                        tracker.trackActionStop(playerTrackingBundle, playbackPosition, getWatchedState());
                        tracker.trackCastPlayerErrorTechnical(trackingBundle, name, component, code);
                        heartbeatListener.onPlaybackError(code, playbackItem, null);
                        playbackPosition = 0;
                        playbackDuration = 0;
                        // A fatal domain error is never recoverable, so the next IDLE or STOPPED
                        // may clear the bookmark streams.
                        recoverable = false;
                        break;
                    default:
                        break;
                }
            } else if (castError instanceof CastError.CastGeneralError) {
                final CastError.CastGeneralError castGeneralError = (CastError.CastGeneralError) castError;
                code = castGeneralError.getCode();

                switch (castGeneralError.getLevel()) {
                    case WARNING:
                        tracker.trackPlayerErrorTechnical(trackingBundle, code == -2030 ? -2030 : code);
                        break;
                    case FATAL:
                        tracker.trackActionStop(playerTrackingBundle, playbackPosition, getWatchedState());
                        tracker.trackPlayerErrorTechnical(trackingBundle, code == -2030 ? -2030 : code);
                        heartbeatListener.onPlaybackError(castGeneralError.getCode(), playbackItem, null);
                        playbackPosition = 0;
                        playbackDuration = 0;
                        // Unlike domain errors, the recoverable flag comes from the error; when it
                        // is true, the next IDLE or STOPPED skips the bookmark clear.
                        recoverable = castGeneralError.isRecoverable();
                        break;
                    default:
                        break;
                }
            }

        }

        @Override
        public void onStateUpdated(@NonNull final ChromeCastRemoteStatus status) {
            final IPlaybackItem playbackItem = getPlaybackItem();
            final ITitleCardDetailsModel detailsModel = getTitleCardModel();

            // No tracking, heartbeat or bookmark work happens without both the item and its
            // details.
            if (playbackItem == null || detailsModel == null) {
                return;
            }

            // An item counts as live whenever it has a non-empty channel id.
            final boolean isLive = !StringUtil.isEmpty(playbackItem.getChannelId());
            switch (status) {
                case IDLE:
                    // IDLE and STOPPED run the same steps: track stop, notify the heartbeat, clear
                    // the bookmark once, reset progress.
                    tracker.trackActionStop(ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel), playbackPosition, getWatchedState());
                    heartbeatListener.onPlaybackStopped(playbackItem, null);
                    // Example: STOPPED followed by IDLE after a non-recoverable end clears the
                    // bookmark on STOPPED and sets bookmarkCleared, so IDLE skips it; a clear also
                    // needs the recording pair, and when that comes back null the flag stays
                    // false.
                    if (getPlaybackItem() != null && playbackStarted && !recoverable && !bookmarkCleared) {
                        Pair<IPlaybackRecording, IBookmark> playbackRecordingPair = fetchPlaybackRecording("stopped");
                        if (null != playbackRecordingPair) {
                            bookmarkEditor.getValue().clearStreamsAndUpdateBookmark(playbackRecordingPair);
                            bookmarkCleared = true;
                        }
                    }
                    // Reset after tracking and the bookmark call, which both depend on the last
                    // position.
                    playbackPosition = 0;
                    playbackDuration = 0;
                    break;
                case PLAYED:
                    // PLAYED opens a new session for the bookmark rules by resetting the cleared
                    // and recoverable flags.
                    playbackStarted = true;
                    bookmarkCleared = false;
                    recoverable = false;
                    if (playTrackingPending) {
                        tracker.trackActionPlay(ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel));
                        playTrackingPending = false;
                    }

                    heartbeatListener.onPlaybackResume(playbackItem, null);
                    break;
                case PAUSED:
                    // A pause only updates the expected bookmark, the pair's second element, and
                    // leaves the streams alone; it is skipped when the bookmark is null.
                    tracker.trackActionPause(ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel));
                    if (getPlaybackItem() != null && playbackStarted) {
                        Pair<IPlaybackRecording, IBookmark> playbackRecordingPair = fetchPlaybackRecording("paused");
                        if (null != playbackRecordingPair && null != playbackRecordingPair.second) {
                            bookmarkEditor.getValue().updateBookmark(playbackRecordingPair.second);
                        }
                    }
                    heartbeatListener.onPlaybackPause(playbackItem, null);
                    break;
                case STOPPED:
                    tracker.trackActionStop(ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel), playbackPosition, getWatchedState());
                    heartbeatListener.onPlaybackStopped(playbackItem, null);
                    if (getPlaybackItem() != null && playbackStarted && !recoverable && !bookmarkCleared) {
                        Pair<IPlaybackRecording, IBookmark> playbackRecording = fetchPlaybackRecording("stopped");
                        if (null != playbackRecording) {
                            bookmarkEditor.getValue().clearStreamsAndUpdateBookmark(playbackRecording);
                            bookmarkCleared = true;
                        }
                    }
                    playbackPosition = 0;
                    playbackDuration = 0;
                    break;
                // Buffering changes have no effect on tracking or bookmarks.
                case BUFFERING_ENDED:
                    break;
                case BUFFERING_STARTED:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the recording and expected bookmark for the current position, trimming both paddings
     * from the duration. Example: duration 3,600,000, post padding 300,000 and station padding
     * 120,000 give 3,180,000; when progress was reset to 0, Math.max keeps the result at 0. The
     * call runs synchronously, and any exception yields null so the caller skips the bookmark
     * write.
     */
    @Nullable
    private Pair<IPlaybackRecording, IBookmark> fetchPlaybackRecording(@Nullable String reasonPause) {
        IPlaybackItem playbackItem = getPlaybackItem();
        if (playbackItem == null) {
            return null;
        }

        try {
            long postPaddingMillis = playbackItem.getPostPaddingMillis();
            // A missing station padding counts as zero.
            long spMillis = playbackItem.getStationPaddingMillis() == null ? 0 : playbackItem.getStationPaddingMillis();
            long duration = Math.max(0, playbackDuration - postPaddingMillis - spMillis);
            return viewModelFactory.calculatePlaybackRecordingAndExpectedBookmarkCall(playbackItem, playbackPosition, duration, reasonPause).execute();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Registered in onCreate; an ENDED session stops the service, which runs onDestroy for the
     * final tracking and unsubscription.
     */
    private final IChromecastSessionListener sessionListener = new IChromecastSessionListener() {
        @Override
        public void onSessionStatusUpdated(@NonNull ChromeCastSessionStatus status) {
            switch (status) {
                case ENDED:
                    stopSelf();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSessionStatusFailed(@NonNull CastError.CastDomainError error) {
            // Without an item or details this returns before tracking, and also before stopSelf.
            final IPlaybackItem playbackItem = getPlaybackItem();
            final ITitleCardDetailsModel detailsModel = getTitleCardModel();

            if (playbackItem == null || detailsModel == null) {
                return;
            }

            final boolean isLive = !StringUtil.isEmpty(playbackItem.getChannelId());
            final IPlayerTrackingBundle playerTrackingBundle = ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel);
            final ITrackingBundle trackingBundle = ChromeCastUtils.toTrackingBundle(playerTrackingBundle);
            final CastErrorScenario scenario = error.getScenario();
            final CastErrorComponent errorComponent = error.getComponent();
            final String name = scenario == null ? "" : scenario.name();
            final String component = errorComponent == null ? "" : errorComponent.name();
            // The error is tracked before the service stops itself, while the item and details are
            // still available.
            tracker.trackCastPlayerErrorTechnical(trackingBundle, name, component, error.getCode());
            stopSelf();
        }
    };

    /**
     * Gets the playback controller's results after preparePlayback or a refresh; this is where
     * media is actually pushed to the receiver.
     */
    private final ICastPlaybackController.IListener controllerListener = new ICastPlaybackController.IListener() {

        // Created with the looper of the thread that constructs the service; it holds at most one
        // pending release for the end of a live program.
        private final Handler handler = new Handler();

        @Override
        public void onPlaybackPrepared(@NonNull IPlaybackItem playbackItem, @NonNull ITitleCardDetailsModel detailsModel, long currentPosition) {
            final boolean isLive = !StringUtil.isEmpty(playbackItem.getChannelId());
            // The license provider learns the new item before the receiver starts, so later
            // challenges from the receiver are answered for this content.
            licenseProvider.setNewPlaybackContent(playbackItem);

            final IPlayerTrackingBundle playerTrackingBundle = ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel);
            errorHandler.setCurrentTrackingBundle(playerTrackingBundle);
            // Tracks a stop for whatever was playing before, using the position last reported,
            // before the new media replaces it.
            tracker.trackActionStop(playerTrackingBundle, playbackPosition, getWatchedState());

            final ChromeCastPushMedia media = buildPushMedia(playbackItem, detailsModel);
            // buildPushMedia returns null when the item has no stream url, and that null is passed
            // on to start unchanged.
            castController.start(media, currentPosition);

            if (isLive) {
                // For live items the current program's end time is when the next program starts,
                // and the release is scheduled for then.
                final Long nextProgramStartTime = detailsModel.getEndTime();
                // Clears any earlier scheduled release so only the current program's end is
                // pending.
                handler.removeCallbacksAndMessages(null);
                if (nextProgramStartTime != null) {
                    IServerTime serverTimeHandler = IServerTime.Impl.get();
                    long serverTimeMs = serverTimeHandler.getServerTime();
                    // Example: end time 72,000,000 and server time 71,100,000 give a delay of
                    // 900,000 ms; an end time already in the past gives a negative delay, which
                    // Handler runs as soon as possible.
                    long dif = nextProgramStartTime - serverTimeMs;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playbackController.release();
                        }
                    }, dif);
                }
            } else {
                // Non-live playback cancels a release left over from earlier live playback.
                handler.removeCallbacksAndMessages(null);
            }
            ChromeCastUtils.cancelNotification(getApplicationContext());
        }

        @Override
        public void onPlaybackPrepareFailed(@NonNull IPlayerError playerError) {
            errorHandler.proceedPlaybackErrorModel(playerError);
        }

        @Override
        public void onPlaybackRefreshed(@NonNull IPlaybackItem playbackItem, @NonNull ITitleCardDetailsModel detailsModel) {
            // Refreshes apply only to items with a channel id; everything else returns here.
            if (StringUtil.isEmpty(playbackItem.getChannelId())) {
                return;
            }

            PlayerError playerError = null;
            final IChromeCastSupports supports = detailsModel.getChromeCastSupports();
            final boolean isLive = !StringUtil.isEmpty(playbackItem.getChannelId());
            final boolean hasListing = !StringUtil.isEmpty(playbackItem.getListingId());
            final boolean hasNdvr = !StringUtil.isEmpty(playbackItem.getNdvrRecordingId());

            // Each playback kind needs its matching support flag from the details model; when one
            // is missing, an error code is chosen and the metadata update is skipped.
            if (isLive || hasNdvr) {

                if (isLive && !supports.isLinearSupported() || hasNdvr && !supports.isNdvrSupported()) {
                    playerError = PlayerError.builder().setCode(4408).build();
                }

            } else if (hasListing) {
                if (detailsModel.isLive()) {
                    if (!supports.isStartOverSupported()) {
                        playerError = PlayerError.builder().setCode(4408).build();
                    }
                } else {
                    if (!supports.isReplaySupported()) {
                        playerError = PlayerError.builder().setCode(4407).build();
                    } else {
                        final Long endTime = detailsModel.getEndTime();
                        final int postPadding = detailsModel.getStationPostPadding();
                        final IServerTime serverTimeHandler = IServerTime.Impl.get();
                        final long serverTimeMs = serverTimeHandler.getServerTime();

                        // For a replay still within its post padding, the error carries the
                        // remaining padding in minutes as an extra parameter.
                        if (ChromeCastUtils.isPostPaddingVideo(endTime, postPadding, serverTimeMs)) {
                            final long postPaddingMills = ChromeCastUtils.getPostPaddingMilleseconds(endTime, postPadding, serverTimeMs);
                            final long postPaddingMinutes = ChromeCastUtils.getPostPaddingMinutes(postPaddingMills);
                            playerError = PlayerError.builder()
                                    .setCode(4406)
                                    .setAditionalParam(postPaddingMinutes).build();
                        }
                    }
                }

            } else {
                if (!supports.isVodSupported()) {
                    playerError = PlayerError.builder().setCode(4407).build();
                }
            }

            // A support error goes to the error handler in place of the metadata update.
            if (playerError != null) {
                errorHandler.proceedPlaybackErrorModel(playerError);
                return;
            }

            // The bundle is built as live, and a stop is tracked for the program that just ended
            // before the receiver shows the new program's metadata.
            final IPlayerTrackingBundle playerTrackingBundle = ChromeCastUtils.buildPlayerTrackingBundle(true, detailsModel);
            errorHandler.setCurrentTrackingBundle(playerTrackingBundle);
            tracker.trackActionStop(playerTrackingBundle, playbackPosition, getWatchedState());

            // Metadata images are put in a fixed order, still image at index 0 and channel logo at
            // index 1, with zero width and height.
            final ArrayList<MetaImage> images = new ArrayList<>();
            final MetaImage stillImage = new MetaImage(detailsModel.getStillImage(), 0, 0);
            final MetaImage channelLogo = new MetaImage(detailsModel.getChannelLogo(), 0, 0);
            images.add(0, stillImage);
            images.add(1, channelLogo);

            final Metadata metadata = new Metadata(OutputUtils.getStringTitle(detailsModel), OutputUtils.getStringSubtitle(detailsModel), images);
            // A refresh sends only a metadata update message, while the media already playing on
            // the receiver keeps running.
            castController.sendMessage(CommunicationUtils.generateMetadataUpdateMessage(metadata));
        }
    };

    @Nullable
    final ChromeCastPushMedia buildPushMedia(@Nullable IPlaybackItem playbackItem, @NonNull ITitleCardDetailsModel detailsModel) {
        if (playbackItem == null) {
            return null;
        }

        final IVideoModel videoModel = playbackItem.getVideoModel();
        final String url = videoModel.getStream();

        if (StringUtil.isEmpty(url)) {
            return null;
        }

        long duration = -1;
        String id;
        ChromeCastMediaStreamType streamType = ChromeCastMediaStreamType.BUFFERED;
        int playbackType = 4;

        final JSONObject extraInfo = new JSONObject();
        try {

            // Live items are addressed by station id and sent as a LIVE stream with no total
            // duration.
            if (!StringUtil.isEmpty(playbackItem.getChannelId())) {
                id = detailsModel.getStationId();
                streamType = ChromeCastMediaStreamType.LIVE;
                playbackType = 0;

                // The protection key is sent only when an external device id is present.
                if (!StringUtil.isEmpty(XDeviceIdHelper.getConnectedExternalDeviceIdValue())) {
                    String providerName = videoModel.getProtection();
                    extraInfo.put("protectionKey", providerName);
                }
                // This key is what onMetadataUpdated compares to spot a program change on the same
                // live stream.
                extraInfo.put("playbackExtraId", detailsModel.getListingIdAsString());

            } else {
                IPermissionModel permissionModel = playbackItem.getPermissionModel();
                // Scrubbing is allowed only when all four seek entitlements are granted; any one
                // missing disables it.
                extraInfo.put("scrub", permissionModel.isFastForwardEntitled() && permissionModel.isRewindBackwardEntitled()
                        && permissionModel.isSkipBackwardEntitled() && permissionModel.isSkipForwardEntitled());

                if (!StringUtil.isEmpty(playbackItem.getListingId())) {
                    id = playbackItem.getListingId();
                    playbackType = 1;
                    extraInfo.put("replaystartover", detailsModel != null && detailsModel.isLive() ? Boolean.TRUE : Boolean.FALSE);
                    // Replay and network recording durations come from the program times. Example:
                    // start 1,000 and end 3,601,000 give 3,600,000.
                    duration = detailsModel.getEndTime() - detailsModel.getStartTime();

                } else if (!StringUtil.isEmpty(playbackItem.getNdvrRecordingId())) {
                    playbackType = 5;
                    id = playbackItem.getNdvrRecordingId();
                    extraInfo.put("ndvrstartover", detailsModel != null && detailsModel.isLive() ? Boolean.TRUE : Boolean.FALSE);
                    duration = detailsModel.getEndTime() - detailsModel.getStartTime();

                } else {
                    id = playbackItem.getMediaItemId();
                    // The details duration is multiplied by 1000, so it is treated as seconds.
                    // Example: 2,700 becomes 2,700,000.
                    duration = detailsModel.getDuration() * 1000;
                }
                extraInfo.put("totalDuration", duration);
            }
            extraInfo.put("playbackId", id);
            extraInfo.put("playbackType", playbackType);

            // The preferred audio language list stays empty when none is configured; an audio
            // change reruns this method, so the receiver gets the current choice.
            final String audioLanguage = HorizonConfig.getInstance().getPlayerAudioLanguage();
            final JSONArray preferredAudioLanguages = new JSONArray();
            if (!StringUtil.isEmpty(audioLanguage)) {
                preferredAudioLanguages.put(audioLanguage);
            }
            extraInfo.put("preferredAudioLanguages", preferredAudioLanguages);
            extraInfo.put("overlayErrorText", ContextHolder.get().getString(R.string.CHROMECAST_ERROR_OOPS_ON_TV));
            extraInfo.put("boxType", SettingsUtil.getBoxTypeForConviva());

            // When the item has no analytics model, the extras are sent without its fields.
            IBaseConvivaModel convivaModel = playbackItem.getConvivaModel();

            if (convivaModel != null) {
                convivaModel.putToJsonObjectForChromecast(extraInfo, resourceDependencies.getValue());
            }

        } catch (JSONException e) {
            ChromeCastLog.e(ChromeCastLog.ERROR_LOG, e.getMessage());
        }

        // The image set the receiver shows depends on the playback type chosen above.
        final ChromeCastMediaData metadata = buildMetadata(detailsModel, playbackType);

        // The content type is always video/mp4, whatever the stream.
        return new ChromeCastPushMedia.ChromeCastRegularPushMedia(url, "video/mp4", streamType, duration, metadata, extraInfo);
    }

    @Nullable
    private IPlaybackItem getPlaybackItem() {
        return playbackController.getPlaybackItem();
    }

    @Nullable
    private ITitleCardDetailsModel getTitleCardModel() {
        return playbackController.getDetailsModel();
    }

    @NonNull
    private static ChromeCastMediaData buildMetadata(@NonNull ITitleCardDetailsModel nowOnTv, int playbackType) {
        final String title = OutputUtils.getStringTitle(nowOnTv);
        final String subtitle = OutputUtils.getStringSubtitle(nowOnTv);
        final String stillImage = nowOnTv.getPoster();
        final String channelLogo = nowOnTv.getChannelLogo();
        final String imageUrl = nowOnTv.getStillImage();

        final List<String> images = new ArrayList<>();
        switch (playbackType) {
            case 0: //Live
            case 1: //Replay
            case 3:
            case 5://Ndvr
                images.add(stillImage);
                images.add(channelLogo);
                images.add(imageUrl);
                break;
            case 4://Vod
                images.add(stillImage);
                images.add(imageUrl);
                break;
            default:
                break;
        }

        return new ChromeCastMediaData(title, subtitle, images);
    }

    /**
     * Reads the current position and duration, so callers use it before zeroing them; the
     * recording padding is passed along with them.
     */
    final String getWatchedState() {
        return WatchedStateCalculator.getWatchedState(playbackPosition, playbackDuration, getRecordingPaddingMillis());
    }

    private long getRecordingPaddingMillis() {
        final ITitleCardDetailsModel model = getTitleCardModel();
        // Falls back to zero when there are no details or the station padding is unknown.
        return model != null ? model.getStationRecordingPaddingInMillis() == null ? 0L : model.getStationRecordingPaddingInMillis() : 0L;
    }

    /**
     * Gives "" for null data, and also when the key is missing or not a string, since
     * JSONObject.getString throws in those cases and the exception is caught.
     */
    public static String getExtraPlaybackId(JSONObject customData) {
        try {
            if (customData != null) {
                return customData.getString("playbackExtraId");
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        ChromeCastLog.dumpMethod();
        castController = IChromeCastController.Impl.get();
        playbackController = new ChromeCastPlaybackController();
        playbackController.addListener(controllerListener);

        errorHandler = new PlayerErrorHandler(new CastPlayerErrorListenerImpl(this, new CastPlayerErrorListenerImpl.IPlayerErrorController() {
            @Override
            public void stopWithError(@NonNull CastError error) {
                // While the receiver is playing or buffering, the error stops it with a heartbeat
                // error message; in any other state only an error message is sent. Both paths then
                // report the error itself.
                if (castController.getPlayerStatus() == ChromeCastRemoteStatus.PLAYED || castController.getPlayerStatus() == ChromeCastRemoteStatus.BUFFERING_STARTED) {
                    final ChromeCastMessage message = CommunicationUtils.generateHbErrorMessage(error);
                    castController.stop(message);
                } else {
                    final ChromeCastMessage message = CommunicationUtils.generateErrorMessage(error);
                    castController.sendMessage(message);
                }

                castController.sendError(error);
            }
        }));

        licenseErrorListener = new ChromeCastErrorListener(errorHandler);
        // Passing this service lets the heartbeat listener pull offsets from getHeartbeatOffset.
        heartbeatListener = new ChromecastHeartbeatEventListener(errorHandler, licenseErrorListener, this);
        licenseProvider = new DefaultLicenseProvider(null, licenseErrorListener);
        // Holds only the heartbeat listener; the license worker thread reports failures through
        // it.
        playerEventListeners = new OrionPlayerEventListeners();
        playerEventListeners.add(heartbeatListener);

        castController.addPlayerSubscriber(playerListener);
        castController.addSessionSubscriber(sessionListener);

        viewModelFactory = IViewModelFactory.Impl.get();
    }

    @Override
    public void onDestroy() {
        // The final stop tracking needs both the item and its details; without them the method
        // returns before any of the steps below.
        final IPlaybackItem playbackItem = getPlaybackItem();
        final ITitleCardDetailsModel detailsModel = getTitleCardModel();

        if (playbackItem == null || detailsModel == null) {
            return;
        }

        final boolean isLive = !StringUtil.isEmpty(playbackItem.getChannelId());
        tracker.trackActionStop(ChromeCastUtils.buildPlayerTrackingBundle(isLive, detailsModel), playbackPosition, getWatchedState());
        heartbeatListener.onPlaybackStopped(playbackItem, null);
        // Clearing these makes a license request still running on its worker thread skip its
        // failure report.
        licenseErrorListener = null;
        playerEventListeners = null;
        licenseProvider = null;
        if (heartbeatListener != null) {
            // The disconnect is reported after the stop, using the item that is still current.
            heartbeatListener.onDisconnect(getPlaybackItem(), null);
        }
        heartbeatListener = null;
        castController.removePlayerSubscriber(playerListener);
        castController.removeSessionSubscriber(sessionListener);
        // The playback controller is refreshed last, after the subscriptions are removed.
        playbackController.refresh();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        ChromeCastLog.dumpMethod(getClass().getSimpleName(), intent);
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                ChromeCastPushMedia media;
                switch (action) {
                    case ACTION_INIT_PLAYER:
                        // Heartbeats start only for a logged-in user; otherwise any running
                        // interval is cleared.
                        if (HorizonConfig.getInstance().isLoggedIn()) {
                            heartbeatListener.initHeartbeatListener();
                        } else {
                            heartbeatListener.clearHeartbeatInterval();
                        }

                        final String playbackId = intent.getStringExtra("CHROMECAST_PLAYBACK_ID");
                        final int playbackType = intent.getIntExtra("CHROMECAST_PLAYBACK_TYPE", 0);
                        // The start position is read as a long and narrowed to int, so values
                        // beyond the int range wrap.
                        final int startPosition = (int) intent.getLongExtra("CHROMECAST_PLAYBACK_START_POSITION", 0);
                        playbackController.preparePlayback(playbackId, playbackType, startPosition);
                        break;
                    case ACTION_AUDIO_SELECTED:
                        // Rebuilding the media reads the configured audio language again, and the
                        // restart sends it to the receiver.
                        media = buildPushMedia(getPlaybackItem(), getTitleCardModel());
                        castController.restart(media);
                        break;
                    case ACTION_SCRUB:
                        // A scrub is only tracked here, and only when an item is loaded.
                        if (getPlaybackItem() != null) {
                            final boolean isLive = !StringUtil.isEmpty(getPlaybackItem().getChannelId());
                            tracker.trackActionScrub(ChromeCastUtils.buildPlayerTrackingBundle(isLive, getTitleCardModel()));
                        }
                        break;
                    case ACTION_UPDATE_LICENSE:
                        // Copied into a local so the worker thread keeps the provider current at
                        // request time, even if onDestroy sets the field to null meanwhile.
                        final LicenseProvider provider = licenseProvider;
                        final String challenge = intent.getStringExtra("CHROMECAST_PLAYBACK_CHALLANGE");
                        final String contentId = intent.getStringExtra("CHROMECAST_PLAYBACK_CONTENT_ID");

                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The receiver sends the challenge as Base64 text; the license
                                // request carries the decoded bytes together with the connected
                                // device's id.
                                final byte[] challengeBytes = Base64.decode(challenge, Base64.DEFAULT);
                                final LicenseProvider.Params params = new LicenseProvider.Params();
                                params.setChallenge(challengeBytes);
                                params.setDeviceId(castController.getConnectedDevice().getId());

                                try {
                                    final byte[] responseData = provider.getLicense(params);
                                    // A null response sends nothing back to the receiver.
                                    if (responseData != null) {
                                        final ChromeCastMessage message = CommunicationUtils.generateLicenseMessage(responseData, contentId);
                                        castController.sendMessage(message);
                                    }
                                } catch (LicenseProvider.LicenseAcquisitionException e) {
                                    if (playerEventListeners == null) {
                                        return;
                                    }

                                    LicenseProvider.LicenseAcquisitionException.Type type = e.getType();
                                    // Only these four failure types are reported, with code 144,
                                    // to the event listeners; other types are dropped.
                                    switch (type) {
                                        case UNEXPECTED_FILE_FORMAT:
                                        case NETWORK_RESPONDED_WITH_ERROR_CODE:
                                        case LICENSE_OPERATION_WAS_CANCELLED:
                                        case GENERIC_NETWORK_ERROR:
                                            playerEventListeners.onLicenseUpdateFailed(144L, getPlaybackItem(), null);
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (PlaybackException ex) {
                                    // A PlaybackException ends the request without a report,
                                    // unlike an IOException, which is reported with the same code
                                    // as license failures.
                                    return;
                                } catch (IOException exp) {
                                    if (playerEventListeners == null) {
                                        return;
                                    }
                                    playerEventListeners.onLicenseUpdateFailed(144L, getPlaybackItem(), null);
                                }
                            }
                        })).start();
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Starts the service with only an action. An init request sent this way reads the extra
     * defaults: a null id, type 0 and position 0.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, ChromeCastControllerService.class);
        intent.setAction(action);
        context.startService(intent);
    }


    @Override
    public long getHeartbeatOffset() {
        IPlaybackItem playbackItem = getPlaybackItem();
        if (playbackItem == null) {
            return 0;
        }

        try {
            long postPaddingMillis = playbackItem.getPostPaddingMillis();
            long spMillis = playbackItem.getStationPaddingMillis() == null ? 0 : playbackItem.getStationPaddingMillis();
            long duration = Math.max(0, playbackDuration - postPaddingMillis - spMillis);
            IPlaybackRecording playbackRecording = viewModelFactory.calculatePlaybackRecordingCall(playbackItem, playbackPosition,
                    duration).execute();
            if (playbackRecording == null) {
                return 0L;
            }

            return playbackRecording.getVodOffset();

        } catch (Exception e) {
            return 0L;
        }
    }
}
