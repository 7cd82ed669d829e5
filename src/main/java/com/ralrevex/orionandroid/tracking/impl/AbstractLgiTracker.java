/*
 * Collects app analytics events and passes each one to every registered ILgiTrackerSender, either
 * as a named action through track or as a page view through trackState. Most public calls queue
 * their work on one single-thread executor, so property maps are built and sent one task at a
 * time, in the order the calls were made, off the caller's thread. Some calls build their
 * properties on the caller's thread and only send later, and a few send directly on the caller's
 * thread. Every send loop reads the shared sender set at the moment it runs. Social sharing keeps
 * its properties in a field between submitSocialSharing and the later share calls.
 */
package com.ralrevex.orionandroid.tracking.impl;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.common.IFunction;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.boxes.eos.model.PlayerState;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.offline.preferences.OfflineQualitySettings;
import com.ralrevex.orionandroid.tracking.IHorizonDataProxy;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.ILgiTrackerSender;
import com.ralrevex.orionandroid.tracking.ITrackingConfiguration;
import com.ralrevex.orionandroid.tracking.model.EntityType;
import com.ralrevex.orionandroid.tracking.model.ITrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.BoxTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.LinearTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.PushResultTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.PushTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.VodTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.common.RecordingType;
import com.ralrevex.orionandroid.tracking.model.sharing.TrackingEntity;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.tracking.utils.ErrorCodeFilterUtils;
import com.ralrevex.orionandroid.tracking.viewmodel.ITrackingViewModelFactory;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract, package-private base for concrete trackers. Subclasses reuse the executor field and
 * sendTrackEvent, so their own events are ordered together with the events queued here. Each
 * subclass constructor must pass an IHorizonDataProxy on to BaseTracker.
 */
abstract class AbstractLgiTracker extends BaseTracker implements ILgiTracker {

    private static final String logTag = "a";
    /**
     * A copy-on-write set, so registering the same sender twice (by equals) keeps one entry, and
     * senders can be added while an event is being sent. The order in
     * which senders receive an event is not defined.
     */
    private final Collection<ILgiTrackerSender> senders;
    /**
     * Created once per tracker instance, and getConfiguration returns this same object on every
     * call.
     */
    private final ITrackingConfiguration configuration = new TrackingConfiguration();
    /**
     * Package-private so subclasses can queue work on it. It has one worker thread, so queued
     * tasks never overlap. A HashMap built and sent inside one task therefore needs no locking.
     * The same thread also keeps start/stop lifecycle calls and events in call order.
     */
    final ExecutorService executor;
    /**
     * Written by submitSocialSharing and read by trackSharing and
     * addSocialSharingExternalProperty. It is null before the first submit and after a submit with
     * a null entity. While it is null, addSocialSharingExternalProperty does nothing.
     */
    private Map<String, Object> sharingProperties;

    /**
     * Each tracker gets its own executor and its own sender set, so two instances neither share
     * senders nor order their events against each other.
     */
    AbstractLgiTracker(IHorizonDataProxy dataProxy) {
        super(dataProxy);
        executor = Executors.newSingleThreadExecutor();
        senders = new CopyOnWriteArraySet<>();
    }

    /**
     * Builds the property map for push-to-TV and pull-from-TV events. The bundle and its entity,
     * box and push-result parts must all be non-null; the getters are called without checks, so a
     * null part throws. It runs on whichever thread calls it: the caller's thread for the
     * PushTrackingBundle overloads, and the executor thread when reached from the PlayerState
     * overload.
     */
    @NonNull
    private Map<String, Object> buildPushProperties(PushTrackingBundle bundle
            , TrackingPage oldPage) {
        final Map<String, Object> props = super.createProperties(true, true);
        EntityTrackingBundle entityTrackingBundle = bundle.getEntityTrackingBundle();
        BoxTrackingBundle boxTrackingBundle = bundle.getBoxTrackingBundle();
        final EntityType type = entityTrackingBundle.getType();
        final String boxType = boxTrackingBundle.getBoxType();
        final String boxId = boxTrackingBundle.getBoxId();
        props.put("stb.boxtype", boxType);
        props.put("stb.id", boxId);
        addEnvironment(props);
        PushResultTrackingBundle push = bundle.getPushResultTrackingBundle();
        String errorDetails = push.getErrorDetails();
        // error.details is added only when the push result carries non-empty details.
        // action.result is put every time.
        if (StringUtil.isNotEmpty(errorDetails)) {
            props.put("error.details", errorDetails);
        }
        props.put("action.result", push.getResult());
        // An UNKNOWN entity type leaves entity.type out of the map. The asset name, content id and
        // show below are put whatever the type is.
        if (type != EntityType.UNKNOWN) {
            props.put("entity.type", type.toString());
        }
        props.put("entity.assetName", entityTrackingBundle.getAssetName());
        props.put("entity.contentId", entityTrackingBundle.getContentId());
        props.put("entity.show", entityTrackingBundle.getShow());
        // The channel text that putChannel returns is not needed here. Only the page.channel entry
        // it writes from oldPage is used.
        putChannel(props, "page.channel", oldPage);
        return props;
    }

