/*
 * Resolves a cast request into a playback item and its title-card details, checks the details'
 * cast support, and tells one listener whether playback may start. preparePlayback chains two
 * asynchronous calls: a playback lookup chosen by type, then a details lookup chosen by which id
 * the item carries. On success it records the current item and details, posts onPlaybackPrepared
 * through the handler and starts a third call that fills the previous and next items. refresh
 * re-fetches details for the current item and runs the same support check. Starting a call cancels
 * the running one of its kind, and release cancels all three and drops pending posts.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.os.Handler;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.ui.playernew.IPlayerError;
import com.ralrevex.orionandroid.ui.playernew.PlayerError;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.player.IVodExternalPlayerModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

final class ChromeCastPlaybackController implements ICastPlaybackController {
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that created the
     * controller; release empties its queue.
     */
    private final Handler handler = new Handler();
    /**
     * Only one listener is held; addListener replaces any earlier one.
     */
    ICastPlaybackController.IListener listener;
    /**
     * Item from the latest playback lookup; it becomes currentItem only after its details pass
     * getPlaybackError.
     */
    IPlaybackItem loadedItem;
    ICall<ITitleCardDetailsModel> detailsCall;
    ITitleCardDetailsModel loadedDetails;
    /**
     * Details of the accepted item, while loadedDetails holds whatever was fetched last; fetched
     * details equal to these are not announced again.
     */
    ITitleCardDetailsModel currentDetails;
    IPlaybackItem currentItem;
    /**
     * Neighbours of the current item, cleared on each accepted prepare and refilled by
     * vodPlayerUpdate.
     */
    IPlaybackItem previousItem;
    IPlaybackItem nextItem;
    ICall<IVodExternalPlayerModel> vodPlayerCall;
    private ICall<IPlaybackItem> playbackCall;

    /**
     * Returns null when the item may be cast, else an error built with code 4406, 4407 or 4408.
     * Channel and NDVR ids are tested first and win even if a listing id is also set; a listing is
     * tested next; anything else is checked as VOD. A live listing needs start-over support, and a
     * non-live one needs replay support and must be past its post-padding window.
     */
    static IPlayerError getPlaybackError(IPlaybackItem model, ITitleCardDetailsModel details) {

        IChromeCastSupports constraints = details.getChromeCastSupports();
        IPlayerError errorModel = null;
        boolean isChannelPlayback = !StringUtil.isEmpty(model.getChannelId());
        boolean isListingPlayback = !StringUtil.isEmpty(model.getListingId());
        boolean isNdvrPlayback = !StringUtil.isEmpty(model.getNdvrRecordingId());
        if (isChannelPlayback || isNdvrPlayback) {
            // && binds tighter than ||, so each id is checked only against its own flag: a channel
            // item fails when linear is unsupported, an NDVR item when NDVR is unsupported.
            if (isChannelPlayback && !constraints.isLinearSupported() || isNdvrPlayback && !constraints.isNdvrSupported()) {
                errorModel = PlayerError.builder().setCode(4408).build();
            }
        } else if (isListingPlayback) {
            if (details.isLive()) {
                if (!constraints.isStartOverSupported()) {
                    errorModel = PlayerError.builder().setCode(4408).build();
                }
            } else if (!constraints.isReplaySupported()) {
                errorModel = PlayerError.builder().setCode(4407).build();
            } else {
                Long recordingEndTime = details.getEndTime();
                // The padding is unboxed below, so details for a replayable listing must carry a
                // station post-padding value.
                Integer paddingSeconds = details.getStationPostPadding();
                long currentTime = IServerTime.Impl.get().getServerTime();
                // Server time rather than device time decides whether the recording is still
                // inside its post-padding window; the additional parameter then carries the
                // remaining minutes.
                if (ChromeCastUtils.isPostPaddingVideo(recordingEndTime, paddingSeconds.intValue(), currentTime)) {
                    long diffMilisec = ChromeCastUtils.getPostPaddingMilleseconds(recordingEndTime, paddingSeconds.intValue(), currentTime);
                    long diffMinutes = ChromeCastUtils.getPostPaddingMinutes(diffMilisec);
                    errorModel = PlayerError.builder()
                            .setCode(4406)
                            .setAditionalParam(diffMinutes).build();
                }
            }
        } else if (!constraints.isVodSupported()) {
            errorModel = PlayerError.builder().setCode(4407).build();
        }
        return errorModel;
    }

    /**
     * Holds the callback of the most recent playback lookup; reassigned on each preparePlayback.
     */
    private IUpdate<IPlaybackItem> playbackUpdate;

    /**
     * Unsubscribes everything from the previous lookup and forgets it, so each prepare starts from
     * a single playback call.
     */
    private void cancelPlaybackCall() {
        if (playbackCall != null) {
            playbackCall.unsubscribeAll();
            playbackCall = null;
        }
    }

    @Override
    public final void release() {
        cancelVodPlayerCall();
        cancelPlaybackCall();
        cancelDetailsCall();
        // A null token removes every pending runnable, including a queued onPlaybackPrepared.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void addListener(final IListener l) {
        listener = l;
    }

    /**
     * position is the requested resume point; values of 0 or less fall back to the item's own
     * start position.
     */
    @Override
    public final void preparePlayback(final String id, final int type, final long position) {
        cancelPlaybackCall();
        ITitleCardViewModelFactory viewModelFactory = IViewModelFactory.Impl.get().getTitleCardViewModelFactory();
        VideoAssetType videoAssetType = HorizonConfig.getInstance().getVideoAssetType();
        // The type selects the lookup: 0 station, 5 NDVR recording, 4 media item, 1 and 3 listing;
        // other values select no executable.
        switch (type) {
            case 0:
                playbackCall = viewModelFactory.getStationPlaybackExecutable(id, videoAssetType);
                break;
            case 5:
                playbackCall = viewModelFactory.getNdvrPlaybackExecutable(id, videoAssetType, 0, 0L);
                break;
            case 4:
                playbackCall = viewModelFactory.getMediaItemPlaybackExecutable(id, videoAssetType, 0);
                break;
            case 1:
            case 3:
                playbackCall = viewModelFactory.getListingPlaybackExecutable(id, videoAssetType, 0);
                break;
            default:
                break;
        }
        // A new update is created for each call, so it uses this call's position.
        playbackCall.subscribe(playbackUpdate = new IUpdate<IPlaybackItem>() {
            @Override
            public void onResult(final IPlaybackItem model) {
                // Kept in a field so the nested details callback and getPlaybackError read the
                // item this lookup produced.
                loadedItem = model;
                cancelDetailsCall();
                // The first non-empty id in the order listing, media item, NDVR recording, channel
                // picks the details lookup; refresh uses the same order.
                if (!StringUtil.isEmpty(model.getListingId())) {
                    detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getListingDetailsModel(DetailsParams.builder().setId(model.getListingId()).build());
                } else if (!StringUtil.isEmpty(model.getMediaItemId())) {
                    detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getMediaItemDetailsModel(DetailsParams.builder().setId(model.getMediaItemId()).build());
                } else if (!StringUtil.isEmpty(model.getNdvrRecordingId())) {
                    detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getListingDetailsModelByNdvrRecordingId(DetailsParams.builder().setId(model.getNdvrRecordingId()).build());
                } else if (!StringUtil.isEmpty(model.getChannelId())) {
                    detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getChannelDetailsModel(DetailsParams.builder().setId(model.getChannelId()).build());
                }
                ICall<ITitleCardDetailsModel> call = detailsCall;
                call.subscribe(preparedDetailsUpdate = new IUpdate<ITitleCardDetailsModel>() {
                    @Override
                    public void onResult(final ITitleCardDetailsModel model) {
                        // Example: position 0 with a start position of 1200 resumes at 1200,
                        // position 5000 resumes at 5000 whatever the start position, and a missing
                        // start position counts as 0.
                        final long startPosition = (loadedItem.getStartPosition() == null ? 0 : loadedItem.getStartPosition().intValue());
                        final long resumePosition = (position > 0 ? position : startPosition);
                        loadedDetails = model;
                        // Details equal to the accepted ones are ignored, so preparing the same
                        // title again does not re-announce playback; a null listener or null model
                        // also ends here with no callback.
                        if (listener != null && loadedItem != null && model != null && !model.equals(currentDetails)) {

                            final IPlayerError preparationError = getPlaybackError(loadedItem, model);
                            if (preparationError != null) {
                                listener.onPlaybackPrepareFailed(preparationError);

                            } else {
                                // Item and details are committed before the post, so
                                // getPlaybackItem and getDetailsModel already return them when the
                                // listener runs.
                                currentItem = loadedItem;
                                currentDetails = loadedDetails;
                                final IPlaybackItem playbackItem = currentItem;
                                // The listener starts the cast, which the Cast framework takes on
                                // the main thread, where this controller was made.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onPlaybackPrepared(playbackItem, model, resumePosition);
                                    }
                                });
                                // Neighbours of the earlier title are cleared and their pending
                                // lookup cancelled before a new lookup can start.
                                previousItem = null;
                                nextItem = null;
                                cancelVodPlayerCall();
                                // Previous and next items are looked up only for non-channel
                                // playback, from the details' episode number, parent, media group
                                // and media item ids.
                                if (currentDetails != null && StringUtil.isEmpty(playbackItem.getChannelId())) {
                                    final Long episodeNuber = currentDetails.getSeriesEpisodeNumber();
                                    final String season = currentDetails.getParentId();
                                    final String seriesId = currentDetails.getMediaGroupId();
                                    final String brandId = currentDetails.getMediaItemIdAsString();
                                    vodPlayerCall = IViewModelFactory.Impl.get().getVodExternalPlayerModel(4, episodeNuber, brandId, season, seriesId);
                                    vodPlayerCall.subscribe(vodPlayerUpdate);
                                    vodPlayerCall.enqueue();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // A failed details lookup is reported with code 4407, the same code used
                        // when the playback lookup fails.
                        if (listener != null) {
                            IPlayerError errorModel = PlayerError.builder()
                                    .setCode(4407)
                                    .build();
                            listener.onPlaybackPrepareFailed(errorModel);
                        }
                    }
                });
                call.enqueue();

            }

            // Playback lookup failures are reported as code 4407, like details failures.
            @Override
            public void onError(final Throwable throwable) {
                if (listener != null) {
                    IPlayerError errorModel = PlayerError.builder()
                            .setCode(4407)
                            .build();
                    listener.onPlaybackPrepareFailed(errorModel);
                }
            }
        });
        playbackCall.enqueue();
    }

    @Override
    public final IPlaybackItem getPlaybackItem() {
        return currentItem;
    }

    @Override
    public final ITitleCardDetailsModel getDetailsModel() {
        return currentDetails;
    }

    @Override
    public final void refresh() {
        // Needs an accepted prepare, since currentItem picks the details lookup; results go to
        // refreshUpdate rather than the prepare callback.
        IPlaybackItem playbackItem = currentItem;
        IUpdate<ITitleCardDetailsModel> update = refreshUpdate;
        cancelDetailsCall();
        if (!StringUtil.isEmpty(playbackItem.getListingId())) {
            detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getListingDetailsModel(DetailsParams.builder().setId(playbackItem.getListingId()).build());
        } else if (!StringUtil.isEmpty(playbackItem.getMediaItemId())) {
            detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getMediaItemDetailsModel(DetailsParams.builder().setId(playbackItem.getMediaItemId()).build());
        } else if (!StringUtil.isEmpty(playbackItem.getNdvrRecordingId())) {
            detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getListingDetailsModelByNdvrRecordingId(DetailsParams.builder().setId(playbackItem.getNdvrRecordingId()).build());
        } else if (!StringUtil.isEmpty(playbackItem.getChannelId())) {
            detailsCall = IViewModelFactory.Impl.get().getTitleCardViewModelFactory().getChannelDetailsModel(DetailsParams.builder().setId(playbackItem.getChannelId()).build());
        }
        detailsCall.subscribe(update);
        detailsCall.enqueue();
    }

    /**
     * Callback of the latest prepare's details lookup, replaced on every playback result.
     */
    IUpdate<ITitleCardDetailsModel> preparedDetailsUpdate;

    private IUpdate<ITitleCardDetailsModel> refreshUpdate = new IUpdate<ITitleCardDetailsModel>() {
        @Override
        public void onResult(ITitleCardDetailsModel model) {
            // Rechecks support on fresh details: a failure goes to onPlaybackPrepareFailed, while
            // success replaces currentDetails and passes it on with the unchanged current item.
            // Unlike prepare there is no equality check, so every successful refresh reaches the
            // listener.
            IPlaybackItem playback = currentItem;
            IPlayerError error = getPlaybackError(playback, model);
            if (error != null) {
                if (listener != null) {
                    listener.onPlaybackPrepareFailed(error);
                }
            } else if (listener != null) {
                listener.onPlaybackRefreshed(currentItem, currentDetails = model);
            }
        }

        @Override
        public void onError(Throwable e) {
            // no errors
        }
    };

    /**
     * Shared by prepare and refresh, so whichever starts a details lookup cancels the one still
     * running and only one details call stays active.
     */
    final void cancelDetailsCall() {
        if (detailsCall != null) {
            detailsCall.unsubscribeAll();
            detailsCall = null;
        }
    }

    final void cancelVodPlayerCall() {
        if (vodPlayerCall != null) {
            vodPlayerCall.unsubscribeAll();
            vodPlayerCall = null;
        }
    }

    /**
     * Only stores the neighbour items; no listener callback follows their arrival.
     */
    final IUpdate<IVodExternalPlayerModel> vodPlayerUpdate = new IUpdate<IVodExternalPlayerModel>() {
        @Override
        public void onResult(final IVodExternalPlayerModel model) {
            nextItem = model.getNextPlaybackItem();
            previousItem = model.getPreviousPlaybackItem();
        }

        @Override
        public void onError(final Throwable throwable) {
            // No errors
        }
    };
}
