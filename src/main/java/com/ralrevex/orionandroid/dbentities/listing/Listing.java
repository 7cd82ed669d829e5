/*
 * Maps a TV schedule listing, with its nested program fields, into a table. The annotations bind
 * "program:" keys to columns, derive several image, audio, subtitle and blackout columns through
 * transformers, and store cast, directors, categories, video streams and alternative providers as
 * nested entities. For each parsed listing, onProceedEntity fills in the hash id, the media group
 * fallback, boolean defaults, formatted start and end times and the list position. When the
 * request carries a recommendationType, it also writes a RecommendationsResult row. merge passes
 * seven program columns to DBHelper.moveFromOldValues, and onBeforeUpdate does nothing.
 */
package com.ralrevex.orionandroid.dbentities.listing;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.entity.IMerge;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.IOnProceedEntity;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.alternativeproviders.AlternativeProviders;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.dbentities.cast.Cast;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.IsBlurredImageTransformer;
import com.ralrevex.orionandroid.dbentities.directors.Directors;
import com.ralrevex.orionandroid.dbentities.listing.transformer.ArrayToStringTransformer;
import com.ralrevex.orionandroid.dbentities.listing.transformer.ListingAudioDescriptionTransformer;
import com.ralrevex.orionandroid.dbentities.listing.transformer.ListingAudioTransformer;
import com.ralrevex.orionandroid.dbentities.listing.transformer.StringArrayToStringTranformer;
import com.ralrevex.orionandroid.dbentities.recommendationsresult.RecommendationsResult;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;

