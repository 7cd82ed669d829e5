/*
 * MediaItem maps a media item from JSON to a database table by declaring column names as annotated
 * static string constants. Plain fields copy a JSON key of the same name. Fields with a Config
 * transformer derive their value from a shared JSON key such as "images" or "videoStreams".
 * dbEntities fields map nested arrays to related entity classes. Three library callbacks complete
 * the import. onBeforeListUpdate numbers rows by their place in the paged result, generateId turns
 * REAL_ID into a long row id, and onProceedEntity keeps the position already stored for an
 * existing item.
 */
package com.ralrevex.orionandroid.dbentities.mediaitem;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbDouble;
import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.processor.IOnProceedEntity;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.alternativeproviders.AlternativeProviders;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.dbentities.cast.Cast;
import com.ralrevex.orionandroid.dbentities.category.Category;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.IsBlurredImageTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.VideoTransformer;
import com.ralrevex.orionandroid.dbentities.directors.Directors;
import com.ralrevex.orionandroid.dbentities.entitlements.Entitlements;
import com.ralrevex.orionandroid.dbentities.listing.transformer.StringArrayToStringTranformer;
import com.ralrevex.orionandroid.dbentities.mediaitem.transformer.MediaItemAudioDescriptionTransformer;
import com.ralrevex.orionandroid.dbentities.mediaitem.transformer.MediaItemAudioTransformer;
import com.ralrevex.orionandroid.dbentities.mediaitem.transformer.MediaItemSubtitlesTransformer;
import com.ralrevex.orionandroid.dbentities.mediaitem.transformer.ParentalRatingDescriptionTransformer;
import com.ralrevex.orionandroid.dbentities.mediaitem.transformer.VodTypeTransformer;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Range;

public class MediaItem implements BaseColumns, IBeforeArrayUpdate, IGenerateID, IOnProceedEntity {

    /**
     * The table name and content URI are both derived from the class by library helpers, so
     * renaming the class changes both.
     */
    public final static String TABLE = DBHelper.getTableName(MediaItem.class);
    public final static Uri URI = ModelContract.getUri(MediaItem.class);
    /**
     * A foreign-key column name derived from BookMark. It is declared as a long and indexed for
     * lookups by bookmark.
     */
    @dbIndex
    @dbLong
    public final static String BOOKMARK_IN_LATEST_ID = DBHelper.getForeignKey(BookMark.class);
    /**
     * A foreign-key column name derived from WatchListEntry, declared as a long but not indexed.
     */
    @dbLong
    public final static String WATCH_LIST_ID = DBHelper.getForeignKey(WatchListEntry.class);

    private static final Integer DEFAULT_LIMIT = 1000;

    /**
     * The videoStreams array is mapped to Video entities here. The same key also feeds the
     * SUBTITLES, AUDIO_DESCRIPTION, AUDIO_TRACKS and MEDIA_ITEM_VIDEO_URL columns below through
     * their own transformers.
     */
    @dbEntities(clazz = Video.class)
    @SerializedName("videoStreams")
    public static final String VIDEO = "videoStreams";
    /**
     * Each of these array keys is mapped to its own entity class rather than to a column of this
     * table.
     */
    @dbEntities(clazz = Cast.class)
    @SerializedName("cast")
    public static final String CAST = "cast";
    @dbEntities(clazz = Directors.class)
    @SerializedName("directors")
    public static final String DIRECTORS = "directors";
    @dbEntities(clazz = Entitlements.class)
    @SerializedName("entitlements")
    public static final String ENTITLEMENTS = "entitlements";
    @dbEntities(clazz = Category.class)
    @SerializedName("categories")
    public static final String CATEGORIES = "categories";

