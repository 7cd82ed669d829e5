/*
 * Describes the recording table filled from recording JSON: its columns, their storage types, and
 * the transformers that derive some of them. Before a single record or an array element is stored,
 * the update hooks merge values carried by the DataSourceRequest into the row. These are the
 * season media group id, channel id, adult flag, recording type and show id. The row id is a hash
 * of the recording, season, listing, channel and media group ids, generated only when the row has
 * none. Array elements also get a sort_order built from the request's "range" parameter and their
 * index.
 */
package com.ralrevex.orionandroid.dbentities.dvrrecording;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.dbentities.dvrrecording.transformer.NdvrRecordingsGenresTrasformer;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class DvrRecording implements BaseColumns, IBeforeArrayUpdate, IBeforeUpdate, IGenerateID {

    @dbString
    public static final String CHANNEL_ID = "channelId";
    @dbLong
    public static final String BOOKMARK = "bookmark";
    /**
     * This column, EPISODE_POSTER_URL, the IMAGE_URL_* columns and the poster columns all use the
     * same "images" key with ImageTransformer and store a string.
     */
    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String BOX_COVER_IMAGE_URL = "BOX_COVER_IMAGE_URL";
    /**
     * SerializedName pairs a JSON member name with a column constant spelled differently, here
     * "cpeId" with CPE_ID.
     */
    @SerializedName("cpeId")
    @dbString
    public static final String CPE_ID = "CPE_ID";
    @dbLong
    public static final String END_TIME = "endTime";
    @dbInteger
    public static final String DURATION = "duration";
    @dbLong
    public static final String EXPIRATION_DATE = "expirationDate";
    @SerializedName("localRecordingId")
    @dbString
    public static final String LOCAL_RECORDING_ID = "LDVR_ID";
    @dbInteger
    public static final String MINIMUM_AGE = "minimumAge";
    @dbBoolean
    public static final String PIN_PROTECTED = "pinProtected";
    @dbString
    public static final String RECORDING_ID = "recordingId";
    @dbString
    public static final String LOCK_STATE = "lockState";
    @dbString
    public static final String STATION_ID = "stationId";

    @dbString
    public static final String TITLE = "title";
    @dbString
    public static final String TYPE = "type";
    @dbString
    public static final String RECORDING_SEASON_ID = "recordingSeasonId";
    @dbString
    public static final String RECORDING_SHOW_ID = "recordingShowId";
    @dbString
    public static final String RECORDING_STATE = "recordingState";
    @dbString
    @SerializedName("resolution")
    public static final String RESOLUTION = "RESOLUTION";
    @dbBoolean
    @SerializedName("restricted")
    public static final String RESTRICTED = "RESTRICTED";
    @dbString
    public static final String SHOW_TITLE = "showTitle";
    @dbInteger
    public static final String SORT_ORDER = "sort_order";
    @dbString
    public static final String SOURCE = "source";
    @dbLong
    public static final String START_TIME = "startTime";
    @dbString
    public static final String SYNOPSIS = "synopsis";
    @SerializedName("channelBasedAuthorization")
    @dbBoolean
    public static final String CHANNEL_BASED_AUTHORIZATION = "CHANNEL_BASED_AUTHORIZATION";
    @dbInteger
    public static final String EPISODE_NUMBER = "episodeNumber";
    @dbString
    public static final String EPISODE_TITLE = "episodeTitle";
    @dbString
    public static final String IMDB_RATING = "imdbRating";
    @dbString
    public static final String LISTING_ID = "listingId";
    @dbInteger
    public static final String NUMBER_OF_EPISODES = "numberOfEpisodes";
    @dbInteger
    public static final String SEASON_NUMBER = "seasonNumber";
    @dbInteger
    public static final String YEAR_OF_PRODUCTION = "yearOfProduction";
    /**
     * Holds nested NdvrRecordingSeason entities rather than a plain value.
     */
    @dbEntities(clazz = NdvrRecordingSeason.class)
    @SerializedName("seasons")
    public static final String SEASONS = "seasons";
    @dbString
    public static final String EPISODE_ID = "episodeId";
    @dbString
    @SerializedName("mostRelevantEpisode:id")
    public static final String MOST_RELEVANT_EPISODE_ID = "mre_id";
    /**
     * applyRequestParams also reads this column as the fallback for RECORDING_STATE.
     */
    @dbString
    @SerializedName("mostRelevantEpisode:recordingState")
    public static final String MOST_RELEVANT_EPISODE_RECORDING_STATE = "mre_recordingState";
    @dbString
    @SerializedName("mostRelevantEpisode:startTime")
    public static final String MOST_RELEVANT_EPISODE_START_TIME = "MOST_RELEVANT_EPISODE_START_TIME";
    @dbString
    @SerializedName("mostRelevantEpisode:expirationDate")
    public static final String MOST_RELEVANT_EPISODE_EXPIRATION_DATE = "MOST_RELEVANT_EPISODE_EXPIRATION_DATE";
    @dbString
    @SerializedName("mostRelevantEpisode:episodeNumber")
    public static final String MOST_RELEVANT_EPISODE_EPISODE_NUMBER = "MOST_RELEVANT_EPISODE_EPISODE_NUMBER";
    /**
     * Has no db annotation, so this is a plain int constant and not a column.
     */
    public static final int RECORDING_NO_SEASON_NUMBER = Integer.MAX_VALUE;
    @dbBoolean
    public static final String IS_MOST_RELEVANT = "mostRelevant";
    @dbBoolean
    public static final String IS_ADULT = "is_adult";
    @dbString
    @SerializedName("mostRelevantEpisode:seasonNumber")
    public static final String MOST_RELEVANT_EPISODE_SEASON_NUMBER = "MOST_RELEVANT_EPISODE_SEASON_NUMBER";
    @dbLong
    public static final String ID = _ID;
    public static final String TABLE = DBHelper.getTableName(DvrRecording.class);
    public static final Uri URI = ModelContract.getUri(DvrRecording.class);
    /**
     * Request parameter names, not columns. applyRequestParams reads them from the
     * DataSourceRequest.
     */
    public static final String PARAM_NDVR_RECORDING_INJECT_RECORDING_TYPE = "injectRecordingType";
    public static final String PARAM_NDVR_RECORDING_INJECT_RECORDING_SHOW_ID = "PARAM_NDVR_RECORDING_INJECT_RECORDING_SHOW_ID";
    /**
     * Uses the same string as the CHANNEL_ID column but is looked up as a request parameter.
     */
    public static final String PARAM_NDVR_RECORDING_CHANNEL_ID = "channelId";
    @dbString
    public static final String PARENT_MEDIAGROUP_ID = "parentMediaGroupId";
    @dbString
    public static final String MEDIAGROUP_ID = "mediaGroupId";
    public static final String PARAM_NDVR_RECORDING_IS_ADULT = "isAdult";
    public static final String PARAM_NDVR_RECORDING_SEASON_MEDIA_GROUP_ID = "cloudRecordingSeasonId";

    /**
     * Delegates to the static overload so that applyRequestParams can produce the same id without
     * a DBHelper or connection.
     */
    @Override
    public long generateId(DBHelper dbHelper, IDBConnection database,
                           DataSourceRequest dataSourceRequest, ContentValues values) {
        return generateId(values);
    }

    /**
     * Hashes five string columns, passing null for any that are missing. CHANNEL_ID is among them,
     * so a channel id injected from the request changes the id.
     */
    public static long generateId(ContentValues values) {
        return HashUtils.generateId(values.getAsString(RECORDING_ID), values.getAsString(RECORDING_SEASON_ID),
                values.getAsString(LISTING_ID), values.getAsString(CHANNEL_ID), values.getAsString(MEDIAGROUP_ID));
    }

    @SerializedName("background:url")
    @dbString
    public static final String BACKGROUND_URL = "backgroundUrl";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String EPISODE_POSTER_URL = "episodePosterUrl";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String IMAGE_URL_BOX_ART = "IMAGE_URL_BOX_ART";

    @dbBoolean
    public static final String PRIVATE_COPY = "privateCopy";

    /**
     * The "genres" value passes through NdvrRecordingsGenresTrasformer and is stored as a string.
     */
    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = NdvrRecordingsGenresTrasformer.class,
                    key = "genres")
    )
    public static final String GENRES = "genres";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String IMAGE_URL_LAND = "imageUrlLand";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String IMAGE_URL_PORTRAIT = "imageUrlPortrait";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String IMAGE_URL_LAND_PRODUCTION_STILL_URL = "IMAGE_URL_LAND_PRODUCTION_STILL_URL";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String IMAGE_URL_STILL = "IMAGE_URL_STILL";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String IMAGE_URL_SCREEN_GRAB_1 = "IMAGE_URL_SCREEN_GRAB_1";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String POSTER_URL = "posterUrl";

    @dbString
    public static final String VIEW_STATE = "viewState";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String SEASON_POSTER = "seasonPoster";

    @db(
            @Config(
                    dbType = Config.DBType.STRING,
                    transformer = ImageTransformer.class,
                    key = "images")
    )
    public static final String SHOW_POSTER = "showPoster";


    /**
     * Filled by applyRequestParams from the cloudRecordingSeasonId request parameter.
     */
    @dbString
    public static final String MEDIA_GROUP_RECORDING_SEASON_ID = "mediaGroupRecordingSeasonId";


    /**
     * Shared by both update hooks. It changes values in place and relies on columns already
     * present there: _ID, RECORDING_STATE, MOST_RELEVANT_EPISODE_RECORDING_STATE and
     * RECORDING_SHOW_ID.
     */
    private static void applyRequestParams(DataSourceRequest dataSourceRequest, ContentValues values) {
        String mdvrSeasonId = dataSourceRequest.getParam(PARAM_NDVR_RECORDING_SEASON_MEDIA_GROUP_ID);
        // A missing or empty parameter leaves the existing column untouched. The channel and type
        // steps below follow the same rule.
        if (StringUtil.isNotEmpty(mdvrSeasonId)) {
            values.put(MEDIA_GROUP_RECORDING_SEASON_ID, mdvrSeasonId);
        }

        // Put in before the id is generated, so the request's channel id, not the JSON one, feeds
        // the hash.
        String dataSourceRequestParam = dataSourceRequest.getParam(PARAM_NDVR_RECORDING_CHANNEL_ID);
        if (StringUtil.isNotEmpty(dataSourceRequestParam)) {
            values.put(CHANNEL_ID, dataSourceRequestParam);
        }

        String isAdult = dataSourceRequest.getParam(PARAM_NDVR_RECORDING_IS_ADULT);
        // Always written. It is false unless the parameter parses as true (Boolean.parseBoolean
        // ignores case), and this put replaces any IS_ADULT already in values.
        boolean adult = !TextUtils.isEmpty(isAdult) && Boolean.parseBoolean(isAdult);
        values.put(IS_ADULT, adult);

        // An existing _ID is kept, and only rows without one get the hash. The hash runs after the
        // channel injection, while TYPE and RECORDING_SHOW_ID, changed below, play no part in it.
        if (values.getAsLong(_ID) == null) {
            long id = DvrRecording.generateId(values);
            values.put(_ID, id);
        }

        // A row with no recording state of its own takes the most relevant episode's state. If
        // that is missing too, null is stored.
        if (TextUtils.isEmpty(values.getAsString(RECORDING_STATE))) {
            values.put(RECORDING_STATE, values.getAsString(MOST_RELEVANT_EPISODE_RECORDING_STATE));
        }
        String injectRecordingType = dataSourceRequest.getParam(PARAM_NDVR_RECORDING_INJECT_RECORDING_TYPE);
        if (StringUtil.isNotEmpty(injectRecordingType)) {
            // The injected type overwrites any TYPE taken from the JSON.
            values.put(TYPE, injectRecordingType);
        }
        String injectedShowId = dataSourceRequest.getParam(PARAM_NDVR_RECORDING_INJECT_RECORDING_SHOW_ID);
        if (StringUtil.isNotEmpty(injectedShowId)) {
            // Unlike TYPE, the injected show id only fills a missing or empty RECORDING_SHOW_ID
            // and never replaces one.
            if (StringUtil.isEmpty(values.getAsString(RECORDING_SHOW_ID))) {
                values.put(RECORDING_SHOW_ID, injectedShowId);
            }
        }
    }

    /**
     * Single records get the request values and id but no SORT_ORDER.
     */
    @Override
    public void onBeforeUpdate(DBHelper dbHelper, IDBConnection database,
                               DataSourceRequest dataSourceRequest, ContentValues values) {
        applyRequestParams(dataSourceRequest, values);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection database,
                                   DataSourceRequest dataSourceRequest, int index, ContentValues values) {
        // range is read as "first-last" with first counting from 1, so it must hold an integer
        // followed by a dash. The part before the dash, minus one, becomes the zero-based start
        // offset.
        String range = dataSourceRequest.getParam("range");
        int start = 0;
        if (range != null && !range.isEmpty()) {
            start = Integer.parseInt(range.substring(0, range.indexOf("-"))) - 1;
        }
        // Example: range "21-40" with index 5 gives start 20 and sort_order 25. Without a range,
        // sort_order is just the index. It is set before applyRequestParams and is not part of the
        // id hash.
        values.put(SORT_ORDER, start + index);
        applyRequestParams(dataSourceRequest, values);
    }
}
