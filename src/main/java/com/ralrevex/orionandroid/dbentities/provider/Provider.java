/*
 * Describes the provider table. Each string constant names a column, and its annotation gives the
 * column type; the last four also name the JSON key and transformer that fill them. When a list of
 * providers is stored, onBeforeListUpdate stamps each row with the request URI and its list index,
 * and it rewrites the type "Provider" to "COD". generateId derives the row id from the server id,
 * title and type.
 */
package com.ralrevex.orionandroid.dbentities.provider;

import android.content.ContentValues;
import android.provider.BaseColumns;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.db;
import by.istin.android.xcore.annotations.dbBoolean;
import by.istin.android.xcore.annotations.dbInteger;
import by.istin.android.xcore.annotations.dbLong;
import by.istin.android.xcore.annotations.dbString;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.entity.IBeforeArrayUpdate;
import by.istin.android.xcore.db.entity.IGenerateID;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.HashUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.dbentities.channel.transformer.ImageTransformer;
import com.ralrevex.orionandroid.dbentities.provider.transformer.VodSupportedStreamingProtocolsTransformer;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.provider.ProviderType;

public class Provider implements BaseColumns, IBeforeArrayUpdate, IGenerateID {

    /**
     * The table name comes from DBHelper for this class rather than from a literal.
     */
    public static final String TABLE = DBHelper.getTableName(Provider.class);

    @dbString
    public static final String PROVIDER_TYPE = "providerType";

    /**
     * The local row id sits under the BaseColumns "_id" column, while the server's own id is kept
     * as a string in REAL_ID.
     */
    @dbLong
    public static final String ID = _ID;

    @dbString
    @SerializedName("id")
    public static final String REAL_ID = "id";

    @dbString
    public static final String URI = "uri";

    @dbString
    public static final String TITLE = "title";

    @dbString
    public static final String DESCRIPTION = "description";

    @dbString
    public static final String PARENT_ID = "parentId";

    @dbInteger
    public static final String POSITION = "POSITION";

    @dbInteger
    public static final String SORT_ORDER = "sortOrder";

    @dbBoolean
    public static final String USE_RESTRICTED_RECOMMENDATIONS = "useRestrictedRecommendations";

    @dbBoolean
    public static final String IS_PREMIUM = "isPremium";

    @dbBoolean
    public static final String IS_OUT_OF_COUNTRY_ENABLE = "outOfCountry3GStreamingEnabled";

    /**
     * Stored as a boolean but read from the JSON key supportedExternalStreamingProtocols, which
     * VodSupportedStreamingProtocolsTransformer reduces to whether its VOD list contains Google
     * Cast.
     */
    @db(
            @Config(dbType = Config.DBType.BOOL, key = "supportedExternalStreamingProtocols", transformer = VodSupportedStreamingProtocolsTransformer.class)
    )
    public static final String IS_CHROME_CAST_SUPPORTED_FOR_VOD = "IS_CHROME_CAST_SUPPORTED_FOR_VOD";

    /**
     * All three image columns read the same images key, and ImageTransformer produces the string
     * stored in each.
     */
    @db(
            @Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class)
    )
    public static final String PROVIDER_STRIP_LOGO = "PROVIDER_STRIP_LOGO";

    @db(
            @Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class)
    )
    public static final String PROVIDER_LOGO = "PROVIDER_LOGO";

    @db(
            @Config(dbType = Config.DBType.STRING, key = "images", transformer = ImageTransformer.class)
    )
    public static final String PROVIDER_BACKGROUND = "PROVIDER_BACKGROUND";

    @Override
    public long generateId(DBHelper pHelper, IDBConnection pConnection, DataSourceRequest pRequest, ContentValues pValues) {
        // Hashes the values under the server id, title and type, so a row gets the same id again
        // as long as those three values stay the same.
        return HashUtils.generateId(pValues, REAL_ID, TITLE, PROVIDER_TYPE);
    }

    @Override
    public void onBeforeListUpdate(DBHelper dbHelper, IDBConnection connection, DataSourceRequest request, int position, ContentValues value) {
        value.put(URI, request.getUri());
        value.put(POSITION, position);
        // A type that matches the Provider enum name is stored as COD instead. A row with no type
        // key skips the check and still has no type.
        if(value.containsKey(PROVIDER_TYPE) && StringUtil.isEqualsIgnoreCase(ProviderType.Provider.name(), value.getAsString(PROVIDER_TYPE))) {
            value.put(PROVIDER_TYPE, ProviderType.COD.name());
        }
    }
}
