/*
 * Builds request URLs, returned as strings, for the OESP backend, the back-office configuration
 * host and a set-top box's local recording server; it also returns promo and login links and
 * service objects. Most nested classes start from baseBuilder, which reads the HorizonConfig
 * singleton on each call and returns a fresh Uri.Builder rooted at the OESP path. Each method then
 * appends path segments and query parameters and turns the result into a String. Settings builds
 * on the back-office base URL that BackOfficeApi resolves, LdvrRecordings builds plain http URLs
 * from a host the caller gives, and Promo and WebFlow work on strings handed in. No URL is cached,
 * so a configuration change shows up in the next URL built.
 */
package com.ralrevex.orionandroid.network.api;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.componentprovider.buildconfig.IOrionBuildConfig;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.extensions.common.IFunction;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.ISsoFlowDetails;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.cq.Params;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.model.ContentType;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.model.VodType;
import com.ralrevex.orionandroid.model.playout.PlayoutSessionMode;
import com.ralrevex.orionandroid.model.provider.ProviderType;
import com.ralrevex.orionandroid.network.util.DateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Static holder for the nested URL builders and the shared baseBuilder helper; the private
 * constructor below keeps it from being instantiated.
 */
public final class Api {

    private Api() {
    }

    /**
     * Values placed on the right-hand side of query parameters. ASC and DESC are paired with a
     * field name through StringUtil.format("%s|%s", ...), so START_TIME with DESC is sent as
     * "startTime|DESC". TRUE and FALSE are the string forms every boolean filter in this class
     * sends.
     */
    public interface QueryValues {
        String TRUE  = "true";
        String FALSE = "false";

        String ADDED              = "ADDED";
        String PLAYABLE           = "PLAYABLE";
        String MOVIE              = "movie";
        String SHOW               = "show";
        String NOT_WATCHED        = "NOTWATCHED";
        String COMPLETED          = "complete";
        String ASC                = "ASC";
        String DESC               = "DESC";
        String START_TIME         = "startTime";
        String SERIES_NUMBER      = "seriesNumber";
        String END_TIME           = "endTime";
        String LAST_UPDATED       = "lastUpdated";
        String LIMIT              = "limit";
        String FULL               = "full";
        /**
         * Sort field for episode lists, sent as "seriesEpisodeNumber|ASC" by the MediaItems
         * builders.
         */
        String SERIES_EPISODES_NUMBER = "seriesEpisodeNumber";
        /**
         * Sent on its own as the sort value by Channels.getChannelURI when no user is logged in.
         */
        String CHANNEL_NUMBER     = "channelNumber";
    }

    /**
     * Query keys. LATER, PURCHASES, OFFERS and STATE are also used as path segments by MyVideos,
     * MySports and NdvrRecordings, so renaming one of them changes a path as well as a key.
     */
    public interface QueryParameters {
        String PROGRAM_ID                     = "programId";
        String FIELDS                         = "fields";
        String BY_ASSET_TYPES                 = "byAssetTypes";
        String GENRE_ID                       = "genreId";
        String BY_TIME_DELTA                  = "byTimeDelta";
        String BY_CATALOG                     = "byCatalog";
        String SIGNED_REQUEST                 = "signedRequest";
        String LANGUAGE_CODE                  = "language";
        String COUNTRY_CODE                   = "country";
        String CITY_ID                        = "cityId";
        String TOKEN                          = "token";
        String CONTENT_SOURCE_ID              = "contentSourceId";
        String MAX_RESULTS                    = "maxResults";
        String CLIENT_TYPE                    = "clientType";
        String INCLUDE_NOT_ENTITLED           = "includeNotEntitled";
        String FILTER_TIME_WINDOW_START       = "filterTimeWindowStart";
        String FILTER_TIME_WINDOW_END         = "filterTimeWindowEnd";
        String FILTER_VOD_AVAILABLE_NOW       = "filterVodAvailableNow";
        String START_RESULTS                  = "startResults";
        String BY_STATION_ID                  = "byStationId";
        /**
         * Every paged request sends its window under this key, with the text produced by
         * Range.getValue().
         */
        String RANGE                          = "range";
        String PERSONALISED                   = "personalised";
        String INCLUDE_INVISIBLE              = "includeInvisible";
        String BY_CATEGORY_IDS                = "byCategoryIds";
        String BY_PROVIDER_TYPE               = "byProviderType";
        String BY_HAS_CURRENT_VOD             = "byHasCurrentVod";
        String BY_MEDIA_GROUP_ID_FOR_SHOW     = "byMediaGroupIdForShow";
        String IS_ADULT                       = "isAdult";
        String BY_LATEST_BROADCAST_START_TIME = "byLatestBroadcastStartTime";
        String SORT                           = "sort";
        String TYPE                           = "type";
        String STATUS_FILTER                  = "statusFilter";
        /**
         * Key for the recording id in the local DVR manifest URL built by
         * LdvrRecordings.getManifestUrl.
         */
        String RECORDING_ID                   = "rec_id";
        /**
         * Carries a boolean written by String.valueOf, so the value is "true" or "false", in
         * NdvrRecordings.getEditSingleRecordingUrl.
         */
        String RECORDED                       = "recorded";
        String SHARED_PROFILE                 = "sharedProfile";
        String BY_START_TIME                  = "byStartTime";
        String BY_END_TIME                    = "byEndTime";
        String BY_LISTING_ID                  = "byListingId";
        String BY_SC_CRID_IMI                 = "byScCridImi";
        String BY_MEDIAGROUP_ID               = "byMediaGroupId";
        String BY_MEDIA_TYPE                  = "byMediaType";
        String BY_COMPLETED                   = "byCompleted";
        String BY_WATCHED                     = "byWatched";
        String BY_ENTITLED                    = "byEntitled";
        String BY_ID                          = "byId";
        String OFFERS                         = "offers";
        String BY_PRODUCT_IDS                 = "byProductIds";
        String MAX_RES                        = "maxRes";
        String CHANNEL_IDS                    = "channelIds";
        String DAY_START                      = "dayStart";
        String PROVIDER_ID                    = "providerId";
        String BY_ROOT_ID                     = "byRootId";
        String BY_RECORDING_ID                = "byRecordingId";
        String STATE                          = "state";
        String NUM_ITEMS                      = "numItems";
        String BY_BROADCAST_START_TIME_RANGE  = "byBroadcastStartTimeRange";
        String ABR_TYPE                       = "abrType";
        String INCLUDE_ADULT                  = "includeAdult";
        String PLANNED_ONLY                   = "plannedOnly";
        String SESSION_MODE                   = "sessionMode";
        String BY_VOD_SUBTYPES                = "byVodSubtypes";
        String BY_HAS_DOWNLOAD_AVAILABILITY   = "byHasDownloadAvailability";
        String ORIGIN                         = "origin";
        String BY_PROVIDER_ID                 = "byProviderId";
        String BY_PARENT_PROVIDER_ID          = "byParentProviderId";
        String BY_PARENT_ID                   = "byParentId";
        String BY_PERSON_ID                   = "byPersonId";
        String BY_LOCATION_ID                 = "byLocationId";
        String BY_TYPES                       = "byTypes";
        String PAGE                           = "page";
        String START                          = "start";
        String ORDER                          = "order";
        String PROFILE_ID                     = "profileId";
        String BY_TIME                        = "byTime";
        String STREAMING_TYPE                 = "streamingType";
        String DEVICE_ID                      = "deviceId";
        String CHANNEL_ID                     = "channelId";
        String CANCEL_BOOKED_RECORDINGS       = "cancelBookedRecordings";
        String SMART                          = "smart";
        String CONTENT_TYPE                   = "content_type";
        String LATER                          = "later";
        String PURCHASES                      = "purchases";
        String PROFILE_CONTINUE_WATCHING      = "continue-watching";
        String PROFILE_BOOKMARKS              = "bookmarks";
    }

    /**
     * Path segments, appended one at a time through Uri.Builder.appendPath, which percent-encodes
     * each segment. Q, MODE and ALLOW_PREVIOUS are also used as query keys.
     */
    public interface QueryPaths {
        String MEDIA_GROUPS                   = "mediagroups";
        String MEDIA_ITEMS                    = "mediaitems";
        String AUTHORIZATION                  = "authorization";
        String DEVICE                         = "device";
        String OESP                           = "oesp";
        String ANDROID                        = "android";
        String CONTENT                        = "content";
        String SEARCH                         = "search";
        String SEARCH_CONTENTS                = "search-contents";
        String SEARCH_VOICE                   = "search-voice";
        String TOP_SEARCH_LIST                = "top-search-list";
        String VOD                            = "vod";
        /**
         * Query key for free-text search; SearchV2.getSearchUri removes it from the finished
         * string for voice searches.
         */
        String Q                              = "q";
        String FEEDS                          = "feeds";
        String COMMONS                        = "commons";
        String CLEARSTREAMS                   = "clearstreams";
        /**
         * A format pattern, not a literal segment: baseBuilder fills it with the OESP version, so
         * version 2 yields the segment "v2".
         */
        String API_VERSION                    = "v%d";
        String PIN                            = "pin";
        String PROFILE                        = "profile";
        String BOOKMARKS                      = "bookmarks";
        String ACTIVATE                       = "activate";
        String SHARED                         = "shared";
        String SESSION                        = "session";
        String PLAYBACK                       = "playback";
        String SETTINGS                       = "settings";
        String SETTOP_BOXES                   = "settopboxes";
        String CUSTOMERS                      = "customers";
        String PROGRAM_SCHEDULES              = "programschedules";
        String APPS                           = "apps";
        String LISTINGS                       = "listings";
        String ENTITLEMENTS                   = "entitlements";
        String TIME                           = "time";
        String DVR                            = "dvr";
        String VLDMS                          = "vldms";
        String QUOTA                          = "quota";
        String ADULT                          = "adult";
        String SESSION_INFO                   = "sessionInfo";
        String CATEGORIES                     = "categories";
        String PROVIDERS                      = "providers";
        String TRANSCODER                     = "transcoder";
        String PLAYOUT                        = "playout";
        String CLOSE                          = "close";
        String DAM                            = "dam";
        String MOST_RELEVANT_INSTANCE         = "mostrelevantinstance";
        String REFRESH                        = "refresh";
        String DELETE                         = "delete";
        String VERIFY                         = "verify";
        String VERIFY_PIN                     = "verifypin";
        String CREDENTIAL                     = "credential";
        String ENTRIES                        = "entries";
        String STATIONS                       = "stations";
        String STBS                           = "stbs";
        String TUNE                           = "tune";
        String PARENTAL                       = "parental";
        String SET                            = "set";
        String AVAILABLE_COLORS               = "availableColours";
        String AVAILABLE_GENRES               = "availableGenres";
        String UNIFIED                        = "unified";
        String ACQUIRE                        = "acquire";
        String EME                            = "eme";
        String LICENSE                        = "license";
        String NETWORKS                       = "networks";
        String INFO                           = "info";
        String HEARTBEAT                      = "hb";
        String RECOMMENDATIONS                = "recommendations";
        String CHANNELS                       = "channels";
        String RATING_GROUPS                  = "ratinggroups";
        String CUSTOMER                       = "customer";
        String UPDATE                         = "update";
        String PROGRAMS                       = "programs";
        String NETWORK_NDVR_RECORDINGS        = "networkdvrrecordings";
        String JWT                            = "jwt";
        String NAME                           = "name";
        String CURRENT                        = "current";
        String WATCHLISTS                     = "watchlists";
        String PROFILES                       = "profiles";
        String MODE                           = "mode";
        String ORION                          = "orion";
        String OBO                            = "obo";
        String SKO                            = "sko";
        String GENRES                         = "genres";
        String ALLOW_PREVIOUS                 = "allowPrevious";
        String LEARN_ACTIONS                  = "learn-actions";
        String PPV                            = "ppv";
        String CPES                           = "cpes";
        String RECENT                         = "recent";
        String POPULAR                        = "popular";
        String REPLAY                         = "replay";
        String TRENDS                         = "trends";
        String TERMS                          = "terms";
        String TOKENS                         = "tokens";
        /**
         * These three values hold a slash. Passed to appendPath, the slash would be encoded as %2F
         * and stay inside one segment instead of forming two.
         */
        String WEB_URL_SEARCH_CHANNELS        = "search/channel";
        String WEB_URL_SEARCH_VIDEOS          = "search/video";
        String WEB_URL_POPULAR_VIDOES         = "popular/videos";
        String STATUS                         = "status";
        String DEVICES                        = "devices";
        String RECORDINGS                     = "recordings";
        String PLAY                           = "play";
    }

