/*
 * Declares the tracking service through which screens report pages, user actions, player and
 * download events, and errors. Impl.newInstance wraps a data proxy in an LgiTrackerManager and
 * registers an OmnitureTracker as its sender through addTracker. Impl.get fetches the instance
 * that AppUtils holds under APP_SERVICE_KEY for ContextModule.context. Most methods take plain
 * strings, TrackingPage values or tracking bundles.
 */
package com.ralrevex.orionandroid.tracking;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState;
import com.ralrevex.orionandroid.tracking.impl.LgiTrackerManager;
import com.ralrevex.orionandroid.tracking.impl.OmnitureTracker;
import com.ralrevex.orionandroid.tracking.impl.TrackingPage;
import com.ralrevex.orionandroid.tracking.model.ITrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.BoxTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.IPromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.PushTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.common.RecordingType;
import com.ralrevex.orionandroid.tracking.model.sharing.TrackingEntity;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;

public interface ILgiTracker extends IAppServiceKey {
    /**
     * Key that Impl.get passes to AppUtils to look up the tracker.
     */
    String APP_SERVICE_KEY = "xcore:lgi:tracker";

    final class Impl {
        /**
         * The returned manager already has one sender, OmnitureTracker; callers can add more
         * through addTracker.
         */
        public static ILgiTracker newInstance(IHorizonDataProxy horizonDataProxy) {
            ILgiTracker lgiTracker = new LgiTrackerManager(horizonDataProxy);
            lgiTracker.addTracker(new OmnitureTracker());
            return lgiTracker;
        }

        public static ILgiTracker get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    /**
     * Each trackError method from here to trackErrorBetaCustomer takes only a message string,
     * except trackErrorNoService, which carries page and player context.
     */
    void trackErrorPinChange(String message);

    void trackErrorRemoteBooking(String message);

    void trackErrorInvalidCredentials(String message);

    void trackErrorAccountLocked(String message);

    void trackErrorNoInternet(String message);

    void trackErrorMediaBoxRename(String message);

    void trackErrorMediaBoxNotConnected(String message);

    void trackErrorDeepLinking(String message);

    void trackErrorChannelsSave(String message);

    void trackErrorParentalSettingsSave(String message);

    void trackErrorAccountSuspended(String message);

    void trackErrorSubAccount(String message);

    void trackErrorTimeDifference(String message);

    void trackErrorCQ5Request(String message);

    void trackErrorReplayOptIn(String message);

    void trackErrorBookmarkDelete(String message);

    /**
     * playerAssetType is an int code, passed separately from the video string and the page URL.
     */
    void trackErrorNoService(String pageTitle, String video, String errorMessage, int playerAssetType, String pageUrl);

    void trackErrorBetaCustomer(String message);

    /**
     * Overloaded: a page can be reported as a TrackingPage or as a raw page name.
     */
    void trackPage(final TrackingPage page);

    void trackPage(final String page);

    void trackSharing();

    /**
     * Takes the requested channel and program ids as well as the "established" ids, together with
     * the extension id, destination and result as strings.
     */
    void trackRemoteBooking(String channelId, String programId, String establishedChannelId, String establishedProgramId,
                            String extensionId, String trackingDestination, String result);

    /**
     * Three overloads: none, one page name, or a page type with a page name.
     */
    void trackPageSettings();

    void trackPageSettings(String pageType, String pageName);

    void trackPageSettings(String pageName);

    /**
     * Registers a sender on the tracker; newInstance uses this to attach OmnitureTracker.
     */
    void addTracker(ILgiTrackerSender lgiTrackerSender);

    void trackLogin();

    void trackLogout();

    void trackWatchListAdd(String name, String guid, TrackingPage page);

    /**
     * Deprecated; trackWatchListDelete takes an EntityTrackingBundle along with the name and guid.
     */
    @Deprecated
    void trackWatchListRemove(String name, String guid, TrackingPage pageName);

    void trackWatchListDelete(EntityTrackingBundle bundle, String name, String guid);

    void trackRecordingDelete(EntityTrackingBundle bundle, String name, String guid);

    void trackContinueWatchingDelete(EntityTrackingBundle bundle, String name, String guid);

    /**
     * Player errors take an ITrackingBundle; only the technical variant adds an int errorType.
     */
    void trackPlayerErrorPin(ITrackingBundle bundle);