    /**
     * Many columns in this class read the same "images" key through ImageTransformer. They differ
     * only in the column name each result is stored under.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String MEDIA_ITEM_SCREENSHOT = "MEDIA_ITEM_SCREENSHOT";

    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public final static String MEDIA_ITEM_IMAGE = "IMAGE";

    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String MEDIA_ITEM_IMAGE_LAND = "IMAGE_LAND";
    @db(@Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class))
    public static final String MEDIA_ITEM_IMAGE_PORTRAIT = "IMAGE_PORTRAIT";
    /**
     * The description is computed by ParentalRatingDescriptionTransformer from the
     * "parentalRatingDescription" key. It is separate from the plain PARENTAL_RATING string
     * column.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "parentalRatingDescription",
            transformer = ParentalRatingDescriptionTransformer.class))
    public static final String PARENTAL_RATING_DESCRIPTION = "PARENTAL_RATING_DESCRIPTION";
    /**
     * The subtitle languages, audio description and audio tracks are each derived from the
     * videoStreams array by a different transformer and stored as strings.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "videoStreams", transformer = MediaItemSubtitlesTransformer.class))
    public static final String SUBTITLES = "subtitleLanguages";
    @db(@Config(dbType = Config.DBType.STRING, key = "videoStreams", transformer = MediaItemAudioDescriptionTransformer.class))
    public static final String AUDIO_DESCRIPTION = "audioDescription";
    @db(@Config(dbType = Config.DBType.STRING, key = "videoStreams", transformer = MediaItemAudioTransformer.class))
    public static final String AUDIO_TRACKS = "AUDIO_TRACKS";
    /**
     * The only boolean derived from "images". It is stored as BOOL, while the other image columns
     * hold strings.
     */
    @db(@Config(dbType = Config.DBType.BOOL, key = "images", transformer = IsBlurredImageTransformer.class))
    public static final String IS_BLURRED_IMAGE = "isBlurredImage";


