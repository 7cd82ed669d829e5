/*
 * Builds and sends the property maps for the search, voice search, player, promotion, third-party,
 * screen-lock, settings and other single-shot events. Every event that is sent starts from
 * createProperties(true, true), adds its own keys, mostly through TrackingPage.putIfNotEmpty, and
 * then goes to trackActionAsync. The third-party opening is the exception: it runs as a task on
 * executor and calls sendTrackEvent. The two volatile maps are the only state of the class. The
 * prepare methods swap in a new map, and the search and navigate events copy the current one into
 * each event. All player events pass through trackPlayerAction, which picks linear or on-demand
 * properties from the bundle.
 */
package com.ralrevex.orionandroid.tracking.impl;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.tracking.IHorizonDataProxy;
import com.ralrevex.orionandroid.tracking.TrackingBundleMappingExtensionsKt;
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.IPromotionTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.thirdparty.IThirdPartyTrackModel;
import com.ralrevex.orionandroid.tracking.viewmodel.ITrackingViewModelFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's tracker: the events of AbstractLgiTracker plus those of search, the player, promotions
 * and settings. A search is tracked in two steps: prepareSearchData (or prepareVoiceSearchData)
 * keeps the search's data, and each later search event carries it.
 */
public class LgiTrackerManager extends AbstractLgiTracker {

    /**
     * prepareSearchData replaces this map as a whole and nothing here changes it in place, so a
     * thread reading the volatile field sees either the old or the new complete map. Before the
     * first prepare it is empty, and search events carry only the base properties and their own
     * keys. After a prepare, every later search event reuses the same data until the next prepare.
     */
    private volatile Map<String, Object> searchData = new HashMap<>();
    /**
     * Follows the same rules as searchData, for the voice search events.
     */
    private volatile Map<String, Object> voiceSearchData = new HashMap<>();

    public LgiTrackerManager(IHorizonDataProxy dataProxy) {
        super(dataProxy);
    }

    public void prepareSearchData(Api.SearchV2.SEARCH_TYPE searchType, String searchTerm, int resultCount,
                                  String originPageChannel) {
        Map<String, Object> data = new HashMap<>();
        // A null type leaves search.type out; otherwise the constant's name() is sent, so renaming
        // an enum constant changes the reported value.
        if (searchType != null) {
            data.put("search.type", searchType.name());
        }
        TrackingPage.putIfNotEmpty(data, "search.term", searchTerm);
        // The count is put directly, so it is always sent, boxed as an Integer, 0 included.
        data.put("search.results", resultCount);
        TrackingPage.putIfNotEmpty(data, "page.origin", originPageChannel);
        searchData = data;
    }

    @Override
    public void prepareVoiceSearchData(String action, String data, long resultCount, String presetButton,
                                       String userInput, double confidence) {
        Map<String, Object> voiceData = new HashMap<>();
        TrackingPage.putIfNotEmpty(voiceData, "voicesearch.action", action);
        TrackingPage.putIfNotEmpty(voiceData, "voicesearch.data", data);
        // The result count and confidence are put directly, so they are always present, boxed as
        // Long and Double, even when 0.
        voiceData.put("voicesearch.results", resultCount);
        TrackingPage.putIfNotEmpty(voiceData, "voicesearch.intent", presetButton);
        TrackingPage.putIfNotEmpty(voiceData, "voicesearch.input", userInput);
        voiceData.put("voicesearch.confidence", confidence);
        voiceSearchData = voiceData;
    }

    @Override
    public void trackSearch(String query) {
        Map<String, Object> props = createProperties(true, true);
        // The prepared map is copied in after the base properties, so a prepared key replaces a
        // base value of the same name. putAll copies the entries and leaves the prepared map as it
        // is for later events.
        props.putAll(searchData);
        TrackingPage.putIfNotEmpty(props, "search.action", query);
        trackActionAsync("search", props);
    }

    @Override
    public void trackVoiceSearch(String query) {
        Map<String, Object> props = createProperties(true, true);
        // Voice events read voiceSearchData, not searchData, yet report the query under the same
        // search.action key as typed searches.
        props.putAll(voiceSearchData);
        TrackingPage.putIfNotEmpty(props, "search.action", query);
        trackActionAsync("voicesearch", props);
    }

