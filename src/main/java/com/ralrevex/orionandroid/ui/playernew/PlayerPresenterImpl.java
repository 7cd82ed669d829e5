/*
 * Runs one player screen: playback callbacks from a playback controller update a cached status and
 * buffering flag, and these go on to a controls presenter and into a MediaSessionCompat. The
 * controls presenter is chosen by playback type and handed the PlayerEvents listener. Through that
 * listener, loaded title-card details set up the episode picker, Conviva metadata, media-session
 * metadata and page tracking, and loaded playback items start playback. A PlayerStateObservable
 * and the playerBlocked flag decide whether playback may start. Lifecycle callbacks register and
 * unregister broadcast receivers and mirroring. attachPlayerView must run before
 * createMainPlayerControls, and both must run before the lifecycle and playback callbacks, because
 * most methods use the controller and the controls presenter without null checks.
 */
package com.ralrevex.orionandroid.ui.playernew;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import com.conviva.api.ConvivaException;
import com.ralrevex.orionandroid.automation.AutomationTestingHelper;
import com.ralrevex.orionandroid.automation.model.PlayerAutomationModel;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.OutputUtils;
import com.ralrevex.orionandroid.externalStreaming.mirroring.IMirroring;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.offline.AssetExpiredReceiver;
import com.ralrevex.orionandroid.player.InternalPlaybackException;
import com.ralrevex.orionandroid.player.conviva.IConvivaClient;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.tracking.ContentTitle;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.player.PlayerViewErrorModel;
import com.ralrevex.orionandroid.ui.player.model.PlayerRestoreInstanceModel;
import com.ralrevex.orionandroid.ui.playernew.observer.PlayerStateObservable;
import com.ralrevex.orionandroid.ui.playernew.observer.PlayerStateObserver;
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.EpisodePickerState;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.IEpisodePickerState;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.conviva.IBaseConvivaModel;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IInternalPlaybackException;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.VirtualProfile;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class PlayerPresenterImpl implements IPlayerPresenter<IPlayerView> {

    /**
     * Resolved through Koin only on the first getValue, and that happens only in updateLanguage
     * when virtual-profile languages are saved.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);

    /**
     * Passed as the tag of the MediaSessionCompat created in attachPlayerView.
     */
    private static final String className = PlayerPresenterImpl.class.getName();
    @NonNull
    private IPlayerView view;
    /**
     * Built in attachPlayerView: PlaybackPresenter2 for offline params, PlaybackPresenter
     * otherwise.
     */
    private PlaybackController playbackController;
    private VolumePresenter volumePresenter;
    PlayerParams params;
    /**
     * Cached status that dispatchPlaybackState replays: 1 after onPlaybackStarted, 2 after
     * onPlaybackPaused, 4 after most playback errors, 0 before any of these.
     */
    private int playbackStatus = 0;
    /**
     * Set and cleared by the buffering callbacks and cleared by onPlaybackStopped; while true,
     * dispatchPlaybackState reports only buffering.
     */
    private boolean buffering;
    private IPlayerTrackingBundle trackingBundle;

    /**
     * True between onStart and onStop; startPlayer hands an item to the controller only while this
     * is set.
     */
    private boolean started;
    @Nullable
    private AssetExpiredReceiver assetExpiredReceiver;
    /**
     * Keeps the automation receiver from being registered twice by attachPlayerView and onStart,
     * or unregistered when it was never registered.
     */
    private boolean automationReceiverRegistered;
    ControlsPresenter controlsPresenter;

    /**
     * Ties the action bar to the controls: it is shown when the controls become visible and hidden
     * when they disappear, and the menu items are refreshed both times.
     */
    private final IPlaybackControlsListener controlsListener = new IPlaybackControlsListener() {
        @Override
        public void onVisible() {
            view.showActionBar();
            view.updateActionBarMenuItems();
        }

        @Override
        public void onInvisible() {
            hideActionBar();
            view.updateActionBarMenuItems();
        }
    };

    private final
    @Nullable
    PlayerStateObservable playerStateObservable;

    /**
     * Either attached from outside through attachEpisodePickerState or created on the first
     * title-card details load.
     */
    @Nullable
    IEpisodePickerState episodePickerState;

    IPlaybackItem playbackItem;
    ITitleCardDetailsModel titleCardModel;
    ICall<IBaseConvivaModel> convivaCall;

    /**
     * While true, a newly loaded playback item does not start playing; blockPlayer sets it, and
     * unblockPlayer and updatePlaybackType clear it.
     */
    boolean playerBlocked;

    /**
     * Set when a companion device connects or becomes ready before title-card details exist; the
     * next details load clears it and runs watchOnTv instead of the normal setup.
     */
    boolean companionConnectPending;
    private final Lifecycle lifecycle;
    /**
     * Handed to every controls presenter that createControlsPresenter builds, so loads started by
     * the controls come back here.
     */
    private final PlayerEvents eventListener = new PlayerEvents() {
        @Override
        public void showThirdPartyChannel(IThirdPartyModel model, View.OnClickListener clickListener) {
            // stopPlayer stores the current position in resumePosition before the controls switch
            // to the third-party channel view.
            stopPlayer();
            view.hideError();
            playbackController.seekTo(50000);
            controlsPresenter.onThirdPartyAppChannel(model, clickListener);
        }

        @Override
        public void onTitleCardDetailsLoaded(ITitleCardDetailsModel titleCardModel) {
            PlayerPresenterImpl.this.titleCardModel = titleCardModel;
            if (PlayerPresenterImpl.this.companionConnectPending) {
                PlayerPresenterImpl.this.companionConnectPending = false;
                watchOnTv();
                return;
            }
            if (automationHelper != null) {
                automationHelper.initTitleCardDetailsModel(new PlayerAutomationModel(playbackController, titleCardModel));
            }
            if (episodePickerState == null) {
                episodePickerState = new EpisodePickerState();
            }
            episodePickerState.updateState(titleCardModel);
            view.onEpisodePickerStateUpdated(episodePickerState);

            ITitleCardViewModelFactory viewModelFactory = IViewModelFactory.Impl.get().getTitleCardViewModelFactory();
            // Picks the Conviva metadata request by playback type: station ID for 0, listing ID
            // for 1 and 3, media item ID for 4, recording ID for 5 and 6. An empty ID or any other
            // type leaves convivaCall as it was, including a call from an earlier load.
            switch (params.getType()) {
                case 0:
                    String stationId = titleCardModel.getStationId();
                    if (StringUtil.isNotEmpty(stationId)) {
                        convivaCall = viewModelFactory.getListingConvivaModelByStationId(stationId);
                    }
                    break;
                case 1:
                case 3:
                    String itemIdAsString = titleCardModel.getItemIdAsString();

                    if (StringUtil.isNotEmpty(itemIdAsString)) {
                        convivaCall = viewModelFactory.getReplayConvivaModelByListingId(itemIdAsString);
                    }
                    break;
                case 4:
                    String mediaItemId = titleCardModel.getMediaItemIdAsString();

                    if (StringUtil.isNotEmpty(mediaItemId)) {
                        convivaCall = viewModelFactory.getVodConvivaModelByMediaItem(mediaItemId);
                    }
                    break;
                case 5:
                case 6:
                    String ndvrRecordingId = titleCardModel.getNdvrRecordingId();
                    if (StringUtil.isNotEmpty(ndvrRecordingId)) {
                        convivaCall = viewModelFactory.getRecordingConvivaModelByRecordingId(ndvrRecordingId, params.getType());
                    }
                    break;
            }
            if (convivaCall != null) {
                // Request errors and ConvivaException from the client are both ignored, so missing
                // metadata never interrupts playback.
                convivaCall.subscribe(new IUpdate<IBaseConvivaModel>() {

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onResult(IBaseConvivaModel model) {
                        IConvivaClient client = IConvivaClient.Impl.getInstance();
                        try {
                            client.updateContentMetadata(model);
                        } catch (ConvivaException e) {
                            //do nothing
                        }
                    }

                });
                // Enqueued only after subscribing, so the result reaches the subscriber; onStop
                // later drops the subscribers with unsubscribeAll.
                convivaCall.enqueue();
            }

            // The blackout and adult checks are independent, so an adult blacked-out item calls
            // seekTo with -2014 and then with -2006.
            boolean isBlackedOut = titleCardModel.isBlackedOut();
            if (isBlackedOut) {
                playbackController.seekTo(-2014);
            }

            boolean isAdult = titleCardModel.isAdult();
            if (isAdult) {
                playbackController.seekTo(-2006);
            }

            // Called here because checkWifiConnection does nothing until titleCardModel is set.
            checkWifiConnection();
            if (!OutputUtils.isMirroringForcedEntitled()) {
                IMirroring.Impl.get().updateInfo(OutputUtils.buildOutputItemInfo(titleCardModel));
            }

            // metadataBuilder is a field reused across loads, so a key not written on this load
            // keeps its earlier value; a new item with a null duration still carries the previous
            // item's duration.
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, PlayerPresenterImpl.this.titleCardModel.getTitle())
                    .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, PlayerPresenterImpl.this.titleCardModel.getSecondaryTitle())
                    .putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, PlayerPresenterImpl.this.titleCardModel.getDescription());
            if (PlayerPresenterImpl.this.titleCardModel.getDuration() != null) {
                // intValue narrows the duration to int before it is stored as a long.
                metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, PlayerPresenterImpl.this.titleCardModel.getDuration().intValue());
            }
            mediaSession.setMetadata(metadataBuilder.build());

            CurrentPage.get().handleContentTitle(new ContentTitle(titleCardModel));
            CurrentPage.get().addPlayer();
            CurrentPage.get().trackNextPage();

        }

        @Override
        public void onPlaybackItemLoaded(IPlaybackItem playbackItem) {
            // The item is kept even when the player is blocked, so a later unblock through the
            // state observer can start it with startPlayer.
            PlayerPresenterImpl.this.playbackItem = playbackItem;
            if (episodePickerState != null) {
                episodePickerState.onPlaybackUpdated(playbackItem.getMediaItemId());
            }
            if (!playerBlocked) {
                startPlayer();
            }
        }

        @Override
        public void onPlaybackInitialized(String playbackId) {
            controlsPresenter.onPlaybackInited(playbackId);
        }

        @Override
        public void onPlaybackFailed(Throwable throwable) {
            if (throwable instanceof IInternalPlaybackException) {
                int code = ((IInternalPlaybackException) throwable).getCode();
                if (code == 4405) {
                    playbackController.seekTo(1);
                } else if (code == 148) {
                    playbackController.seekTo(148);
                } else if (code == -2014) {
                    playbackController.seekTo(-2014);
                } else if (code == 7200) {
                    playbackController.seekTo(7200);
                } else if (code == 8000) {
                    playbackController.seekTo(8000);
                }
            } else if (throwable instanceof IOStatusException) {
                // server side (5xx) responses
                if (((IOStatusException) throwable).getResponse().code() / 100 == 5) {
                    playbackController.seekTo(5);
                } else {
                    playbackController.seekTo(-2030);
                }
            } else {
                playbackController.seekTo(-2030);
            }

            // In debug builds the raw message is also shown as a toast when it is not empty.
            if (HorizonConfig.getInstance().isDebug() && !StringUtil.isEmpty(throwable.getMessage())) {
                Toast.makeText(view.getActivity(), "DEBUG " + throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onEpisodesExistChanged(boolean exists) {
            if (episodePickerState != null) {
                episodePickerState.setEpisodesExist(exists);
                view.onEpisodePickerStateUpdated(episodePickerState);
            }
        }

    };
    AutomationTestingHelper automationHelper;

    /**
     * Shared between loads; see onTitleCardDetailsLoaded for what this means for keys that are not
     * rewritten.
     */
    MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
    private PlaybackStateCompat.Builder playbackStateBuilder = new PlaybackStateCompat.Builder();

    MediaSessionCompat mediaSession;

    /**
     * Position that startPlayer passes to playItem once and then clears to 0; stopPlayer, the
     * constructor and onRestoreInstanceState set it.
     */
    private long resumePosition;
    private ICompanionDeviceController companionController;

    public PlayerPresenterImpl(@NonNull PlayerParams paramsModel,
                               long resumePosition,
                               @Nullable PlayerStateObservable playerStateObservable,
                               @NonNull Lifecycle lifecycle) {
        this.params = paramsModel;
        this.playerStateObservable = playerStateObservable;
        // Zero or negative start positions are dropped, leaving 0, which startPlayer reads as no
        // resume position.
        if (resumePosition > 0) {
            this.resumePosition = resumePosition;
        }
        this.lifecycle = lifecycle;
        automationHelper = new AutomationTestingHelper();

        // The observable is subscribed without a null check. A null decision changes nothing; true
        // clears the block and starts, false sets the block and stops, so a later item load also
        // stays stopped.
        playerStateObservable.addObserver(new PlayerStateObserver(playerStateObservable) {
            @Override
            public void update(@NonNull PlayerStateObservable observable) {
                Boolean playbackCanStart = observable.isPlaybackCanStart();
                if (playbackCanStart != null) {
                    if (playbackCanStart) {
                        unblockPlayer();
                        startPlayer();
                    } else {
                        blockPlayer();
                        stopPlayer();
                    }
                }
            }
        });
    }

    /**
     * A player control type of -1 defers to the playback type: 0 gives live controls, 1 and 3 to 6
     * give VOD controls, and any other type throws. Control type 0 gives live controls, and any
     * other value gives VOD controls. For example, control type 2 with playback type 0 still gives
     * VOD controls. Each presenter gets the current view, so attachPlayerView must come first.
     */
    private ControlsPresenter createControlsPresenter(PlayerParams paramsModel,
                                                      PlayerEvents eventListener,
                                                      IPlaybackControlsListener controlsListener) {
        ControlsPresenter presenter = null;
        int type = paramsModel.getType();
        int playerControlType = paramsModel.getPlayerControlType();
        switch (playerControlType) {
            case -1:
                switch (type) {
                    case 0:
                        presenter = new LiveControlsPresenterImpl(this, lifecycle, paramsModel, eventListener, controlsListener);
                        break;
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        presenter = new VodControlsPresenterImpl(this, lifecycle, paramsModel, eventListener, controlsListener);
                        break;
                    default:
                        throw new UnsupportedOperationException("unknown controls presenter type");
                }
                presenter.attachView(view);
                break;
            case 0:
                presenter = new LiveControlsPresenterImpl(this, lifecycle, paramsModel, eventListener, controlsListener);
                presenter.attachView(view);
                break;
            default:
                presenter = new VodControlsPresenterImpl(this, lifecycle, paramsModel, eventListener, controlsListener);
                presenter.attachView(view);
                break;
        }
        return presenter;
    }


    /**
     * Returns null until both params and title-card details exist. Live playback (type 0) always
     * starts the companion at position 0; types 1, 3, 4 and 5 pass the local current position; a
     * missing pre-padding is sent as 0. Any other type throws IllegalArgumentException.
     */
    ICompanionPlayerParams buildCompanionPlayerParams() {
        final CompanionPlayerParams.Builder builder;
        if (params != null && titleCardModel != null) {
            builder = CompanionPlayerParams
                    .builder()
                    .setPlaybackType(params.getType());
        } else {
            return null;
        }
        Integer prePadding = titleCardModel.getStationPrePadding();
        switch (params.getType()) {
            case 0:
                builder.setStationId(titleCardModel.getStationId())
                        .setStartPosition(0)
                        .setStationServiceId(titleCardModel.getStationServiceId())
                        .setListingCridId(titleCardModel.getListingCridImiId());
                break;
            case 1:
            case 3:
                builder.setStartTime(titleCardModel.getStartTime())
                        .setStartPosition(getCurrentPosition())
                        .setListingId(titleCardModel.getListingIdAsString())
                        .setStationServiceId(titleCardModel.getStationServiceId())
                        .setPrePadding(prePadding != null ? prePadding : 0)
                        .setListingCridId(titleCardModel.getListingCridImiId());
                break;
            case 4:
                builder.setStartPosition(getCurrentPosition())
                        .setMediaItemId(titleCardModel.getMediaItemIdAsString());
                break;
            case 5:
                builder.setStartPosition(getCurrentPosition())
                        .setPrePadding(prePadding != null ? prePadding : 0)
                        .setRecordingId(titleCardModel.getNdvrRecordingId());
                break;
            default:
                throw new IllegalArgumentException("Unsupported PlaybackType");
        }
        return builder.build();
    }

    private void hideActionBar() {
        view.hideActionBar();
    }

    /**
     * Does nothing before attachPlayerView has created the session; the state is published with
     * the current position and speed 1.
     */
    private void updatePlaybackState(int state) {
        if (mediaSession != null) {
            playbackStateBuilder.setActions(getPlaybackActions(state));
            mediaSession.setPlaybackState(playbackStateBuilder.setState(state, getCurrentPosition(), 1).build());
        }
    }

    /**
     * Offers pause while playing and play while paused or stopped; error and every other state
     * offer no action.
     */
    private static long getPlaybackActions(int state) {
        switch (state) {
            case PlaybackStateCompat.STATE_PLAYING:
                return PlaybackStateCompat.ACTION_PAUSE;
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_STOPPED:
                return PlaybackStateCompat.ACTION_PLAY;
            case PlaybackStateCompat.STATE_ERROR:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Replays the cached state to the controls presenter, used after an orientation change
     * rebuilds its layout. While buffering, only the buffering start is sent; otherwise buffering
     * end is sent first and then the status, with status 0 sending nothing more.
     */
    private void dispatchPlaybackState() {
        if (controlsPresenter == null) {
            return;
        }
        if (buffering) {
            controlsPresenter.onPlaybackBufferingStarted();
            return;
        } else {
            controlsPresenter.onPlaybackBufferingEnded();
        }
        switch (playbackStatus) {
            case 0:
                break;
            case 1:
                controlsPresenter.onPlaybackStarted();
                break;
            case 2:
                controlsPresenter.onPlaybackPaused();
                break;
            case 4:
                controlsPresenter.onPlaybackError();
                break;
        }
    }

    /**
     * Offline content closes the view with InternalPlaybackException 4407 instead of casting;
     * online, the params passed on can be null when details are missing.
     */
    void watchOnTv() {
        if (params.getIsOffline()) {
            view.close(new InternalPlaybackException(4407));
        } else {
            ICompanionDeviceController.Impl.get().watchOnTv(buildCompanionPlayerParams());
        }
    }

    /**
     * The view changes orientation first, then the controls are told and the cached playback state
     * is dispatched again.
     */
    private void applyOrientation(int orientation) {
        view.changeOrientation(orientation);
        controlsPresenter.onOrientationChanged(orientation);
        dispatchPlaybackState();
    }

    /**
     * When the content is Wi-Fi-only and the device is not on Wi-Fi, the controls go into error
     * and the view shows error type 25 in mode 1; playback itself is not stopped here.
     */
    void checkWifiConnection() {
        if (titleCardModel == null) {
            return;
        }
        // Wi-Fi only content while not on Wi-Fi
        boolean b = titleCardModel.isWifiOnlyEnabled() && !UiUtil.isWiFi(view.getActivity());
        if (b) {
            controlsPresenter.onPlaybackError();
            view.showError(PlayerViewErrorModel.builder()
                    .setErrorType(25)
                    .setMode(1)
                    .build());
        }
    }

    @Override
    public void attachEpisodePickerState(@Nullable IEpisodePickerState state) {
        episodePickerState = state;
    }

    /**
     * The player view is also cast to Context for the volume presenter, so it must be a Context
     * implementation. The media session is made active at once, and its play and pause commands go
     * to resumePlayer and pausePlayer.
     */
    @Override
    public void attachPlayerView(IPlayerView playerView) {
        this.view = playerView;

        if (params != null && params.getIsOffline()) {
            playbackController = new PlaybackPresenter2(playerView, this);
        } else {
            playbackController = new PlaybackPresenter(playerView, this);
        }

        VolumePresenter volumePresenter = new PlayerVolumePresenter(this, playbackController, (Context) playerView);
        volumePresenter.attachView(view);
        this.volumePresenter = volumePresenter;

        FragmentActivity activity = view.getActivity();
        this.mediaSession = new MediaSessionCompat(activity, className);
        mediaSession.setActive(true);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                resumePlayer();
            }

            @Override
            public void onPause() {
                pausePlayer();
            }
        });

        // Registered only in the universal configuration. onStop unregisters under the same
        // condition and onStart registers it again.
        if (automationHelper != null && IConfiguration.Impl.get().isUniversal()) {
            view.registerBroadcastReceiver(automationHelper.getReceiver(), automationHelper.getIntentFilter(1));
            automationReceiverRegistered = true;
        }
    }

    /**
     * Intentionally empty; the real view arrives through attachPlayerView.
     */
    @Override
    public void attachView(IView view) {
    }

    @Override
    public void blockPlayer() {
        playerBlocked = true;
    }

    @Override
    public void changeOrientation() {
        // Forwards to the controller's toggleMute; orientation changes are handled through
        // updateConfiguration.
        playbackController.toggleMute();
    }

    /**
     * Flag 1 restarts playback only when the controller is neither live nor paused and an item is
     * loaded. Any other nonzero flag, or Wi-Fi-only content, runs the Wi-Fi check. Otherwise
     * online playback stops, leaves picture-in-picture and offers the 3G dialog when the session
     * allows 3G streaming but the CAN_USE_3G preference (default false) is off.
     */
    @Override
    public void checkPlaybackContinueAvailability(int checkFlag) {
        final boolean appStartedOver3g = HorizonConfig.getInstance().getSession().isCanStream3G();
        final boolean canStreamOffline = params.getIsOffline();
        final boolean userSelected3G = PreferenceHelper.getBoolean("CAN_USE_3G", false);
        if (checkFlag == 1) {
            if (playbackController.isLive() ||
                    playbackController.isPaused() ||
                    playbackItem == null) {
                return;
            }
            startPlayer();
        } else if (checkFlag != 0
                || (titleCardModel != null && titleCardModel.isWifiOnlyEnabled())) {
            checkWifiConnection();
        } else if (params != null && !canStreamOffline && appStartedOver3g && !userSelected3G) {
            // stopPlayer stores resumePosition before the dialog is shown with the current
            // position.
            stopPlayer();
            view.exitFromPipMode();
            view.show3GStreamingDialog(getCurrentPosition());
        }
    }

    @Override
    public void closePlayer() {
        // The controller's playNextItem runs before stopPlayback and before the view closes.
        playbackController.playNextItem();
        playbackController.stopPlayback();
        view.close();
    }

    @Override
    public void createMainPlayerControls() {
        // Needs attachPlayerView to have run, because createControlsPresenter attaches the current
        // view.
        controlsPresenter = createControlsPresenter(params, eventListener, controlsListener);

        view.updatePlaybackControls(controlsPresenter.getControlsView());
        // Safe-inset values for display cutouts become padding on the presenter's anchor view, if
        // it has one; the callback returns null because it has no result.
        ViewKt.calculateSafeInsetDisplayValues(controlsPresenter.getControlsView(), (left, top, right, bottom) -> {
            View anchorCutoutView = controlsPresenter.getAnchorCutoutView();
            if (anchorCutoutView != null) {
                anchorCutoutView.setPadding(left, top, right, bottom);
            }
            return null;
        });
    }

    @Override
    public void downVolume() {
        volumePresenter.decreaseVolume();
    }


    @Override
    public ILanguageProvider.IStreamLanguageProvider getAudioLanguageProvider() {
        // Null when the controller has no language provider yet.
        ILanguageProvider languageProvider = playbackController.getLanguageProvider();
        if (languageProvider == null) {
            return null;
        }
        return languageProvider.getAudioProvider();
    }

    @Override
    public long getCurrentPosition() {
        return playbackController.getCurrentPosition();
    }

    /** The item's length: the controller's getDuration is the station's padding (getStationRecordingPadding). */
    @Override
    public long getDuration() {
        return playbackController.getCurrentPosition2();
    }

    @Override
    public @NonNull
    MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    @Override
    public @Nullable
    PlayerStateObservable getPlayerStateObservable() {
        return playerStateObservable;
    }

    @Override
    public IPlayerView getPlayerView() {
        return view;
    }

    @Override
    public long getStationRecordingPadding() {
        // Forwards the controller's getDuration, which getDuration on this presenter does not use.
        return playbackController.getDuration();
    }

    @Override
    public long getStationRecordingPostPadding() {
        // Forwards the controller's buffered time.
        return playbackController.getBufferedTime();
    }

    @Override
    public ILanguageProvider.IStreamLanguageProvider getSubtitlesLanguageProvider() {
        ILanguageProvider languageProvider = playbackController.getLanguageProvider();
        if (languageProvider == null) {
            return null;
        }
        return languageProvider.getSubsProvider();
    }

    /**
     * A pin action of 1 resumes: the controls are refreshed when the item has a close-session URL,
     * otherwise the player starts. Pin actions 2 and 3 show error types 26 and 27, the latter with
     * the lock time. Any other action shows an error with no type set, and the pin error is
     * tracked only when a tracking bundle exists. A device-registration result of 2 resumes the
     * same way; any other result closes the player. A model with neither part does nothing.
     */
    @Override
    public void idlePlayer(LicenseVerificationModel licenseVerificationModel) {
        if (licenseVerificationModel.getPinVerificationModel() != null) {
            PinVerificationModel pinVerificationModel = licenseVerificationModel.getPinVerificationModel();
            switch (pinVerificationModel.getPinAction()) {
                case 1:
                    if (playbackItem != null && playbackItem.getVideoModel() != null &&
                            StringUtil.isNotEmpty(playbackItem.getVideoModel().getClosePlaybackSessionUrl())) {
                        controlsPresenter.refresh();
                    } else {
                        startPlayer();
                    }
                    break;
                default:
                    PlayerViewErrorModel.Builder builder = PlayerViewErrorModel.builder();
                    switch (pinVerificationModel.getPinAction()) {
                        case 2:
                            builder.setErrorType(26);
                            break;
                        case 3:
                            builder.setErrorType(27)
                                    .setAdditionalInfo(String.valueOf(pinVerificationModel.getLockTime()));
                            break;
                    }
                    builder.setAdditionalTimeParam(-1);
                    view.showError(builder.build());
                    if (trackingBundle != null) {
                        ILgiTracker.Impl.get().trackPlayerErrorPin(LocalPlayerErrorHandler.buildErrorTrackingModel(trackingBundle));
                    }
                    break;
            }
        } else if (licenseVerificationModel.getDeviceRegistrationVerificationModel() != null) {
            if (licenseVerificationModel.getDeviceRegistrationVerificationModel().getResult() == 2) {
                if (playbackItem != null && playbackItem.getVideoModel() != null &&
                        StringUtil.isNotEmpty(playbackItem.getVideoModel().getClosePlaybackSessionUrl())) {
                    controlsPresenter.refresh();
                } else {
                    startPlayer();
                }
            } else {
                closePlayer();
            }
        }
    }

    @Override
    public void init() {
        // Caches the companion controller here, though watchOnTv and onResume call
        // ICompanionDeviceController.Impl.get() themselves.
        companionController = ICompanionDeviceController.Impl.get();
    }

    @Override
    public boolean isLanguagesAvailable() {
        // Reports true only when the feature is on and either the subtitle or the audio provider
        // exists and is available.
        if (FeatureSwitcher.isVideoLanguageSelectionEnabled()) {
            ILanguageProvider languageProvider = playbackController.getLanguageProvider();
            if (languageProvider == null) {
                return false;
            }
            ILanguageProvider.IStreamLanguageProvider languageStreamsProvider = languageProvider.getSubsProvider();
            ILanguageProvider.IStreamLanguageProvider audioLanguageProvider = languageProvider.getAudioProvider();

            return (languageStreamsProvider != null && languageStreamsProvider.isAvailable())
                    || (audioLanguageProvider != null && audioLanguageProvider.isAvailable());
        }
        return false;
    }


    @Override
    public boolean isPlayerAlive() {
        // Forwards the controller's isPlaying; resumePlayer relies on this check.
        return playbackController.isPlaying();
    }

    @Override
    public boolean isPlayerBlocked() {
        return playerBlocked;
    }

    @Override
    public boolean isPlaying() {
        // Forwards the controller's isLive.
        return playbackController.isLive();
    }

    @Override
    public boolean onBackButtonPressed() {
        return controlsPresenter.onBackButtonPressed();
    }

    @Override
    public void onCoachmarkHided() {
        controlsPresenter.onCoachmarkHided();
    }

    @Override
    public void onCoachmarkShowed() {
        controlsPresenter.onCoachmarkShowed();
    }

    @Override
    public void onCompanionDeviceConnected(ICompanionDeviceModel cdm) {
        if (titleCardModel == null) {
            companionConnectPending = true;
            return;
        }
        watchOnTv();
    }

    @Override
    public void onCompanionDeviceConnectionFailed(ICompanionDeviceModel cdm, int errName) {
        companionConnectPending = false;
    }

    @Override
    public void onCompanionDeviceDisconnected() {
        companionConnectPending = false;
    }

    @Override
    public void onCompanionDevicePlayerReady() {
        if (titleCardModel == null) {
            companionConnectPending = true;
            return;
        }
        TitleCardArguments args = null;
        switch (params.getType()) {
            case 0:
                args = TitleCardArguments.builder()
                        .setListingId(titleCardModel.getListingIdAsString())
                        .build();
                break;
            case 1:
                args = TitleCardArguments.builder()
                        .setListingId(MediaType.isPreviewOrTrailer(titleCardModel.getMediaType())
                                ? titleCardModel.getParentId()
                                : params.getId())
                        .build();
                break;
            case 5:
                args = TitleCardArguments.builder()
                        .setNdvrRecordingId(params.getId())
                        .build();
                break;
            case 3:
                args = TitleCardArguments.builder()
                        .setListingId(params.getId())
                        .build();
                break;
            case 4:
                args = TitleCardArguments.builder()
                        .setMediaItemId(MediaType.isPreviewOrTrailer(titleCardModel.getMediaType())
                                ? titleCardModel.getParentId()
                                : params.getId())
                        .build();
                break;
            default:
                throw new IllegalArgumentException("Unsupported PlaybackType");
        }
        closePlayer();
        if (args != null) {
            TitleCardActivity.start(view.getActivity(), args);
        }
    }

    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        controlsPresenter.onDestroy();
        volumePresenter.onDestroy();
        playbackController.showControls();
        mediaSession.setActive(false);
        mediaSession.release();
    }

    @Override
    public void onFullDataLoaded(IPlayerTrackingBundle bundle) {
        // Stored for pin-error tracking in idlePlayer and also handed to the controller.
        trackingBundle = bundle;
        playbackController.setTrackingBundle(bundle);
    }

    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
        if (controlsPresenter != null) {
            controlsPresenter.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        controlsPresenter.onPause();
        volumePresenter.onPause();
        playbackController.hideControls();
        // Mirroring is unsubscribed here and subscribed again in onResume, unless mirroring is
        // force-entitled.
        if (!OutputUtils.isMirroringForcedEntitled()) {
            IMirroring.Impl.get().unsubscribe();
            IMirroring.Impl.get().unregisterReceiver();
        }

        savedPosition = getCurrentPosition();
    }

    /**
     * While true, onPlaybackError puts the error into the media session instead of showing the
     * error view.
     */
    private boolean inPictureInPicture;
    private long savedPosition;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onPictureInPictureModeChanged(boolean isInPiP) {
        // Entering or leaving picture-in-picture always hides the action bar; only entering is
        // tracked.
        hideActionBar();
        inPictureInPicture = isInPiP;
        volumePresenter.onPictureInPictureModeChanged(isInPiP);
        controlsPresenter.onPictureInPictureModeChanged(isInPiP);
        if (isInPiP) {
            ILgiTracker.Impl.get().trackPictureInPictureActivated();
        }
    }

    @Override
    public void onPlaybackBufferingEnded() {
        buffering = false;
        controlsPresenter.onPlaybackBufferingEnded();
        if (episodePickerState != null && episodePickerState.hasEpisodePickerOpen()) {
            pausePlayer();
        }
    }

    @Override
    public void onPlaybackBufferingStarted() {
        buffering = true;
        controlsPresenter.onPlaybackBufferingStarted();
    }

    @Override
    public void onPlaybackCompleted() {
        controlsPresenter.onPlaybackCompleted();
    }

    @Override
    public void onPlaybackCompletedAndStopped() {
        controlsPresenter.onPlayBackCompletedAndStopped();
    }

    @Override
    public void onPlaybackError() {
        if (controlsPresenter != null) {
            controlsPresenter.onPlaybackError();
        }
    }

    @Override
    public void onPlaybackError(int code, Integer errorID, long additionalTimeParam) {
        if (inPictureInPicture) {
            if (mediaSession != null) {
                Bundle extras = new Bundle();
                extras.putInt("ERROR_TYPE", code);
                extras.putInt("ERROR_CODE", errorID);
                extras.putLong("ADDITIONAL_TIME_PARAM", additionalTimeParam);
                playbackStateBuilder.setActions(getPlaybackActions(PlaybackStateCompat.STATE_ERROR))
                        .setExtras(extras)
                        .setState(PlaybackStateCompat.STATE_ERROR, getCurrentPosition(), 1);
                mediaSession.setPlaybackState(playbackStateBuilder.build());
            }
            return;
        }
        updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
        FragmentActivity activity = view.getActivity();

        PlayerViewErrorModel.Builder builder = PlayerViewErrorModel.builder();
        builder.setAdditionalTimeParam(additionalTimeParam);

        // Offline and connected, code 6 becomes type 20, code 5 becomes 19, and others stay the
        // same; offline without a connection becomes type 21 with no error ID. Online, code 6
        // stays 6 with no ID, and code 5 on playback type 5 becomes 24. For example, online code 5
        // on type 4 stays type 5 with the error ID as extra info.
        if (params.getIsOffline()) {
            if (NetworkTypeUtils.isConnected(activity)) {
                if (code == 6) {
                    builder.setErrorType(20)
                            .setAdditionalInfo(String.valueOf(errorID));
                } else if (code == 5) {
                    builder.setErrorType(19)
                            .setAdditionalInfo(String.valueOf(errorID));
                } else {
                    builder.setErrorType(code)
                            .setAdditionalInfo(String.valueOf(errorID));
                }
            } else {
                builder.setErrorType(21);
            }
        } else {
            if (code == 6) {
                builder.setErrorType(6);
            } else if (code == 5 && params.getType() == 5) {
                builder.setErrorType(24)
                        .setAdditionalInfo(String.valueOf(errorID));
            } else {
                builder.setErrorType(code)
                        .setAdditionalInfo(String.valueOf(errorID));
            }
        }

        view.showError(builder.build());
        // Code 2 only shows the error; the status is not set to 4 and the controls are not
        // notified.
        if (code != 2) {
            playbackStatus = 4;
            controlsPresenter.onPlaybackError();
        }
    }

    @Override
    public void onPlaybackPaused() {
        playbackStatus = 2;
        controlsPresenter.onPlaybackPaused();
        updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    public void onPlaybackStarted() {
        playbackStatus = 1;
        controlsPresenter.onPlaybackStarted();
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public void onPlaybackStopped() {
        buffering = false;
        controlsPresenter.onPlaybackStopped();
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
    }

    public void onProgressUpdated(long currentPosition, long duration) {
        controlsPresenter.onProgressUpdated(currentPosition, duration);
    }

    @Override
    public void onRestoreInstanceState(PlayerRestoreInstanceModel model) {
        if (UiUtil.hasO()) {
            onPictureInPictureModeChanged(view.getActivity().isInPictureInPictureMode());
        }
        resumePosition = model.getPosition();
        controlsPresenter.onRestoreInstanceState(model);
    }


    @Override
    public void onResume() {
        // A companion connection still in progress before details load is treated as pending, so
        // the next details load casts instead of setting up local playback.
        if (ICompanionDeviceController.Impl.get().isConnecting() && titleCardModel == null) {
            companionConnectPending = true;
        }

        controlsPresenter.onResume();
        volumePresenter.onResume();

        playbackController.enterFullscreen();
        controlsPresenter.onResumeSessionTracking();
        if (!OutputUtils.isMirroringForcedEntitled()) {
            IMirroring.Impl.get().registerReceiver(view.getActivity());
            IMirroring.Impl.get().subscribe();
        }
    }

    @Override
    public void onSaveInstanceState(PlayerRestoreInstanceModel.Builder builder) {
        builder.setPosition(savedPosition);
        controlsPresenter.onSaveInstanceState(builder);
    }

    @Override
    public void onStart() {
        controlsPresenter.onStart();
        volumePresenter.onStart();
        started = true;
        if (automationHelper != null && IConfiguration.Impl.get().isUniversal() && !automationReceiverRegistered) {
            view.registerBroadcastReceiver(automationHelper.getReceiver(), automationHelper.getIntentFilter(1));
            automationReceiverRegistered = true;
        }
        // a download that expires while it plays (AssetExpiredObserver announces it) stops playing
        if (params != null && params.getIsOffline()) {
            assetExpiredReceiver = new AssetExpiredReceiver(params.getId(), expired -> closePlayer());
            view.getActivity().registerReceiver(assetExpiredReceiver, new IntentFilter(AssetExpiredReceiver.ACTION_EXPIRE), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        playbackController.exitFullscreen();
        controlsPresenter.onStop();
        if (automationHelper != null && IConfiguration.Impl.get().isUniversal() && automationReceiverRegistered) {
            view.unregisterBroadcastReceiver(automationHelper.getReceiver());
            automationReceiverRegistered = false;
        }
        if (assetExpiredReceiver != null) {
            view.getActivity().unregisterReceiver(assetExpiredReceiver);
            assetExpiredReceiver = null;
        }
        if (convivaCall != null) {
            convivaCall.unsubscribeAll();
        }
        started = false;
    }

    @Override
    public void onUserInteraction() {
        controlsPresenter.onUserInteraction();
    }


    @Override
    public void onVolumeUpdated() {
        volumePresenter.refreshVolume();
    }

    @Override
    public void pausePlayer() {
        playbackController.pausePlayback();
        playbackController.releasePlayer();
    }

    @Override
    public void refreshData() {
        if (controlsPresenter != null) {
            controlsPresenter.refresh();
        }
    }

    @Override
    public void resumePlayer() {
        if (isPlayerAlive()) {
            playbackController.startPlayback();
        }
        view.updateActionBarMenuItems();
    }

    @Override
    public void setCurrentPosition(long position) {
        playbackController.setCurrentPosition(position);
    }

    @Override
    public void startPlayback(PlayerParams paramsModel) {
        playbackController.playNextItem();
        resumePosition = 0;
        playbackController.stopPlayback();
        updatePlaybackType(paramsModel);
    }

    @Override
    public void startPlayer() {
        view.hideError();
        Boolean playbackCanStart = playerStateObservable.isPlaybackCanStart();
        if (playbackCanStart != null && !playbackCanStart) {
            blockPlayer();
            return;
        }
        if (playbackItem != null && playbackItem.getPermissionModel().isPlaybackEntitled()) {
            if (started) {
                playbackController.playItem(playbackItem, resumePosition > 0 ? resumePosition : null);
                resumePosition = 0;
            }
        } else {
            playbackController.seekTo(-2014);
        }
    }

    @Override
    public void stopPlayer() {
        // The position is saved before stopping, so the next startPlayer resumes from it.
        resumePosition = playbackController.getCurrentPosition();
        playbackController.stopPlayback();
    }

    @Override
    public void stopPlayerWithoutCleanupConvivaSession() {
        // Saves the position the same way as stopPlayer but calls restartPlayback instead of
        // stopPlayback.
        resumePosition = playbackController.getCurrentPosition();
        playbackController.restartPlayback();
    }

    @Override
    public void unblockPlayer() {
        playerBlocked = false;
    }

    @Override
    public void upVolume() {
        volumePresenter.increaseVolume();
    }

    @Override
    public void updateBandwidth(int rate) {
        // The rate is passed to the controller's setVolume.
        playbackController.setVolume(rate);
    }

    @Override
    public void updateConfiguration(Configuration newConfig) {
        // Skipped on large screens. Any orientation other than portrait, undefined included, is
        // treated as landscape.
        if (!HorizonConfig.getInstance().isLarge()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                applyOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                applyOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void updateLanguage(IPlayerLanguage audioLanguage, IPlayerLanguage subsLanguage) {
        if (FeatureSwitcher.isVideoLanguageSelectionEnabled()) {
            // Both the subtitle and the audio provider are used without null checks here, so both
            // must exist once a language provider does.
            ILanguageProvider languageProvider = playbackController.getLanguageProvider();
            if (languageProvider == null) {
                return;
            }
            ILanguageProvider.IStreamLanguageProvider languageStreamProvider = languageProvider.getSubsProvider();
            ILanguageProvider.IStreamLanguageProvider audioStreamProvider = languageProvider.getAudioProvider();
            // The current tracks are read before the new selection so the profile update gets both
            // the old and the new languages, plus the default subtitle item.
            IPlayerLanguage currentAudioStream = audioStreamProvider.getCurrentTrack();
            IPlayerLanguage currentSubtitleStream = languageStreamProvider.getCurrentTrack();
            languageStreamProvider.select(subsLanguage);
            audioStreamProvider.select(audioLanguage);
            if (HorizonConfig.getInstance().isVirtualProfilesAvailable() &&
                    HorizonConfig.getInstance().isLoggedIn()) {
                VirtualProfile.updatePlayerLanguages(currentAudioStream, audioLanguage,
                        currentSubtitleStream, subsLanguage, languageStreamProvider.getDefaultItem(),
                        activeProfileHolder.getValue().getActiveProfileId());
            }

        }
    }

    @Override
    public void updatePlaybackType(PlayerParams paramsModel) {
        playerBlocked = false;
        this.params = paramsModel;
        controlsPresenter.onBeforePlaybackTypeUpdated();
        controlsPresenter.onPlaybackTypeUpdated();
        controlsPresenter = null;
        controlsPresenter = createControlsPresenter(paramsModel, eventListener, controlsListener);
        controlsPresenter.onAfterPlaybackTypeUpdated();
        view.updatePlaybackControls(controlsPresenter.getControlsView());
        view.updateRemoteControl(ICompanionPlayerParams.Impl
                .getParamsWithPlaybackType(paramsModel.getType()).build());
        controlsPresenter.refresh();
    }

    /**
     * Callbacks that controls presenters make into this presenter with loaded details, playback
     * items, playback start and failure, episode availability, and third-party channel requests.
     */
    interface PlayerEvents {
        void showThirdPartyChannel(IThirdPartyModel thirdPartyModel, View.OnClickListener listener);

        void onTitleCardDetailsLoaded(ITitleCardDetailsModel titleCardModel);

        void onPlaybackItemLoaded(IPlaybackItem playbackItem);

        void onPlaybackInitialized(String resultMessage);

        void onPlaybackFailed(Throwable e);

        void onEpisodesExistChanged(boolean exists);
    }

}