    /**
     * Unique id of specific item
     */
    @dbLong
    @SerializedName(value = "_____")
    public static final String ID = _ID;
    /**
     * The parent and root ids are kept as strings exactly as received.
     */
    @dbString
    @SerializedName(value = "parentId")
    public static final String PARENT_ID = "parentId";
    @dbString
    @SerializedName(value = "rootId")
    public static final String ROOT_ID = "rootId";
    /**
     * Unique id of the system
     */
    @dbString
    @SerializedName(value = "id")
    public static final String REAL_ID = "real_id";
    /**
     * Content provider id.
     */
    @dbString
    public static final String CONTENTPROVIDER_ID = "contentProviderId";
    /**
     * Columns without SerializedName take their JSON key from the constant's value, so changing a
     * value such as "mediaGroupId" changes both the column and the key that is read.
     */
    @dbString
    public static final String MEDIA_GROUP_ID = "mediaGroupId";
    @dbString
    public static final String LISTING_ID = "listingId";
    @dbString
    public static final String YEAR = "year";
    @dbString
    public static final String STUDIO_NAME = "studio";
    @dbString
    public static final String TITLE = "title";
    /**
     * special name as a second value like subtitle
     */
    @dbString
    public static final String SECONDARY_TITLE = "secondaryTitle";
    @dbString
    public static final String DESCRIPTION = "description";
    /**
     * Long text information about MediaItem
     */
    @dbString
    public static final String LONG_DESCRIPTION = "longDescription";
    @dbString
    public static final String PARENTAL_RATING = "parentalRating";
    /**
     * The date and time columns are stored as longs, except YEAR, which is kept as a string.
     */
    @dbLong
    public static final String EXPIRATION_DATE = "expirationDate";
    @dbLong
    public static final String LAST_UPDATED = "lastUpdated";
    @dbBoolean
    public static final String IS_REPLAY_TV = "isReplayTv";
    @dbLong
    public static final String AVAILABLE_DATE = "availableDate";
    /**
     * Duration is stored as a double, so fractional values survive.
     */
    @dbDouble
    public static final String DURATION = "duration";
    @dbString
    public static final String COUNTRY_CODE = "countryCode";
    @dbLong
    public static final String LATEST_BROADCAST_START_TIME = "latestBroadcastStartTime";
    @dbLong
    public static final String LATEST_BROADCAST_END_TIME = "latestBroadcastEndTime";
    @dbLong
    public static final String AIR_DATE = "airDate";
    @dbString
    public static final String MEDIA_TYPE = "mediaType";
    @dbString
    public static final String RELATED_ID = "relatedId";
    /**
     * Both alternative-provider arrays map to the same AlternativeProviders entity class. They are
     * told apart by their JSON keys and by column names that differ from those keys.
     */
    @dbEntities(clazz = AlternativeProviders.class)
    @SerializedName("alternativeListingProviders")
    public static final String ALTERNATIVE_LISTING_PROVIDERS = "alternative_listing_providers";
    @dbEntities(clazz = AlternativeProviders.class)
    @SerializedName("alternativeMediaItemProviders")
    public static final String ALTERNATIVE_MEDIA_ITEM_PROVIDERS = "alternative_media_item_providers";
    @dbString
    public static final String STATION_ID = "stationId";
    @dbString
    public static final String PROVIDER_ID = "providerId";
    /**
     * Order index of the item within a paged list. It is written by onBeforeListUpdate and carried
     * over from the stored row by onProceedEntity.
     */
    @dbInteger
    public static final String POSITION = "position";
    /**
     * More image variants read from "images". As with the columns above, only the target column
     * name differs.
     */
    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String IMAGE_URL_SCREEN_GRAB_1 = "IMAGE_URL_SCREEN_GRAB_1";
    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String EPISODE_POSTER_IMAGE_URL = "EPISODE_POSTER_IMAGE_URL";
    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String IMAGE_URL_STILL = "IMAGE_URL_STILL";
    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String IMAGE_URL_LAND_PRODUCTION_STILL_URL = "IMAGE_URL_LAND_PRODUCTION_STILL_URL";
    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String IMAGE_URL_BOX_ART = "IMAGE_URL_BOX_ART";
    /**
     * The episode number is an integer, while SERIES_NUMBER below is stored as a string.
     */
    @dbInteger
    public static final String SERIES_EPISODE_NUMBER = "seriesEpisodeNumber";
    /**
     * Series season number
     */
    @dbString
    public static final String SERIES_NUMBER = "seriesNumber";
    /**
     * The VOD type is derived from the "currentVodTypes" key rather than from a key matching the
     * column name.
     */
    @db(@Config(key = "currentVodTypes", dbType = Config.DBType.STRING, transformer = VodTypeTransformer.class))
    public static final String VOD_TYPE = "vod_type";

    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String BOX_COVER_IMAGE_URL = "BOX_COVER_IMAGE_URL";
    @db(@Config(key = "images", dbType = Config.DBType.STRING, transformer = ImageTransformer.class))
    public static final String MEDIA_ITEM_STILL_IMAGE = "MEDIA_ITEM_STILL_IMAGE";
    /**
     * Count of current svod and tvod records for mediaItem
     */
    @dbInteger
    public static final String CURRENT_SVOD_COUNT = "currentSvodCount";
    /**
     * The product id array is flattened into one string column by StringArrayToStringTranformer.
     * The TVOD product ids below are handled the same way.
     */
    @db(@Config(dbType = Config.DBType.STRING, transformer = StringArrayToStringTranformer.class))
    @SerializedName("currentProductIds")
    public static final String CURRENT_PRODUCT_IDS = "currentProductIds";
    /**
     * The TVOD count is stored as an integer next to the SVOD count above.
     */
    @dbInteger
    public static final String CURRENT_TVOD_COUNT = "currentTvodCount";
    @db(@Config(dbType = Config.DBType.STRING, transformer = StringArrayToStringTranformer.class))
    @SerializedName("currentTvodProductIds")
    public static final String CURRENT_TVOD_PRODUCT_IDS = "currentTvodProductIds";
    @dbBoolean
    public static final String HAS_CURRENT_VOD = "hasCurrentVod";
    /**
     * The playable video URL is taken from the videoStreams array by VideoTransformer.
     */
    @db(@Config(dbType = Config.DBType.STRING, key = "videoStreams", transformer = VideoTransformer.class))
    public static final String MEDIA_ITEM_VIDEO_URL = "MEDIA_ITEM_VIDEO_URL";

