package com.ralrevex.orionandroid.tracking.impl;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.tracking.IHorizonDataProxy;
import com.ralrevex.orionandroid.tracking.model.EntityType;
import com.ralrevex.orionandroid.tracking.model.bundle.LinearTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.bundle.VodTrackingBundle;
import com.ralrevex.orionandroid.tracking.model.common.RecordingType;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the property maps of the tracked events: the visitor and app keys that most events start
 * with, the keys of the tracked content and the single keys the events add. Empty values are left
 * out.
 */
abstract class BaseTracker {

    private final IHorizonDataProxy environment;

    BaseTracker(IHorizonDataProxy environment) {
        this.environment = environment;
    }

    final IHorizonDataProxy getEnvironment() {
        return environment;
    }

    /**
     * A new map with visitor.country when withVisitor is set and app.mode when withApp is set.
     */
    Map<String, Object> createProperties(boolean withVisitor, boolean withApp) {
        Map<String, Object> props = new HashMap<>();
        if (withVisitor) {
            TrackingPage.putIfNotEmpty(props, "visitor.country", environment.getVisitorCountry());
        }
        if (withApp) {
            TrackingPage.putIfNotEmpty(props, "app.mode", environment.getAppMode());
        }
        return props;
    }

    /**
     * The visitor and app keys with the channel and the content that an event is about.
     */
    Map<String, Object> createProperties(String channelName, String title, String channelTitle, String channelNumber) {
        Map<String, Object> props = createProperties(true, true);
        TrackingPage.putIfNotEmpty(props, "entity.channel", channelName);
        TrackingPage.putIfNotEmpty(props, "entity.assetName", title);
        TrackingPage.putIfNotEmpty(props, "entity.channelName", channelTitle);
        TrackingPage.putIfNotEmpty(props, "entity.channelNumber", channelNumber);
        return props;
    }

    /**
     * Adds the visitor and app keys to a map that was made elsewhere.
     */
    void addEnvironment(Map<String, Object> props) {
        props.putAll(createProperties(true, true));
    }

    Map<String, Object> buildLinearProperties(LinearTrackingBundle bundle) {
        Map<String, Object> props = new HashMap<>();
        props.put("entity.type", EntityType.LINEAR.toString());
        TrackingPage.putIfNotEmpty(props, "entity.channel", bundle.getStationTitle());
        TrackingPage.putIfNotEmpty(props, "entity.channelId", bundle.getStationId());
        TrackingPage.putIfNotEmpty(props, "entity.contentId", bundle.getProgramId());
        TrackingPage.putIfNotEmpty(props, "entity.listingId", bundle.getListingId());
        TrackingPage.putIfNotEmpty(props, "entity.assetName", bundle.getProgramTitle());
        return props;
    }

    Map<String, Object> buildVodProperties(VodTrackingBundle bundle) {
        Map<String, Object> props = new HashMap<>();
        props.put("entity.type", EntityType.VOD.toString());
        TrackingPage.putIfNotEmpty(props, "entity.contentId", bundle.getMediaItemId());
        TrackingPage.putIfNotEmpty(props, "entity.assetName", bundle.getMediaItemTitle());
        TrackingPage.putIfNotEmpty(props, "entity.showId", bundle.getMediaGroupId());
        TrackingPage.putIfNotEmpty(props, "entity.show", bundle.getMediaGroupTitle());
        TrackingPage.putIfNotEmpty(props, "entity.contentProvider", bundle.getProviderId());
        TrackingPage.putIfNotEmpty(props, "entity.studio", bundle.getStudioName());
        return props;
    }

    /**
     * The keys of a downloaded asset: the visitor and app keys, its id and whether it is a replay.
     */
    Map<String, Object> buildAssetProperties(IBaseAssetItem item) {
        Map<String, Object> props = createProperties(true, true);
        TrackingPage.putIfNotEmpty(props, "entity.contentId", item.getId());
        props.put("entity.type", (item.isReplay() ? EntityType.REPLAY : EntityType.VOD).toString());
        return props;
    }

    /**
     * Puts the page's channel (its categories joined by "/") under key and returns it; a page
     * without categories puts nothing and gives an empty string.
     */
    static String putChannel(Map<String, Object> props, String key, TrackingPage page) {
        String channel = page == null ? "" : page.toPageChannel();
        TrackingPage.putIfNotEmpty(props, key, channel);
        return channel;
    }

    /**
     * Puts the page's channel with its content title, when it has one, under key.
     */
    static void putPageInfo(Map<String, Object> props, String key, TrackingPage page) {
        String channel = putChannel(props, key, page);
        if (page != null && !StringUtil.isEmpty(channel) && !StringUtil.isEmpty(page.getContentTitle())) {
            props.put(key, String.format("%s/%s", channel, page.getContentTitle()));
        }
    }

    static void putPageCategories(Map<String, Object> props, String category1, String category2,
                                  String category3, String category4) {
        TrackingPage.putIfHasText(props, "page.category1", category1);
        TrackingPage.putIfHasText(props, "page.category2", category2);
        TrackingPage.putIfHasText(props, "page.category3", category3);
        TrackingPage.putIfHasText(props, "page.category4", category4);
    }

    /**
     * The optional error detail of an event.
     */
    static void putOptionalString(Map<String, Object> props, String value) {
        TrackingPage.putIfNotEmpty(props, "error.details", value);
    }

    static void putShow(Map<String, Object> props, String show) {
        TrackingPage.putIfNotEmpty(props, "entity.show", show);
    }

    static void putRecordingType(Map<String, Object> props, RecordingType recordingType) {
        if (recordingType != null) {
            props.put("recording.type", recordingType.name().toLowerCase(Locale.ROOT));
        }
    }

    static void putAction(Map<String, Object> props, String action) {
        TrackingPage.putIfNotEmpty(props, "action.result", action);
    }

    static void putBookingTitle(Map<String, Object> props, String title) {
        TrackingPage.putIfNotEmpty(props, "booking.title", title);
    }

    static void putBookingChannel(Map<String, Object> props, String channel) {
        TrackingPage.putIfNotEmpty(props, "booking.channel", channel);
    }

    /**
     * Null is left out; an empty detail is still sent.
     */
    static void putDetail(Map<String, Object> props, String detail) {
        if (detail != null) {
            props.put("action.detail", detail);
        }
    }

    static void putKey(Map<String, Object> props, String key) {
        if (key != null) {
            props.put("stb.key", key);
        }
    }

    static void putTitle(Map<String, Object> props, String title) {
        TrackingPage.putIfNotEmpty(props, "entity.assetName", title);
    }
}