    @Override
    public void trackSearchNavigate(TrackingPage page) {
        Map<String, Object> props = createProperties(true, true);
        props.putAll(searchData);
        // The page reached goes in after the prepared data, so the event can carry both the
        // prepared page.origin and the destination under page.name.
        putPageInfo(props, "page.name", page);
        trackActionAsync("search.navigate", props);
    }

    @Override
    public void trackVoiceSearchNavigate(TrackingPage page) {
        Map<String, Object> props = createProperties(true, true);
        props.putAll(voiceSearchData);
        putPageInfo(props, "page.name", page);
        trackActionAsync("voicesearch.navigate", props);
    }

    @Override
    public void trackActionPlay(IPlayerTrackingBundle bundle) {
        trackPlayerAction("video.play", bundle, null);
    }

    @Override
    public void trackActionPause(IPlayerTrackingBundle bundle) {
        trackPlayerAction("video.pause", bundle, null);
    }

    @Override
    public void trackActionScrub(IPlayerTrackingBundle bundle) {
        trackPlayerAction("video.scrub", bundle, null);
    }

    @Override
    public void trackActionJump(IPlayerTrackingBundle bundle, String key) {
        // When nothing is put here, the empty map adds nothing in trackPlayerAction.
        Map<String, Object> extra = new HashMap<>();
        TrackingPage.putIfNotEmpty(extra, "video.jump", key);
        trackPlayerAction("video.jump", bundle, extra);
    }

    @Override
    public void trackActionStop(IPlayerTrackingBundle bundle, long startTime, String type) {
        Map<String, Object> extra = new HashMap<>();
        // The start time is put directly, so it is always sent, boxed as a Long, even when 0.
        extra.put("video.starttime", startTime);
        TrackingPage.putIfNotEmpty(extra, "video.stoptype", type);
        trackPlayerAction("video.stop", bundle, extra);
    }

    /**
     * A null bundle sends nothing. A linear playback reports its station and program, any other
     * its media group and item.
     */
    private void trackPlayerAction(String action, IPlayerTrackingBundle bundle, Map<String, Object> extra) {
        // Returns before any property is built, so a null bundle sends no event for any player
        // action, stop and jump included.
        if (bundle == null) {
            return;
        }
        Map<String, Object> props = createProperties(true, true);
        // Only getIsLinear chooses the branch; getIsReplay plays no part here. Only the chosen
        // conversion is made for each event.
        if (bundle.getIsLinear()) {
            props.putAll(buildLinearProperties(TrackingBundleMappingExtensionsKt.toLinearTrackingBundle(bundle)));
        } else {
            props.putAll(buildVodProperties(TrackingBundleMappingExtensionsKt.toVodTrackingBundle(bundle)));
        }
        TrackingPage.putIfNotEmpty(props, "video.playbackstate", bundle.getPlaybackState());
        TrackingPage.putIfNotEmpty(props, "video.outputtype", bundle.getOutputType());
        TrackingPage.putIfNotEmpty(props, "video.downloadstate", bundle.getDownloadState());
        TrackingPage.putIfNotEmpty(props, "page.origin", bundle.getOpenedFrom());
        // The extra keys go in last, so they override any key of the same name set above. Play,
        // pause and scrub pass null here.
        if (extra != null) {
            props.putAll(extra);
        }
        trackActionAsync(action, props);
    }

    @Override
    public void trackPromotionOpen(IPromotionTrackingBundle bundle) {
        if (bundle == null) {
            return;
        }
        Map<String, Object> props = createProperties(true, true);
        TrackingPage.putIfNotEmpty(props, "promotion.section", bundle.getSectionIdentifier());
        TrackingPage.putIfNotEmpty(props, "promotion.feed", bundle.getFeedId());
        // The position is an int and is always sent, so a bundle built without setItemPosition
        // reports 0.
        props.put("promotion.position", bundle.getItemPosition());
        TrackingPage.putIfNotEmpty(props, "promotion.type", bundle.getItemType());
        TrackingPage.putIfNotEmpty(props, "promotion.target", bundle.getItemTargetUrl());
        // Only a null channel id falls back to the station id; an empty string is not null and is
        // passed on unchanged. Example: channel null and station "s1" give entity.channelId "s1".
        TrackingPage.putIfNotEmpty(props, "entity.channelId", bundle.getChannelId() != null
                ? bundle.getChannelId() : bundle.getStationId());
        TrackingPage.putIfNotEmpty(props, "entity.listingId", bundle.getListingId());
        // Uses the same rule for content: the program id first, and the media group id only when
        // the program id is null.
        TrackingPage.putIfNotEmpty(props, "entity.contentId", bundle.getProgramId() != null
                ? bundle.getProgramId() : bundle.getMediaGroupId());
        trackActionAsync("promotion.open", props);
    }