    /**
     * The adult flag is read directly as a boolean.
     */
    @dbBoolean
    public static final String IS_ADULT = "isAdult";

    /**
     * Download period for which a download is available for consumption
     **/
    @dbLong
    @SerializedName(value = "downloadPeriod")
    public static final String DOWNLOAD_PERIOD = "downloadPeriod";

    /**
     * Maximum number of downloads per asset
     **/
    @dbLong
    @SerializedName(value = "maxDownloadsPerAsset")
    public static final String MAX_DOWNLOADS_PER_ASSET = "maxDownloadsPerAsset";

    /**
     * Expiration time of the asset after play
     **/
    @dbLong
    @SerializedName(value = "expiryAfterPlay")
    public static final String EXPIRY_AFTER_PLAY = "expiryAfterPlay";

    /**
     * Gives each row a position that is global across pages. The request's range start is added to
     * the row's index within the current response. For example, a page starting at 40 gives its
     * fourth row (index 3) position 43.
     */
    @Override
    public void onBeforeListUpdate(DBHelper baseColumns, IDBConnection dbConnection, DataSourceRequest dataSourceRequest, int dataPosition, ContentValues content) {
        // Range.parseAndGetStart reads the start offset from the request; it is kept as an Integer
        // and unboxed in the addition.
        Integer insetPosition = Range.parseAndGetStart(dataSourceRequest);
        content.put(MediaItem.POSITION, dataPosition + insetPosition);
    }

    /**
     * Delegates to the static overload so that callers without a DBHelper or request can compute
     * the same id.
     */
    @Override
    public long generateId(DBHelper baseColumns, IDBConnection dbConnection, DataSourceRequest dataSourceRequest, ContentValues contentValues) {
        return generateId(contentValues);
    }

    /**
     * The row id is a hash of REAL_ID, so two content values with equal REAL_ID always get equal
     * ids. The result depends only on that one column.
     */
    public static long generateId(ContentValues contentValues) {
        String uniqueString = contentValues.getAsString(MediaItem.REAL_ID);
        return HashUtils.generateId(uniqueString);
    }

    /**
     * Runs only when index is negative and an existing content is supplied. In that case it
     * overwrites the incoming POSITION with the value already stored for the same REAL_ID, so an
     * item refreshed outside a paged list keeps its place in the order.
     */
    @Override
    public boolean onProceedEntity(DBHelper dbHelper, IDBConnection iDBConnection, DataSourceRequest dataSourceRequest, @Nullable ContentValues curContent, ContentValues contentValues, int index, JsonElement element) {
        if (index < 0 && curContent != null) {
            final String mediaItemId = contentValues.getAsString(MediaItem.REAL_ID);
            // Without a REAL_ID there is no row to match, so the query is skipped and the incoming
            // values are left as they are.
            if (!StringUtil.isEmpty(mediaItemId)) {
                // Queries only the POSITION column, for the row whose real_id equals the incoming
                // id, using a bound argument.
                CursorModel cursorModel = ContentProvider.core(iDBConnection).table(MediaItem.TABLE).where(MediaItem.REAL_ID + " = ?").whereArgs(mediaItemId).projection(MediaItem.POSITION).cursor();
                if (cursorModel != null) {
                    try {
                        Integer position = cursorModel.getAsInt(MediaItem.POSITION);
                        // ContentValues.put accepts a null Integer, so a null stored position is
                        // written as null.
                        contentValues.put(MediaItem.POSITION, position);
                    } finally {
                        // Runs in finally, so the cursor is closed even if reading the position
                        // throws.
                        CursorUtils.close(cursorModel);
                    }
                }

            }
        }
        // Every path returns false, including the ones that change contentValues.
        return false;
    }
}