    /**
     * Key names for request body fields, kept apart from the URL keys above.
     */
    public interface Body {
        String INTERVAL = "interval";
        String TOKEN = "token";
        String CONTENT_LOCATOR = "contentLocator";
        String DRM_SCHEME = "drmScheme";
    }

    /**
     * URLs under the mediaitems path, addressed either by id or by a parent or media group filter
     * that is sorted by episode number.
     */
    public static final class MediaItems {

        /**
         * Sends byParentId, an episode-number ascending sort and a media type filter of feature
         * films and episodes. The caller supplies the whole Range here, while the two helpers
         * below build one from a count.
         */
        public static String getSortedMediaItemsByParentIdUrl(String parentId, Range range) {
            // The two MediaType values are joined by a pipe to form one byMediaType value.
            String bitField = MediaType.FEATURE_FILM.value() + "|" + MediaType.EPISODE.value();
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.MEDIA_ITEMS)
                    .appendQueryParameter(QueryParameters.BY_PARENT_ID, parentId)
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.SERIES_EPISODES_NUMBER, QueryValues.ASC))
                    .appendQueryParameter(QueryParameters.BY_MEDIA_TYPE, bitField)
                    .appendQueryParameter(QueryParameters.RANGE, range.getValue());
            return builder.build().toString();
        }

        /**
         * Passes BY_MEDIAGROUP_ID as the key, so the bitField argument is sent as the media group
         * id.
         */
        public static String getSortedMediaItemsUrlByMediaGroupId(String bitField, String providerId, int resultCount) {
            return buildSortedMediaItemsUrl(bitField, providerId, resultCount, QueryParameters.BY_MEDIAGROUP_ID);
        }

        /**
         * Passes BY_PARENT_ID as the key, so the bitField argument is sent as the parent id.
         */
        public static String getSortedMediaItemsUrlByParentId(String bitField, String providerId, int resultCount) {
            return buildSortedMediaItemsUrl(bitField, providerId, resultCount, QueryParameters.BY_PARENT_ID);
        }

        /**
         * The key named by query carries the bitField argument as its value, while the media type
         * filter is built separately in result. Parameters come out in the order they are
         * appended: the id key, sort, byMediaType, the optional byProviderId, then range.
         */
        private static String buildSortedMediaItemsUrl(String bitField, String providerId, int resultCount, String query) {
            String result = MediaType.FEATURE_FILM.value() + "|" + MediaType.EPISODE.value();
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.MEDIA_ITEMS).appendQueryParameter(query, bitField)
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.SERIES_EPISODES_NUMBER, QueryValues.ASC))
                    .appendQueryParameter(QueryParameters.BY_MEDIA_TYPE, result);

            // An empty providerId leaves the key out entirely instead of sending it blank.
            if (StringUtil.isNotEmpty(providerId)) {
                builder.appendQueryParameter(QueryParameters.BY_PROVIDER_ID, providerId);
            }

            // Range is appended last and sized from the single count, through
            // Range.create(resultCount).
            return builder.appendQueryParameter(QueryParameters.RANGE, Range.create(resultCount).getValue()).build().toString();
        }

        /**
         * The id becomes one encoded path segment, so a "/" inside it is sent as %2F rather than
         * splitting the path.
         */
        public static String getMediaItemById(String mediaItemId) {
            return baseBuilder()
                    .appendPath(QueryPaths.MEDIA_ITEMS)
                    .appendPath(mediaItemId)
                    .build().toString();
        }

        /**
         * Unlike getMediaItemById, the whole mediaItemIds string goes unchanged into the byId
         * query value, where Uri.Builder encodes it.
         */
        public static String getMediaItemsById(String mediaItemIds) {
            return baseBuilder()
                    .appendPath(QueryPaths.MEDIA_ITEMS)
                    .appendQueryParameter(QueryParameters.BY_ID, mediaItemIds)
                    .build().toString();
        }
    }

    // <base url>/oesp/v<version>/<country>/<language>/android
    private static Uri.Builder baseBuilder() {
        // Base URL, country, language and OESP version are read from the HorizonConfig singleton
        // on every call, so each URL reflects the configuration at the moment it is built.
        final HorizonConfig hc = HorizonConfig.getInstance();
        String baseUrl = hc.getBaseUrl();
        final String geo = hc.getCountryCode();
        String language = hc.getOESPLanguage();
        // An empty OESP language falls back to "eng", so the language segment always has a value.
        if (StringUtil.isEmpty(language)) {
            language = "eng";
        }
        // buildUpon keeps any path the base URL already has and appends the OESP segments after
        // it. Each call returns a new builder, so callers can append freely without affecting one
        // another.
        final Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendPath(QueryPaths.OESP).appendPath(StringUtil.format(QueryPaths.API_VERSION, hc.getOespVersion())).appendPath(geo).appendPath(language).appendPath(QueryPaths.ANDROID);
        return builder;
    }

    /**
     * URLs for media groups: single groups, feeds, on-demand result pages and replay pages.
     */
    public static final class MediaGroups {
        /**
         * Each constant carries the server-side sort field it sends. MOST_POPULAR and
         * DOWNLOAD_RECOMMENDATIONS share the same field, playCount30.
         */
        public enum Sorting {
            MOST_POPULAR("playCount30"),
            MOST_POPULAR_7("playCount7"),
            MOST_POPULAR_DAY("playCountDay"),
            NEWEST_MISSED("latestBroadcastStartTime"),
            LAST_AIRED_ONDEMAND("lastChildAddedDate"),
            DOWNLOAD_RECOMMENDATIONS("playCount30"),
            A_Z("sortTitle"),
            NONE("none");

            private final String sortingValue;

            Sorting(final String sortingValue) {
                this.sortingValue = sortingValue;
            }

            public final String getSorting() {
                return sortingValue;
            }

            /**
             * Maps a free-form sort string to an ordinal through substring checks in a fixed
             * order, falling back to NONE when nothing matches. The first match wins:
             * "sortTitle|ASC" or "a_z" gives A_Z, "playCount7" or "popularity" gives
             * MOST_POPULAR_7, and "date_added" gives LAST_AIRED_ONDEMAND. MOST_POPULAR is tested
             * earlier with the same playCount30 field, so DOWNLOAD_RECOMMENDATIONS is never
             * returned.
             */
            public static int getSortingOrdinal(final String sorting) {
                int ordinal = Sorting.NONE.ordinal();

                // Empty input returns NONE before any contains check runs.
                if (StringUtil.isEmpty(sorting)) {
                    return MediaGroups.Sorting.NONE.ordinal();
                }

                // A_Z is tested before the popularity checks, so a string holding both sortTitle
                // and playCount30 maps to A_Z.
                if (sorting.contains(A_Z.getSorting())
                        || (sorting.contains("a_z"))) {

                    ordinal = A_Z.ordinal();
                } else if (sorting.contains(MOST_POPULAR.getSorting())) {
                    ordinal = MOST_POPULAR.ordinal();
                } else if (sorting.contains(MOST_POPULAR_7.getSorting())
                        || (sorting.contains("popularity"))) {

                    ordinal = MOST_POPULAR_7.ordinal();
                } else if (sorting.contains(MOST_POPULAR_DAY.getSorting())) {

                    ordinal = MOST_POPULAR_DAY.ordinal();
                } else if (sorting.contains(NEWEST_MISSED.getSorting())) {

                    ordinal = NEWEST_MISSED.ordinal();
                } else if (sorting.contains(LAST_AIRED_ONDEMAND.getSorting())
                        || (sorting.contains("date_added"))) {
                    ordinal = LAST_AIRED_ONDEMAND.ordinal();
                }

                return ordinal;
            }
        }

        private MediaGroups() {
        }

        /**
         * The feed id is a path segment, and the range from startIndex to endIndex comes before
         * any extra parameters. Each entry of params.getMap() is appended as its own query
         * parameter in the map's iteration order; a null params adds nothing.
         */
        public static String getMediaGroupFeedUrl(String feedId, final int startIndex, final int endIndex, Params params) {
            Uri.Builder uriBuilder = baseBuilder()
                    .appendPath(QueryPaths.MEDIA_GROUPS)
                    .appendPath(QueryPaths.FEEDS)
                    .appendPath(feedId)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(startIndex, endIndex).getValue());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.getMap().entrySet()) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return uriBuilder.build().toString();
        }

        /**
         * The group id becomes one encoded path segment under mediagroups, with no query.
         */
        public static String getMediaGroupById(String mediaGroupId) {
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.MEDIA_GROUPS)
                    .appendPath(mediaGroupId);
            return builder.build().toString();
        }

        /**
         * Shorthand that filters by byProviderId and adds no download filter.
         */
        public static String getOnDemandResultPageUrl(final String feedId,
                                                      final String providerId,
                                                      final String categoryId,
                                                      final int startIndex,
                                                      final int endIndex,
                                                      final Sorting sorting) {
            return getOnDemandResultPageUrl(feedId, providerId, categoryId, startIndex, endIndex, sorting, false, false);
        }

        /**
         * Builds an on-demand listing page. The feed path is optional, byHasCurrentVod=true is
         * always sent, and every other filter is added only when its argument is set. Range is the
         * last parameter.
         */
        public static String getOnDemandResultPageUrl(final String feedId,
                                                      final String providerId,
                                                      final String categoryId,
                                                      final int startIndex,
                                                      final int endIndex,
                                                      @Nullable final Sorting sorting,
                                                      final boolean byParentProviderId,
                                                      final boolean isDownloadable) {
            Uri.Builder uriBuilder = baseBuilder().appendPath(QueryPaths.MEDIA_GROUPS);
            // Without a feed id, the query runs over the whole mediagroups collection instead of
            // one feed.
            if (StringUtil.isNotEmpty(feedId)) {
                uriBuilder = uriBuilder.appendPath(QueryPaths.FEEDS).appendPath(feedId);
            }
            uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_HAS_CURRENT_VOD, QueryValues.TRUE);

            // An empty categoryId sends no category filter.
            if (StringUtil.isNotEmpty(categoryId)) {
                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_CATEGORY_IDS, categoryId);
            }
            // NONE and null both send no sort. A_Z sorts ascending and every other choice
            // descending, so MOST_POPULAR_7 gives "playCount7|DESC".
            if (sorting != null && sorting != MediaGroups.Sorting.NONE) {
                Sorting chosenSorting = sorting;
                String order = chosenSorting == Sorting.A_Z ? QueryValues.ASC : QueryValues.DESC;

                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", chosenSorting.getSorting(), order));
            }
            if (StringUtil.isNotEmpty(providerId)) {
                // byParentProviderId switches only the key, so the same id is matched against the
                // parent provider instead of the provider itself.
                final String key = byParentProviderId ? QueryParameters.BY_PARENT_PROVIDER_ID : QueryParameters.BY_PROVIDER_ID;
                uriBuilder = uriBuilder.appendQueryParameter(key, providerId);

                // On OESP version 3, a provider filter also limits media types to "show|movie".
                // Other versions, and requests with no provider, send no media type here.
                if (HorizonConfig.getInstance().getOespVersion() == 3) {
                    uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_MEDIA_TYPE,
                            QueryValues.SHOW + "|" + QueryValues.MOVIE);
                }
            }

            // The download filter is added only on request, as byHasDownloadAvailability=true.
            if (isDownloadable) {
                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_HAS_DOWNLOAD_AVAILABILITY, QueryValues.TRUE);
            }
            uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.RANGE, Range.create(startIndex, endIndex).getValue());
            return uriBuilder.build().toString();
        }

        /**
         * Unlike getOnDemandResultPageUrl, the feeds segment is always appended, so an empty
         * screenId leaves the path ending at feeds. Extra params come before the broadcast window
         * and the range.
         */
        public static String getOnDemandReplayResultPageUrl(final String screenId,
                                                            final int startIndex,
                                                            final int endIndex,
                                                            final long startTime,
                                                            final long endTime,
                                                            final Params params) {
            Uri.Builder uriBuilder = baseBuilder().appendPath(QueryPaths.MEDIA_GROUPS);
            uriBuilder = uriBuilder.appendPath(QueryPaths.FEEDS);
            if (StringUtil.isNotEmpty(screenId)) {
                uriBuilder = uriBuilder.appendPath(screenId);
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.getMap().entrySet()) {
                    uriBuilder = uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            // The broadcast window is sent as "start~end": 1000 and 2000 give "1000~2000".
            uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_LATEST_BROADCAST_START_TIME, StringUtil.format("%d~%d", startTime, endTime));
            uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.RANGE, Range.create(startIndex, endIndex).getValue());
            return uriBuilder.build().toString();
        }
    }

    /**
     * Recommendation URLs for generic, home, VOD and linear rows. Each sends an origin value
     * chosen by HorizonConfig.isLarge().
     */
    public static final class Recommendations {

        private Recommendations() {
        }

        /**
         * params must not be null, since getEntries is called on it without a check; every entry
         * is appended after range and origin. The origin choice is written inline here and matches
         * getOriginParam, so the two must change together.
         */
        public static String getRecommendationsUrl(int start, int range, @NonNull final Params params) {
            final String origin = HorizonConfig.getInstance().isLarge() ? "243" : "233";
            Uri.Builder uriBuilder = baseBuilder()
                    .appendPath(QueryPaths.RECOMMENDATIONS)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(start, range).getValue())
                    .appendQueryParameter(QueryParameters.ORIGIN, origin);
            // add params
            for (Map.Entry<String, String> entry : params.getEntries()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return uriBuilder.build().toString();
        }

        /**
         * Home row: on-demand content only, paged from 1 to size, personalised, with
         * allowPrevious=true. The allowPrevious key name comes from QueryPaths.
         */
        public static String getHomeRecommendationUrl(int size) {
            return baseBuilder()
                    .appendPath(QueryPaths.RECOMMENDATIONS)
                    .appendQueryParameter(QueryParameters.BY_TYPES, ContentType.ON_DEMAND.value())
                    .appendQueryParameter(QueryParameters.ORIGIN, getOriginParam(HorizonConfig.getInstance().isLarge()))
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(1, size).getValue())
                    .appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.TRUE)
                    .appendQueryParameter(QueryPaths.ALLOW_PREVIOUS, QueryValues.TRUE)
                    .build().toString();
        }

        /**
         * Recommendations tied to one media group, limited to the TVOD and SVOD subtypes joined by
         * a comma and not personalised, with the window from Range.create(range).
         */
        public static String getVodRecommendations(String mediaGroupId, int range) {
            return baseBuilder()
                    .appendPath(QueryPaths.RECOMMENDATIONS)
                    .appendQueryParameter(QueryParameters.BY_TYPES, ContentType.ON_DEMAND.value())
                    .appendQueryParameter(QueryParameters.BY_VOD_SUBTYPES, VodType.TVOD.value() + "," + VodType.SVOD.value())
                    .appendQueryParameter(QueryParameters.BY_MEDIAGROUP_ID, mediaGroupId)
                    .appendQueryParameter(QueryParameters.ORIGIN, getOriginParam(HorizonConfig.getInstance().isLarge()))
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(range).getValue())
                    .appendQueryParameter(QueryPaths.ALLOW_PREVIOUS, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.FALSE)
                    .build().toString();
        }

        /**
         * Linear recommendations for one listing; personalisation follows the flag and the window
         * comes from Range.create(range).
         */
        public static String getLinearRecommendations(@NonNull String programId, int range, Long startTime, Long endTime, boolean isPersonalised) {
            final Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.RECOMMENDATIONS)
                    .appendQueryParameter(QueryParameters.BY_TYPES, ContentType.LINEAR.value())
                    .appendQueryParameter(QueryParameters.BY_LISTING_ID, programId)
                    .appendQueryParameter(QueryParameters.ORIGIN, getOriginParam(HorizonConfig.getInstance().isLarge()))
                    .appendQueryParameter(QueryParameters.PERSONALISED, isPersonalised ? QueryValues.TRUE : QueryValues.FALSE)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(range).getValue())
                    .appendQueryParameter(QueryPaths.ALLOW_PREVIOUS, QueryValues.TRUE);
            // The byTime window is added only when both bounds are non-null and positive: 100 and
            // 200 give "100~200", while startTime 0 or a null endTime leaves it out.
            if (startTime != null && startTime > 0 && endTime != null && endTime > 0) {
                builder.appendQueryParameter(QueryParameters.BY_TIME,
                        StringUtil.format("%d~%d", startTime, endTime));
            }
            return builder.build().toString();
        }



        /**
         * Unlike the five-argument overload, this one pages from 1 to range and always sends
         * personalised=false.
         */
        public static String getLinearRecommendations(@NonNull String programId, int range, Long startTime, Long endTime) {
            final Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.RECOMMENDATIONS)
                    .appendQueryParameter(QueryParameters.BY_TYPES, ContentType.LINEAR.value())
                    .appendQueryParameter(QueryParameters.BY_LISTING_ID, programId)
                    .appendQueryParameter(QueryParameters.ORIGIN, getOriginParam(HorizonConfig.getInstance().isLarge()))
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(1, range).getValue())
                    .appendQueryParameter(QueryPaths.ALLOW_PREVIOUS, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.FALSE);
            // Both bounds must be non-null here, because equals is called on them directly. A
            // value of -1 in either one drops the byTime filter.
            if (!startTime.equals(-1L) && !endTime.equals(-1L)) {
                builder.appendQueryParameter(QueryParameters.BY_TIME,
                        StringUtil.format("%d~%d", startTime, endTime));
            }
            return builder.build().toString();
        }

        /**
         * Single place that maps the device size flag to the origin value used by the three
         * builders above; getRecommendationsUrl repeats the same mapping inline.
         */
        @NonNull
        private static String getOriginParam(boolean isLarge) {
            return isLarge ? "243" : "233";
        }
    }

    /**
     * Category URLs: the categories of one feed, or the full category list.
     */
    public static final class Genres {
        /**
         * Categories of one category feed, limited to those that have current VOD content.
         */
        public static String getGenresByParamsUrl(String categoryFeed) {
            return baseBuilder()
                    .appendPath(QueryPaths.MEDIA_GROUPS)
                    .appendPath(QueryPaths.FEEDS)
                    .appendPath(categoryFeed)
                    .appendPath(QueryPaths.CATEGORIES)
                    .appendQueryParameter(QueryParameters.BY_HAS_CURRENT_VOD, QueryValues.TRUE)
                    .build().toString();
        }

        /**
         * The whole category list, with no filters.
         */
        public static String getGenresUrl() {
            return baseBuilder()
                    .appendPath(QueryPaths.CATEGORIES)
                    .build().toString();
        }
    }

    /**
     * Provider URLs, by id, by type, or scoped to a feed and categories.
     */
    public static final class Providers {
        /**
         * The provider id becomes one encoded path segment.
         */
        public static String getProviderById(String providerId) {
            return baseBuilder()
                    .appendPath(QueryPaths.PROVIDERS)
                    .appendPath(providerId)
                    .build().toString();
        }

        /**
         * A null or empty array sends no type filter. Otherwise the types are joined with "|" by
         * StringUtil.join; the (Object[]) cast passes the array itself as the varargs array rather
         * than as a single element.
         */
        public static String getProvidersByType(ProviderType[] providerTypes) {
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.PROVIDERS);
            if (providerTypes != null && providerTypes.length > 0) {
                builder.appendQueryParameter(QueryParameters.BY_PROVIDER_TYPE, StringUtil.join("|", true, (Object[]) providerTypes));
            }
            return builder.build().toString();
        }

        /**
         * The feed path is optional, and the providers segment follows it either way. A category
         * filter is added when categoryIds is set.
         */
        public static String getProvidersUrl(String feedId, String categoryIds) {
            Uri.Builder builder = baseBuilder();
            if (StringUtil.isNotEmpty(feedId)) {
                builder.appendPath(QueryPaths.MEDIA_GROUPS).appendPath(QueryPaths.FEEDS).appendPath(feedId);
            }
            builder.appendPath(QueryPaths.PROVIDERS);
            if (StringUtil.isNotEmpty(categoryIds)) {
                builder.appendQueryParameter(QueryParameters.BY_CATEGORY_IDS, categoryIds);
            }
            // without a feed or category only content-on-demand providers are requested
            if (StringUtil.isEmpty(feedId) && StringUtil.isEmpty(categoryIds)) {
                // This ProviderType is the model.model type, a different type from the imported
                // provider.ProviderType that getProvidersByType takes.
                builder.appendQueryParameter(QueryParameters.BY_PROVIDER_TYPE,
                        com.ralrevex.orionandroid.model.model.ProviderType.COD.value());
            }
            return builder.build().toString();
        }
    }

    /**
     * Editorial content, addressed as a media group feed.
     */
    public static final class Editorials {

        private Editorials() {
        }

        /**
         * Same path as getMediaGroupFeedUrl, but with no range and no extra parameters.
         */
        public static String getEditorialByFeedId(String editorialFeedId) {
            return baseBuilder()
                    .appendPath(QueryPaths.MEDIA_GROUPS)
                    .appendPath(QueryPaths.FEEDS)
                    .appendPath(editorialFeedId)
                    .build()
                    .toString();
        }
    }

    /**
     * Listing URLs by id, station, media group, time window or CRID, plus bulk program schedules.
     */
    public static final class Listings {
        /**
         * The media item id is appended as a single segment after listings.
         */
        public static String getFullListingURI(String mediaItemId) {
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.LISTINGS)
                    .appendPath(mediaItemId);
            return builder.toString();
        }

        /**
         * Episodes of one media group that start between startTime and endTime, newest first,
         * paged by the caller's Range.
         */
        public static String getEpisodesByTime(String mediaGroupId, Long startTime, Long endTime, Range range) {
            return baseBuilder()
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.BY_MEDIAGROUP_ID, mediaGroupId)
                    .appendQueryParameter(QueryParameters.BY_START_TIME, StringUtil.format("%d~%d", startTime, endTime))
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.START_TIME, QueryValues.DESC))
                    .appendQueryParameter(QueryParameters.RANGE, range.getValue())
                    .build().toString();
        }

        /**
         * Replay listings of a media group inside the time window, newest start first, with the
         * window from Range.create(5).
         */
        public static String getReplayListingByMediaGroup(String mediaGroupId, long timeWindowStart, long timeWindowEnd) {
            return baseBuilder()
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.BY_MEDIAGROUP_ID, mediaGroupId)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(5).getValue())
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.START_TIME, QueryValues.DESC))
                    .appendQueryParameter(QueryParameters.BY_START_TIME, StringUtil.format("%d~%d", timeWindowStart, timeWindowEnd))
                    .build().toString();
        }

        /**
         * All listings, paged from 1 to validRange.
         */
        public static String getFullListingUrl(int validRange) {
            return baseBuilder()
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(1, validRange).getValue())
                    .build().toString();
        }

        /**
         * One listing of a station, chosen by two open-ended bounds with a window of
         * Range.create(1, 1). byStartTime gets "~" before the lower value and byEndTime gets "~"
         * after the upper one, so 5000 and 5000 give "~5000" and "5000~".
         */
        public static String getListingByStation(String stationId, long lowerStartTimeBoundary, long upperStartTimeBoundary) {
            return baseBuilder()
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.BY_STATION_ID, stationId)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(1, 1).getValue())
                    .appendQueryParameter(QueryParameters.BY_START_TIME, "~" + String.valueOf(lowerStartTimeBoundary))
                    .appendQueryParameter(QueryParameters.BY_END_TIME, String.valueOf(upperStartTimeBoundary) + "~")
                    .build().toString();
        }

        /**
         * The current listing comes from the station's own path, stations/<id>/current, rather
         * than from a listings query.
         */
        public static String getLiveListingByStation(String stationId) {
            return baseBuilder()
                    .appendPath(QueryPaths.STATIONS)
                    .appendPath(stationId)
                    .appendPath(QueryPaths.CURRENT)
                    .build().toString();
        }

        /**
         * Sorted by start time ascending with a window of Range.create(1), the reverse of the
         * order used by getReplayListingByMediaGroup.
         */
        public static String getFutureListingByMediaGroup(String mediaGroupId, long validFromTime, long validToTime) {
            return baseBuilder()
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.BY_MEDIAGROUP_ID, mediaGroupId)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(1).getValue())
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.START_TIME, QueryValues.ASC))
                    .appendQueryParameter(QueryParameters.BY_START_TIME, StringUtil.format("%d~%d", validFromTime, validToTime))
                    .build().toString();
        }

        /**
         * Filters listings by the CRID value passed in.
         */
        public static String getListingByScCridImi(String scCrid) {
            return baseBuilder()
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.BY_SC_CRID_IMI, scCrid)
                    .build().toString();
        }

        /**
         * Station id and size are both path segments, so size 7 gives
         * programschedules/<station>/7.
         */
        public static String getBulkListingUrl(String stationId, int size) {
            return baseBuilder()
                    .appendPath(QueryPaths.PROGRAM_SCHEDULES)
                    .appendPath(stationId)
                    .appendPath(String.valueOf(size))
                    .build().toString();
        }
    }

    /**
     * Configuration file URLs on the back-office host, plus two OESP settings endpoints. File
     * names are built from the HorizonConfig prefix, suffix and country values.
     */
    public static final class Settings {
        /**
         * Koin resolves the build config lazily on the first getValue, so the component has to be
         * registered before any AWS check runs.
         */
        private static final Lazy<IOrionBuildConfig> buildConfig = KoinJavaComponent.inject(IOrionBuildConfig.class);
        public static final String SETTINGS = QueryPaths.SETTINGS;

        private Settings() {
        }

        /**
         * The back-office base URL is resolved by BackOfficeApi on each call and followed by the
         * country segment.
         */
        private static Uri.Builder backOfficePathBuilder(String geo) {
            return Uri.parse(BackOfficeApi.getBaseUrl()).buildUpon().appendPath(geo);
        }

        /**
         * Adds the language and android segments after the country, giving <back
         * office>/<country>/<language>/android.
         */
        private static Uri.Builder androidPathBuilder(String geo, String language) {
            return backOfficePathBuilder(geo).appendPath(language).appendPath(QueryPaths.ANDROID);
        }

        private static boolean isAwsBuild() {
            return buildConfig.getValue().isAwsBuild();
        }

        @NonNull
        public static String getFAQUrl() {
            // The country suffix is added to the file name only outside back-office mode, so
            // suffix "xx" gives "xx.faq.js"; otherwise the name stays "faq.js". This check uses
            // isBackOffice, not the AWS and OBO test in getCountrySuffixPrefix.
            final Uri.Builder builder = countryLanguagePathBuilder();
            final HorizonConfig config = HorizonConfig.getInstance();
            String cq5FileName = "faq.js";
            final String prefix = config.getCountrySuffix();
            if (StringUtil.isNotEmpty(prefix) && !config.isBackOffice()) {
                cq5FileName = prefix + "." + cq5FileName;
            }
            return builder.appendPath(cq5FileName).build().toString();
        }

        @NonNull
        public static String getCQMessagesUri() {
            final Uri.Builder builder = countryLanguagePathBuilder();
            final HorizonConfig config = HorizonConfig.getInstance();
            // The file name is the country prefix, the CQ5 prefix, "messages", the CQ5 suffix and
            // ".json" joined with no separators; with empty config values it is "messages.json".
            final String result = getCountrySuffixPrefix() + config.getPrefixCQ5() + "messages" + config.getSuffixCQ5() + ".json";
            return builder.appendPath(result).build().toString();
        }

        @NonNull
        private static String getCountrySuffixPrefix() {
            // The suffix plus a dot is returned only when the build is not AWS and the back office
            // is not OBO; every other case gives an empty prefix. Both checks run on every call,
            // and isObo resolves the back-office base URL again.
            final String prefix = HorizonConfig.getInstance().getCountrySuffix();
            if (!isAwsBuild() && !BackOfficeApi.isObo()) {
                if (StringUtil.isNotEmpty(prefix)) {
                    return prefix + ".";
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }

        @NonNull
        public static String getAppSettings() {
            // Application settings come from the OESP backend, not the back-office host.
            return baseBuilder()
                    .appendPath(QueryPaths.SETTINGS)
                    .appendPath(QueryPaths.APPS)
                    .build().toString();
        }

        public static String getGeosegmentsUri() {
            // Geosegments sit directly under the country, with no language or android segments.
            return backOfficePathBuilder(HorizonConfig.getInstance().getCountryCode()).appendPath("geosegments.json").build().toString();
        }

        public static String getMappingsUri() {
            // mappings.json under country/language/android.
            return countryLanguagePathBuilder().appendPath("mappings.json").build().toString();
        }

        public static String getCQ5Uri() {
            final Uri.Builder builder = countryLanguagePathBuilder();
            final HorizonConfig config = HorizonConfig.getInstance();
            // Same naming scheme as getCQMessagesUri, with the settings path name in the middle.
            // AWS builds ask for .json and others for .js, so an AWS build with empty prefix and
            // suffix requests "settings.json".
            final String suffix = isAwsBuild() ? ".json" : ".js";
            return builder.appendPath(getCountrySuffixPrefix() + config.getPrefixCQ5() + SETTINGS + config.getSuffixCQ5() + suffix).build().toString();
        }

        private static Uri.Builder countryLanguagePathBuilder() {
            final HorizonConfig config = HorizonConfig.getInstance();
            // Takes the OESP language as it is; the "eng" fallback of baseBuilder is not applied
            // on this path.
            return androidPathBuilder(config.getCountryCode(), config.getOESPLanguage());
        }

        @NonNull
        public static String getLayoutUrl(final String country, final String language) {
            // Country and language come from the caller, not HorizonConfig. The country suffix and
            // a dot start the file name only when VersionUtils.isTmobile() holds and the back
            // office is not OBO; otherwise the name begins with "layout".
            final HorizonConfig config = HorizonConfig.getInstance();
            String filename = (VersionUtils.isTmobile() && !BackOfficeApi.isObo()
                    ? config.getCountrySuffix() + "." : "") + "layout" + config.getSuffixCQ5() + ".json";
            return androidPathBuilder(country, language).appendPath(filename).build().toString();
        }

        public static String getOptInTermsUrl() {
            final HorizonConfig config = HorizonConfig.getInstance();

            // The terms file sits inside a terms folder under country/language/android.
            Uri.Builder builder = countryLanguagePathBuilder().appendPath(QueryPaths.TERMS);

            String fileName = "latest.json";
            String country = config.getCountrySuffix();

            // Outside back-office mode the country suffix is joined with a hyphen, so "xx" gives
            // "xx-latest.json", unlike the dot getFAQUrl uses.
            if (StringUtil.isNotEmpty(country) && !config.isBackOffice()) {
                fileName = country + "-" + fileName;
            }
            final Uri.Builder result = builder.appendPath(fileName);
            return result.build().toString();
        }

        public static String getTimeURI(String client) {
            // OESP time endpoint, with the client name as the last segment.
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.TIME)
                    .appendPath(client);
            return builder.build().toString();
        }

        public static String getReplayTermsUrl() {
            // Replay terms are one "terms.js" file under country/language/android, not the terms
            // folder used by getOptInTermsUrl.
            return countryLanguagePathBuilder()
                    .appendPath(QueryPaths.TERMS + ".js")
                    .build().toString();
        }
    }

    /**
     * Search URLs for content, trending, recent and popular searches, all under the search
     * segment.
     */
    public static final class SearchV2 {

        /**
         * Constant names are sent as they are, through name() or string concatenation, so renaming
         * a constant changes the catalog values sent to the server.
         */
        public enum SEARCH_TYPE {
            all, persons, providers, moviesAndSeries, tvPrograms, voice, webSearch;
        }

        /**
         * Only all and catalog have their own branch in getSearchUri; person, recent and popular
         * all take the by-person branch.
         */
        public enum SEARCH_STRATEGY_TYPE {
            all, catalog, person, recent, popular;
        }

        private static Uri.Builder searchPathBuilder() {
            return baseBuilder().appendPath(QueryPaths.SEARCH);
        }

        public static String getPopularSearchUri() {
            // With the "vod" permission the catalog is "tvPrograms,moviesAndSeries", without it
            // "tvPrograms"; five trending items are requested either way.
            IPermissionManager permissionManager = IPermissionManager.Impl.get();
            String catalog;
            if (permissionManager.hasPermissions("vod")) {
                // Concatenating enum constants uses toString, which for these constants is the
                // same as name().
                catalog = SEARCH_TYPE.tvPrograms + "," + SEARCH_TYPE.moviesAndSeries;
            } else {
                catalog = SEARCH_TYPE.tvPrograms.name();
            }
            return getTrendingUri(5, catalog);
        }

        public static String getTrendingUri(int resultCount, String bitField) {
            // byTimeDelta "PT24H" is an ISO 8601 duration of 24 hours, and the bitField argument
            // is sent unchanged as byCatalog.
            return searchPathBuilder()
                    .appendPath(QueryPaths.POPULAR)
                    .appendQueryParameter(QueryParameters.BY_TIME_DELTA, "PT24H")
                    .appendQueryParameter(QueryParameters.BY_CATALOG, bitField)
                    .appendQueryParameter(QueryParameters.NUM_ITEMS, String.valueOf(resultCount))
                    .build().toString();
        }

        public static String getRecentSearchUri() {
            // Five recent entries, personalised.
            return searchPathBuilder()
                    .appendPath(QueryPaths.RECENT)
                    .appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.NUM_ITEMS, "5")
                    .build().toString();
        }

        /**
         * Builds the content search URL in three steps: pick catalogs and the query key from the
         * strategy, pick the paging style from the catalog count, then add the broadcast window,
         * the catalog list and personalisation. Voice searches get the q key stripped at the end.
         */
        @NonNull
        public static String getSearchUri(final String rootName,
                                          final int range,
                                          final int resultCount,
                                          final SEARCH_STRATEGY_TYPE strategyType,
                                          final SEARCH_TYPE searchType) {
            Uri.Builder uriBuilder = searchPathBuilder().appendPath(QueryPaths.CONTENT);
            final Collection<SEARCH_TYPE> paramsCollection = new ArrayList<>();
            // The all strategy searches persons, TV programs and providers, plus movies and series
            // when the "vod" permission is held, and sends the text as q.
            if (strategyType == SEARCH_STRATEGY_TYPE.all) {
                paramsCollection.add(SEARCH_TYPE.persons);
                paramsCollection.add(SEARCH_TYPE.tvPrograms);
                paramsCollection.add(SEARCH_TYPE.providers);
                if (IPermissionManager.Impl.get().hasPermissions("vod")) {
                    paramsCollection.add(SEARCH_TYPE.moviesAndSeries);
                }
                uriBuilder = uriBuilder.appendQueryParameter(QueryPaths.Q, rootName);
            } else if (strategyType == SEARCH_STRATEGY_TYPE.catalog) {
                // The catalog strategy searches only the given type. A voice type adds nothing and
                // leaves the collection empty.
                if (searchType != SEARCH_TYPE.voice) {
                    paramsCollection.add(searchType);
                }
                uriBuilder = uriBuilder.appendQueryParameter(QueryPaths.Q, rootName);
            } else {
                // Any other strategy treats rootName as a person id and searches TV programs, plus
                // movies and series when the "vod" permission is held.
                paramsCollection.add(SEARCH_TYPE.tvPrograms);
                if (IPermissionManager.Impl.get().hasPermissions("vod")) {
                    paramsCollection.add(SEARCH_TYPE.moviesAndSeries);
                }
                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_PERSON_ID, rootName);
            }
            // A single catalog pages with Range.create(range, resultCount); several catalogs, or
            // none as in a voice search, send numItems=resultCount instead. The catalog strategy
            // with tvPrograms, range 1 and count 20 therefore sends Range.create(1, 20).
            if (paramsCollection.size() == 1) {
                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.RANGE, Range.create(range, resultCount).getValue());
            } else {
                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.NUM_ITEMS, String.valueOf(resultCount));
            }
            // An empty collection sends neither byCatalog nor the broadcast window.
            if (!paramsCollection.isEmpty()) {
                if (paramsCollection.contains(SEARCH_TYPE.tvPrograms)) {
                    // The window is built around the server time as rounded by
                    // DateUtil.roundDownTo(1, ...), reaching getHoursBackward() hours before it
                    // and getHoursForward() hours after it. 3600000 is the number of milliseconds
                    // in an hour, so 24 hours back moves the start 86,400,000 ms earlier; the long
                    // literal keeps the products in long arithmetic.
                    final Long dayStart = DateUtil.roundDownTo(1, IServerTime.Impl.get().getServerTime());
                    final long startTime = dayStart - HorizonConfig.getInstance().getHoursBackward() * 3600000L;
                    final long endTime = dayStart + HorizonConfig.getInstance().getHoursForward() * 3600000L;
                    uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_BROADCAST_START_TIME_RANGE, StringUtil.format("%d~%d", startTime, endTime));
                }

                // Catalog names are joined with commas in the order they were added, so the all
                // strategy without the "vod" permission gives "persons,tvPrograms,providers".
                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.BY_CATALOG, StringUtil.mapJoin(",", paramsCollection, true, new IFunction<SEARCH_TYPE, Object>() {
                    @Override
                    public Object apply(final SEARCH_TYPE entry) {
                        return entry.name();
                    }
                }));
            }
            // Logged-in users get personalised and entitled-only results; anonymous searches send
            // neither key.
            if (HorizonConfig.getInstance().isLoggedIn()) {
                uriBuilder = uriBuilder.appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.TRUE)
                        .appendQueryParameter(QueryParameters.BY_ENTITLED, QueryValues.TRUE);
            }
            final String s = uriBuilder.build().toString();
            // The replacement works on the finished, encoded string, so
            // "content?q=news&numItems=20" becomes "content?news&numItems=20". It matters only
            // when the all or catalog branch added q.
            if (searchType == SEARCH_TYPE.voice) {
                // voice search sends the raw query without the "q=" key
                return s.replace("?q=", "?").replace("&q=", "&");
            } else {
                return s;
            }
        }

        public static String getRecentSearchDeleteAll() {
            // Builds the same URL as getSearchRecent.
            return searchPathBuilder().appendPath(QueryPaths.RECENT).build().toString();
        }

        public static String getRecentSearchDelete(String id) {
            // A single recent entry: recent/entries/<id>.
            return searchPathBuilder().appendPath(QueryPaths.RECENT).appendPath(QueryPaths.ENTRIES).appendPath(id).build().toString();
        }

        public static String getSearchRecent() {
            return searchPathBuilder().appendPath(QueryPaths.RECENT).build().toString();
        }
    }

    /**
     * Login and registration links, taken from objects that already hold them.
     */
    public static final class WebFlow {

        public static final String RESPONSE_TYPE = "code";

        private WebFlow() {
        }

        public static String getLoginUrl(@NonNull ISsoFlowDetails flowDetails) {
            // The login URL comes unchanged from the SSO flow details; nothing is built here.
            return flowDetails.getAuthorizationUri();
        }

        @NonNull
        public static String getRegisterUrl(@NonNull CQ5 cq5) {
            // Missing jcr content or missing in-app flow params give an empty string; otherwise
            // the stored register URI is returned as it is.
            if (cq5.getJcrContent() == null) {
                return "";
            } else if (cq5.getJcrContent().getInAppFlowParams() == null) {
                return "";
            }
            return cq5.getJcrContent().getInAppFlowParams().getRegisterUri();
        }
    }

    /**
     * DRM license endpoints, all under the license segment of the OESP base.
     */
    public static final class DRM {

        private static Uri.Builder licensePathBuilder() {
            return baseBuilder().appendPath(QueryPaths.LICENSE);
        }

        public static String getLicenseEme() {
            return licensePathBuilder()
                    .appendPath(QueryPaths.EME).build().toString();
        }

        public static String getHeartbeatUrl() {
            return licensePathBuilder()
                    .appendPath(QueryPaths.HEARTBEAT).build().toString();
        }

        public static String getLicenceURI() {
            return licensePathBuilder()
                    .appendPath(QueryPaths.ACQUIRE).build().toString();
        }

        public static String getLicenseInfoURI() {
            return licensePathBuilder()
                    .appendPath(QueryPaths.INFO)
                    .build()
                    .toString();
        }

        /**
         * Uses a literal "token" segment instead of a QueryPaths constant.
         */
        public static String getLicenseToken() {
            return licensePathBuilder()
                    .appendPath("token")
                    .build()
                    .toString();
        }
    }

    /**
     * Set-top box endpoints. Most sit under settopboxes, while getJwtToken and
     * getStbSettingsUpdateURI start from other OESP paths.
     */
    public static final class Mediaboxes {

        private static Uri.Builder settopBoxPathBuilder() {
            return baseBuilder()
                    .appendPath(QueryPaths.SETTOP_BOXES);
        }

        public static String getJwtToken() {
            // JWT tokens come from tokens/jwt, outside the settopboxes path.
            return baseBuilder()
                    .appendPath(QueryPaths.TOKENS)
                    .appendPath(QueryPaths.JWT)
                    .build().toString();
        }

        public static String getDvrProfileURI() {
            return settopBoxPathBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .build().toString();
        }

        public static String getStbSettingsUpdateURI(String stbId) {
            // Renaming a box uses profile/stbs/<stbId>/name.
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.STBS)
                    .appendPath(stbId)
                    .appendPath(QueryPaths.NAME)
                    .build().toString();
        }

        public static String getPushTvLinearURI() {
            return settopBoxPathBuilder()
                    .appendPath(QueryPaths.TUNE)
                    .build().toString();
        }

        public static String getPushTvVodReplayURI() {
            return settopBoxPathBuilder()
                    .appendPath(QueryPaths.PLAY)
                    .build().toString();
        }

        public static String getRemoteRecordingURI() {
            return settopBoxPathBuilder()
                    .appendPath(QueryPaths.RECORDINGS)
                    .build().toString();
        }

    }

    /**
     * Resolves the back-office host that every Settings URL is built on.
     */
    public static final class BackOfficeApi {
        @NonNull
        public static String getBaseUrl() {
            // The last chosen back office is stored under the preference "lastBackOffice", with
            // "default" when nothing is stored. The value is a key that HorizonConfig maps to a
            // URL, not a URL itself.
            final String server = PreferenceHelper.getString("lastBackOffice", "default");
            String url = server;

            // An OBO endpoint configuration overrides the stored choice with the "alternative"
            // key.
            if (IConfiguration.Impl.get().isOboEndpoint()) {
                url = "alternative";
            }
            final String backOfficeBaseUrl = HorizonConfig.getInstance().getBackOfficeBaseUrl(url);
            // When the chosen key resolves to an empty URL, the URL for the "default" key is
            // returned instead.
            if (StringUtil.isEmpty(backOfficeBaseUrl)) {
                return HorizonConfig.getInstance().getBackOfficeBaseUrl("default");

            } else {
                return backOfficeBaseUrl;
            }
        }

        public static boolean isObo() {
            // Detects OBO by an "obo" path segment in the resolved base URL, resolving getBaseUrl
            // again on each call; a host name that merely contains obo does not count.
            return Uri.parse(getBaseUrl()).getPathSegments().contains(QueryPaths.OBO);
        }
    }

    /**
     * Plain http URLs for a set-top box's local DVR server, built from a host the caller supplies,
     * plus one OESP session info URL.
     */
    public static final class LdvrRecordings {

        @NonNull
        public static String getManifestUrl(@NonNull String recordingId, @NonNull String streamingType, @NonNull String host, @NonNull String deviceId) {
            Uri.Builder uriBuilder = new Uri.Builder();
            // The host is set through encodedPath, so it is copied without encoding and the
            // appended segments follow it.
            uriBuilder = uriBuilder.scheme("http").encodedPath(host).
                    appendPath(QueryPaths.VLDMS).
                    appendPath(QueryPaths.DVR).
                    appendQueryParameter(QueryParameters.STREAMING_TYPE, streamingType).
                    appendQueryParameter(QueryParameters.RECORDING_ID, recordingId);
            // The encryption and authorization flags are read from IConfiguration on each call; an
            // unencrypted box stream adds noencrypt=true.
            if (!IConfiguration.Impl.get().isBoxStreamEncrypted()) {
                uriBuilder.appendQueryParameter("noencrypt", QueryValues.TRUE);
            }
            // Without box authorization noauth=true is sent and deviceId left out; with it
            // deviceId is sent instead, so exactly one of the two appears.
            if (!IConfiguration.Impl.get().isBoxAuthorizationNeeded()) {
                uriBuilder.appendQueryParameter("noauth", QueryValues.TRUE);
            } else {
                uriBuilder.appendQueryParameter(QueryParameters.DEVICE_ID, deviceId);
            }
            return uriBuilder.build().toString();
        }

        @NonNull
        public static String getClosePlaybackSessionUrl(@NonNull String host, @NonNull String playbackSession) {
            // Closing a transcoder session uses host, transcoder, the session id and close, with
            // no query.
            final Uri.Builder builder = new Uri.Builder()
                    .scheme("http")
                    .encodedPath(host)
                    .appendPath(QueryPaths.TRANSCODER).appendPath(playbackSession).appendPath(QueryPaths.CLOSE);
            return builder.build().toString();
        }

        @NonNull
        public static String getSessionInfoUrl(@NonNull String recordingId, @NonNull String abrType) {
            // Gives the same URL as NdvrRecordings.getSessionInfoUrl for equal arguments.
            return baseBuilder().
                    appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS).appendPath(recordingId).
                    appendPath(QueryPaths.SESSION_INFO).
                    appendQueryParameter(QueryParameters.ABR_TYPE, abrType).build().toString();
        }
    }

    /**
     * Trending listings and station order, personalised for logged-in users and otherwise filtered
     * by location.
     */
    public static final class Trends {

        public static String getTrendsChannelsOrder(int maxResults) {
            // Only the stationId field is requested, filtered by the configured video asset types.
            final String assetsTypes = HorizonConfig.getInstance().getVideoAssetType().getValue();
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.TRENDS)
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.FIELDS, "stationId")
                    .appendQueryParameter(QueryParameters.BY_ASSET_TYPES, assetsTypes)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(maxResults).getValue());
            // Logged-in users get a personalised order. Otherwise the session's location id is
            // sent when present, and nothing is added when it is empty.
            final String cityId = HorizonConfig.getInstance().getSession().getLocationId();
            if (HorizonConfig.getInstance().isLoggedIn()) {
                builder.appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.TRUE);
            } else if (StringUtil.isNotEmpty(cityId)) {
                builder.appendQueryParameter(QueryParameters.BY_LOCATION_ID, cityId);
            }
            return builder.build().toString();
        }

        public static String getTrendsListing(final int start,
                                              final int range,
                                              final boolean isPersonalised) {
            // Page of trending listings from Range.create(start, range); personalisation needs
            // both a login and the flag.
            final Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.TRENDS)
                    .appendPath(QueryPaths.LISTINGS)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(start, range).getValue());
            final HorizonConfig hzConfig = HorizonConfig.getInstance();
            final String cityId = hzConfig.getSession().getLocationId();
            if (hzConfig.isLoggedIn()) {
                if (isPersonalised) {
                    // Personalised requests also include invisible items and skip the location
                    // filter.
                    builder.appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.TRUE)
                            .appendQueryParameter(QueryParameters.INCLUDE_INVISIBLE, QueryValues.TRUE);
                } else {
                    // A logged-in but non-personalised request falls back to the same location
                    // filter as an anonymous one.
                    if (StringUtil.isNotEmpty(cityId)) {
                        builder.appendQueryParameter(QueryParameters.BY_LOCATION_ID, cityId);
                    }
                }
            } else {
                if (StringUtil.isNotEmpty(cityId)) {
                    builder.appendQueryParameter(QueryParameters.BY_LOCATION_ID, cityId);
                }
            }
            return builder.build().toString();
        }
    }

    public static final class Playback {
        public static String getClearStreamsUrl() {
            // Clear streams sit under playback/clearstreams.
            return baseBuilder()
                    .appendPath(QueryPaths.PLAYBACK)
                    .appendPath(QueryPaths.CLEARSTREAMS)
                    .build().toString();
        }
    }

    public static final class SsoAuthorizationDetails {
        private SsoAuthorizationDetails() {
        }

        public static String getAuthorization() {
            // The authorization path that User.getDeviceAuthorizationTokenURI extends with a
            // device segment.
            return baseBuilder()
                    .appendPath(QueryPaths.AUTHORIZATION)
                    .build().toString();
        }
    }

    /**
     * Session, profile, PIN and opt-in endpoints, each a fixed path under the OESP base.
     */
    public static final class User {
        private User() {
        }

        public static String getSessionURI() {
            return baseBuilder()
                    .appendPath(QueryPaths.SESSION)
                    .build().toString();
        }

        public static String getDeviceAuthorizationTokenURI() {
            return baseBuilder()
                    .appendPath(QueryPaths.AUTHORIZATION)
                    .appendPath(QueryPaths.DEVICE)
                    .build().toString();
        }

        public static String getSessionUpdateURI() {
            return baseBuilder()
                    .appendPath(QueryPaths.SESSION)
                    .appendPath(QueryPaths.UPDATE)
                    .build().toString();
        }

        public static String getSessionURIWithToken() {
            // Session URL whose only query is token=true.
            return baseBuilder()
                    .appendPath(QueryPaths.SESSION)
                    .appendQueryParameter(QueryParameters.TOKEN, QueryValues.TRUE)
                    .build().toString();
        }

        public static String getProfileParentalVerifyPinUri() {
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.PARENTAL)
                    .appendPath(QueryPaths.VERIFY_PIN)
                    .build().toString();
        }

        public static String getProfileParentalSet() {
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.PARENTAL)
                    .appendPath(QueryPaths.SET)
                    .build().toString();
        }

        public static String getProfileParentalVerifyPinEditUri() {
            // Gives exactly the same URL as getProfileParentalVerifyPinUri.
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.PARENTAL)
                    .appendPath(QueryPaths.VERIFY_PIN)
                    .build().toString();
        }

        public static String getProfileAdultVerifyPinUri() {
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.ADULT)
                    .appendPath(QueryPaths.VERIFY_PIN)
                    .build().toString();
        }

        public static String getProfileCredentialVerifyUri() {
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.CREDENTIAL)
                    .appendPath(QueryPaths.VERIFY)
                    .build().toString();
        }

        public static String setProfileCredentialsUri() {
            // Although named set, it returns a URL; the path is profile/credential/set.
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.CREDENTIAL)
                    .appendPath(QueryPaths.SET)
                    .build().toString();
        }

        public static String getLearnEventsUri() {
            return baseBuilder().appendPath(QueryPaths.LEARN_ACTIONS).build().toString();
        }

        public static String getProfileOptedInActivate() {
            return baseBuilder().appendPath(QueryPaths.PROFILE).appendPath(QueryPaths.ACTIVATE).appendPath(QueryPaths.REPLAY).build().toString();
        }

        public static String getTermsOptInUrl() {
            return baseBuilder().appendPath(QueryPaths.PROFILE).appendPath(QueryPaths.TERMS).appendPath(QueryPaths.SET).build().toString();
        }

        public static String getRatingGroups() {
            // Rating groups live under settings/pin/ratinggroups rather than under profile.
            return baseBuilder().appendPath(QueryPaths.SETTINGS).appendPath(QueryPaths.PIN).appendPath(QueryPaths.RATING_GROUPS).build().toString();
        }

        public static String getProfileCredentialUrl() {
            return baseBuilder().appendPath(QueryPaths.PROFILE).appendPath(QueryPaths.CREDENTIAL).build().toString();
        }

        public static String getProfileOptInSkoActivateUrl() {
            return baseBuilder().appendPath(QueryPaths.PROFILE).appendPath(QueryPaths.ACTIVATE).appendPath(QueryPaths.SKO).build().toString();
        }

        public static String getDeleteTokenUrl(final String stbId) {
            // Token refresh path for one box: tokens/refresh/<stbId>.
            return baseBuilder().appendPath(QueryPaths.TOKENS).appendPath(QueryPaths.REFRESH).appendPath(stbId).build().toString();
        }

        @NonNull
        public static String getRecommendationsOptInUrl() {
            return baseBuilder().appendPath(QueryPaths.PROFILE).appendPath(QueryPaths.ACTIVATE).appendPath(QueryPaths.RECOMMENDATIONS).build().toString();
        }
    }

    /**
     * Entitlement endpoints where the id segment is optional: with "abc" the path is
     * listings/abc/entitlements, and without it listings/entitlements.
     */
    public static final class Entitlements {
        public static String getListingsEntitlements(@Nullable String listingId) {
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.LISTINGS);
            if (StringUtil.isNotEmpty(listingId)) {
                builder.appendPath(listingId);
            }
            builder.appendPath(QueryPaths.ENTITLEMENTS);
            return builder.build().toString();
        }

        public static String getMediaItemEntitlements(@Nullable String mediaItemId) {
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.MEDIA_ITEMS);
            if (StringUtil.isNotEmpty(mediaItemId)) {
                builder.appendPath(mediaItemId);
            }
            builder.appendPath(QueryPaths.ENTITLEMENTS);
            return builder.build().toString();
        }

        public static String getStationEntitlements(String stationId) {
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.STATIONS);
            if (StringUtil.isNotEmpty(stationId)) {
                builder.appendPath(stationId);
            }
           builder.appendPath(QueryPaths.ENTITLEMENTS);
            return builder.build().toString();
        }
    }

    /**
     * Bookmark URLs: single bookmarks, filtered lists and bulk watched-not-completed sets.
     */
    public static final class Bookmarks {

        public static String deleteBookmarkWithId(String bookmarkId) {
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendPath(bookmarkId)
                    .build().toString();
        }

        public static String getBookmarks() {
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .build().toString();
        }

        public static String getByParentId(String id) {
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendQueryParameter(QueryParameters.BY_PARENT_ID, id)
                    .build().toString();
        }

        public static String getByMediaGroupId(String mediaGroupId) {
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendQueryParameter(QueryParameters.BY_MEDIAGROUP_ID, mediaGroupId)
                    .build().toString();
        }

        public static String getLatestWatchedBookmarksUrl(Range range) {
            // Watched but not completed bookmarks in full mode, most recently updated first, paged
            // by the caller's Range.
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendQueryParameter(QueryPaths.MODE, QueryValues.FULL)
                    .appendQueryParameter(QueryParameters.BY_WATCHED, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.BY_COMPLETED, QueryValues.FALSE)
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.LAST_UPDATED, QueryValues.DESC))
                    .appendQueryParameter(QueryParameters.RANGE, range.getValue())
                    .build().toString();
        }

        public static String getLatestCompletedBookmarksUrl(Range range) {
            // Completed bookmarks in full mode, most recently updated first; unlike the watched
            // list, no byWatched filter is sent.
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendQueryParameter(QueryPaths.MODE, QueryValues.FULL)
                    .appendQueryParameter(QueryParameters.BY_COMPLETED, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.LAST_UPDATED, QueryValues.DESC))
                    .appendQueryParameter(QueryParameters.RANGE, range.getValue())
                    .build().toString();
        }

        @NonNull
        public static String getMediaItemBookmark(@NonNull String mediaItemId) {
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendPath(mediaItemId)
                    .build().toString();
        }

        @NonNull
        public static String getListingBookmark(@NonNull String listingId) {
            // Only this bookmark URL sends includeAdult=false.
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendPath(listingId)
                    .appendQueryParameter(QueryParameters.INCLUDE_ADULT, QueryValues.FALSE)
                    .build().toString();
        }

        public static String getLastWatchedBookmarkByMediaGroupId(@NonNull String mediaGroupId) {
            // Same filters as getLatestWatchedBookmarksUrl without full mode, narrowed to one
            // media group and one result through Range.createSingle.
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendQueryParameter(QueryParameters.BY_WATCHED, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.BY_COMPLETED, QueryValues.FALSE)
                    .appendQueryParameter(QueryParameters.BY_MEDIAGROUP_ID, mediaGroupId)
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.LAST_UPDATED, QueryValues.DESC))
                    .appendQueryParameter(QueryParameters.RANGE, Range.createSingle().getValue())
                    .build().toString();
        }

        public static String getClearCWBookmarks() {
            // The same watched-but-not-completed filter with no sort or range, addressing the
            // whole set at once.
            return baseBuilder()
                    .appendPath(QueryPaths.BOOKMARKS)
                    .appendQueryParameter(QueryParameters.BY_WATCHED, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.BY_COMPLETED, QueryValues.FALSE)
                    .build().toString();
        }
    }

    /**
     * Device list, registration, status and per-device actions, all under the devices segment.
     */
    public static final class MyDevices {

        public static String getMyDevicesActionUrl(String nodeId) {
            return baseBuilder()
                    .appendPath(QueryPaths.DEVICES)
                    .appendPath(nodeId)
                    .build().toString();
        }

        public static String getMyDevicesRegisterUrl() {
            return baseBuilder()
                    .appendPath(QueryPaths.DEVICES)
                    .build().toString();
        }

        public static String getMyDevicesStatusUrl() {
            return baseBuilder()
                    .appendPath(QueryPaths.DEVICES)
                    .appendPath(QueryPaths.STATUS)
                    .build().toString();
        }
    }

    public static final class NdvrRecordings {

        /**
         * Each constant holds the full sort value. NONE holds an empty string, and getRecordingUrl
         * still sends it as an empty sort parameter.
         */
        public enum Sorting {
            A_Z("title|" + QueryValues.ASC),
            NEWEST(QueryValues.START_TIME + "|" + QueryValues.DESC),
            OLDEST(QueryValues.START_TIME + "|" + QueryValues.ASC),
            NONE("");

            private final String paramValue;

            Sorting(final String param) {
                paramValue = param;
            }

            public final String getParamValue() {
                return paramValue;
            }
        }

        public enum Filter {
            RECORDED, PLANNED, NONE
        }

        /**
         * Default page size used by the short getRecordingUrl overload.
         */
        public static final int NDVR_RECORDING_RESPONSE_COUNT = 100;

        public static String getAllStatesUrl() {
            // The path segment comes from QueryParameters.STATE, giving
            // networkdvrrecordings/state.
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendPath(QueryParameters.STATE)
                    .build().toString();
        }

        public static String getCreateRecordingUrl() {
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .build().toString();
        }

        public static String getSessionInfoUrl(String recId, String abrType) {
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendPath(recId)
                    .appendPath(QueryPaths.SESSION_INFO)
                    .appendQueryParameter(QueryParameters.ABR_TYPE, abrType)
                    .build().toString();
        }

        public static String getEditSingleRecordingUrl(String recId, boolean isPlanned) {
            // The boolean is written by String.valueOf as "true" or "false" under the recorded
            // key.
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendPath(recId)
                    .appendQueryParameter(QueryParameters.RECORDED, String.valueOf(isPlanned))
                    .build().toString();
        }

        public static String getSingleRecordingByRecordingIdUrl(String recId) {
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendQueryParameter(QueryParameters.BY_RECORDING_ID, recId)
                    .build().toString();
        }

        public static String getRecordingByListingIdUrl(String programListingId) {
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendQueryParameter(QueryParameters.BY_LISTING_ID, programListingId)
                    .build().toString();
        }

        public static String getRecordingSummaryByListingIdUrl(String scCri) {
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendPath(QueryPaths.STATUS)
                    .appendQueryParameter(QueryParameters.BY_LISTING_ID, scCri)
                    .build().toString();
        }

        public static String getRecordingUrl(Filter statusFilter, Sorting sorting, int offset, boolean includeAdult) {
            return getRecordingUrl(statusFilter, sorting, offset, NDVR_RECORDING_RESPONSE_COUNT, includeAdult);
        }

        /**
         * offset is zero-based and the range one-based: offset 0 with limit 100 becomes
         * Range.create(1, 100), and offset 100 becomes Range.create(101, 200). Only Filter.PLANNED
         * sends plannedOnly=true; RECORDED and NONE both send false.
         */
        public static String getRecordingUrl(Filter statusFilter, Sorting sorting, int offset, int limit, boolean includeAdult) {
            return baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendQueryParameter(QueryParameters.IS_ADULT, String.valueOf(includeAdult))
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(offset + 1, offset + limit).getValue())
                    .appendQueryParameter(QueryParameters.SORT, sorting.getParamValue())
                    .appendQueryParameter(QueryParameters.PLANNED_ONLY, statusFilter == Filter.PLANNED ? QueryValues.TRUE : QueryValues.FALSE)
                    .build().toString();
        }

        public static String getQuotaUrl() {
            return baseBuilder()
                .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                .appendPath(QueryPaths.QUOTA)
                .build().toString();
        }

        public static String getEpisodesBySeasonUrl(String seasonId, Filter statusFilter) {
            // Delegates without a channel filter.
            return getEpisodesBySeasonUrl(seasonId, null, statusFilter);
        }

        /**
         * statusFilter must be non-null, since switching on a null enum throws
         * NullPointerException. Planned episodes are sorted newest first and recorded ones oldest
         * first, while NONE keeps the empty sort value.
         */
        public static String getEpisodesBySeasonUrl(String seasonId, String channelId, Filter statusFilter) {
            String sorting = "";
            switch (statusFilter) {
                case PLANNED:
                    sorting = Sorting.NEWEST.getParamValue();
                    break;
                case RECORDED:
                    sorting = Sorting.OLDEST.getParamValue();
                    break;
            }
            // Window from Range.create(100), adult content excluded, and the channel filter is
            // added only when channelId is set.
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendQueryParameter(QueryParameters.BY_MEDIA_GROUP_ID_FOR_SHOW, seasonId)
                    .appendQueryParameter(QueryParameters.IS_ADULT, QueryValues.FALSE)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(100).getValue())
                    .appendQueryParameter(QueryParameters.SORT, sorting);
            if (StringUtil.isNotEmpty(channelId)) {
                builder.appendQueryParameter(QueryParameters.CHANNEL_ID, channelId);
            }
            return builder.build().toString();
        }

        public static String getEpisodesOfShow(@NonNull String mediaProviderId) {
            return getEpisodesOfShow(mediaProviderId, null);
        }

        public static String getEpisodesOfShow(@NonNull String mediaProviderId, @Nullable String channelId) {
            // Always newest first, whatever the recording state, with the same 100-item window and
            // optional channel as getEpisodesBySeasonUrl.
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendQueryParameter(QueryParameters.BY_MEDIA_GROUP_ID_FOR_SHOW, mediaProviderId)
                    .appendQueryParameter(QueryParameters.IS_ADULT, QueryValues.FALSE)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(100).getValue())
                    .appendQueryParameter(QueryParameters.SORT, Sorting.NEWEST.getParamValue());
            if (StringUtil.isNotEmpty(channelId)) {
                builder.appendQueryParameter(QueryParameters.CHANNEL_ID, channelId);
            }
            return builder.build().toString();
        }

        public static String getEditShowRecordingUrl(final String showId, String channelId, final boolean isPlanned) {
            // cancelBookedRecordings carries isPlanned as "true" or "false", and the channel
            // filter is optional.
            Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.NETWORK_NDVR_RECORDINGS)
                    .appendQueryParameter(QueryParameters.BY_MEDIA_GROUP_ID_FOR_SHOW, showId)
                    .appendQueryParameter(QueryParameters.CANCEL_BOOKED_RECORDINGS, String.valueOf(isPlanned));
            if (StringUtil.isNotEmpty(channelId)) {
                builder.appendQueryParameter(QueryParameters.CHANNEL_ID, channelId);
            }
            return builder.build().toString();
        }
    }

    public static final class Promo {

        // Relative URLs are resolved against the scheme and host of baseUrl.
        public static String validateUrl(final String testUrl, final String baseUrl) {
            if (StringUtil.isEmpty(testUrl) || testUrl.contains("http://") || testUrl.contains("https://")) {
                return testUrl;
            }
            String httpRelatedHost = null;
            if (StringUtil.isNotEmpty(baseUrl)) {
                final Uri url = Uri.parse(baseUrl);
                // Only the scheme and host of baseUrl are kept; its port and path are dropped.
                httpRelatedHost = url.getScheme() + "://" + url.getHost();
            }
            // Without a base URL to borrow a host from, the result is null rather than the
            // relative string.
            if (StringUtil.isEmpty(httpRelatedHost)) {
                return null;
            }
            // testUrl is appended as it is, so it needs its own leading slash: "/a.png" joins
            // cleanly after the host, while "a.png" would run straight into the host name.
            return httpRelatedHost + testUrl;
        }
    }

    public static final class MicroServices {

        private MicroServices() {
        }

        @NonNull
        public static String getGenresImageUrl(String genresId) {
            // An empty genre id gives an empty string instead of a URL.
            if (StringUtil.isEmpty(genresId)) {
                return "";
            }
            // Built on the build-config URL rather than the OESP base and ending in
            // <genresId>.png, so id "7" gives "7.png".
            Uri.Builder uriBuilder = Uri.parse(HorizonConfig.getInstance().getBuildConfigUrl()).
                    buildUpon().
                    appendPath(QueryPaths.CONTENT).
                    appendPath(QueryPaths.DAM).
                    appendPath(QueryPaths.ORION).
                    appendPath(QueryPaths.SHARED).
                    appendPath(QueryPaths.GENRES).
                    appendPath(String.format("%s.%s", genresId, "png"));
            return uriBuilder.toString();
        }

        @NonNull
        public static IPersonalizationServiceApi getPersonalizationServiceApi() {
            // Each getter below returns the Impl field of its service interface, so no new object
            // is made per call.
            return IPersonalizationServiceApi.Impl;
        }

        @NonNull
        public static IContinueWatchingServiceApi getContinueWatchingServiceApi() {
            return IContinueWatchingServiceApi.Impl;
        }

        @NonNull
        public static IWatchlistServiceApi getWatchlistServiceApi() {
            return IWatchlistServiceApi.Impl;
        }

        @NonNull
        public static IRecordingManagementServiceApi getRecordingManagementServiceApi() {
            return IRecordingManagementServiceApi.Impl;
        }
    }

    public static final class MyVideos {

        /**
         * The whole watchlist root, with no filters.
         */
        public static String getWatchList() {
            return baseBuilder()
                    .appendPath(QueryPaths.WATCHLISTS)
                    .build().toString();
        }

        public static String getWatchListLater() {
            // watchlists/later/entries, where the later segment comes from QueryParameters.
            return baseBuilder()
                    .appendPath(QueryPaths.WATCHLISTS)
                    .appendPath(QueryParameters.LATER)
                    .appendPath(QueryPaths.ENTRIES)
                    .build().toString();
        }

        public static String getWatchListLaterById(final String id) {
            // With an id this is the single-entry path. Without one it is the whole later list,
            // sorted by last update, newest first.
            if (StringUtil.isNotEmpty(id)) {
                return baseBuilder()
                        .appendPath(QueryPaths.WATCHLISTS)
                        .appendPath(QueryParameters.LATER)
                        .appendPath(QueryPaths.ENTRIES)
                        .appendPath(id)
                        .build().toString();
            } else {
                return baseBuilder()
                        .appendPath(QueryPaths.WATCHLISTS)
                        .appendPath(QueryParameters.LATER)
                        .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.LAST_UPDATED, QueryValues.DESC))
                        .build().toString();
            }
        }

        public static String getProductByIds(final String id) {
            // purchases/offers, filtered by the product id string passed in.
            return baseBuilder().appendPath(QueryParameters.PURCHASES)
                    .appendPath(QueryParameters.OFFERS)
                    .appendQueryParameter(QueryParameters.BY_PRODUCT_IDS, id)
                    .build().toString();
        }

        public static String getWatchListLaterRange(final int range) {
            // Later list with the window from Range.create(range), newest first.
            return baseBuilder()
                    .appendPath(QueryPaths.WATCHLISTS)
                    .appendPath(QueryParameters.LATER)
                    .appendQueryParameter(QueryParameters.RANGE, Range.create(range).getValue())
                    .appendQueryParameter(QueryParameters.SORT, StringUtil.format("%s|%s", QueryValues.LAST_UPDATED, QueryValues.DESC))
                    .build().toString();
        }

        public static String getPurchasesEntitlements() {
            // Purchase entitlements with adult content excluded.
            return baseBuilder()
                    .appendPath(QueryParameters.PURCHASES)
                    .appendPath(QueryPaths.ENTITLEMENTS)
                    .appendQueryParameter(QueryParameters.IS_ADULT, QueryValues.FALSE)
                    .build()
                    .toString();
        }
    }

    public static final class MySports {

        public static String getStationsFeed(String feedId) {
            // Stations of one feed, under stations/feeds/<feedId>.
            return baseBuilder()
                    .appendPath(QueryPaths.STATIONS)
                    .appendPath(QueryPaths.FEEDS)
                    .appendPath(feedId)
                    .build().toString();
        }

        public static String getPpvPurchases(final long rangeStart, final long rangeEnd) {
            // Bounds are sent as bare numbers, not the "a~b" form the listing builders use, so
            // 1000 and 2000 give byStartTime=1000 and byEndTime=2000.
            return baseBuilder()
                    .appendPath(QueryParameters.PURCHASES)
                    .appendPath(QueryPaths.PPV)
                    .appendQueryParameter(QueryParameters.BY_START_TIME, String.valueOf(rangeStart))
                    .appendQueryParameter(QueryParameters.BY_END_TIME, String.valueOf(rangeEnd))
                    .build().toString();
        }
    }

    public static final class Channels {

        public static String getChannelURI() {
            final Uri.Builder builder = baseBuilder()
                    .appendPath(QueryPaths.CHANNELS);
            final HorizonConfig hzConfig = HorizonConfig.getInstance();
            // Logged-in users get a personalised list that includes invisible channels. Channels
            // without entitlement are added only when virtual profiles are available and limited
            // mode is off.
            if (hzConfig.isLoggedIn()) {

                builder.appendQueryParameter(QueryParameters.PERSONALISED, QueryValues.TRUE);
                builder.appendQueryParameter(QueryParameters.INCLUDE_INVISIBLE, QueryValues.TRUE);
                if (hzConfig.isVirtualProfilesAvailable() && !hzConfig.isVPLimitedMode()) {
                    builder.appendQueryParameter(QueryParameters.INCLUDE_NOT_ENTITLED, QueryValues.TRUE);
                }
            } else {
                // Anonymous lists are sorted by channel number instead.
                builder.appendQueryParameter(QueryParameters.SORT, QueryValues.CHANNEL_NUMBER);
            }
            // The location filter applies in both cases whenever the session has a location id.
            final String cityId = hzConfig.getSession().getLocationId();
            if (StringUtil.isNotEmpty(cityId)) {
                builder.appendQueryParameter(QueryParameters.BY_LOCATION_ID, cityId);
            }
            return builder.build().toString();
        }

        public static String getProfileStationsUri() {
            // The profile's stations, under profile/stations.
            return baseBuilder()
                    .appendPath(QueryPaths.PROFILE)
                    .appendPath(QueryPaths.STATIONS)
                    .build().toString();
        }
    }

    public static final class ThinkAnalyticsSearch {
        /**
         * Page size for content search and voice search.
         */
        public static final int MAX_RESULT = 100;

        public static String getPopularSearchUrl(long startTime, long endTime) {
            // The client type depends on isLarge, using a different pair of values from the one in
            // getAllCatalogsSearchUrl. Each appendQueryParameter call with the same key adds
            // another pair, so contentSourceId appears three times instead of being overwritten.
            final String advertisingPlatform = HorizonConfig.getInstance().isLarge() ? "248" : "238";
            return baseBuilder()
                    .appendPath(QueryPaths.TOP_SEARCH_LIST)
                    .appendQueryParameter(QueryParameters.CONTENT_SOURCE_ID, "1")
                    .appendQueryParameter(QueryParameters.CONTENT_SOURCE_ID, "2")
                    .appendQueryParameter(QueryParameters.CONTENT_SOURCE_ID, "3")
                    .appendQueryParameter(QueryParameters.MAX_RESULTS, "5")
                    .appendQueryParameter(QueryParameters.CLIENT_TYPE, advertisingPlatform)
                    .appendQueryParameter(QueryParameters.INCLUDE_NOT_ENTITLED, QueryValues.FALSE)
                    .appendQueryParameter(QueryParameters.FILTER_TIME_WINDOW_START, String.valueOf(startTime))
                    .appendQueryParameter(QueryParameters.FILTER_TIME_WINDOW_END, String.valueOf(endTime))
                    .appendQueryParameter(QueryParameters.FILTER_VOD_AVAILABLE_NOW, QueryValues.FALSE)
                    .build()
                    .toString();
        }

        public static String getAllCatalogsSearchUrl(final String text, int startIndex, long startTimeWindow, long endTimeWindow) {
            // The search text becomes a path segment that appendPath percent-encodes, so spaces or
            // slashes in it stay inside one segment. startIndex is sent as given, pages are
            // MAX_RESULT long, and VOD results are limited to content available now.
            final String advertisingPlatform = HorizonConfig.getInstance().isLarge() ? "249" : "239";
            return baseBuilder()
                    .appendPath(QueryPaths.SEARCH_CONTENTS)
                    .appendPath(text)
                    .appendQueryParameter(QueryParameters.CONTENT_SOURCE_ID, "1")
                    .appendQueryParameter(QueryParameters.CONTENT_SOURCE_ID, "2")
                    .appendQueryParameter(QueryParameters.CONTENT_SOURCE_ID, "3")
                    .appendQueryParameter(QueryParameters.CONTENT_SOURCE_ID, "101")
                    .appendQueryParameter(QueryParameters.START_RESULTS, String.valueOf(startIndex))
                    .appendQueryParameter(QueryParameters.MAX_RESULTS, String.valueOf(MAX_RESULT))
                    .appendQueryParameter(QueryParameters.CLIENT_TYPE, advertisingPlatform)
                    .appendQueryParameter(QueryParameters.INCLUDE_NOT_ENTITLED, QueryValues.TRUE)
                    .appendQueryParameter(QueryParameters.FILTER_TIME_WINDOW_START, String.valueOf(startTimeWindow))
                    .appendQueryParameter(QueryParameters.FILTER_TIME_WINDOW_END, String.valueOf(endTimeWindow))
                    .appendQueryParameter(QueryParameters.FILTER_VOD_AVAILABLE_NOW, QueryValues.TRUE)
                    .build().toString();
        }

        @NonNull
        public static String getVoiceSearchUrl() {
            // The voice search URL carries only the result limit; the query text is not part of
            // it.
            return baseBuilder()
                    .appendPath(QueryPaths.SEARCH_VOICE)
                    .appendQueryParameter(QueryParameters.MAX_RESULTS, String.valueOf(MAX_RESULT))
                    .build().toString();
        }
    }

    public static final class SessionInfo {

        private SessionInfo() {
        }

        public static String getMediaItemSessionInfoUrl(final String providerId, String abrType, PlayoutSessionMode sessionMode) {
            // Playout session for VOD: playout/vod/<providerId> with the ABR type and the session
            // mode string.
            return baseBuilder()
                    .appendPath(QueryPaths.PLAYOUT)
                    .appendPath(QueryPaths.VOD)
                    .appendPath(providerId)
                    .appendQueryParameter(QueryParameters.ABR_TYPE, abrType)
                    .appendQueryParameter(QueryParameters.SESSION_MODE, sessionMode.getMode())
                    .build().toString();
        }

        public static String getListingSessionInfoUrl(final String providerId, String abrType, PlayoutSessionMode sessionMode) {
            // Same shape as getMediaItemSessionInfoUrl, but under replay instead of vod.
            return baseBuilder()
                    .appendPath(QueryPaths.PLAYOUT)
                    .appendPath(QueryPaths.REPLAY)
                    .appendPath(providerId)
                    .appendQueryParameter(QueryParameters.ABR_TYPE, abrType)
                    .appendQueryParameter(QueryParameters.SESSION_MODE, sessionMode.getMode())
                    .build().toString();
        }
    }
}