    /**
     * The channel and programme are looked up on the tracker's thread; a failed lookup still sends
     * the event with the given ids.
     */
    @Override
    public void trackThirdPartyAppOpen(final String stationId, final String serviceId, final String programId) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // The base properties are taken when the task runs, not when
                // trackThirdPartyAppOpen is called.
                Map<String, Object> props = createProperties(true, true);
                // These ids are written before the lookup. The model's channel and program ids use
                // the same two keys below, so wherever those are written they replace these.
                TrackingPage.putIfNotEmpty(props, "entity.channelId", stationId);
                TrackingPage.putIfNotEmpty(props, "entity.contentId", programId);
                try {
                    // Impl.get() sits inside the try as well, so an exception from the provider
                    // lookup or its cast ends up in the same catch.
                    IThirdPartyTrackModel model = ITrackingViewModelFactory.Impl.get()
                            .getThirdPartyTrackModel(serviceId, stationId, programId).execute();
                    if (model != null) {
                        TrackingPage.putIfNotEmpty(props, "entity.channelId", model.getChannelId());
                        TrackingPage.putIfNotEmpty(props, "entity.channel", model.getChannelName());
                        TrackingPage.putIfNotEmpty(props, "entity.assetName", model.getProgramName());
                        TrackingPage.putIfNotEmpty(props, "entity.contentId", model.getProgramId());
                        TrackingPage.putIfNotEmpty(props, "entity.show", model.getShowName());
                        TrackingPage.putIfNotEmpty(props, "entity.season", model.getSeasonNumber());
                        TrackingPage.putIfNotEmpty(props, "entity.episodeNumber", model.getEpisodeNumber());
                        TrackingPage.putIfNotEmpty(props, "action.externalapp", model.getExternalAppName());
                    }
                } catch (Exception ignored) {
                }
                // Sent from inside the task with sendTrackEvent, once the lookup has finished or
                // failed.
                sendTrackEvent("thirdparty.open", props);
            }
        });
    }

    @Override
    public void trackScreenLock(EntityTrackingBundle bundle) {
        Map<String, Object> props = createProperties(true, true);
        // A null bundle still sends the event with only the base properties, unlike the player and
        // promotion events, which send nothing.
        if (bundle != null) {
            // The type is non-null in the Kotlin bundle and is put directly, so it is always
            // present when a bundle is given.
            props.put("entity.type", bundle.getType().toString());
            TrackingPage.putIfNotEmpty(props, "entity.contentId", bundle.getContentId());
            TrackingPage.putIfNotEmpty(props, "entity.assetName", bundle.getAssetName());
            TrackingPage.putIfNotEmpty(props, "entity.show", bundle.getShow());
        }
        trackActionAsync("player.screenlock", props);
    }

    @Override
    public void trackSettingsScreenLockToggle(boolean enabled) {
        Map<String, Object> props = createProperties(true, true);
        // Sent as the strings "On" and "Off", not as a boolean.
        props.put("settings.screenlock", enabled ? "On" : "Off");
        trackActionAsync("settings.screenlock", props);
    }

    @Override
    public void trackSecurityFingerprints(String fingerprints) {
        Map<String, Object> props = createProperties(true, true);
        TrackingPage.putIfNotEmpty(props, "security.fingerprints", fingerprints);
        trackActionAsync("security.fingerprints", props);
    }

    @Override
    public void trackDeeplinkOpening(String deeplinkUrl) {
        Map<String, Object> props = createProperties(true, true);
        TrackingPage.putIfNotEmpty(props, "deeplink.url", deeplinkUrl);
        trackActionAsync("deeplink.open", props);
    }

    @Override
    public void trackDiagnosticsCopy() {
        trackActionAsync("diagnostics.copy", createProperties(true, true));
    }

    @Override
    public void trackPictureInPictureActivated() {
        trackActionAsync("player.pictureinpicture", createProperties(true, true));
    }
}