    /**
     * Shared path for offline download events. A null item sends nothing and never calls the
     * callback. Otherwise one queued task builds the asset properties, lets the callback add or
     * overwrite keys, and only then sends. Because of that order, anything the callback writes
     * reaches the senders. The callback's return value is ignored.
     */
    private void trackAssetAsync(final IBaseAssetItem item, final String actionName, @Nullable final IFunction<Map<String, Object>, Void> callback) {
        if (item == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The callbacks passed in below each check the map for null before writing to it.
                Map<String, Object> props = buildAssetProperties(item);
                if (callback != null) {
                    callback.apply(props);
                }
                sendTrackEvent(actionName, props);
            }
        });
    }

    /**
     * Builds a fresh TrackingPage that has only the first two categories set. A null category1
     * means trackPage drops it inside its task, so trackPage((String) null) sends nothing.
     */
    private void trackPageCategories(String category1, String category2) {
        TrackingPage page = new TrackingPage();
        page.setCategory1(category1);
        page.setCategory2(category2);
        trackPage(page);
    }

    /**
     * Sends a "general.error" event on the calling thread. Every caller except trackOVEngineError
     * already runs on the executor. The error kind goes into general.errortype and the free-text
     * details into page.category1. For example, trackErrorNoInternet("timeout") yields
     * general.errortype "No internet" and page.category1 "timeout". A null or empty action or
     * details leaves its key out.
     */
    private void trackGeneralError(String action, String details, Map<String, Object> extra) {
        Map<String, Object> props = super.createProperties(true, true);
        addEnvironment(props);
        if (!StringUtil.isEmpty(action)) {
            props.put("general.errortype", action);
        }
        if (!StringUtil.isEmpty(details)) {
            props.put("page.category1", details);
        }
        if (extra != null) {
            // Only entries with a non-null key and value are copied. A key in extra therefore
            // replaces general.errortype or page.category1 of the same name.
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key != null && value != null) {
                    props.put(key, value);
                }
            }
        }
        sendTrackEvent("general.error", props);
    }

    /**
     * Derives the watched-state label from the single replay bookmark for the item's id. No
     * bookmark gives "Not watched". A completed bookmark gives "Fully watched", even when it is
     * also marked watched. A bookmark that is watched but not completed gives "Partially watched".
     * Any exception, from the factory lookup or from the bookmark call, falls back to "Not
     * watched", so the event is still sent.
     */
    private static String getWatchedState(final IBaseAssetItem item) {
        String watchState = "Not watched";
        try {
            IBookmarksModelFactory factory = IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance()
                    .isVPBookmarksAvailable());
            String id = item.getId();
            item.isReplay();
            // execute() hands back the bookmark itself, so this thread waits for the result. Both
            // callers reach here from tasks queued by trackAssetAsync. Every event queued after
            // them waits until the lookup returns.
            IBookmark bookmark = factory.getSingleReplayBookmarkByIdCall(id).execute();
            if (bookmark != null) {
                if (bookmark.isCompleted()) {
                    watchState = "Fully watched";
                } else if (bookmark.isWatched()) {
                    watchState = "Partially watched";
                }
            }
        } catch (Exception ignored) {
        }
        return watchState;
    }

    /**
     * Adds the chosen external app to the stored sharing map and sends "share.link" at once, on
     * the caller's thread. The map is changed in place, so the app name stays in it for any later
     * trackSharing call. A second call replaces the name and sends again.
     */
    @Override
    public void addSocialSharingExternalProperty(String appName) {
        if (sharingProperties != null) {
            sharingProperties.put("action.externalapp", appName);
            sendTrackEvent("share.link", sharingProperties);
        }
    }

    /**
     * Senders added while an event is waiting in the queue still receive that event, because the
     * send loops read the set only when the task runs.
     */
    @Override
    public void addTracker(ILgiTrackerSender tracker) {
        senders.add(tracker);
    }

    @Override
    @NonNull
    public String getAppServiceKey() {
        // A fixed key, the same for every instance and every subclass.
        return "xcore:lgi:tracker";
    }

    @Override
    public ITrackingConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Queued like an event, so it runs only after every task submitted before it. The Activity
     * stays referenced until the task has run. A sender that throws is skipped, and the remaining
     * senders are still called.
     */
    @Override
    public void startCollectLifecycleData(final Activity activity) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                for (ILgiTrackerSender tracker : senders) {
                    try {
                        tracker.startCollectLifecycleData(activity);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override
    public void stopCollectLifecycleData() {
        // Uses the same single thread as startCollectLifecycleData, so a stop issued after a start
        // always reaches the senders after that start.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                for (ILgiTrackerSender tracker : senders) {
                    try {
                        tracker.stopCollectLifecycleData();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Builds the sharing properties on the caller's thread and stores them, replacing any earlier
     * map. A null entity stores null, which later makes addSocialSharingExternalProperty a no-op.
     * Entity values are put as the getters return them, without empty checks. The event is sent
     * right away only when UiUtil.hasLMr1() returns false. Otherwise it waits for
     * addSocialSharingExternalProperty or an explicit trackSharing call.
     */
    @Override
    public void submitSocialSharing(TrackingEntity entity, TrackingPage page) {

        final Map<String, Object> properties;
        if (entity == null) {
            properties = null;
        } else {
            properties = super.createProperties(true, true);
            addEnvironment(properties);
            properties.put("entity.type", entity.getType());
            properties.put("entity.assetName", entity.getAssetName());
            properties.put("entity.adult", entity.isAdult());
            properties.put("entity.contentId", entity.getContentId());
            properties.put("entity.contentType", entity.getContentType());
            properties.put("entity.genre", entity.getGenre());
            properties.put("entity.pinAge", entity.getPinAge());
            properties.put("entity.vodType", entity.getVodType());
            properties.put("entity.category", entity.getCategory());
            properties.put("entity.episodeName", entity.getEpisodeName());
            properties.put("entity.episodeNumber", entity.getEpisodeNumber());
            properties.put("entity.season", entity.getSeason());
            properties.put("entity.contentProvider", entity.getContentProvider());
            properties.put("entity.contentProviderName", entity.getContentProviderName());
            properties.put("entity.displayProvider", entity.getDisplayProvider());
            properties.put("entity.displayProviderName", entity.getDisplayProviderName());
            properties.put("entity.channel", entity.getChannel());
            properties.put("entity.show", entity.getShow());
            BaseTracker.putPageInfo(properties, "page.origin", page);
        }
        // The field is assigned before the send below, so trackSharing reads the map that was just
        // built.
        sharingProperties = properties;
        if (!UiUtil.hasLMr1()) {
            if (sharingProperties != null) {
                trackSharing();
            }
        }
    }

    /**
     * The map is passed by reference and read only when the task runs, so changes the caller makes
     * before then reach the senders. Each sender's exception is ignored, and the other senders
     * still get the event.
     */
    public void trackActionAsync(final String action, final Map<String, Object> eventData) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                for (ILgiTrackerSender tracker : senders) {
                    try {
                        tracker.track(action, eventData);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Sent directly on the caller's thread and not queued, so it can reach the senders ahead of
     * events still waiting on the executor.
     */
    @Override
    public void trackActionLandingPage(String action) {
        Map<String, Object> props = super.createProperties(true, true);
        props.put("page.name", "im/landing page");
        sendTrackEvent(action, props);
    }

    @Override
    public void trackActionLoginScreen(String action) {
        Map<String, Object> props = super.createProperties(true, true);
        props.put("page.name", "im/login");
        sendTrackEvent(action, props);
    }

    @Override
    public void trackActionPullFromTv(PushTrackingBundle bundle, TrackingPage oldPage) {
        // The properties are built here on the caller's thread from the current bundle state, and
        // only the sending is queued.
        trackActionAsync("asset.pullfromtv", buildPushProperties(bundle, oldPage));
    }

    /**
     * Resolves the entity data for the player state inside a queued task, using a call whose
     * result is returned directly. If that lookup or the bundle construction throws, the event is
     * dropped without any record. On success it calls the PushTrackingBundle overload from the
     * executor thread, which queues a second task. The event then goes out after any tasks
     * submitted in between.
     */
    @Override
    public void trackActionPushToTv(final BoxTrackingBundle boxTrackingBundle
            , final PushResultTrackingBundle bundle, final PlayerState state
            , final TrackingPage oldPage) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    EntityTrackingBundle bundleNew = ITrackingViewModelFactory.Impl.get()
                            .getEntityTrackingBundle(state).execute();
                    PushTrackingBundle newBundle = new PushTrackingBundle(bundle, bundleNew
                            , boxTrackingBundle);
                    trackActionPushToTv(newBundle, oldPage);
                } catch (Exception ignored) {
                }
            }
        });

    }

    @Override
    public void trackActionPushToTv(PushTrackingBundle bundle, TrackingPage oldPage) {
        // Same flow as pull-from-TV but with the event name "asset.pttv". Property building
        // happens on the thread that calls this method.
        trackActionAsync("asset.pttv", buildPushProperties(bundle, oldPage));
    }

    @Override
    public void trackAppLaunch(final String menu) {
        // Uses a bare HashMap instead of createProperties, so the event carries only
        // visitor.country and menu.item. The country is read from the environment when the task
        // runs.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> launchProps = new HashMap<>();
                launchProps.put("visitor.country", getEnvironment().getVisitorCountry());
                launchProps.put("menu.item", menu);
                sendTrackEvent("app.launch", launchProps);
            }
        });
    }

    /**
     * Reports a cast playback failure as a single dotted error code string. The code is not passed
     * through ErrorCodeFilterUtils, unlike in trackPlayerErrorTechnical. The event name depends on
     * the bundle's class: "linear.error" for LinearTrackingBundle and "vod.error" for
     * VodTrackingBundle. A bundle of any other type sends nothing.
     */
    @Override
    public void trackCastPlayerErrorTechnical(final ITrackingBundle trackingBundle
            , final String errorSource, final String errorDetails, final int errorCode) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "Technical Error";
                String source = "Cast";
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                // The task stops early when StringUtil.isEmpty reports the bundle as empty.
                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                // Joins the non-empty parts with dots and always appends the numeric code. For
                // example, errorSource "Player", errorDetails "Timeout" and errorCode 42 give
                // "Cast.Player.Timeout.42". With both strings empty the result is "Cast.42".
                StringBuilder builder = new StringBuilder();
                if (!StringUtil.isEmpty(source)) {
                    builder.append(source);
                }
                if (!StringUtil.isEmpty(errorSource)) {
                    builder.append(".").append(errorSource);
                }
                if (!StringUtil.isEmpty(errorDetails)) {
                    builder.append(".").append(errorDetails);
                }
                builder.append(".").append(errorCode);

                String codeToPost = builder.toString();

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (codeToPost != null) {
                    props.put("video.errorcode", codeToPost);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                // putAll runs after the error keys have been written. A key in the bundle
                // properties therefore replaces an error key of the same name.
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    /**
     * Uses createProperties(true, false), unlike the (true, true) used by most events here. The
     * bundle and its type must be non-null, since getType().toString() is called without a check.
     * entity.show is skipped when empty, but the asset name, content id, origin and result are
     * always put.
     */
    @Override
    public void trackContinueWatchingDelete(final EntityTrackingBundle entityTrackingBundle
            , final String action, final String actionResult) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                final String showName = entityTrackingBundle.getShow();
                final Map<String, Object> eventData = AbstractLgiTracker.super.createProperties(true, false);

                //Add show name if it is not empty
                if (StringUtil.isNotEmpty(showName)) {
                    eventData.put("entity.show", showName);
                }

                eventData.put("entity.assetName", entityTrackingBundle.getAssetName());
                eventData.put("entity.contentId", entityTrackingBundle.getContentId());
                eventData.put("entity.type", entityTrackingBundle.getType()
                        .toString());
                // The page channel is read from the CurrentPage singleton when the task runs,
                // which can be later than the moment of the call.
                eventData.put("page.channel", CurrentPage.get().toPageChannel());
                eventData.put("app.mode", getEnvironment().getAppMode());
                eventData.put("action.origin", action);
                eventData.put("action.result", actionResult);
                sendTrackEvent("continuewatching.delete", eventData);
            }
        });
    }

    /**
     * A null or empty id is reported as the literal "Unregistered", so device.idhash is always
     * present. The OESP language is added only when it is non-empty.
     */
    @Override
    public void trackDeviceDeregister(final String uniqueId) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> props = createProperties(true, true);
                if (!StringUtil.isEmpty(uniqueId)) {
                    props.put("device.idhash", uniqueId);
                } else {
                    props.put("device.idhash", "Unregistered");
                }

                String oespLanguage = HorizonConfig.getInstance().getOESPLanguage();
                if (!StringUtil.isEmpty(oespLanguage)) {
                    props.put("page.language", oespLanguage);
                }
                sendTrackEvent("device.deregister", props);
            }
        });
    }

    /**
     * The video quality is read from the offline settings inside the queued task, so a change made
     * between the call and the run is reported. It is "Low" only when the preferred level equals
     * the low-quality level, and "High" for any other value.
     */
    @Override
    public void trackDownloadAttempt(IBaseAssetItem item) {
        trackAssetAsync(item, "download.attempt", new IFunction<Map<String, Object>, Void>() {
            @Override
            public final Void apply(Map<String, Object> props) {
                if (props != null) {
                    OfflineQualitySettings qualityProvider = new OfflineQualitySettings(ContextHolder.get());
                    props.put("video.quality", qualityProvider.getPreferredVideoQuality()
                            == OfflineQualitySettings.getLowQualityLevel() ? "Low" : "High");

                }

                return null;
            }
        });
    }

    /**
     * error.details is added whenever errorDetails is non-null, so an empty string is still sent.
     */
    @Override
    public void trackDownloadFailed(IBaseAssetItem item, @Nullable final String errorDetails) {
        trackAssetAsync(item, "download.failure", new IFunction<Map<String, Object>, Void>() {
            @Override
            public final Void apply(@Nullable final Map<String, Object> props) {
                if (errorDetails != null) {
                    if (props != null) {
                        props.put("error.details", errorDetails);
                    }
                }

                return null;
            }
        });
    }

    @Override
    public void trackDownloadSuccess(IBaseAssetItem item) {
        // No callback, so the event carries only the asset properties.
        trackAssetAsync(item, "download.success", null);
    }

    /**
     * Each trackError method below follows this shape: it queues trackGeneralError with a fixed
     * error kind and the caller's details. The kind goes into general.errortype and the details
     * into page.category1.
     */
    @Override
    public void trackErrorAccountLocked(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Account locked", details, null);
            }
        });
    }

    @Override
    public void trackErrorAccountSuspended(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Account suspended", details, null);
            }
        });
    }

    @Override
    public void trackErrorBetaCustomer(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Beta customer", details, null);
            }
        });
    }

    @Override
    public void trackErrorBookmarkDelete(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Bookmark delete", details, null);
            }
        });
    }

    @Override
    public void trackErrorCQ5Request(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("CQ5 request", details, null);
            }
        });
    }

    @Override
    public void trackErrorChannelsSave(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Channels save", details, null);
            }
        });
    }

    /**
     * A concurrency error has no error code. errorCode stays null, so video.errorcode is left out.
     * The event carries the environment, video.errortype "Concurrency" and the linear or VOD
     * bundle properties. A bundle that is neither type sends nothing.
     */
    @Override
    public void trackErrorConcurrency(final ITrackingBundle trackingBundle) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "Concurrency";
                Integer errorCode = null;
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (errorCode != null && ErrorCodeFilterUtils.isCodeAllowed(errorCode)) {
                    props.put("video.errorcode", errorCode);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    @Override
    public void trackErrorDeepLinking(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Deeplinking", details, null);
            }
        });
    }

    @Override
    public void trackErrorInvalidCredentials(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Invalid credentials", details, null);
            }
        });
    }

    @Override
    public void trackErrorMediaBoxNotConnected(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Mediabox not connected", details, null);
            }
        });
    }

    @Override
    public void trackErrorMediaBoxRename(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Mediabox rename", details, null);
            }
        });
    }

    @Override
    public void trackErrorNoInternet(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("No internet", details, null);
            }
        });
    }

    /**
     * The HTTP details travel as extra entries through trackGeneralError. A null host, path or
     * response is skipped by its null filter. http.status is boxed from an int, so it is always
     * present. For example, statusCode 503 is sent as http.status 503.
     */
    @Override
    public void trackErrorNoService(final String details, final String host, final String path, final int statusCode, final String response) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> info = new HashMap<>();
                info.put("http.host", host);
                info.put("http.path", path);
                info.put("http.status", statusCode);
                info.put("http.response", response);
                trackGeneralError("No service", details, info);
            }
        });
    }

    @Override
    public void trackErrorParentalSettingsSave(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Parental settings save", details, null);
            }
        });
    }

    @Override
    public void trackErrorPinChange(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("PIN change", details, null);
            }
        });
    }

    @Override
    public void trackErrorRemoteBooking(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Remote booking", details, null);
            }
        });
    }

    @Override
    public void trackErrorReplayOptIn(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Replay opt in", details, null);
            }
        });
    }

    /**
     * The general.errortype value reported here is "Not admin account".
     */
    @Override
    public void trackErrorSubAccount(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Not admin account", details, null);
            }
        });
    }

    @Override
    public void trackErrorTimeDifference(final String details) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                trackGeneralError("Time difference", details, null);
            }
        });
    }

    @Override
    public void trackLogin() {
        // The login status is sent as visitor.loginstatus on the "login" event.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> props = createProperties(true, true);
                props.put("visitor.loginstatus", "Logged In");
                sendTrackEvent("login", props);
            }
        });
    }

    @Override
    public void trackLogout() {
        // trackLogout and trackSystemLogout both send the event name "logout". Only
        // visitor.loginstatus tells them apart: "Logged Out" here and "System Logout" there.
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> props = createProperties(true, true);
                props.put("visitor.loginstatus", "Logged Out");
                sendTrackEvent("logout", props);
            }
        });
    }

    /**
     * Starts from the four-argument createProperties, passing an empty string as the third
     * argument. The show, recording type and action go into a separate map that is merged
     * afterwards, so those keys replace any of the same name from createProperties. page.origin is
     * written last.
     */
    @Override
    public void trackNdvrRecording(final String channelName, final String title
            , final String channelTitle, final String channelNumber
            , final RecordingType recordingType, final String recordingAction
            , final TrackingPage page) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                final Map<String, Object> props = createProperties(channelName, title
                        , "", channelTitle);
                Map<String, Object> otherProps = new HashMap<>();
                BaseTracker.putShow(otherProps, channelNumber);
                BaseTracker.putRecordingType(otherProps, recordingType);
                BaseTracker.putAction(otherProps, recordingAction);
                props.putAll(otherProps);
                BaseTracker.putPageInfo(props, "page.origin", page);
                sendTrackEvent("recording.action", props);
            }
        });
    }

    @Override
    public void trackOVEngineError(String action, String message) {
        // Runs on the caller's thread and is not queued. The action becomes page.category1 and the
        // message becomes error.details, under the error kind "Download". A null message is
        // dropped by trackGeneralError's null filter.
        trackGeneralError("Download", action
                , Collections.<String, Object>singletonMap("error.details", message));
    }

    @Override
    public void trackOvAssetExpired(final IBaseAssetItem item) {
        // The watched state comes from a bookmark lookup made inside the queued task, after the
        // asset properties have been built.
        trackAssetAsync(item, "download.expired", new IFunction<Map<String, Object>, Void>() {
            @Override
            @Nullable
            public final Void apply(@Nullable Map<String, Object> eventData) {
                if (eventData != null) {
                    eventData.put("video.watchedstate", getWatchedState(item));
                }

                return null;
            }
        });
    }

    @Override
    public void trackOvDownloadingCanceled(final IBaseAssetItem item, final String action
            , final String cause) {
        // The origin and cause are put as given, without null or empty checks.
        trackAssetAsync(item, "download.cancel", new IFunction<Map<String, Object>, Void>() {
            @Override
            public final Void apply(@Nullable Map<String, Object> eventData) {
                if (eventData != null) {
                    eventData.put("action.origin", action);
                    eventData.put("action.cause", cause);
                }

                return null;
            }
        });
    }

    @Override
    public void trackOvDownloadingDeleted(final IBaseAssetItem item, final String action
            , final String result) {
        // The watched state is added first, and then the action origin and result.
        trackAssetAsync(item, "download.delete", new IFunction<Map<String, Object>, Void>() {
            @Override
            public final Void apply(@Nullable Map<String, Object> eventData) {
                if (eventData != null) {
                    eventData.put("video.watchedstate", getWatchedState(item));
                }

                if (eventData != null) {
                    eventData.put("action.origin", action);
                    eventData.put("action.result", result);
                }

                return null;
            }
        });
    }

    @Override
    public void trackOvDownloadingPaused(final IBaseAssetItem assetItem) {
        // No callback, so the event carries only the asset properties.
        trackAssetAsync(assetItem, "download.pause", null);
    }

    /**
     * Sends a page view through trackState, using category1 as the state name. Everything is read
     * from the page when the task runs, not when it is submitted. A null page or a null category1
     * sends nothing. An empty category1 still goes ahead, because only null is checked.
     */
    @Override
    public void trackPage(final TrackingPage newPage) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (newPage == null) {
                    return;
                }

                final String category1 = newPage.getCategory1();

                if (category1 == null) {
                    return;
                }

                final String category2 = newPage.getCategory2();
                final String category3 = newPage.getCategory3();
                final String category4 = newPage.getCategory4();
                final String category5 = newPage.getCategory5();

                final String pageName = newPage.getContentTitle();
                final String filter1 = newPage.getFilter1();
                final String filter2 = newPage.getFilter2();
                final String filter3 = newPage.getFilter3();

                try {
                    // Logs a crash breadcrumb of all five categories. String.format prints nulls
                    // as "null", so category1 "Settings" alone logs
                    // "Settings/null/null/null/null".
                    CrashSender.log(String.format("%s/%s/%s/%s/%s", category1, category2, category3, category4, category5));
                    final Map<String, Object> props = createProperties(true, true);
                    String oespLanguage = HorizonConfig.getInstance().getOESPLanguage();
                    if (!StringUtil.isEmpty(oespLanguage)) {
                        props.put("page.language", oespLanguage);
                    }

                    Map<String, Object> otherProps = new HashMap<>();
                    TrackingPage.putIfHasText(otherProps, "page.category1", newPage.category1);
                    TrackingPage.putIfHasText(otherProps, "page.category2", newPage.category2);
                    TrackingPage.putIfHasText(otherProps, "page.category3", newPage.category3);
                    TrackingPage.putIfHasText(otherProps, "page.category4", newPage.category4);
                    TrackingPage.putIfHasText(otherProps, "page.category5", newPage.category5);
                    TrackingPage.putIfNotBlank(otherProps, "im.flow", newPage.flowName);
                    TrackingPage.putIfNotEmpty(otherProps, "im.flowstatus", newPage.flowStatus);

                    props.putAll(otherProps);
                    // page.name is the channel text plus "/" plus the content title when both are
                    // non-empty. For example, channel "tv" and title "News" give "tv/News". A
                    // channel alone gives "tv", and with no channel page.name is left out even if
                    // a title exists.
                    String channelProp = BaseTracker.putChannel(props, "page.channel", newPage);
                    if (!StringUtil.isEmpty(channelProp) && !StringUtil.isEmpty(pageName)) {
                        channelProp = String.format("%s/%s", channelProp, pageName);
                    }
                    if (!StringUtil.isEmpty(channelProp)) {
                        props.put("page.name", channelProp);
                    }
                    if (!StringUtil.isEmpty(filter1)) {
                        props.put("page.filter1", filter1);
                    }
                    if (!StringUtil.isEmpty(filter2)) {
                        props.put("page.filter2", filter2);
                    }
                    if (!StringUtil.isEmpty(filter3)) {
                        props.put("page.filter3", filter3);
                    }

                    // Each sender is called inside its own try block, so one failure does not stop
                    // the others. The enclosing try also catches failures while building the
                    // properties.
                    for (ILgiTrackerSender sender : senders) {
                        try {
                            sender.trackState(category1, props);
                        } catch (Exception ignored) {
                        }
                    }

                    //Nullify all filters after they have been used
                    newPage.filter1 = null;
                    // The filters are cleared on the caller's TrackingPage only after the send.
                    // Tracking the same page object again therefore leaves out the filters. If an
                    // exception occurs earlier in the task, the filters are kept.
                    newPage.filter2 = null;
                    newPage.filter3 = null;
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void trackPage(String pageCategory1) {
        // Wraps the category in a new page with category2 null and goes through the queued
        // trackPage path.
        trackPageCategories(pageCategory1, null);
    }

    /**
     * The null and empty checks run on the caller's thread, before anything is queued. The
     * categories go out as page.level1 and page.level2 rather than page.category1 and
     * page.category2, and the state name is pageCategoryName. user.country is added only when the
     * country code is non-empty.
     */
    @Override
    public void trackPageIaf(final String pageCategoryName, final TrackingPage newPage) {
        if (StringUtil.isEmpty(pageCategoryName) || newPage == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    Map<String, Object> props = createProperties(true, true);
                    Map<String, Object> otherProps = new HashMap<>();
                    TrackingPage.putIfHasText(otherProps, "page.level1", newPage.category1);
                    TrackingPage.putIfHasText(otherProps, "page.level2", newPage.category2);
                    TrackingPage.putIfNotBlank(otherProps, "im.flow", newPage.flowName);
                    TrackingPage.putIfNotEmpty(otherProps, "im.flowstatus", newPage.flowStatus);
                    props.putAll(otherProps);
                    String countryCode = HorizonConfig.getInstance().getCountryCode();
                    if (!StringUtil.isEmpty(countryCode)) {
                        props.put("user.country", countryCode);
                    }
                    BaseTracker.putChannel(props, "page.channel", newPage);
                    for (ILgiTrackerSender tracker : senders) {
                        try {
                            tracker.trackState(pageCategoryName, props);
                        } catch (Exception ignored) {
                        }
                    }

                    // Reset flow values after they have been sent
                    newPage.flowStatus = null;
                    // The flow values are cleared on the caller's page after the send, so a flow
                    // is reported once for each time it is set. trackPage, by contrast, clears
                    // only the filters.
                    newPage.flowName = null;
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void trackPageSettings() {
        // Sends a page view with only category1 set to "Settings".
        trackPage("Settings");
    }

    @Override
    public void trackPageSettings(String parentCategory) {
        trackPageCategories("Settings", parentCategory);
    }

    @Override
    public void trackPageSettings(String parentCategory, String subCategory) {
        // Builds a three-level Settings page. A null subCategory just leaves category3 unset.
        TrackingPage page = new TrackingPage();
        page.setCategory1("Settings");
        page.setCategory2(parentCategory);
        page.setCategory3(subCategory);
        trackPage(page);
    }

    /**
     * A blackout has no error code. errorCode stays null, so video.errorcode is never sent. The
     * rest matches trackErrorConcurrency, with video.errortype "Blackout".
     */
    @Override
    public void trackPlayerErrorBlackout(final ITrackingBundle trackingBundle) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "Blackout";
                Integer errorCode = null;
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (errorCode != null && ErrorCodeFilterUtils.isCodeAllowed(errorCode)) {
                    props.put("video.errorcode", errorCode);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    /**
     * Same flow as trackPlayerErrorBlackout, with video.errortype "Discarded stream" and no error
     * code.
     */
    @Override
    public void trackPlayerErrorDiscardedStream(final ITrackingBundle trackingBundle) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "Discarded stream";
                Integer errorCode = null;
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (errorCode != null && ErrorCodeFilterUtils.isCodeAllowed(errorCode)) {
                    props.put("video.errorcode", errorCode);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    /**
     * Same flow as trackPlayerErrorBlackout, with video.errortype "Out of home" and no error code.
     */
    @Override
    public void trackPlayerErrorOutOfHome(final ITrackingBundle trackingBundle) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "Out of home";
                Integer errorCode = null;
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (errorCode != null && ErrorCodeFilterUtils.isCodeAllowed(errorCode)) {
                    props.put("video.errorcode", errorCode);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    /**
     * Same flow as trackPlayerErrorBlackout, with video.errortype "Out of network" and no error
     * code.
     */
    @Override
    public void trackPlayerErrorOutOfNetwork(final ITrackingBundle trackingBundle) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "Out of network";
                Integer errorCode = null;
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (errorCode != null && ErrorCodeFilterUtils.isCodeAllowed(errorCode)) {
                    props.put("video.errorcode", errorCode);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    /**
     * Same flow as trackPlayerErrorBlackout, with video.errortype "PIN" and no error code.
     */
    @Override
    public void trackPlayerErrorPin(final ITrackingBundle trackingBundle) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "PIN";
                Integer errorCode = null;
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (errorCode != null && ErrorCodeFilterUtils.isCodeAllowed(errorCode)) {
                    props.put("video.errorcode", errorCode);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    /**
     * Boxing the int means the code is never null. video.errorcode is then sent only when
     * ErrorCodeFilterUtils.isCodeAllowed accepts it. video.errortype "Technical Error" and the
     * bundle properties are sent either way.
     */
    @Override
    public void trackPlayerErrorTechnical(final ITrackingBundle trackingBundle, final int errorCode) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                String errorType = "Technical Error";
                Integer code = errorCode;
                if (StringUtil.isEmpty(errorType)) {
                    return;
                }

                if (StringUtil.isEmpty(trackingBundle)) {
                    return;
                }

                Map<String, Object> props = new HashMap<>();
                addEnvironment(props);
                BaseTracker.putOptionalString(props, null);
                if (code != null && ErrorCodeFilterUtils.isCodeAllowed(code)) {
                    props.put("video.errorcode", code);
                }
                if (!StringUtil.isEmpty(errorType)) {
                    props.put("video.errortype", errorType);
                }
                if (trackingBundle instanceof LinearTrackingBundle) {
                    LinearTrackingBundle linearTrackingBundle = (LinearTrackingBundle) trackingBundle;
                    Map<String, Object> linearProperties = buildLinearProperties(linearTrackingBundle);
                    props.putAll(linearProperties);
                    sendTrackEvent("linear.error", props);
                } else if (trackingBundle instanceof VodTrackingBundle) {
                    VodTrackingBundle vodTrackingBundle = (VodTrackingBundle) trackingBundle;
                    Map<String, Object> vodProperties = buildVodProperties(vodTrackingBundle);
                    props.putAll(vodProperties);
                    sendTrackEvent("vod.error", props);
                }
            }
        });
    }

    /**
     * Same shape as trackContinueWatchingDelete, sent as "recording.delete". The bundle and its
     * type must be non-null.
     */
    @Override
    public void trackRecordingDelete(final EntityTrackingBundle entityTrackingBundle
            , final String action, final String actionResult) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                final String showName = entityTrackingBundle.getShow();
                final Map<String, Object> eventData = AbstractLgiTracker.super.createProperties(true, false);

                //Add show name if it is not empty
                if (StringUtil.isNotEmpty(showName)) {
                    eventData.put("entity.show", showName);
                }

                eventData.put("entity.assetName", entityTrackingBundle.getAssetName());
                eventData.put("entity.contentId", entityTrackingBundle.getContentId());
                eventData.put("entity.type", entityTrackingBundle.getType()
                        .toString());
                eventData.put("page.channel", CurrentPage.get().toPageChannel());
                eventData.put("app.mode", getEnvironment().getAppMode());
                eventData.put("action.origin", action);
                eventData.put("action.result", actionResult);
                sendTrackEvent("recording.delete", eventData);
            }
        });
    }

    /**
     * The booking title and channel go into a separate map. The booking date is stored through
     * putDetail. That map is merged last, so its keys replace any of the same name from
     * createProperties.
     */
    @Override
    public void trackRemoteBooking(final String channelName, final String title
            , final String channelTitle, final String channelNumber
            , final String bookingTitle, final String bookingChannel
            , final String bookingDate) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                final Map<String, Object> props = createProperties(channelName, title, channelTitle
                        , channelNumber);
                Map<String, Object> otherProps = new HashMap<>();
                BaseTracker.putBookingTitle(otherProps, bookingTitle);
                BaseTracker.putBookingChannel(otherProps, bookingChannel);
                BaseTracker.putDetail(otherProps, bookingDate);
                props.putAll(otherProps);
                sendTrackEvent("linear.remotebooking", props);
            }
        });
    }

    /**
     * Both values must be non-null or nothing is sent. Empty strings still pass the checks.
     */
    @Override
    public void trackRemoteControl(final String remoteValue, final String navigationRoute) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (remoteValue == null) {
                    return;
                }

                if (navigationRoute == null) {
                    return;
                }

                final Map<String, Object> props = createProperties(true, true);
                BaseTracker.putKey(props, remoteValue);
                BaseTracker.putDetail(props, navigationRoute);
                sendTrackEvent("stb.keypress", props);
            }
        });
    }

    /**
     * Starts from createProperties(false, false). A negative timeframe leaves reminder.period out,
     * while zero is kept. For example, -1 sends no period and 3600 sends 3600.
     */
    @Override
    public void trackSetReminder(final String title, final long timeframe) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> props = createProperties(false, false);
                BaseTracker.putTitle(props, title);
                if (timeframe >= 0L) {
                    props.put("reminder.period", timeframe);
                }
                sendTrackEvent("reminder.set", props);
            }
        });
    }

    /**
     * Sends the stored sharing map synchronously on the caller's thread. If nothing has been
     * stored, the senders receive null as the data.
     */
    @Override
    public void trackSharing() {
        sendTrackEvent("share.link", sharingProperties);
    }

    /**
     * Does no queuing itself: it runs on whatever thread calls it. Every sender receives the same
     * map instance, so a sender that changes the map affects the senders called after it. Each
     * sender's exception is ignored.
     */
    final void sendTrackEvent(String name, Map<String, Object> data) {
        for (ILgiTrackerSender tracker : senders) {
            try {
                tracker.track(name, data);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The state counterpart of trackActionAsync. The map is read when the task runs, and failures
     * are ignored for each sender separately.
     */
    public void trackStateAsync(final String action, final Map<String, Object> eventData) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                for (ILgiTrackerSender tracker : senders) {
                    try {
                        tracker.trackState(action, eventData);
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    /**
     * Shares the "logout" event name with trackLogout. visitor.loginstatus is set to "System
     * Logout" here.
     */
    @Override
    public void trackSystemLogout() {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                Map<String, Object> props = createProperties(true, true);
                props.put("visitor.loginstatus", "System Logout");
                sendTrackEvent("logout", props);
            }
        });
    }

    /**
     * Any null argument drops the event inside the task. page.name and page.origin are both filled
     * from the same page, and only the first two categories are set.
     */
    @Override
    public void trackWatchListAdd(final String category1, final String category2
            , final TrackingPage newPage) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (category1 == null || category2 == null || newPage == null) {
                    return;
                }

                Map<String, Object> props = AbstractLgiTracker.super.createProperties(true, true);
                BaseTracker.putPageCategories(props, category1, category2, null, null);
                BaseTracker.putPageInfo(props, "page.name", newPage);
                BaseTracker.putPageInfo(props, "page.origin", newPage);
                sendTrackEvent("vod.watchlistadd", props);
            }
        });
    }

    /**
     * Same shape as trackContinueWatchingDelete, sent as "watchlist.delete". The bundle and its
     * type must be non-null.
     */
    @Override
    public void trackWatchListDelete(final EntityTrackingBundle entityTrackingBundle
            , final String action, final String actionResult) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                final String showName = entityTrackingBundle.getShow();
                final Map<String, Object> eventData = AbstractLgiTracker.super.createProperties(true, false);

                //Add show name if it is not empty
                if (StringUtil.isNotEmpty(showName)) {
                    eventData.put("entity.show", showName);
                }

                eventData.put("entity.assetName", entityTrackingBundle.getAssetName());
                eventData.put("entity.contentId", entityTrackingBundle.getContentId());
                eventData.put("entity.type", entityTrackingBundle.getType()
                        .toString());
                eventData.put("page.channel", CurrentPage.get().toPageChannel());
                eventData.put("app.mode", getEnvironment().getAppMode());
                eventData.put("action.origin", action);
                eventData.put("action.result", actionResult);
                sendTrackEvent("watchlist.delete", eventData);
            }
        });
    }

    /**
     * Identical to trackWatchListAdd except for the event name "vod.watchlistremove".
     */
    @Override
    @Deprecated
    public void trackWatchListRemove(final String category1, final String category2
            , final TrackingPage newPage) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                if (category1 == null || category2 == null || newPage == null) {
                    return;
                }

                Map<String, Object> props = AbstractLgiTracker.super.createProperties(true, true);
                BaseTracker.putPageCategories(props, category1, category2, null, null);
                BaseTracker.putPageInfo(props, "page.name", newPage);
                BaseTracker.putPageInfo(props, "page.origin", newPage);
                sendTrackEvent("vod.watchlistremove", props);
            }
        });
    }

    /**
     * An immutable holder whose fields are boxed, so each one may be null. It is a non-static
     * inner class, so each instance keeps a reference to its enclosing tracker and can only be
     * created through a tracker instance.
     */
    final class PlaybackInfo {
        final String category;
        final String label;
        final String source;
        final Double ratio;
        final Long timestamp;
        final String ownerId;

        /**
         * The parameter order (ownerId, label, timestamp, source, category, ratio) differs from
         * the order of the field declarations, so callers must match it carefully.
         */
        PlaybackInfo(String ownerId, String label, Long timestamp, String source
                , String category, Double ratio) {
            this.ownerId = ownerId;
            this.label = label;
            this.timestamp = timestamp;
            this.source = source;
            this.category = category;
            this.ratio = ratio;
        }
    }

    /**
     * An immutable holder of search parameters. It is an inner class like PlaybackInfo, so it is
     * tied to a tracker instance.
     */
    final class SearchQuery {
        final Api.SearchV2.SEARCH_TYPE searchType;
        final String query;
        /**
         * A primitive int, so the offset is never null and is 0 unless a value is given.
         */
        final int offset;
        final String sortOrder;

        SearchQuery(Api.SearchV2.SEARCH_TYPE searchType, String query, int offset
                , String sortOrder) {
            this.searchType = searchType;
            this.query = query;
            this.offset = offset;
            this.sortOrder = sortOrder;
        }
    }
}
