package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.Action;
import com.ralrevex.orionandroid.interfaces.titlecard.ActionParamsItemType;
import com.ralrevex.orionandroid.interfaces.titlecard.IActionDetails;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;

/**
 * Decides which title card actions an item has, from its details and entitlements, and sets them
 * on a builder. What it doesn't enable keeps the builder's value. The info action opens the
 * item's title card: the listing's, or the media group's of an on-demand item.
 *
 * An item with a listing id is a broadcast: live, past (replay, its network recording) or future (reminder, recording);
 * any other item with a media item id is on demand.
 */
abstract class ActionsResolver<B extends IActionsBuilder<B, T>, T extends IActions> {

    private final IActionDetails details;
    @Nullable
    private final IEntitlementsModel entitlementsModel;

    ActionsResolver(IActionDetails details, @Nullable IEntitlementsModel entitlementsModel) {
        this.details = details;
        this.entitlementsModel = entitlementsModel;
    }

    T resolve(B builder) {
        boolean loggedIn = HorizonConfig.getInstance().isLoggedIn();
        boolean entitled = entitlementsModel != null && entitlementsModel.isEntitled();
        IPermissionManager permissions = IPermissionManager.Impl.get();
        boolean listing = StringUtil.isNotEmpty(details.getListingId());
        long now = IServerTime.Impl.get().getServerTime();
        boolean live = listing && details.getStartTime() <= now && now < details.getEndTime();
        boolean past = listing && details.getEndTime() <= now;
        boolean future = listing && details.getStartTime() > now;
        boolean hasLiveStream = StringUtil.isNotEmpty(details.getLiveVideoStream());
        boolean hasStream = StringUtil.isNotEmpty(details.getVideoStream());

        builder.setLoginActionAvailable(!loggedIn)
                .setShareActionAvailable(!details.isAdult())
                .setAddToWatchListActionAvailable(loggedIn)
                .setThirdPartyAvailable(details.isThirdPartyChannel())
                .setRentActionAvailable(loggedIn && !entitled && details.isRentContentAvailable());
        if (!listing) {
            if (StringUtil.isNotEmpty(details.getRootId())) {
                builder.setInfoAction(new Action(details.getRootId(), ActionParamsItemType.MEDIA_GROUP));
            }
            boolean watch = loggedIn && entitled && hasStream;
            boolean offlineEntitled = entitlementsModel != null && entitlementsModel.getOffline() != null
                    && entitlementsModel.getOffline().entitled();
            boolean offline = watch && offlineEntitled && permissions.hasPermissions("downloads")
                    && HorizonConfig.getInstance().isOfflineViewingEnabled();
            return builder.setWatchActionAvailable(watch)
                    .setWatchOnTvActionAvailable(watch)
                    .setOfflineActionAvailable(offline)
                    .setOfflinePromoActionAvailable(watch && offlineEntitled && !offline)
                    .build();
        }
        boolean replayAllowed = details.isReplayAvailable()
                && !details.isReplayTvDisabledOnMobileClient()
                && !Boolean.FALSE.equals(details.getReplayEnabledOnMobileClient());
        boolean replayEntitled = loggedIn && details.isStationReplayEntitled() && permissions.hasPermissions("replay");
        boolean replayOptedIn = HorizonConfig.getInstance().isReplayTvOptedIn();
        // a past listing's network recording plays as the recording (PlaybackFormatter's type 5)
        boolean recorded = past && StringUtil.isNotEmpty(details.getNdvrRecordingId()) && permissions.hasPermissions("ndvr")
                && RecordingState.RECORDED == RecordingState.resolveBy(details.getRecordingStatus());
        // a past listing's replay plays as the replay (PlaybackFormatter's type 1)
        boolean replay = past && replayAllowed && replayEntitled && replayOptedIn;
        // a programme on air plays as its channel, on the station's entitlement (as the channel list plays it); the
        // listing's own entitlement of a live listing is its start over (ListingEntitlementsExecutable)
        boolean stationEntitled = entitlementsModel != null && entitlementsModel.isStationEntitled();
        builder.setInfoAction(new Action(details.getListingId(), ActionParamsItemType.LISTING))
                .setWatchActionAvailable((live && hasLiveStream && stationEntitled || (recorded || replay) && entitled) && loggedIn)
                .setWatchOnTvActionAvailable(live && loggedIn)
                .setStartOverActionAvailable(live && loggedIn && entitled && details.isStationStartoverEntitled()
                        && details.getStationStartOverAvailability() > 0 && !details.isDayPassExpired())
                .setReplayActionAvailable(replay)
                .setReplayEntitledActionAvailable(replayEntitled)
                .setActivateReplayActionAvailable(past && replayAllowed && replayEntitled && !replayOptedIn)
                .setReminderActionAvailable(future && loggedIn)
                .setNoLiveAndNoReplayStreamExists(!hasLiveStream && !hasStream);
        if (loggedIn && !past && details.getRecordingRestrictionModel().isEntitled()
                && (permissions.hasPermissions("ndvr") || permissions.hasPermissions("ldvr"))) {
            builder.setRecordingAction(new Action(details.getListingId(), ActionParamsItemType.LISTING));
        }
        return builder.build();
    }
}
