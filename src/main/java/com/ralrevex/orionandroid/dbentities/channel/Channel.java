/*
 * Defines the stored form of a TV channel for the xcore database layer. Each constant names a
 * column, and its annotations set the column type and the colon-separated JSON path the value is
 * read from. Some columns also name a transformer that derives the value, which lets several
 * columns share one source key. For every row of a list being saved, onBeforeListUpdate records
 * the row's list position and hides channels named in the reset ids. It then rewrites three
 * ISO-8601 availability strings through convertIso8601toMillis. generateId hashes four string
 * columns into the row id.
 */
package com.ralrevex.orionandroid.dbentities.channel;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbEntities;
import by.istin.android.xcore.annotations.dbIndex;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ArrayToBoolTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ExternalStreamingApplicationMapTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.IsBlurredImageTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.LinearSupportedStreamingProtocolsTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.NdvrSupportedStreamingProtocolsTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ReplaySupportedStreamingProtocolsTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.StartoverSupportedStreamingProtocolsTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.StreamableTransformer;
import com.ralrevex.orionandroid.dbentities.channel.transformer.VideoTransformer;
import com.ralrevex.orionandroid.dbentities.video.Video;
import com.ralrevex.orionandroid.extensions.StringKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class Channel implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    @dbString
    @SerializedName("title")
    public static final String TITLE = "title";

    @dbString
    public static final String CHANNEL_EXTERNAL_APP_NAME = "CHANNEL_EXTERNAL_APP_NAME";

    /**
     * The six image columns below read the same images key, so each column's value comes from
     * ImageTransformer working on that shared images data rather than from a separate JSON field.
     */
    @db(@Config(dbType = Config.DBType.STRING,
                key = "stationSchedules:station:images",
                transformer = ImageTransformer.class))
    public static final String CHANNEL_IMAGE = "CHANNEL_IMAGE";

    @db(@Config(dbType = Config.DBType.STRING,
                key = "stationSchedules:station:images",
                transformer = ImageTransformer.class))
    public static final String CHANNEL_IMAGE_LAND = "CHANNEL_IMAGE_LAND";

    @db(@Config(dbType = Config.DBType.STRING,
                key = "stationSchedules:station:images",
                transformer = ImageTransformer.class))
    public static final String CHANNEL_IMAGE_PORTRAIT = "CHANNEL_IMAGE_PORTRAIT";

    @db(@Config(dbType = Config.DBType.STRING,
                key = "stationSchedules:station:images",
                transformer = ImageTransformer.class))
    public static final String CHANNEL_IMAGE_STREAM = "CHANNEL_IMAGE_STREAM";

    @db(@Config(dbType = Config.DBType.STRING,
                key = "stationSchedules:station:images",
                transformer = ImageTransformer.class))
    public static final String CHANNEL_IMAGE_STREAM_SMALL = "CHANNEL_IMAGE_STREAM_SMALL";

    @db(@Config(dbType = Config.DBType.STRING,
                key = "stationSchedules:station:images",
                transformer = ImageTransformer.class))
    public static final String CHANNEL_IMAGE_HIGH_RES = "CHANNEL_IMAGE_HIGH_RES";

    /**
     * A boolean taken from the same images data as the image columns above, through its own
     * transformer.
     */
    @db(@Config(dbType = Config.DBType.BOOL,
                key = "stationSchedules:station:images",
                transformer = IsBlurredImageTransformer.class))
    public static final String IS_BLURRED_IMAGE = "isBlurredImage";

    /**
     * The column is named channel_id but is filled from the JSON field id. It is one of the four
     * values hashed in generateId and is the value compared against the reset ids.
     */
    @dbString
    @SerializedName("id")
    public static final String CHANNEL_ID = "channel_id";

    /**
     * Has no JSON source; onBeforeListUpdate fills it with the row's index, but only for requests
     * whose URI ends in channels.
     */
    @dbInteger
    public static final String POSITION = "position";

    /**
     * Has no JSON source; onBeforeListUpdate sets it to 0 for channels whose id appears in
     * reset_param_ids and otherwise leaves it untouched.
     */
    @dbBoolean
    public static final String CHANNEL_VISIBILITY = "visible";

    @dbString
    @SerializedName("stationSchedules:station:resolution")
    public static final String RESOLUTION_FROM_CHANNEL = "RESOLUTION_FROM_CHANNEL";

    /**
     * Indexed, and one of the four values hashed into the row id.
     */
    @dbIndex
    @dbString
    @SerializedName("stationSchedules:station:id")
    public static final String STATION_ID = "STATION_ID_FROM_CHANNEL";

    @dbBoolean
    @SerializedName("stationSchedules:station:isStreamedViaExternalApp")
    public static final String IS_STREAMED_VIA_EXTERNAL_APP = "station_isStreamedViaExternalApp";

    @dbString
    public static final String CHANNEL_EXTERNAL_APP_STREAM_URL = "CHANNEL_EXTERNAL_APP_STREAM_URL";

    /**
     * The whole externalStreamingApplicationMap object is stored as one string column, as produced
     * by its transformer.
     */
    @db(@Config(dbType = Config.DBType.STRING,
            key = "stationSchedules:station:externalStreamingApplicationMap",
            transformer = ExternalStreamingApplicationMapTransformer.class))
    public static final String EXTERNAL_STREAMING_APPLICATION_MAP = "EXTERNAL_STREAMING_APPLICATION_MAP";

    @dbIndex
    @dbInteger
    public static final String CHANNEL_NUMBER = "channelNumber";

    @dbBoolean
    @SerializedName("stationSchedules:station:isScrubbingEnabled")
    public static final String IS_SCRUBBING_ENABLED = "isScrubbingEnabled";

    @dbBoolean
    @SerializedName("isStreamable")
    public static final String IS_STREAMABLE = "IS_STREAMABLE";

    /**
     * The videoStreams array is stored as related Video entities. STATION_VIDEO and
     * STATION_IS_STREAMABLE further down also read this same key through their own transformers.
     */
    @dbEntities(clazz = Video.class)
    @SerializedName("stationSchedules:station:videoStreams")
    public static final String STATION_VIDEOS = "station_videos";

    /**
     * Parsed as a string, then replaced in onBeforeListUpdate with the result of
     * convertIso8601toMillis before the row is stored; the same holds for the two availability
     * columns below.
     */
    @dbString
    @SerializedName("stationSchedules:station:startoverAvailability")
    public static final String STATION_STARTOVER_AVAILABILITY = "startoverAvailability";

    @dbString
    @SerializedName("stationSchedules:station:replayTvAvailability")
    public static final String STATION_REPLAY_AVAILABILITY = "replayTvAvailability";

    @dbString
    @SerializedName("stationSchedules:station:replayTvVosdalAvailability")
    public static final String STATION_REPLAY_TV_VOSDAL_AVAILABILITY = "replayTvVosdalAvailability";

    @dbBoolean
    @SerializedName("stationSchedules:station:replayTvEntitled")
    public static final String REPLAY_TV_ENTITLED = "replayTvEntitled";

    @dbBoolean
    @SerializedName("stationSchedules:station:startoverEntitled")
    public static final String STARTOVER_ENTITLED = "startoverEntitled";

    @dbBoolean
    @SerializedName("stationSchedules:station:replayTvEnabled")
    public static final String STATION_REPLAY_TV_ENABLED = "replayTvEnabled";

    @dbBoolean
    @SerializedName("stationSchedules:station:ReplayTVDisabledOnMobileClient")
    public static final String REPLAY_TV_DISABLED_ON_MOBILE_CLIENT = "ReplayTVDisabledOnMobileClient";

    /**
     * The four Chromecast flags all read supportedExternalStreamingProtocols; each flag is decided
     * by its own transformer, one each for startover, replay, linear and NDVR.
     */
    @db(@Config(key = "stationSchedules:station:supportedExternalStreamingProtocols",
                dbType = Config.DBType.BOOL,
                transformer = StartoverSupportedStreamingProtocolsTransformer.class))
    public static final String IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER = "IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER";

    @db(@Config(key = "stationSchedules:station:supportedExternalStreamingProtocols",
                dbType = Config.DBType.BOOL,
                transformer = ReplaySupportedStreamingProtocolsTransformer.class))
    public static final String IS_CHROME_CAST_SUPPORTED_FOR_REPLAY = "IS_CHROME_CAST_SUPPORTED_FOR_REPLAY";

    @db(@Config(key = "stationSchedules:station:supportedExternalStreamingProtocols",
                dbType = Config.DBType.BOOL,
                transformer = LinearSupportedStreamingProtocolsTransformer.class))
    public static final String IS_CHROME_CAST_SUPPORTED_FOR_LINEAR = "IS_CHROME_CAST_SUPPORTED_FOR_LINEAR";

    @db(@Config(key = "stationSchedules:station:supportedExternalStreamingProtocols",
                dbType = Config.DBType.BOOL,
                transformer = NdvrSupportedStreamingProtocolsTransformer.class))
    public static final String IS_CHROME_CAST_SUPPORTED_FOR_NDVR = "IS_CHROME_CAST_SUPPORTED_FOR_NDVR";

    @dbString
    @SerializedName("stationSchedules:station:serviceId")
    public static final String STATION_SERVICE_ID = "station_serviceId";

    /**
     * Read from the subChannels branch of the JSON rather than from the top-level station.
     */
    @dbIndex
    @dbString
    @SerializedName("subChannels:stationSchedules:station:id")
    public static final String SUB_STATION_ID = "sub_station_id";

    @dbInteger
    @SerializedName("stationSchedules:station:recordingPadding")
    public static final String STATION_RECORDING_PADDING = "station_recordingPadding";

    @dbInteger
    @SerializedName("stationSchedules:station:recordingPostPadding")
    public static final String STATION_RECORDING_POST_PADDING = "station_recordingPostPadding";

    @dbBoolean
    @SerializedName("stationSchedules:station:isWifiOnlyEnabled")
    public static final String STATION_IS_WIFI_ONLY_ENABLED = "station_isWifiOnlyEnabled";

    @dbBoolean
    @SerializedName("stationSchedules:station:outOfCountry3GStreamingEnabled")
    public static final String STATION_IS_OUT_OF_COUNTRY_ENABLE = "station_outOfCountry3GStreamingEnabled";

    @dbBoolean
    @SerializedName("stationSchedules:station:isOutOfHomeEnabled")
    public static final String STATION_IS_OUT_OF_HOME_ENABLED = "station_isOutOfHomeEnabled";

    @dbBoolean
    @SerializedName("stationSchedules:station:isEntitledWithPersonalisation")
    public static final String IS_ENTITLED = "IS_ENTITLED";

    @dbBoolean
    @dbIndex
    @SerializedName("stationSchedules:station:isHd")
    public static final String STATION_IS_HD = "station_isHd";

    @dbString
    @SerializedName("stationSchedules:station:title")
    public static final String STATION_TITLE = "station_title";

    @dbString
    @SerializedName("subChannels:stationSchedules:station:title")
    public static final String SUB_STATION_TITLE = "sub_station_title";

    /**
     * A boolean derived from the ppvPackages array by ArrayToBoolTransformer instead of storing
     * the array itself.
     */
    @db(@Config(dbType = Config.DBType.BOOL,
                key = "stationSchedules:station:ppvPackages",
                transformer = ArrayToBoolTransformer.class))
    public static final String STATION_IS_PPV_PACKAGES_AVAILABLE = "station_is_ppv_packages_available";

    /**
     * Not a column. It is passed as the second argument to convertIso8601toMillis for the VOSDAL
     * availability, where the other two availability columns pass the replay window.
     */
    public static final long NO_REPLAY_VOSDAL_VALUE = Long.MIN_VALUE;

    /**
     * Matches BaseColumns._ID; its value comes from generateId.
     */
    @dbLong
    public static final String ID = "_id";

    @db(@Config(dbType = Config.DBType.STRING,
                key = "stationSchedules:station:videoStreams",
                transformer = VideoTransformer.class))
    public static final String STATION_VIDEO = "STATION_VIDEO";

    @db(@Config(dbType = Config.DBType.BOOL,
                key = "stationSchedules:station:videoStreams",
                transformer = StreamableTransformer.class))
    public static final String STATION_IS_STREAMABLE = "station_is_streamable";

    /**
     * Both the table name and the content URI are derived from the class by the framework, so the
     * class itself identifies the table.
     */
    public static final String TABLE = DBHelper.getTableName(Channel.class);

    public static final Uri URI = ModelContract.getUri(Channel.class);

    /**
     * Runs per row with the row's index in the incoming list; values holds the parsed row and is
     * modified in place.
     */
    @Override
    public void onBeforeListUpdate(final DBHelper dbHelper,
                                   final IDBConnection connection,
                                   final DataSourceRequest request,
                                   final int position,
                                   final ContentValues values) {
        // With a null request the position and visibility steps are skipped, but the availability
        // conversion below still runs.
        if (request != null) {
            // Only the presence of this parameter is checked, so any non-null value enables the
            // reset branch.
            String isResetSorOrder = request.getParam("is_reset_sort_order");
            Uri uri = Uri.parse(request.getUri());

            final String lastPathSegment = uri.getLastPathSegment();
            // getLastPathSegment ignores the query string, so a URI such as .../channels?x=1
            // matches, and the comparison ignores case.
            if ("channels".equalsIgnoreCase(lastPathSegment)) {
                values.put(POSITION, position);
                if (isResetSorOrder != null) {
                    String resetParamIds = request.getParam("reset_param_ids");
                    // reset_param_ids is read as a JSON array of strings, for example ["a","b"].
                    // Gson returns null when the parameter is missing, which the check below
                    // handles.
                    List<String> list = new Gson().fromJson(resetParamIds, new StringListTypeToken().getType());
                    String id = values.getAsString(CHANNEL_ID);

                    // channels listed in the reset ids are hidden
                    if (list != null && id != null && list.contains(id)) {
                        values.put(CHANNEL_VISIBILITY, 0);
                    }
                }
            }
        }

        // The replay window is the configured EPG hours backward; for example, 168 hours gives 168
        // × 3,600,000 = 604,800,000 ms.
        final HorizonConfig horizonConfig = HorizonConfig.getInstance();
        final int replayDuration = horizonConfig.getEpgHoursBackward();
        final long replayDurationMillis = TimeUnit.HOURS.toMillis(replayDuration);

        // All three raw strings are read before any put, because the puts below overwrite these
        // same keys.
        final String replayStart = values.getAsString(STATION_REPLAY_AVAILABILITY);
        final String startOverStart = values.getAsString(STATION_STARTOVER_AVAILABILITY);
        final String replayTvVosdal = values.getAsString(STATION_REPLAY_TV_VOSDAL_AVAILABILITY);

        // Replay and startover both receive replayDurationMillis as the second argument.
        values.put(STATION_REPLAY_AVAILABILITY, StringKt.convertIso8601toMillis(replayStart, replayDurationMillis));
        values.put(STATION_STARTOVER_AVAILABILITY, StringKt.convertIso8601toMillis(startOverStart, replayDurationMillis));
        // VOSDAL receives NO_REPLAY_VOSDAL_VALUE (Long.MIN_VALUE) instead of the replay window.
        values.put(STATION_REPLAY_TV_VOSDAL_AVAILABILITY, StringKt.convertIso8601toMillis(replayTvVosdal, NO_REPLAY_VOSDAL_VALUE));
    }

    /**
     * The id depends only on channel id, title, station id and station title, so the same four
     * values always hash to the same _id, and saving that channel again targets the same row.
     */
    @Override
    public long generateId(DBHelper dbHelper,
                           IDBConnection connection,
                           DataSourceRequest request,
                           ContentValues values) {
        return HashUtils.generateId(values.getAsString(CHANNEL_ID),
                values.getAsString(TITLE),
                values.getAsString(STATION_ID),
                values.getAsString(STATION_TITLE));
    }
}
