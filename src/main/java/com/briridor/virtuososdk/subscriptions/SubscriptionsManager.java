package com.briridor.virtuososdk.subscriptions;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.briridor.virtuososdk.backplane.CatalogRequest;
import com.briridor.virtuososdk.backplane.Request;
import com.briridor.virtuososdk.backplane.SubscriptionsRequest;
import com.briridor.virtuososdk.client.IFile;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.database.impl.provider.Feed;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.Backplane;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoFeed;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IFeed;
import com.briridor.virtuososdk.queue.QueueManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionsManager {

    private Settings settings = null;
    private Assets assets;
    private Backplane backplane;
    private String authority;
    private long lastUpdated = 0;
    private Context context;
    private ISubscriptionsService subscriptionsService;
    private volatile boolean serviceBound;
    private ServiceConnection serviceConnection;
    private ISubscriptionFeedObserver feedObserver;
    private ISubscriptionItemObserver itemObserver;

    /**
     * Indicates whether the system should auto delete old episodes.
     */
    public static final boolean AUTO_DELETE_OLD_EPISODES = true;

    /**
     * Indicates whether the system should download files sequentially, ie in a Queue.
     */
    public static final boolean DOWNLOAD_SEQUENTIALLY = true;

    /**
     * Indicates the maximum number of episodes to be in the system at any one time.
     */
    public static final int MAX_EPISODES_PER_FEED = Integer.MAX_VALUE;

    /**
     * Indicates the bit rate selection policy of items marked for download. A value of -1 indicates the maximum
     * available bit rate.
     */
    public static final int BIT_RATE = -1;


    /**
     * Constant value representing the type String values for unknown or unhandled feeds.  This value can be used to detect and handle changes to the server. If unexpected feeds are
     * encountered then the client can handled them accordingly rather than attempting to process them as something known, eg show or movie.
     *
     * This could be used in a filtering situation where a specific feed is expected to contain only e.g shows or Movies.
     */
    public static final String UNKNOWN_FEED_TYPE = "unknown";

    /**
     * Values representing the key names returned in response to calls made using the Catalog API.
     */
    public static class Json {
        public static final String REMOTE_UUID = "remoteUUID";
        public static final String COLLECTION_UUID = "collectionUuid";
        public static final String NETWORK_UUID = "networkUUID";
        public static final String FEED_TYPE = "feed_type";
        public static final String MEDIA_TYPE = "mediaType";
        public static final String META_DATA = "metadata";
        public static final String AVAILABLE_FROM = "availableFrom";
        public static final String CONTENT_SIZE = "contentSize";
        public static final String CONTENT_RATING = "contentRating";
        public static final String DOWNLOAD_EXPIRY = "downloadExpiry";
        public static final String EXPIRY_DATE = "expiryDate";
        public static final String EXPIRY_AFTER_PLAY = "expiryAfterPlay";
        public static final String EXPIRY_AFTER_DOWNLOAD = "expiryAfterDownload";
        public static final String DOWNLOAD_ENABLED = "downloadEnabled";
        public static final String MIME = "mime";
        public static final String ACCESS_WINDOW = "accessWindow";
        public static final String CATALOG_EXPIRY = "catalogExpiry";
        public static final String CREATION_TIME = "creationTime";
        public static final String COLLECTIONS = "collections";
        public static final String CONTENT_ITEMS = "contentItems";
        public static final String DOWNLOAD_URL = "downloadURL";
        public static final String STREAM_URL = "streamURL";
        public static final String FEATURED = "featured";
        public static final String POPULAR = "popular";
        public static final String GENRE = "genre";
        public static final String TITLE = "title";
        public static final String TYPE = "type";
        public static final String DESCRIPTION = "desc";
        public static final String DURATION = "duration";
        public static final String SEGMENT_COUNT = "segmentCount";
        public static final String SEGMENT_PREFIX = "segmentPrefix";
        public static final String HASH = "hash";
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_RULES = "subscription_rules";
        public static final String SUBSCRIPTIONS_RULE_AUTO_DELETE = "auto_delete";
        public static final String SUBSCRIPTIONS_RULE_MAX_ASSETS = "max_assets";
        public static final String SUBSCRIPTIONS_RULE_MAX_BITRATE = "max_bitrate";
        public static final String SUBSCRIPTIONS_RULE_SEQUENTIAL_DOWNLOAD = "sequential_download";
        public static final String SUBSCRIBABLE = "subscribable";

        private Json() {
            // hidden
        }

        /**
         * Returns defaultValue when the key is absent or its value cannot be read as the wanted
         * type. It never throws.
         */
        private static String getStringOr(JSONObject json, String key, String defaultValue) {
            String result = defaultValue;
            try {
                if (json.has(key)) {
                    result = json.getString(key);
                }
            } catch (JSONException e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
            return result;
        }

        private static int getIntOr(JSONObject json, String key, int defaultValue) {
            int result = defaultValue;
            try {
                if (json.has(key)) {
                    result = json.getInt(key);
                }
            } catch (JSONException e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
            return result;
        }

        private static long getLongOr(JSONObject json, String key, long defaultValue) {
            long result = defaultValue;
            try {
                if (json.has(key)) {
                    result = json.getLong(key);
                }
            } catch (JSONException e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
            return result;
        }

        /**
         * Values representing the different types of media packages supported
         */
        public static class Type {
            public static final int MPD = 6;
            public static final int HSS = 5;
            public static final int APPLICATION = 4;
            public static final int HLS = 3;

            public static final int VIDEO = 2;

            public static final int AUDIO = 1;
            public static final int UNKNOWN = 0;

            
            public static boolean isHls(int type) {
                return type == HLS;
            }


            /**
             * Only these three types become segmented assets (fileType 4).
             */
            public static boolean isSegmented(int type) {
                return (
                        type == HLS ||
                        type == HSS ||
                        type == MPD);
            }

            /**
             * Maps a media type to the segmented sub content type (6 HLS, 7 HSS, 8 MPD), or -1 if not segmented.
             */
            public static int segmentedSubType(int type) {
                int result = -1;
                switch (type) {
                    case HLS:
                        result = 6;
                        break;
                    case HSS:
                        result = 7;
                        break;
                    case MPD:
                        result = 8;
                        break;
                }
                return result;
            }



            /**
             * Any int outside the constants maps to "Unknown".
             */
            public String toTypeString(int type) {
                String result;
                switch (type) {
                    case UNKNOWN:
                        result = "Unknown";
                        break;
                    case AUDIO:
                        result = "Audio";
                        break;
                    case VIDEO:
                        result = "Video";
                        break;
                    case HLS:
                        result = "HLS";
                        break;
                    case APPLICATION:
                        result = "Application";
                        break;
                    case HSS:
                        result = "HSS";
                        break;
                    case MPD:
                        result = "MPD";
                        break;
                    default:
                        result = "Unknown";
                }
                return result;
            }
        }
    }

    /**
     * Authorities with a process() call in progress. Only the presence of the key matters.
     */
    private static Map<String, Integer> processingAuthorities = new HashMap<>();

    static boolean seeding = false;

    /**
     * Constructor for a Subscriptions manager. This will make a basic instance of a manager for
     * a particular authority space. It can be used to process subscriptions or subscribe to or
     * delete specific feeds.
     *
     * @param context Context for the service.
     * @param authority the service provider authority term specific to the user implementing this service.
     */
    public SubscriptionsManager(Context context, String authority) {
        // init() returns false when there is no subscriptions service class, the service cannot be
        // bound or the manager is already set up. In that case the constructor does not wait.
        this.context = context;
        this.authority = authority;
        if (init()) {
            waitForBinding();
        }
    }

    /**
     * Constructor for a Subscriptions Manager.  This will make an instance of a manager for
     * a particular authority space. It can be used to process subscriptions or subscribe to or
     * delete specific feeds.
     * @param context Context for the service.
     * @param authority the service provider authority term specific to the user implementing this service.
     * @param feedObserver Observer to handle feed processing.
     * @param itemObserver Observer to handle item processing within feeds.
     */
    public SubscriptionsManager(Context context, String authority, ISubscriptionFeedObserver feedObserver, ISubscriptionItemObserver itemObserver) {
        // The observers are assigned only after the chained constructor has finished waiting for
        // the binding.
        this(context, authority);
        this.feedObserver = feedObserver;
        this.itemObserver = itemObserver;
    }

    /**
     * Block until the subscriptions service binding has been reported.
     */
    private void waitForBinding() {
        // Polls every 100 ms. serviceBound is set by the bindService result and by
        // onServiceConnected. An interrupt is logged, and polling goes on.
        while (!serviceBound) {
            try {
                CnCLogger.Log.i("Waiting on Subscription Service binding");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
        }
    }


    /**
     * When feedObserver is set, the feed is normalized and its rules are merged in as canDelete,
     * maxItems and maxBitRate, which updateFeed reads. The observer may then replace the JSON.
     * Without an observer the raw JSON reaches updateFeed. A missing remoteUUID throws
     * JSONException to the caller.
     */
    private IFeed processFeed(JSONObject jsonFeed, JSONObject feedRules) throws JSONException, MissingDataException {
        final String uuid = jsonFeed.getString("remoteUUID");

        // Allow the server JSON to be modified by the client's own implementation
        if (feedObserver != null) {
            jsonFeed = normalizeItem(jsonFeed, null);

            if (feedRules != null && feedRules.has(uuid)){
                JSONObject rules = feedRules.getJSONObject(uuid);
                jsonFeed.put("canDelete", rules.optBoolean("auto_delete"));
                // A missing max_assets means MAX_EPISODES_PER_FEED, which is unlimited. A missing
                // max_bitrate means BIT_RATE (-1), the highest available.
                jsonFeed.put("maxItems", Json.getIntOr(rules, "max_assets", MAX_EPISODES_PER_FEED));
                jsonFeed.put("maxBitRate", Json.getIntOr(rules, "max_bitrate", BIT_RATE));
            }
            jsonFeed = feedObserver.processingFeed(uuid, jsonFeed, true);
        }

        // Throws MissingDataException if the observer's JSON has no remoteUUID.
        VirtuosoFeed feed = updateFeed(jsonFeed);

        assets.getFeeds().save(feed);
        return feed;
    }

    private static JSONObject fetchCatalog( Context context, String authority ) {
        JSONObject data = null;
        long since = getSince(context, authority);
        long now = new Date().getTime();

        if (since <= 0 || since > now / 1000)
            since = now / 1000;

        CnCLogger.Log.i("getData: getting subscribed feeds since: " + since);
        CatalogRequest request = new CatalogRequest(context, authority, since, true);
        data = request.executeToJson(context, new Bundle());

        if (data != null) {
            CnCLogger.Log.i("getData: response");
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object item = data.opt(key);
                if (item != null)
                    CnCLogger.Log.i(key + " : " + item.toString());
            }
        }

        return data;
    }

    /**
     * Normalize the JSON fields, copying a feed_type String from the Backplane and translating
     * any mediaType information into normalized file types.
     *
     * Backplane integration is not mandated to send back feed_type or a mediaType, so this
     * function will make a best-effort attempt to identify feeds and items.
     *
     * @param item A complete JSON item that will be sent into Virtuoso
     * @param collectionUuid The uuid of the collection, or NULL to indicate a new collection
     * @return An item with fields that highlight any mediaType information in the metadata.
     */
    @SuppressLint("DefaultLocale")
    private static JSONObject normalizeItem(JSONObject item, String collectionUuid) {
        // Works on a copy of item, so the caller's object is not changed. The media type is
        // settled by precedence: metadata mediaType, then top-level mediaType, then the download
        // URL's path suffix, then the MIME type. For example, ".../index.m3u8" with no mediaType
        // becomes HLS (3), so fileType is 4 and subContentType is 6. "video/mp4" becomes VIDEO, so
        // fileType is 1. With no hint at all, no fileType is written.
        String mime = null;
        JSONObject jsonToAdd = null;
        try {
            jsonToAdd  = new JSONObject(item.toString());

            JSONObject jsonObject = jsonToAdd.optJSONObject(Json.META_DATA);

            String assetUUID = Json.getStringOr(item, Json.REMOTE_UUID, null);
            // JSONObject.put with a null value removes the key. A missing remoteUUID therefore
            // leaves no assetUUID, and isValidItem rejects the item.
            jsonToAdd.put("assetUUID", assetUUID);
            // With no collection given, the item counts as its own collection: collectionUuid
            // equals assetUUID. isValidItem relies on that equality to skip file type checks for
            // feeds.
            if (!TextUtils.isEmpty(collectionUuid)) {
                jsonToAdd.put("collectionUuid", collectionUuid);
            }
            else {
                // This is a new feed
                jsonToAdd.put("collectionUuid", assetUUID);
            }

            // Provide an internal hint field for methods that need to know if we're processing a feed or a file.
            if (jsonToAdd.has(Json.FEED_TYPE)) {
                jsonToAdd.put("FeedType", jsonToAdd.getString(Json.FEED_TYPE));
            }

            // -1 if no sort of mediaType is provided
            int mediaType = Json.getIntOr(jsonToAdd, Json.MEDIA_TYPE, -1);
            // Only metadata.downloadURL is used for type sniffing. It is copied to the top level
            // so isValidItem finds the "downloadURL" key.
            String url = null;
            if (jsonObject != null) {   // had a NON null entry for metadata
                // read the contentSize
                jsonToAdd.put("expectedSize", jsonObject.optInt(Json.CONTENT_SIZE, -1));
                // get the download URL
                if (jsonObject.has(Json.DOWNLOAD_URL)) {
                    url = jsonObject.getString(Json.DOWNLOAD_URL);
                    jsonToAdd.put(Json.DOWNLOAD_URL, url);
                }
                // get the downloadExpiry value
                if (jsonObject.has(Json.DOWNLOAD_EXPIRY)) {
                    jsonToAdd.put("expiryAfterDownload", jsonObject.optLong(Json.DOWNLOAD_EXPIRY, -1));
                }
                // get the availableFrom value - this corresponds to the start of the availability window
                if (jsonObject.has(Json.AVAILABLE_FROM)) {
                    jsonToAdd.put("availableFrom", jsonObject.optLong(Json.AVAILABLE_FROM, -1));
                }

                // get the expiryAfterPlay value
                if (jsonObject.has(Json.EXPIRY_AFTER_PLAY)) {
                    jsonToAdd.put("expiryAfterPlay", jsonObject.optLong(Json.EXPIRY_AFTER_PLAY, -1));
                }
                if (jsonObject.has(Json.MIME)) {
                    mime = jsonObject.getString(Json.MIME).toLowerCase().trim();
                    jsonToAdd.put(Json.MIME, mime);
                }
                // A mediaType in the metadata takes precedence
                if (jsonObject.has(Json.MEDIA_TYPE)) {
                    // A metadata mediaType wins over the top-level one. If it is present but not
                    // an int, this yields -1, which drops the top-level value and falls through to
                    // URL and MIME sniffing.
                    mediaType = Json.getIntOr(jsonObject, Json.MEDIA_TYPE, -1);
                }
            }
            if (mediaType < 0) {
                if (!TextUtils.isEmpty(url)) {
                    try {
                        URL streamingURL = new URL(url);
                        // getPath leaves out the query string, so "index.m3u8?token=x" still
                        // matches. The three suffixes cannot all match, so at most one assignment
                        // takes effect.
                        String path = streamingURL.getPath().toLowerCase().trim();
                        if (path.endsWith("/manifest")) mediaType = Json.Type.HSS;
                        if (path.endsWith(".m3u8")) mediaType = Json.Type.HLS;
                        if (path.endsWith(".mpd")) mediaType = Json.Type.MPD;
                    } catch (MalformedURLException e) {
                        CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
                    }
                }

                // If we don't have a valid streaming URL, try checking the MIME type as a hint to the media type
                if (mediaType < 0) {
                    if (!TextUtils.isEmpty(mime)) {
                        // Handle HLS mime types
                        if ("application/x-mpegurl".equals(mime) || "application/vnd.apple.mpegurl".equals(mime)) {
                            mediaType = Json.Type.HLS;
                        }
                        // Handle DASH mime types
                        else if ("application/dash+xml".equals(mime) || "video/vnd.mpeg.dash.mpd".equals(mime)) {
                            mediaType = Json.Type.MPD;
                        }
                        // Don't differentiate between supported video and audio - both will be processed as Flat Files
                        else if (mime.startsWith("video") || mime.startsWith("audio")) {
                            mediaType = Json.Type.VIDEO;
                        }
                    }
                }
            }

            // Now we use obtained info to infer the fileType
            if (mediaType >= 0) {
                // If it's a recognised segmented file, then mark it as a segmented asset (4)
                if (Json.Type.isSegmented(mediaType)) {
                    jsonToAdd.put("fileType", 4);
                    jsonToAdd.put("subContentType",Json.Type.segmentedSubType(mediaType));
                }
                // Else treat everything else as a standard file (1)
                else {
                    // Every other known media type, including UNKNOWN (0), AUDIO and APPLICATION,
                    // is handled as a flat file.
                    jsonToAdd.put("fileType", 1);
                }
            }

        } catch (JSONException e) {
            // On a JSON failure the partly built copy is returned. The result is null only if
            // copying item failed.
            CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
        }

        return jsonToAdd;
    }

    /**
     * Processes the feeds that the current setup is subscribed to using the authority space supplied.
     * Also launches the queue manager after processing.
     *
     * @param authority the authority for which to access subscriptions.
     */
    public void process(String authority) {
        // Check that the app is registered
        BackplaneSettings settings = BackplaneSettings.getInstance(context, this.authority);
        int regStatus = settings.getAuthenticationStatus();
        boolean authenticated = 1 == regStatus;
        if (!authenticated) {
            CnCLogger.Log.i("SubscriptionsManager: Cannot process subscriptions -- app not registered");
            return;
        }

        boolean queueScan = false;
        try {
            // processingAuthorities is static, so this is shared by all instances in the process.
            // A second call for an authority already in the map returns without fetching.
            synchronized (processingAuthorities) {
                if (!processingAuthorities.containsKey(authority)) {
                    processingAuthorities.put(authority, 1);
                } else {
                    CnCLogger.Log.i("authority subscriptions already being processed");
                    return;
                }
            }

            JSONObject data = fetchCatalog(context, authority);
            // On a failed fetch, since is not advanced and no queue scan runs.
            if (!Request.isSuccess(data)) {
                CnCLogger.Log.w("cannot access catalog feed information: not updatng since time: " + Request.getResponseString(data));
                return;
            }
            // From here on, the queue scan in finally runs even if the later steps throw.
            queueScan = true;
            // Delete local feeds that are no longer subscribed on the server
            try {
                // A deletion failure is only logged and does not stop rule and item processing.
                deleteUnsubscribedFeeds();
            } catch (Exception e) {
                CnCLogger.Log.e("Unable to delete unsubscribed feeds.", e);
            }
            // Process the feeds that are current
            try {
                applySubscriptionRules(data);
                // Uses the server's last_updated, or now in seconds. It is stored only if
                // applySubscriptionRules completed, so a failed pass is retried from the old
                // since.
                lastUpdated = Json.getLongOr(data, "last_updated", new Date().getTime()/1000);
                setSince(context, authority, lastUpdated);
            } catch (Exception e) {
                CnCLogger.Log.e("Corrupt JSON Object received: cannot update", e);
            }
        } finally {
            synchronized (processingAuthorities) {
                processingAuthorities.remove(authority);
            }
            if (queueScan) {
                CnCLogger.Log.i("Calling queuePendingItems");
                QueueManager queueMgr = new QueueManager(context,this.authority);
                queueMgr.scan();
            }
        }
    }

    /**
     * Thrown when catalog JSON lacks a required field. Because it is an inner class, only instance
     * code can create it.
     */
    public class MissingDataException extends Exception {
        private static final long serialVersionUID = 1L;
        public MissingDataException(String msg) {
            super(msg);
        }
    }

    /**
     * Rules are keyed by feed uuid and apply only to feeds the local store returns. Then
     * collections, meaning feeds and their items, are processed. Top-level content items come last
     * and are added with no collection.
     */
    private void applySubscriptionRules(JSONObject data) throws JSONException {
        JSONObject rules = data.optJSONObject(Json.SUBSCRIPTIONS_RULES);
        if (rules != null) {
            Iterator<String> keys = rules.keys();
            while (keys.hasNext()) {
                String uuid = keys.next();
                VirtuosoFeed feed = assets.getFeeds().get(uuid);
                if (feed == null) continue;

                JSONObject aRule = rules.optJSONObject(uuid);
                if (aRule != null) {
                    if (!feed.isNew()) {
                        feed.setUpdated();
                    }

                    // A missing auto_delete or sequential_download becomes false. The
                    // AUTO_DELETE_OLD_EPISODES and DOWNLOAD_SEQUENTIALLY constants are not used as
                    // defaults here.
                    feed.setAutoDelete(aRule.optBoolean(Json.SUBSCRIPTIONS_RULE_AUTO_DELETE));
                    feed.setMaxItems(Json.getIntOr(aRule, Json.SUBSCRIPTIONS_RULE_MAX_ASSETS, MAX_EPISODES_PER_FEED));
                    feed.setMaxBitRate(Json.getIntOr(aRule, Json.SUBSCRIPTIONS_RULE_MAX_BITRATE, BIT_RATE));
                    feed.setDownloadInSequence(aRule.optBoolean(Json.SUBSCRIPTIONS_RULE_SEQUENTIAL_DOWNLOAD));
                }

                // The feed is saved even when its rule entry is not an object.
                assets.getFeeds().save(feed);
            }
        }

        if (data.has(Json.COLLECTIONS)) {
            processContentItems(data.getJSONArray(Json.COLLECTIONS), rules);
        }
        if (data.has(Json.CONTENT_ITEMS)) {
            JSONArray array = data.getJSONArray(Json.CONTENT_ITEMS);

            // use a list to sort the array by creation time
            List<JSONObject> list = new ArrayList<>();
            // An entry that is not an object throws here and aborts the rest of this method.
            for (int i = 0; i < array.length(); i++) {
                list.add( array.getJSONObject(i));
            }

            // sort the list and build a sorted array
            Collections.sort( list, new Comparator() {
                @Override
                public int compare(final Object o1, final Object o2) {
                    return compareByCreated((JSONObject)o1, (JSONObject)o2);
                }

                /**
                 * Compare two items by creation time.
                 *
                 * @param obj1 first item.
                 * @param obj2 second item.
                 * @return negative, zero, or positive if the first item has an earlier, identical, or later creation time.
                 */
                private int compareByCreated(final JSONObject obj1, final JSONObject obj2 ) {
                    try {
                        long c1 = obj1.getLong("created");
                        long c2 = obj2.getLong("created");

                        if (c1 > c2) return 1;
                        if (c1 < c2) return -1;

                        return 0;
                    }
                    catch (final Exception e) {
                        return 0;
                    }
                }

            });

            // A null collection means the items are standalone and go straight to the queue.
            addItems( new JSONArray( list), null);
        }
    }

    /**
     * Recurses into nested collections. Each entry is handled on its own, so a failure is logged
     * and the next entry still runs. subscribable defaults to true. A non-subscribable or
     * uuid-less entry is skipped along with everything nested in it.
     */
    private void processContentItems(JSONArray array, JSONObject rules) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject feed = array.getJSONObject(i);
                String remoteUUID = Json.getStringOr(feed, Json.REMOTE_UUID, "");
                boolean subscribable = true;
                if (feed.has(Json.SUBSCRIBABLE)) {
                    subscribable = feed.getBoolean(Json.SUBSCRIBABLE);
                }
                if (!subscribable) {
                    CnCLogger.Log.w("Ignoring content that is not subscribable: " + remoteUUID);
                    continue;
                }
                if (TextUtils.isEmpty(remoteUUID)) {
                    CnCLogger.Log.e("no remote UUID: skipping invalid item");
                    continue;
                }

                // Process data and initialize the feed
                processFeed(feed, rules);

                // Add any collections and items of the feed
                if (feed.has(Json.COLLECTIONS)) {
                    processContentItems(feed.getJSONArray(Json.COLLECTIONS), rules);
                }
                if (feed.has(Json.CONTENT_ITEMS)) {
                    JSONArray items = feed.getJSONArray(Json.CONTENT_ITEMS);

                    // use a list to sort the array by creation time
                    List<JSONObject> list = new ArrayList<>();
                    for (int j = 0; j < items.length(); j++) {
                        list.add( items.getJSONObject(j));
                    }

                    // sort the list and build a sorted array
                    Collections.sort( list, new Comparator() {
                        @Override
                        public int compare(final Object o1, final Object o2) {
                            return compareByCreated((JSONObject)o1, (JSONObject)o2);
                        }

                        /**
                         * Compare two items by creation time.
                         *
                         * @param obj1 first item.
                         * @param obj2 second item.
                         * @return negative, zero, or positive if the first item has an earlier, identical, or later creation time.
                         */
                        private int compareByCreated(final JSONObject obj1, final JSONObject obj2 ) {
                            try {
                                long c1 = obj1.getLong("created");
                                long c2 = obj2.getLong("created");

                                if (c1 > c2) return 1;
                                if (c1 < c2) return -1;

                                return 0;
                            }
                            catch (final Exception e) {
                                return 0;
                            }
                        }

                    });

                    addItems( new JSONArray( list), remoteUUID);
                }
            } catch (Exception e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
        }
    }

    /**
     * Each item goes through these steps in turn: stamp the collection and the creation time,
     * normalize, let itemObserver rewrite it, validate again, then create a flat or segmented
     * asset by fileType. A failure in one item is logged, and the next item still runs.
     */
    private void addItems(JSONArray array, String collectionUuid) {

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonToAdd = array.getJSONObject(i);
                CnCLogger.Log.i("Adding item: " + Json.getStringOr(jsonToAdd, Json.REMOTE_UUID, ""));

                try {
                    if (!TextUtils.isEmpty(collectionUuid)) {
                        jsonToAdd.put("collectionUuid", collectionUuid);
                    }
                    // creationTime is set in seconds at add time and replaces any value sent by
                    // the server.
                    jsonToAdd.put("creationTime", (System.currentTimeMillis()/1000));
                } catch (JSONException e) {
                    CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
                }

                // Support for Segmented Assets.
                jsonToAdd = normalizeItem(jsonToAdd, collectionUuid);

                boolean isComplete = isValidItem( jsonToAdd);
                String assetUUID = Json.getStringOr(jsonToAdd, "assetUUID", "");
                // The observer gets the first validity result and may fill in missing fields. Its
                // return value is copied and validated again, so only the rewritten JSON decides
                // whether the item is added.
                if (itemObserver != null) {
                    jsonToAdd = copyJson(itemObserver.processingItem(assetUUID, jsonToAdd, isComplete));
                    isComplete = isValidItem( jsonToAdd);
                }

                // Check mandatory elements are present.
                // We do not make any assumptions about optional JSON elements that
                // may be missing, or if any have been provided in the wrong format
                if (!isComplete) {
                    CnCLogger.Log.w("The app has returned an incomplete JSON object -- not adding item to Virtuoso: " + assetUUID);
                    throw new MissingDataException("Incomplete: getItemData did not provide mandatory data");
                }

                // Only fileType 1 and 4 create assets. isValidItem already rejects other types for
                // items that are not feeds.
                int fileType = jsonToAdd.optInt("fileType");
                // If the fileType is a standard file
                if (fileType == 1) {
                    // Add as a file
                    CnCLogger.Log.i("Adding item: flat file");
                    String assetId = Json.getStringOr(jsonToAdd, "assetUUID", "");
                    String downloadURL = Json.getStringOr(jsonToAdd, "downloadURL", null);
                    Json.getLongOr(jsonToAdd, "expectedSize", -1);
                    String anID = assetId;
                    String metaData = Json.getStringOr(jsonToAdd, "assetMetaData", null);
                    String mime = Json.getStringOr(jsonToAdd, "mime", null);
                    long catalogExpiry = Json.getLongOr(jsonToAdd, "catalogExpiry", -1);

                    BackplaneSettings backplaneSettings = BackplaneSettings.getInstance(context, authority);
                    long expiryAfterPlay = Json.getLongOr(jsonToAdd, "expiryAfterPlay", -1);
                    // -1 means no per-item value, so the backplane default is used. An explicit -1
                    // from the server also takes the default.
                    if (expiryAfterPlay == -1)
                        expiryAfterPlay = backplaneSettings.getExpiryAfterPlay();

                    long expiryAfterDownload = Json.getLongOr(jsonToAdd, "expiryAfterDownload", -1);
                    if (expiryAfterDownload == -1)
                        expiryAfterDownload = backplaneSettings.getExpiryAfterDownload();

                    long availableFrom = Json.getLongOr(jsonToAdd, "availableFrom", -1);

                    // Assets are matched by assetId. An existing asset is left as it is and is not
                    // updated from a newer catalog.
                    if (!assetExists(authority, assetId)) {
                        try {
                            IFile file = assets.createFileAsset(downloadURL, anID, mime, metaData);
                            long now = System.currentTimeMillis() / 1000;
                            // Windows are in seconds. The start defaults to now, and the end is
                            // open-ended (Long.MAX_VALUE) when catalogExpiry is 0 or below.
                            file.setStartWindow(availableFrom > 0 ? availableFrom : now);
                            file.setEndWindow(catalogExpiry > 0 ? catalogExpiry : Long.MAX_VALUE);
                            file.setEap(expiryAfterPlay);
                            file.setEad(expiryAfterDownload);
                            ((IEngVFile) file).setAutoCreated(true);
                            // If we have a known feed associated with this asset
                            if (!TextUtils.isEmpty(collectionUuid)) {
                                ((IEngVFile) file).setFeedUuid(collectionUuid);
                            }
                            ((IEngVFile) file).setSubscribed(true);

                            // Items in a feed go to the managed feed files, which decide queueing.
                            // Standalone items go straight to the queue.
                            if (!TextUtils.isEmpty(collectionUuid))
                            {
                                CnCLogger.Log.d("Item(" + assetId +  ") being processed via feed processing.");
                                assets.getManagedFeedFiles().update((IEngVAsset) file);
                            }
                            else
                            {
                                CnCLogger.Log.d("Item(" + assetId +  ") is not part of a feed, so adding to queue directly.");
                                try {
                                    // The bound service may replace the file before it is queued.
                                    // If the remote call fails, the original file is queued.
                                    file = (IFile)subscriptionsService.willQueueIdentifier(file);
                                } catch (RemoteException e) {
                                    CnCLogger.Log.e("Could not call into subscriptionsService", e);
                                }
                                assets.getQueue().add(file);
                            }
                            if (itemObserver != null)
                                itemObserver.didProcessItem(file);
                        } catch (Exception e ) {
                            CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
                        }
                    } else {
                        CnCLogger.Log.w("item already exists: since correct: " + assetId);
                    }
                    // If the fileType is a structure file, e.g a segmented file
                } else if (fileType == 4) {
                    CnCLogger.Log.i("Adding item: HLS file");
                    // Call the segmented parser for this item synchronously
                    addSegmentedItem( jsonToAdd, collectionUuid);
                }

                // Runs for every valid item of a collection, including ones that already existed
                // or were skipped.
                if (collectionUuid != null)
                {
                    CnCLogger.Log.d("Marking feed with pending items");
                    Feed.Transaction.markPendingItems(context, this.authority, collectionUuid, true);
                }

            } catch (Exception e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
        }
    }

    /**
     * Adds a segmented (HLS, HSS or MPD) item.
     *
     * @param jsonToAdd the normalized JSON description of the item.
     * @param collectionUuid collection_uuid for the collection that will hold this.
     */
    public void addSegmentedItem(final JSONObject jsonToAdd, final String collectionUuid)
    {
        CnCLogger.Log.d("addSegmentedItem");
        if (4 != jsonToAdd.optInt("fileType", -1)) {
            throw new InvalidParameterException("not a valid Segmented file media type.");
        }
        int subSuType = jsonToAdd.optInt("subContentType", -1);
        if (6 != subSuType &&
                7 != subSuType &&
                8 != subSuType ) {
            throw new InvalidParameterException("not a valid Segmented file sub type.");
        }
        String hlsId = Json.getStringOr(jsonToAdd, "assetUUID", "");
        String downloadURL = Json.getStringOr(jsonToAdd, "downloadURL", null);
        String metaData = Json.getStringOr(jsonToAdd, "assetMetaData", "");
        long catalogExpiry = Json.getLongOr(jsonToAdd, "catalogExpiry", -1);
        // Encryption keys are downloaded unless the item says otherwise. The flag is only passed
        // to the HLS creator.
        boolean downloadKeys =  jsonToAdd.optBoolean("downloadEncryptionKeys", true);


        if (!assetExists(this.authority, hlsId)) {
            BackplaneSettings backplaneSettings = BackplaneSettings.getInstance(context, this.authority);
            long expiryAfterPlay = Json.getLongOr(jsonToAdd, "expiryAfterPlay", -1);
            if (expiryAfterPlay == -1)
                expiryAfterPlay = backplaneSettings.getExpiryAfterPlay();

            long expiryAfterDownload = Json.getLongOr(jsonToAdd, "expiryAfterDownload", -1);
            if (expiryAfterDownload == -1)
                expiryAfterDownload = backplaneSettings.getExpiryAfterDownload();

            long availableFrom = Json.getLongOr(jsonToAdd, "availableFrom", -1);
            // An absent downloadEnabled counts as 1, meaning enabled. Any other int disables the
            // download.
            boolean downloadEnabled = Json.getIntOr(jsonToAdd, Json.DOWNLOAD_ENABLED, 1) == 1;

            final CompletionResult completion = new CompletionResult();
            // perform standard tests on download capabilities.
            int reason = canDownload(true, downloadEnabled, catalogExpiry);
            // Taken before parsing starts, so a default start window is the request time, not the
            // completion time.
            final long availableDownloadDateSecs = System.currentTimeMillis() / 1000;
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // offline.
            boolean isNetworkAvailable = info != null && info.isConnectedOrConnecting();
            if (reason != 1
                    || !isNetworkAvailable) {
                // Invalid file or inaccessible network at present: abort at this point
                CnCLogger.Log.w("Can't parse hls item - currently offline: " + hlsId);
                return;
            }
            // Counted down only in complete(). latch.await() below returns after that, or on
            // interrupt.
            final CountDownLatch latch = new CountDownLatch(1);
            final long finalExpiryAfterPlay = expiryAfterPlay;
            final long finalExpiryAfterDownload = expiryAfterDownload;

            // no connectivity issues detected - go ahead with parsing of the asset.
            ISegmentedAssetFromParserObserver callback = new ISegmentedAssetFromParserObserver() {
                @Override
                public String didParseSegment(ISegment aSegment) {
                    return aSegment.getRemotePath();
                }

                @Override
                public void willAddToQueue(ISegmentedAsset anAsset) {
                    if (anAsset == null) {
                        return;
                    }
                    // modify the asset object as it is being added to the manager so we
                    // control its state - it is set as subscribed from the start.
                    anAsset.setStartWindow(availableFrom > 0 ? availableFrom : availableDownloadDateSecs);
                    anAsset.setEndWindow(catalogExpiry > 0 ? catalogExpiry : Long.MAX_VALUE);
                    anAsset.setEap(finalExpiryAfterPlay);
                    anAsset.setEad(finalExpiryAfterDownload);
                    if (!TextUtils.isEmpty(collectionUuid)) {
                        ((IEngVSegmentedFile)anAsset).setFeedUuid(collectionUuid);
                    }
                    ((IEngVSegmentedFile)anAsset).setAutoCreated(true);
                    ((IEngVSegmentedFile)anAsset).setSubscribed(true);
                }

                @Override
                public void complete(ISegmentedAsset anAsset, int resultCode, boolean success) {
                    completion.resultCode = resultCode;
                    completion.success = success;
                    if (anAsset != null) {
                        if (!TextUtils.isEmpty(collectionUuid))
                        {
                            // The feed will manage the queue addition for us
                            assets.getManagedFeedFiles().update((IEngVAsset) anAsset);
                        }
                        else
                        {
                            try {
                                ISubscriptionsService service = subscriptionsService;
                                if (service != null)
                                    anAsset = (ISegmentedAsset) service.willQueueIdentifier(anAsset);
                            } catch (RemoteException e) {
                                CnCLogger.Log.e("ContentValues", "Could not call into subscriptionsService", e);
                            }
                            // The item is not part of a feed, so we can add directly to the queue
                            assets.getQueue().add(anAsset);
                        }
                        if (itemObserver != null)
                            itemObserver.didProcessItem(anAsset);
                    }
                    latch.countDown();
                }
            };
            try {
                // Standalone items have no bitrate cap. Collection items use their feed's cap,
                // which processFeed saved before the feed's items were added.
                int maxBitRate = TextUtils.isEmpty(collectionUuid) ?
                        Integer.MAX_VALUE : assets.getFeeds().get(collectionUuid).getMaxBitRate();
                if (subSuType == 6)
                    assets.createHLSSegmentedAssetAsync(callback, new URL(downloadURL), maxBitRate, hlsId, metaData, downloadKeys, false, null);
                else if (subSuType == 7)
                    assets.createHSSSegmentedAssetAsync(callback, new URL(downloadURL), maxBitRate, -1, hlsId, metaData, false, null);
                else if (subSuType == 8)
                    assets.createMPDSegmentedAssetAsync(callback, new URL(downloadURL), maxBitRate, -1, hlsId, metaData,false, null);

                // On interrupt the wait ends and the method returns without the completion result.
                latch.await();
            } catch (MalformedURLException e) {
                CnCLogger.Log.e("problem with hls URL", e);
            } catch (InterruptedException e) {
                CnCLogger.Log.w("Handled Exception awaiting task completion",e);
            }
        }
        else {
            CnCLogger.Log.w("hls item already exists: since correct: " + hlsId);
        }
    }


    /**
     *  Used to provide item Context when handling item completion.
     */
    static final class CompletionResult {
        int resultCode = 0;
        boolean success = false;
    }

    /**
     * Used to determine if an asset can be downloaded
     *
     * @param assetExists flag to indicate that the underlying asset exists
     * @param downloadEnabled flag to indicate that the underlying asset has download enabled
     * @param catalogExpiryTime Unix time in seconds indicating when the asset is unavailable to download, zero or -1 for never expires
     *
     * @return a reason code: 1 available, 4 expired, 5 download disabled, 6 asset missing
     */
    public int canDownload(boolean assetExists, boolean downloadEnabled, long catalogExpiryTime)
    {
        // Checks run in order: missing (6), then disabled (5), then expired (4). Example: expiry 0
        // means it never expires. With now 1000 and expiry 999 the result is 4. With expiry 1000
        // it is still 1, because the test is strict.
        if (!assetExists) return 6;
        // Some possible reasons for not being able to download before we start
        if(!downloadEnabled)
            return 5;

        long now = System.currentTimeMillis() / 1000;
        long expire = catalogExpiryTime <= 0 ? Long.MAX_VALUE : catalogExpiryTime;

        if (now > expire)
            return 4;

        return 1;
    }

    private static void setSince(Context context, String authority, long since) {
        // Stored as a decimal string under "since", which getSince parses back.
        RegistryInstance.getInstance(context.getContentResolver(), authority).set("since", Long.toString(since));
        CnCLogger.Log.i("setSince: authority = " + authority + ", since = " + since);
    }

    /**
     * An item needs a non-empty assetUUID, a non-empty collectionUuid and a downloadURL key.
     * Feeds, where collectionUuid equals assetUUID, skip the type checks. Items need fileType 1,
     * or fileType 4 with subContentType 6, 7 or 8.
     */
    private static boolean isValidItem(JSONObject item) {
        boolean valid = true;
        String assetUUID = Json.getStringOr(item, "assetUUID", "");
        String collectionUuid = Json.getStringOr(item, "collectionUuid", "");

        if ( TextUtils.isEmpty(assetUUID)) {
            valid = false;
            CnCLogger.Log.i("no ASSET_UUID");
        } else if ( TextUtils.isEmpty(collectionUuid)) {
            valid = false;
            CnCLogger.Log.i("no FEED_UUID");
        } else if (!item.has("downloadURL")) {
            valid = false;
            CnCLogger.Log.i("no DOWNLOAD_URL");
        } else if (!collectionUuid.equals(assetUUID) ) {
            int fileType =  item.optInt("fileType", -1);
            if ( 4 != fileType && 1 != fileType ) {
                valid = false;
                CnCLogger.Log.i("invalid ASSET_TYPE");
            } else if ( 4 == fileType ) {
                int subSuType = item.optInt("subContentType", -1);
                valid = (
                        6 == subSuType ||
                                7 == subSuType ||
                                8 == subSuType );
                if ( !valid ) {
                    CnCLogger.Log.i("invalid ASSET_SUBTYPE");
                }
            }
        }
        return valid;
    }

    /**
     * Returns a copy of the given JSON object, or null if it cannot be copied.
     */
    private static JSONObject copyJson(JSONObject json) {
        // A null argument throws NullPointerException here. In addItems that is caught for that
        // item only.
        JSONObject copy;
        try {
            copy = new JSONObject(json.toString());
        } catch (JSONException e) {
            CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            copy = null;
        }
        return copy;
    }

    /**
     * Delete a feed from the database and mark its files as no longer subscribed.
     *
     * @param context the Context for the application using this service
     * @param authority the authority for this services
     * @param feedUuid uuid of the feed to delete
     */
    public static void deleteFeed(Context context, String authority, String feedUuid) {
        // Files of the feed are unsubscribed, not deleted. If zero or several feed rows were
        // deleted, the files are left untouched.
        ContentResolver res = context.getContentResolver();
        int count = res.delete(Feed.FeedColumns.CONTENT_URI(authority),
                "feedUuid=?",
                new String[]{feedUuid});
        if (count != 1) {
            CnCLogger.Log.w("cannot delete unsubscribed feed from db: " + feedUuid);
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("subscribed", 0);
        cv.put("autoCreated", 0);
        cv.put("subscription_creation_time", 0);
        int updateCount = res.update(File.FileColumns.CONTENT_URI(authority),
                cv,
                "feedUuid=?",
                new String[]{feedUuid});
        if (updateCount <= 0) {
            CnCLogger.Log.w("no items updated in unsubscribed feed: " + feedUuid);
        }
    }

    /**
     * A null context throws InvalidParameterException, which process catches and logs. If the
     * subscriptions request fails, nothing is deleted.
     */
    private void deleteUnsubscribedFeeds() {
        // If we don't have a local Context, we aren't going to be of much help!
        if (context == null) {
            CnCLogger.Log.w("Attempting to delete unsubscribed feeds, but local Context is null!");
            throw new InvalidParameterException("Invalid Context");
        }

        SubscriptionsRequest subs = new SubscriptionsRequest(context, this.authority);
        Bundle req = new Bundle();
        JSONObject data = subs.executeToJson(this.context, req);

        if (Request.isSuccess(data)) {
            // The data is good; go through the local db and see if we have to delete anything
            try {
                JSONArray sub = data.getJSONArray(Json.SUBSCRIPTIONS);
                // Check that the feeds that we have an entry for in the db are all still valid entries
                String feedId;
                ContentResolver res = context.getContentResolver();
                Cursor cur = null;
                try {
                    cur = res.query(Feed.FeedColumns.CONTENT_URI(authority), null, null, null, null);
                    while (cur != null && cur.moveToNext()) {
                        feedId = cur.getString(cur.getColumnIndex("feedUuid"));
                        // If the feed isn't in our subscription array from the server, then we have to delete it
                        if (!arrayContains(sub, feedId)) {
                            CnCLogger.Log.w("Tracking subscription that does not exist on the server -- deleting: " + feedId);
                            deleteFeed(context,authority, feedId);
                        }
                    }
                } finally {
                    if (cur != null) cur.close();
                }
            } catch (JSONException e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
        }
    }

    /**
     * Entries that cannot be read are logged and skipped. A null val never matches.
     */
    private static boolean arrayContains(JSONArray arr, String val) {
        for (int i = 0; i < arr.length(); i++) {
            try {
                if (arr.getString(i).equals(val))
                    return true;
            } catch (JSONException e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
        }
        return false;
    }

    /**
     * Each field is overwritten only when its key is present in the JSON. Absent keys keep the
     * feed's stored value.
     */
    private VirtuosoFeed updateFeed(JSONObject json) throws MissingDataException {
        String uuid =  Json.getStringOr(json, Json.REMOTE_UUID, null);

        if ( TextUtils.isEmpty(uuid)) {
            CnCLogger.Log.e("fatal error not remote UUID");
            MissingDataException mde = new MissingDataException("JSON data contains no remote UUID");
            throw mde;
        } else {
            // set up the feed instance
            VirtuosoFeed f = assets.getFeeds().get(uuid);

            if (!f.isNew()) {
                f.setUpdated();
            }

            if (json.has("FeedType")) {
                try {
                    f.setFeedType(json.getString("FeedType"));
                } catch (JSONException e) {
                    CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
                }
            }
            if (json.has("canDelete")) {
                try {
                    f.setAutoDelete(json.getBoolean("canDelete"));
                } catch (JSONException e) {
                    CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
                }
            }
            if (json.has("maxItems")) {
                f.setMaxItems(Json.getIntOr(json, "maxItems", Integer.MAX_VALUE));
            }

            if (json.has("maxBitRate")) {
                f.setMaxBitRate(Json.getIntOr(json, "maxBitRate", -1));
            }

            return f;
        }
    }

    /**
     * Check the SQL database to see if a file with this ID exists in the files table.
     * Used when processing data gets from Catalog.  Hidden from consumers.
     */
    private boolean assetExists(String authority, String fileId) {
        ContentResolver res = context.getContentResolver();
        Cursor cur = null;
        try {
            cur = res.query(File.FileColumns.CONTENT_URI(authority), null, "assetId=?", new String[]{fileId}, null);
            if (cur == null) return false;
            if (cur.getCount() <= 0) return false;
        } finally {
            if (cur != null) cur.close();
        }
        return true;
    }

    /**
     * Check the SQL database to see if a feed with this ID exists in the feeds table.
     */
    public boolean feedExists(String providerAuthority, String feedUuid) {
        ContentResolver res = context.getContentResolver();
        Cursor cur = null;
        try {
            cur = res.query(Feed.FeedColumns.CONTENT_URI(providerAuthority), null, "feedUuid=?", new String[]{feedUuid}, null);
            if (cur == null) return false;
            if (cur.getCount() <= 0) return false;
        } finally {
            if (cur != null) cur.close();
        }
        return true;
    }

    /**
     * Get the timestamp for the most recent fetch from the Catalog when the authority space is specified.
     *
     * @param authority the service provider authority term specific to the user implementing this service.
     * @return the stored since time, or 0 if none is stored.
     */
    public long getSince(String authority) {
        return getSince(this.context, authority);
    }

    /**
     * Returns 0 when no value is stored. A stored non-numeric value throws NumberFormatException.
     */
    public static long getSince( Context context, String authority) {
        long since = 0;
        String str = RegistryInstance.getInstance(context.getContentResolver(), authority).get("since");

        if ( !TextUtils.isEmpty(str))
            since = Long.parseLong(str);

        CnCLogger.Log.i("getSince: authority = " + authority + ", since = " + since);

        return since;
    }

    /**
     * Seed the timestamp for the most recent fetch from the Catalog when the authority space is specified.
     *
     * @param context the Context for this call
     * @param authority the service provider authority term specific to the user implementing this service.
     */
    public static void seedSince(Context context, String authority) {
        // The static flag stops a second seedSince from running while one is in progress. That
        // early return skips the finally block.
        if (seeding)
            return;

        long seeded = 0;
        try {
            seeding = true;
            long since = getSince(context, authority);

            long now = new Date().getTime() / 1000;
            // A positive stored since is kept, so seeding happens only once per authority.
            if ( since > 0)
                return;

            JSONObject json = fetchCatalog(context, authority);

            if (Request.isSuccess(json)) {
                seeded = Json.getLongOr(json, "last_updated", now);
                setSince(context, authority, seeded);
                return;
            } else {
                CnCLogger.Log.w("cannot access catalog feed information: not updatng since time: " + Request.getResponseString(json));
            }
            // A failed fetch still stores a since value, so later calls do not retry seeding.
            seeded = now;
            setSince(context, authority, now);
        }
        finally {
            if (seeding)
                CnCLogger.Log.d("Since Seeded as: " + seeded);

            seeding = false;
        }
    }

    /**
     * Seed the timestamp for the most recent fetch from the Catalog using the current authority space.
     */
    public void seedSince() {
        seedSince(this.context, this.authority);
    }

    /**
     * Init the SubscriptionsManager
     *
     * @return true if it was able to init
     */
    public boolean init() {
        // Returns false when already initialised, so a repeat call neither rebinds nor makes the
        // constructor wait.
        if (settings != null && assets != null && backplane != null) {
            return false;
        }
        settings = Settings.getInstance(context, authority);
        assets = new Assets(context, authority);
        backplane = new Backplane(context, authority);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                subscriptionsService = ISubscriptionsService.Stub.asInterface(service);
                // serviceBound and subscriptionsService are always set and cleared together.
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                serviceBound = false;
                subscriptionsService = null;
            }
        };

        Class<?> serviceClass = CommonUtil.appsSubscriptionServiceClass(context);
        if (serviceClass == null) {
            CnCLogger.Log.i("No Subscriptions Service - exiting");
            // Without a service class nothing is bound, and subscriptionsService stays null.
            return false;
        }
        // bind the service
        Intent intent = new Intent(context, serviceClass);
        // The action is derived from the authority, for example "com.x.MANAGE_SUBSCRIPTIONS" for
        // authority "com.x". BIND_AUTO_CREATE starts the service if it is not running.
        intent.setAction(this.authority + ".MANAGE_SUBSCRIPTIONS");
        serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return serviceBound;
    }

    /**
     * Check if the client is subscribed to a given feed UUID.
     *
     * @param authority the authority for this feed.
     * @param uuid unique identifier for the feed being queried.
     * @return true if the feed is part of the clients subscriptions.
     */
    public boolean isSubscribed(String authority, String uuid) {
        // If we don't have a context to work with, there's not much that we can do
        if (context == null) {
            CnCLogger.Log.w("Attempting to check if client is subscribed to a feed, but local Context is null!");
            throw new InvalidParameterException("Invalid Context");
        }

        SubscriptionsRequest subs = new SubscriptionsRequest(context, authority);

        JSONObject data = subs.executeToJson(context, new Bundle());

        if (Request.isSuccess(data)) {
            try {
                // If our uuid appears in the list, we know that we must be subscribed
                JSONArray sub = data.getJSONArray(Json.SUBSCRIPTIONS);
                for (int i = 0; i < sub.length(); i++)
                    if (sub.getString(i).equals(uuid))
                        return true;
            } catch (JSONException e) {
                CnCLogger.Log.d("This exception was gracefully handled.  Logging for tracking purposes.", e);
            }
        }
        // If anything goes wrong or there isn't a match, we're not subscribed
        return false;
    }
}
