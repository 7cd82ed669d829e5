/*
 * Base class for offline assets. It keeps an id, a URL and a metadata JSON string, and parses that
 * string into a JSONObject when constructed. Getters read keys from the JSON with opt calls, so
 * missing keys yield an empty string, 0 or the given fallback instead of throwing. Every put
 * writes to the JSON object and then re-serializes the string. This keeps the parcelled form
 * current. Parcelling writes and reads id, metadata and URL in the same order. The stream type is
 * not parcelled.
 */
package com.ralrevex.orionandroid.offline.model;

import android.content.ContentValues;
import android.os.Parcel;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem;
import com.ralrevex.orionandroid.viewmodel.offline.StreamType;
import com.ralrevex.orionandroid.viewmodel.titlecard.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAsset implements IBaseAssetItem {

    public static final String LISTING_CRID_IMI = "LISTING_CRID_IMI";
    /**
     * This key is only matched when it arrives through updateMetaData. Its value is then also
     * copied under IMAGE.
     */
    private static final String LISTING_IMAGE = "LISTING_IMAGE";
    public static final String IMAGE = "IMAGE";
    public static final String MEDIA_GROUP_ID = "MEDIA_GROUP_ID";
    public static final String MEDIA_GROUP_TITLE = "MEDIA_GROUP_TITLE";
    public static final String PARENT_ID = "PARENT_ID";
    public static final String SUB_GENRE = "SUB_GENRE";
    public static final String PRODUCT_IDS = "productIds";
    public static final String ITEM_TITLE = "itemTitle";
    public static final String PROVIDER_TITLE = "PROVIDER_TITLE";
    public static final String PROVIDER_ID = "PROVIDER_ID";
    public static final String STATION_TITLE = "STATION_TITLE";
    public static final String STATION_ID = "STATION_ID";
    public static final String STATION_RECORDING_PADDING = "STATION_RECORDING_PADDING";
    public static final String IMAGE_URL_LAND = "IMAGE_URL_LAND";
    public static final String IMAGE_URL_PORTRAIT = "IMAGE_URL_PORTRAIT";
    public static final String IS_ADULT = "IS_ADULT";
    public static final String MAX_DOWNLOADS_PER_ASSET = "maxDownloadsPerAsset";
    public static final String SYNOPSIS = "SYNOPSIS";
    public static final String TITLE = "TITLE";
    public static final String AGE_RATING = "AGE_RATING";
    public static final String TYPE = "TYPE";
    public static final String GENRES = "GENRES";
    public static final String OUT_OF_HOME_ENABLED = "OUT_OF_HOME_ENABLED";
    public static final String AIRING_DATE = "AIRING_DATE";
    public static final String YEAR_OF_PRODUCTION = "YEAR_OF_PRODUCTION";
    public static final String CHANNEL_LOGO = "CHANNEL_LOGO";
    public static final String DURATION = "DURATION";
    public static final String OUT_OF_COUNTRY_ENABLED = "OUT_OF_COUNTRY_ENABLED";
    private static final String TAG = "BaseAsset";
    private final String mId;
    private final String mUrl;
    /**
     * The serialized form of the JSON object, kept in step by every put and written to the parcel.
     */
    private String mHgoMetadata;
    /**
     * Transient, and rebuilt from the string by initJsonObject in both constructors. It is never
     * null after construction.
     */
    private transient JSONObject mHznMetaDataJson;
    /**
     * This is not written to the parcel, so an unparcelled copy comes back as UNKNOWN.
     */
    private StreamType mStreamType = StreamType.UNKNOWN;


    /**
     * The read order must match writeToParcel: id, then metadata, then URL.
     */
    BaseAsset(Parcel parcel) {
        mId = parcel.readString();
        mHgoMetadata = parcel.readString();
        mUrl = parcel.readString();
        initJsonObject();
    }

    protected BaseAsset(String id, String hgoMetadata, String url) {
        mId = id;
        mHgoMetadata = hgoMetadata;
        mUrl = url;
        initJsonObject();
    }

    private Type getType() {
        // If TYPE is absent, findByValue receives an empty string.
        return Type.findByValue(mHznMetaDataJson.optString(TYPE));
    }

    @Override
    public int compareTo(@NonNull IBaseAssetItem another) {
        // Every pair compares as equal. A stable sort by this order therefore leaves assets in
        // their input order.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getAgeRating() {
        // optString returns an empty string, not null, for an absent key. The same holds for every
        // string getter below.
        return mHznMetaDataJson.optString(AGE_RATING);
    }

    @Override
    public String getAiringDate() {
        return mHznMetaDataJson.optString(AIRING_DATE);
    }

    @Override
    public String getChannelLogo() {
        return mHznMetaDataJson.optString(CHANNEL_LOGO);
    }

    @Override
    public String getChannelTitle() {
        return mHznMetaDataJson.optString(STATION_TITLE);
    }

    @Override
    public String getGenre() {
        return mHznMetaDataJson.optString(GENRES);
    }

    public String getHgoMetadata() {
        // The string is re-serialized before returning so it always matches the current JSON
        // object.
        updateHgoMetaDataInString();
        return mHgoMetadata;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getItemTitle() {
        return mHznMetaDataJson.optString(ITEM_TITLE);
    }

    @Override
    public int getMaxDownloadsPerAsset() {
        // Returns 0 when the key is absent or cannot be read as a number.
        return mHznMetaDataJson.optInt(MAX_DOWNLOADS_PER_ASSET);
    }

    @Override
    public String getMediaGroupId() {
        return mHznMetaDataJson.optString(MEDIA_GROUP_ID);
    }

    @Override
    public String getMediaGroupTitle() {
        return mHznMetaDataJson.optString(MEDIA_GROUP_TITLE);
    }

    @Override
    public String getMediaItemName() {
        // Reads the same TITLE key as getTitle, so the two always agree.
        return mHznMetaDataJson.optString(TITLE);
    }

    @Override
    public String getParentId() {
        return mHznMetaDataJson.optString(PARENT_ID);
    }

    @Override
    public String getProductIds() {
        return mHznMetaDataJson.optString(PRODUCT_IDS);
    }

    @Override
    public String getProviderId() {
        return mHznMetaDataJson.optString(PROVIDER_ID);
    }

    @Override
    public String getProviderTitle() {
        return mHznMetaDataJson.optString(PROVIDER_TITLE);
    }

    @Override
    public String getStationId() {
        return mHznMetaDataJson.optString(STATION_ID);
    }

    @Override
    public StreamType getStreamType() {
        return mStreamType;
    }
    @Override
    public String getStudioName() {
        return mHznMetaDataJson.optString("studio");
    }

    @Override
    public String getSubGenre() {
        return mHznMetaDataJson.optString(SUB_GENRE);
    }

    @Override
    public String getSynopsis() {
        return mHznMetaDataJson.optString(SYNOPSIS);
    }

    @Override
    public String getTitle() {
        return mHznMetaDataJson.optString(TITLE);
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getYearOfProduction() {
        return mHznMetaDataJson.optString(YEAR_OF_PRODUCTION);
    }

    void initJsonObject() {
        try {
            // Malformed metadata is replaced by an empty object. Every getter then returns its
            // default instead of failing.
            mHznMetaDataJson = new JSONObject(mHgoMetadata);
        } catch (JSONException ignore) {
            mHznMetaDataJson = new JSONObject();
        }
    }

    @Override
    public boolean isMovie() {
        // Compares the raw "mediaType" value with the feature-film value. An absent key gives an
        // empty string, which means not a movie.
        return MediaType.FEATURE_FILM.value().equals(mHznMetaDataJson.optString("mediaType"));
    }

    @Override
    public boolean isReplay() {
        return getType() == Type.REPLAY;
    }

    boolean optBoolean(String key, boolean fallback) {
        return mHznMetaDataJson.optBoolean(key, fallback);
    }

    int optInt(String key) {
        return optInt(key, 0);
    }

    int optInt(String key, int fallback) {
        return mHznMetaDataJson.optInt(key, fallback);
    }

    long optLong(String key, long fallback) {
        return mHznMetaDataJson.optLong(key, fallback);
    }

    String optString(String key) {
        return mHznMetaDataJson.optString(key);
    }

    void put(String name, int value) {
        try {
            // If put throws, the string is not re-serialized, so the JSON object and the string
            // stay unchanged together.
            mHznMetaDataJson.put(name, value);
            updateHgoMetaDataInString();
        } catch (JSONException ignore) {
        }
    }

    void put(String name, long value) {
        try {
            mHznMetaDataJson.put(name, value);
            updateHgoMetaDataInString();
        } catch (JSONException ignore) {
        }
    }

    void put(String name, String value) {
        try {
            mHznMetaDataJson.put(name, value);
            updateHgoMetaDataInString();
        } catch (JSONException ignore) {
        }
    }

    void put(String name, boolean value) {
        try {
            mHznMetaDataJson.put(name, value);
            updateHgoMetaDataInString();
        } catch (JSONException ignore) {
        }
    }

    public void setMaxDownloadsPerAsset(int maxDownloadsPerAsset) {
        put(MAX_DOWNLOADS_PER_ASSET, maxDownloadsPerAsset);
    }

    public void setStreamType(StreamType streamType) {
        mStreamType = streamType;
    }

    void updateHgoMetaDataInString() {
        mHgoMetadata = mHznMetaDataJson.toString();
    }

    @Override
    public void updateMetaData(ContentValues contentValues) {
        if (null == contentValues) {
            return;
        }

        // Each value is stored as a string, and each put re-serializes the whole JSON. A
        // LISTING_IMAGE entry such as "a.jpg" is stored twice, under IMAGE and under
        // LISTING_IMAGE.
        for (String key : contentValues.keySet()) {
            if (key.equals(LISTING_IMAGE)) {
                put(IMAGE, contentValues.getAsString(key));
            }
            put(key, contentValues.getAsString(key));

        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. mStreamType is left out.
        dest.writeString(mId);
        dest.writeString(mHgoMetadata);
        dest.writeString(mUrl);
    }
}
