/*
 * Database entity for a viewer profile. Each constant is a column name, and its annotations give
 * the JSON key it comes from: a plain or nested "options:" key, and for dates and arrays a
 * transformer class and stored type. When a list of profiles is saved, onBeforeListUpdate receives
 * each row's index and values. It stamps the index into POSITION and expands the comma-separated
 * favorite channels into separate VPFavoriteChannel rows. generateId computes the row id from the
 * profile and customer ids.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.listing.transformer.ArrayToStringTransformer;
import com.ralrevex.orionandroid.dbentities.vp.transformer.DateTransformer;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class VirtualProfile implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    public static final String TABLE = DBHelper.getTableName(VirtualProfile.class);

    public static final Uri URI = ModelContract.getUri(VirtualProfile.class);

    @dbString
    @SerializedName("profileId")
    public static final String PROFILE_ID = "profile_id";

    @dbString
    @SerializedName("customerId")
    public static final String CUSTOMER_ID = "customer_id";

    @dbString
    @SerializedName("name")
    public static final String NAME = "name";

    @dbString
    @SerializedName("colour")
    public static final String COLOUR = "colour";

    @dbBoolean
    @SerializedName("shared")
    public static final String IS_SHARED = "is_shared";

    /**
     * The column is stored as LONG, and the incoming value passes through DateTransformer first.
     * The other ModifiedAt columns below use the same pattern.
     */
    @db(@Config(key = "lastModified", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("lastModified")
    public static final String LAST_MODIFIED = "last_modified";

    /**
     * ArrayToStringTransformer turns the JSON array into one string. storeFavoriteChannels later
     * splits that string on commas, so the transformer's output and that split must agree on the
     * separator.
     */
    @db(@Config(key = "favoriteChannels", dbType = Config.DBType.STRING, transformer = ArrayToStringTransformer.class))
    @SerializedName("favoriteChannels")
    public static final String FAVORITE_CHANNELS = "FAVORITE_CHANNELS";

    @db(@Config(key = "recentlyUsedApps", dbType = Config.DBType.STRING, transformer = ArrayToStringTransformer.class))
    @SerializedName("recentlyUsedApps")
    public static final String RECENTLY_USED_APPS = "RECENTLY_USED_APPS";

    @db(@Config(key = "recentlyUsedSettings", dbType = Config.DBType.STRING, transformer = ArrayToStringTransformer.class))
    @SerializedName("recentlyUsedSettings")
    public static final String RECENTLY_USED_SETTINGS = "RECENTLY_USED_SETTINGS";

    /**
     * Each "options:" setting has a companion ModifiedAt column declared right after it that holds
     * its own timestamp.
     */
    @dbString
    @SerializedName("options:lang")
    public static final String LANGUAGE = "option_language";

    @db(@Config(key = "options:langModifiedAt", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("options:langModifiedAt")
    public static final String OPTIONS_LAST_MODIFIED = "OPTIONS_LAST_MODIFIED";

    @dbString
    @SerializedName("options:subLang")
    public static final String SUBTITLES_LANGUAGE = "option_subtitles_language";

    @db(@Config(key = "options:subLangModifiedAt", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("options:subLangModifiedAt")
    public static final String SUBTITLES_LANG_LAST_MODIFIED = "SUBTITLES_LANG_LAST_MODIFIED" ;

    @dbString
    @SerializedName("options:audioLang")
    public static final String AUDIO_LANGUAGE = "option_audio_language";

    @db(@Config(key = "options:audioLangModifiedAt", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("options:audioLangModifiedAt")
    public static final String AUDIO_LANG_LAST_MODIFIED = "AUDIO_LANG_LAST_MODIFIED" ;

    @dbBoolean
    @SerializedName("options:audioDescription")
    public static final String AUDIO_DESCRIPTION = "AUDIO_DESCRIPTION";

    @db(@Config(key = "options:audioDescriptionModifiedAt", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("options:audioDescriptionModifiedAt")
    public static final String AUDIO_DESCRIPTION_LAST_MODIFIED = "AUDIO_DESCRIPTION_LAST_MODIFIED";

    @dbBoolean
    @SerializedName("options:hardOfHearing")
    public static final String HARD_OF_HEARING = "HARD_OF_HEARING";

    @db(@Config(key = "options:hardOfHearingModifiedAt", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("options:hardOfHearingModifiedAt")
    public static final String HARD_OF_HEARING_LAST_MODIFIED = "HARD_OF_HEARING_LAST_MODIFIED";


    @dbBoolean
    @SerializedName("options:showSubtitles")
    public static final String SHOW_SUBTITLES = "SHOW_SUBTITLES";

    @db(@Config(key = "options:showSubtitlesModifiedAt", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("options:showSubtitlesModifiedAt")
    public static final String SHOW_SUBTITLE_LAST_MODIFIED = "SHOW_SUBTITLE_LAST_MODIFIED";

    @dbString
    @SerializedName("options:keyboardMode")
    public static final String KEYBOARD_MODE = "KEYBOARD_MODE";

    @db(@Config(key = "options:keyboardModeModifiedAt", dbType = Config.DBType.LONG, transformer = DateTransformer.class))
    @SerializedName("options:keyboardModeModifiedAt")
    public static final String KEYBOARD_MODE_LAST_MODIFIED = "KEYBOARD_MODE_LAST_MODIFIED";

    /**
     * This column has no SerializedName. In the code shown it is filled only by
     * onBeforeListUpdate, from the row's index in the list.
     */
    @dbInteger
    public static final String POSITION = "position";

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection dbConnection,
                                   DataSourceRequest request, int position, ContentValues values) {
        // Stores the list index so rows can keep their incoming order. For example, the third
        // profile in the list gets POSITION 2.
        values.put(POSITION, position);
        // Writes the channel rows through the same dbHelper and dbConnection as the profile row
        // being updated.
        storeFavoriteChannels(dbHelper, dbConnection, values);
    }

    private void storeFavoriteChannels(DBHelper dbHelper, IDBConnection dbConnection, ContentValues values) {
        String favoriteChannels = values.getAsString(FAVORITE_CHANNELS);
        // Returns early when StringUtil.isEmpty reports the value empty. No channel rows are
        // written, and this method leaves any existing ones alone.
        if (StringUtil.isEmpty(favoriteChannels)) {
            return;
        }

        String[] channels = favoriteChannels.split(",");
        // This guard matters even for non-empty input. Java's split drops trailing empty strings,
        // so "," yields a zero-length array and nothing is written. "a,b" yields two rows with
        // positions 0 and 1.
        if (channels.length > 0) {
            ContentValues[] channelsValues = new ContentValues[channels.length];
            for (int i = 0; i < channels.length; i++) {
                ContentValues channelValues = new ContentValues();
                // These literal keys are VPFavoriteChannel's columns. "profile_id" equals the
                // value of PROFILE_ID, which links each channel row back to this profile.
                channelValues.put("position", i);
                channelValues.put("station_service_id", channels[i]);
                channelValues.put("profile_id", values.getAsString(PROFILE_ID));
                channelsValues[i] = channelValues;
            }
            // Passes null for the request and writes all channel rows in a single updateOrInsert
            // call.
            dbHelper.updateOrInsert(null, VPFavoriteChannel.class, dbConnection, channelsValues);
        }
    }

    @Override
    public long generateId(DBHelper dbHelper, IDBConnection dbConnection, DataSourceRequest request,
                           ContentValues values) {
        String profileId = values.getAsString(PROFILE_ID);
        String customerId = values.getAsString(CUSTOMER_ID);
        // Only the profile id and customer id feed the hash. Position and every other field have
        // no effect on the row id.
        return HashUtils.generateId(profileId, customerId);
    }
}