    void trackPlayerErrorTechnical(ITrackingBundle bundle, int errorType);

    void trackPlayerErrorOutOfHome(ITrackingBundle bundle);

    void trackPlayerErrorOutOfNetwork(ITrackingBundle bundle);

    void trackPlayerErrorBlackout(ITrackingBundle bundle);

    void trackPlayerErrorDiscardedStream(ITrackingBundle bundle);

    void trackSearch(String query);

    void trackRemoteControl(String id, String mediaType);

    void trackScreenLock(EntityTrackingBundle bundle);

    void trackSettingsScreenLockToggle(boolean enabled);

    void trackSecurityFingerprints(String fingerprints);

    void trackVoiceSearch(String query);

    void trackSetReminder(String programTitle, long channelId);

    /**
     * This overload takes box, push result and player state bundles; the one below takes a single
     * PushTrackingBundle.
     */
    void trackActionPushToTv(BoxTrackingBundle boxTrackingBundle, PushResultTrackingBundle result, PlayerState playerState, TrackingPage page);

    void trackActionPullFromTv(PushTrackingBundle bundle, TrackingPage page);

    void trackActionPushToTv(PushTrackingBundle bundle, TrackingPage page);

    void trackOVEngineError(String errorCode, String description);

    void trackOvDownloadingPaused(IBaseAssetItem asset);

    void trackOvAssetExpired(IBaseAssetItem asset);

    void trackPageIaf(String programId, TrackingPage page);

    void trackThirdPartyAppOpen(@Nullable String stationId, @Nullable String serviceId, @Nullable String programId);

    void trackNdvrRecording(String assetId, String channelName, String channelServiceId, String programId, RecordingType recordingType, String recordingStatus, TrackingPage trackingPage);

    void trackDeviceDeregister(String extensionId);

    void trackAppLaunch(final String deeplink);

    /**
     * Starts lifecycle collection for a given Activity; stopCollectLifecycleData takes no argument
     * and ends it.
     */
    void startCollectLifecycleData(Activity activity);

    void stopCollectLifecycleData();

    /**
     * Player actions share IPlayerTrackingBundle; jump adds a key, and stop adds a start time as a
     * long and a type string.
     */
    void trackActionPlay(IPlayerTrackingBundle bundle);

    void trackActionPause(IPlayerTrackingBundle bundle);

    void trackActionScrub(IPlayerTrackingBundle bundle);

    void trackActionJump(IPlayerTrackingBundle bundle, String key);

    void trackActionStop(IPlayerTrackingBundle bundle, long startTime, String type);

    void trackDeeplinkOpening(String deeplinkUrl);

    void trackPromotionOpen(IPromotionTrackingBundle bundle);

    void trackSystemLogout();

    /**
     * Deleted and canceled downloads carry a name and guid with the asset, while a failed download
     * carries an error code.
     */
    void trackOvDownloadingDeleted(IBaseAssetItem asset, String name, String guid);

    void trackOvDownloadingCanceled(IBaseAssetItem asset, String name, String guid);

    void trackDownloadSuccess(IBaseAssetItem asset);

    void trackDownloadFailed(IBaseAssetItem asset, String errorCode);

    void trackDownloadAttempt(IBaseAssetItem asset);

    /**
     * Cast errors pass the content title, asset type and an int asset id separately from the
     * bundle.
     */
    void trackCastPlayerErrorTechnical(ITrackingBundle trackModel, String contentTitle, String assetType, int assetId);

    void trackErrorConcurrency(ITrackingBundle trackModel);

    /**
     * Voice search data includes a long result count and a double confidence with the action,
     * data, preset button and raw user input.
     */
    void prepareVoiceSearchData(String action, String data, long resultCount, String presetButton, String userInput, double confidence);

    void trackVoiceSearchNavigate(TrackingPage page);


    void submitSocialSharing(TrackingEntity trackingEntity, TrackingPage trackingPage);

    void trackDiagnosticsCopy();

    void trackActionLandingPage(String s);

    void trackActionLoginScreen(String s);

    void addSocialSharingExternalProperty(String activityName);
    /**
     * Exposes the tracking configuration used by this tracker.
     */
    ITrackingConfiguration getConfiguration();
    void trackPictureInPictureActivated();

    void trackSearchNavigate(TrackingPage page);
}