import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class Listing implements BaseColumns, IBeforeUpdate, IGenerateID, IMerge, IOnProceedEntity {

    public static final String TABLE = DBHelper.getTableName(Listing.class);

    public static final Uri URI = ModelContract.getUri(Listing.class);

    /**
     * The JSON key "id" is bound to ID_AS_STRING below, so the numeric _ID is normally filled by
     * the hash in onProceedEntity.
     */
    @dbLong
    @SerializedName(value = "___")
    public static final String ID = BaseColumns._ID;

    /**
     * Set from pPosition at the end of onProceedEntity: the index of this listing within the
     * parsed response.
     */
    @dbLong
    public static final String POSITION = "POSITION";

    @dbString
    @SerializedName(value = "id")
    public static final String ID_AS_STRING = "id_as_string";

    @dbString
    @SerializedName(value = "rootId")
    public static final String LISTING_ROOT_ID = "listing_root_id";

    /**
     * Together with ID_AS_STRING and START_TIME, this is one of the three inputs to the id hash.
     */
    @dbString
    @dbIndex
    public static final String STATION_ID = "stationId";

    @dbString
    @SerializedName(value = "scCridImi")
    public static final String LISTING_CRID_IMI_ID = "scCridImi";

    @dbBoolean
    @SerializedName(value = "replayEnabledOnMobileClients")
    public static final String REPLAY_ENABLED_ON_MOBILE_CLIENTS = "REPLAY_ENABLED_ON_MOBILE_CLIENTS";

    @dbBoolean
    @SerializedName(value = "program:isReplayTv")
    public static final String IS_REPLAY_TV = "isReplayTv";

    @dbString
    public static final String PARENT_ID = "parentId";

    /**
     * Filled from the top-level "mediaGroupId". When that is absent, onProceedEntity copies
     * MEDIA_GROUP_ID_PROGRAM into this column instead.
     */
    @dbString
    @SerializedName(value = "mediaGroupId")
    public static final String MEDIA_GROUP_ID = "program_mediaGroupId";

    /**
     * Holds the nested "program:mediaGroupId". When onProceedEntity copies it into MEDIA_GROUP_ID,
     * it removes it from the row.
     */
    @dbString
    @SerializedName(value = "program:mediaGroupId")
    public static final String MEDIA_GROUP_ID_PROGRAM = "program_mediaGroupId_pr";

    @dbLong
    @SerializedName(value = "program:duration")
    @dbIndex
    public static final String DURATION = "duration";

    /**
     * Epoch milliseconds. onProceedEntity formats this value into START_TIME_AS_STRING; END_TIME
     * below is formatted the same way into END_TIME_AS_STRING.
     */
    @dbIndex
    @dbLong
    public static final String START_TIME = "startTime";

    @dbIndex
    @dbLong
    public static final String END_TIME = "endTime";

    @dbString
    @SerializedName(value = "program:title")
    public static final String PROGRAM_TITLE = "program_title";

    @dbString
    @SerializedName(value = "program:secondaryTitle")
    public static final String PROGRAM_SECONDARY_TITLE = "program_secondaryTitle";

    @dbString
    @SerializedName(value = "program:description")
    public static final String PROGRAM_DESCRIPTION = "program_description";

    @dbString
    @SerializedName(value = "program:longDescription")
    public static final String PROGRAM_LONG_DESCRIPTION = "program_longDescription";

    @dbString
    @SerializedName(value = "program:medium")
    public static final String PROGRAM_MEDIUM = "program_medium";

    @dbLong
    @SerializedName(value = "program:seriesEpisodeNumber")
    public static final String PROGRAM_SERIES_EPISODE_NUMBER = "program_seriesEpisodeNumber";

    @dbLong
    @SerializedName(value = "program:seriesNumber")
    public static final String PROGRAM_SERIES_NUMBER = "program_seriesNumber";

    @dbLong
    @SerializedName(value = "program:latestBroadcastStartTime")
    public static final String PROGRAM_LATEST_BROADCAST_START_TIME = "program_latestBroadcastStartTime";

    @dbString
    @SerializedName(value = "program:mediaType")
    public static final String PROGRAM_MEDIA_TYPE = "program_mediaType";

    @dbString
    @SerializedName(value = "program:parentalRating")
    public static final String PROGRAM_PARENTAL_RATING = "program_parentalRating";

    @dbString
    @SerializedName(value = "program:year")
    public static final String PROGRAM_YEAR = "program_year";

    @dbEntities(clazz = Cast.class)
    @SerializedName(value = "program:cast")
    public static final String PROGRAM_CAST = "program_cast";

    @dbEntities(clazz = Directors.class)
    @SerializedName(value = "program:directors")
    public static final String PROGRAM_DIRECTORS = "program_directors";

    @dbEntities(clazz = Category.class)
    @SerializedName(value = "program:categories")
    public static final String PROGRAM_CATEGORIES = "program_categories";

    @dbEntities(clazz = Video.class)
    @SerializedName(value = "program:videoStreams")
    public static final String PROGRAM_VIDEO_STREAMS = "program_videoStreams";

    @dbIndex
    @dbLong
    public static final String LATEST_BROADCAST_START_DATE = "latestBroadcastStartDate";

    @dbLong
    public static final String LAST_UPDATED = "lastUpdated";

    @dbIndex
    @dbLong
    public static final String ACTUAL_START_TIME = "actualStartTime";

    @dbIndex
    @dbLong
    public static final String ACTUAL_END_TIME = "actualEndTime";

    /**
     * Filled only by onProceedEntity, and only when END_TIME is present; START_TIME_AS_STRING
     * below follows the same rule.
     */
    @dbString
    public static final String END_TIME_AS_STRING = "endTimeAsString";

    @dbString
    public static final String START_TIME_AS_STRING = "startTimeAsString";

    @dbString
    public static final String TITLE = "title";

    @dbIndex
    @dbLong
    public static final String EXPIRATION_DATE = "expirationDate";

    @dbLong
    public static final String BOOKMARK_IN_LATEST_ID = DBHelper.getForeignKey(BookMark.class);

    @dbLong
    public static final String WATCH_LIST_ID = DBHelper.getForeignKey(WatchListEntry.class);

    /**
     * All the image URL columns read the same "program:images" array through ImageTransformer. The
     * code here does not choose which image goes into which column.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String IMAGE_URL_BOX_ART = "IMAGE_URL_BOX_ART";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String IMAGE_URL_LAND_PRODUCTION_STILL_URL = "IMAGE_URL_LAND_PRODUCTION_STILL_URL";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String IMAGE_URL_STILL = "IMAGE_URL_STILL";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String IMAGE_URL_SCREEN_GRAB_1 = "IMAGE_URL_SCREEN_GRAB_1";

    /**
     * Reads the same "program:images" array, but through a transformer that produces a boolean
     * instead of a URL.
     */
    @db(@Config(dbType = Config.DBType.BOOL, key = "program:images", transformer = IsBlurredImageTransformer.class))
    public static final String IS_BLURRED_IMAGE = "isBlurredImage";

    /**
     * Has no JSON name; onProceedEntity sets it to false when the parsed values lack it.
     */
    @dbBoolean
    public static final String REPLAY_TV_AVAILABLE = "replayTvAvailable";

    @db(@Config(dbType = Config.DBType.STRING, key = "blackouts", transformer = ArrayToStringTransformer.class))
    public static final String BLACKOUTS = "BLACKOUTS";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String LISTING_IMAGE_LAND = "LISTING_IMAGE_LAND";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String LISTING_IMAGE_PORTRAIT = "LISTING_IMAGE_PORTRAIT";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String LISTING_IMAGE = "LISTING_IMAGE";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String EPISODE_POSTER_IMAGE_URL = "EPISODE_POSTER_IMAGE_URL";

    /**
     * No key is given in the Config, so the JSON name comes from the SerializedName annotation,
     * and the string-array transformer flattens it into one string column.
     */
    @db(@Config(dbType = Config.DBType.STRING, transformer = StringArrayToStringTranformer.class))
    @SerializedName(value = "program:currentProductIds")
    public static final String CURRENT_PRODUCT_IDS = "product_ids";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String LISTING_STILL_IMAGE = "LISTING_STILL_IMAGE";

    @db(@Config(dbType = Config.DBType.STRING, key = "subtitleLanguages", transformer = ArrayToStringTransformer.class))
    public static final String SUBTITLES = "subtitleLanguages";

    /**
     * Both this column and AUDIO_DESCRIPTION below read the same "audioTracks" value, each through
     * its own transformer.
     */
    @db(@Config(dbType = Config.DBType.STRING, key="audioTracks", transformer = ListingAudioTransformer.class))
    public static final String AUDIO_TRACKS = "AUDIO_TRACKS";

    @db(@Config(dbType = Config.DBType.STRING, key="audioTracks", transformer = ListingAudioDescriptionTransformer.class))
    public static final String AUDIO_DESCRIPTION = "audioDescription";

    @db(@Config(dbType = Config.DBType.STRING, key = "program:images", transformer = ImageTransformer.class))
    public static final String BOX_COVER_IMAGE_URL = "BOX_COVER_IMAGE_URL";

    /**
     * onProceedEntity sets this to false only when the key is entirely absent; a key that is
     * present with a null value is left as it is.
     */
    @dbBoolean
    public static final String IS_EMPTY  = "is_empty";

    @dbString
    @SerializedName(value = "program:rootId")
    public static final String PROGRAM_ROOT_ID = "program_rootId";

    @dbString
    @SerializedName(value = "program:parentId")
    public static final String PROGRAM_PARENT_ID = "program_parentId";

    @dbString
    @SerializedName(value = "program:id")
    public static final String PROGRAM_ID_AS_STRING = "program_id_as_string";

    @dbString
    @SerializedName(value = "program:categories:id")
    public static final String PROGRAM_PRIME_CATEGORY_ID = "program_prime_category";

    @dbEntities(clazz = AlternativeProviders.class)
    @SerializedName(value = "alternativeListingProviders")
    public static final String ALTERNATIVE_LISTING_PROVIDERS = "alternative_listing_providers";

    @dbEntities(clazz = AlternativeProviders.class)
    @SerializedName(value = "alternativeMediaItemProviders")
    public static final String ALTERNATIVE_MEDIA_ITEM_PROVIDERS = "alternative_media_item_providers";

    @dbBoolean
    @SerializedName(value = "program:isAdult")
    public static final String PROGRAM_IS_ADULT = "program_isAdult";

    /**
     * Created lazily on the first onProceedEntity call and then reused by the same Listing
     * instance for every later entity.
     */
    private FastDateFormat timeFormat;

    @Override
    public long generateId(DBHelper pDbHelper, IDBConnection pIDBConnection, DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
        // Delegates to the static overload, so code outside the xcore callbacks can compute the
        // same id from a bare ContentValues.
        return generateId(pContentValues);
    }

    /**
     * The same listing id on a different station, or at a different start time, gives a different
     * row id. START_TIME is read as a Long and may be null when absent.
     */
    public static long generateId(ContentValues listing) {
        return HashUtils.generateId(listing.getAsString(ID_AS_STRING), listing.getAsString(STATION_ID), listing.getAsLong(START_TIME));
    }


    /**
     * The id and the defaults are set in onProceedEntity instead, which runs for each parsed
     * entity.
     */
    @Override
    public void onBeforeUpdate(DBHelper pDbHelper, IDBConnection pIDBConnection,
                               DataSourceRequest pDataSourceRequest, ContentValues pContentValues) {
        //nothing
    }

    @Override
    public void merge(DBHelper pDbHelper, IDBConnection pIDBConnection,
                      DataSourceRequest pDataSourceRequest, ContentValues pContentValues, ContentValues pOldContentValues) {
        // Passes the new and the stored values to DBHelper.moveFromOldValues for the seven program
        // description and metadata columns listed here.
        DBHelper.moveFromOldValues(pContentValues, pOldContentValues,
                PROGRAM_SECONDARY_TITLE,
                PROGRAM_DESCRIPTION,
                PROGRAM_LONG_DESCRIPTION,
                PROGRAM_MEDIUM,
                PROGRAM_SERIES_EPISODE_NUMBER,
                PROGRAM_MEDIA_TYPE,
                PROGRAM_PARENTAL_RATING);
    }

    @Override
    public boolean onProceedEntity(DBHelper pDbHelper, IDBConnection pIDBConnection, DataSourceRequest pDataSourceRequest, @Nullable ContentValues pLastInsert, ContentValues pContentValues, int pPosition, JsonElement pJsonElement) {
        // Lazy creation means the formatter is fetched once per instance, not once for every
        // listing in a response.
        if (timeFormat == null) {
            timeFormat = TimeFormatUtils.getBaseTimeFormat();
        }
        // An id that is already present is kept. Otherwise the hash of ID_AS_STRING, STATION_ID
        // and START_TIME is used, which the START_TIME_AS_STRING and recommendation steps below
        // rely on.
        if (pContentValues.getAsLong(ID) == null) {
            pContentValues.put(ID, generateId(pDbHelper, pIDBConnection, pDataSourceRequest, pContentValues));
        }
        // Example: with no top-level "mediaGroupId" and a program:mediaGroupId of "x",
        // MEDIA_GROUP_ID becomes "x" and the program column is removed. When both are absent,
        // MEDIA_GROUP_ID is put as null. When the top-level value exists, the program column is
        // left in place.
        if (pContentValues.getAsString(MEDIA_GROUP_ID) == null) {
            pContentValues.put(MEDIA_GROUP_ID, pContentValues.getAsString(MEDIA_GROUP_ID_PROGRAM));
            pContentValues.remove(MEDIA_GROUP_ID_PROGRAM);
        }
        // getAsString returns null only when the key is absent or holds null, so a parsed true or
        // false is never overwritten here.
        if (pContentValues.getAsString(REPLAY_TV_AVAILABLE)==null) {
            pContentValues.put(REPLAY_TV_AVAILABLE, false);
        }
        Long startTimeAsLong = pContentValues.getAsLong(START_TIME);
        if (startTimeAsLong != null) {
            // Uses the formatter from TimeFormatUtils.getBaseTimeFormat, whose pattern and time
            // zone are set there. If START_TIME is missing, START_TIME_AS_STRING is left untouched
            // rather than cleared.
            pContentValues.put(START_TIME_AS_STRING, timeFormat.format(new Date(startTimeAsLong)));
        }
        Long endTimeAsLong = pContentValues.getAsLong(END_TIME);
        if (endTimeAsLong != null) {
            pContentValues.put(END_TIME_AS_STRING, timeFormat.format(new Date(endTimeAsLong)));
        }

        // containsKey is used here rather than a null check, so an explicit null is kept and only
        // a missing key defaults to false.
        if(!pContentValues.containsKey(IS_EMPTY))
            pContentValues.put(IS_EMPTY, false);

        // When a request asks for recommendations, each listing also becomes a ranked entry in the
        // RecommendationsResult table, keyed by its position in the response.
        String recommendationType = pDataSourceRequest.getParam("recommendationType");
        if (!StringUtil.isEmpty(recommendationType)) {
            // _ID is the same column as ID, which was filled above, so the link normally points at
            // this listing's own id.
            Long listingId = pContentValues.getAsLong(_ID);
            ContentValues recommendationsContentValues = new ContentValues();
            recommendationsContentValues.put("listingId", listingId);
            recommendationsContentValues.put("position", pPosition);
            recommendationsContentValues.put("recommendationType", recommendationType);
            // The recommendation row gets its id from RecommendationsResult.generateIdStatic,
            // computed from the request and these three values. The id is put last so that it can
            // see them.
            recommendationsContentValues.put(_ID, RecommendationsResult.generateIdStatic(pDataSourceRequest, recommendationsContentValues));
            // Written straight through the connection, separately from the listing row that xcore
            // stores after this callback.
            pIDBConnection.insertOrReplace(RecommendationsResult.TABLE, recommendationsContentValues);
        }
        // Position is written in every case, whether or not a recommendation row was created.
        pContentValues.put(POSITION, pPosition);

        // Returns false in every case.
        return  false;
    }

}
