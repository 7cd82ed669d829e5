/*
 * Derives a boolean "isBlurredImage" column from a JSON array of image descriptors: FALSE when any
 * descriptor's asset type belongs to a fixed set of still or stream types, TRUE otherwise. The
 * nested AssetType annotation gathers the asset-type strings and, through StringDef, lets lint
 * limit String values annotated with it to those constants. Its source retention means the
 * compiler discards it. The shared converter builds a StringListPredicate for the column and scans
 * the array until the first match.
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer;

import android.content.ContentValues;

import androidx.annotation.StringDef;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter.Meta;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralrevex.orionandroid.extensions.common.Predicate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

public class IsBlurredImageTransformer extends Config.AbstractTransformer<Meta> {

    public static final String ASSET_TYPE = "assetType";
    public static final String URL = "url";


    @Retention(RetentionPolicy.SOURCE)
    @StringDef({AssetType.STATION_LOGO_SMALL, AssetType.STATION_LOGO_MEDIUM, AssetType.STATION_LOGO_LARGE, AssetType.STATION_LOGO_TVA_FOCUSED,
            AssetType.PROVIDER_LOGO_STRIP, AssetType.PROVIDER_TITLE_CARD_BACKGROUND,
            AssetType.BOX_ART_XLARGE, AssetType.BOX_ART_LARGE, AssetType.BOX_ART_MEDIUM, AssetType.BOX_ART_SMALL,
            AssetType.STILL_LARGE, AssetType.STILL_MEDIUM, AssetType.STILL_LARGE_CANDIDATE,
            AssetType.ASPOT_LARGE, AssetType.STILL_SMALL, AssetType.TVA_BOX_COVER,
            AssetType.IMAGE_STREAM})
    public @interface AssetType {
        String STATION_LOGO_SMALL = "station-logo-small";
        String STATION_LOGO_MEDIUM = "station-logo-medium";
        String STATION_LOGO_LARGE = "station-logo-large";
        String STATION_LOGO_TVA_FOCUSED = "station-logo-tva-focused";
        String PROVIDER_TITLE_CARD_BACKGROUND = "provider-titlecard-background";
        String PROVIDER_LOGO_STRIP = "provider-logo-strip";
        String BOX_ART_XLARGE = "boxart-xlarge";
        String BOX_ART_LARGE = "boxart-large";
        String BOX_ART_MEDIUM = "boxart-medium";
        String BOX_ART_SMALL = "boxart-small";
        String STILL_LARGE = "still-large";
        String STILL_LARGE_CANDIDATE = "still-large-candidate";
        String STILL_MEDIUM = "still-medium";
        String STILL_SMALL = "still-small";
        String ASPOT_LARGE = "aspot-large";
        String TVA_BOX_COVER = "tva-boxcover";
        // The IMAGE_STREAM constant holds "imageStream-small", so that is the string matched for
        // it.
        String IMAGE_STREAM = "imageStream-small";
    }

    public static final IConverter<Meta> CONVERTER = new GsonConverter() {

        // Wraps a fixed list of asset-type strings; a match means the string is an element of that
        // list.
        class StringListPredicate implements Predicate<String> {
            private final List<String> values;

            StringListPredicate(String... values) {
                // Arrays.asList gives a fixed-size view over the varargs array, and the list is
                // never changed afterwards.
                this.values = Arrays.asList(values);
            }

            public boolean matchesAssetType(String assetType) {
                return values.contains(assetType);
            }

            @Override
            public boolean apply(String input) {
                return matchesAssetType(input);
            }
        }

        @Override
        public void convert(ContentValues contentValues, String columnName, Object source, Meta value) {
            JsonElement jsonElement = value.getJsonElement();
            // Null or non-array input writes nothing, whereas an empty array reaches the end and
            // writes TRUE.
            if (jsonElement.isJsonNull() || !jsonElement.isJsonArray()) {
                return;
            }
            JsonArray array = jsonElement.getAsJsonArray();
            StringListPredicate isNeedCheck = null;
            // Only the "isBlurredImage" column has a predicate; any other column name leaves
            // isNeedCheck null, and nothing is written.
            switch (columnName) {
                case "isBlurredImage":
                    isNeedCheck = new StringListPredicate(AssetType.IMAGE_STREAM, AssetType.STILL_LARGE, AssetType.STILL_LARGE_CANDIDATE, AssetType.STILL_MEDIUM);
                    break;
            }
            if (isNeedCheck == null) {
                return;
            }

            for (int i = 0; i < array.size(); i++) {
                JsonElement arrayElement = array.get(i);
                if (arrayElement.isJsonNull() || !arrayElement.isJsonObject()) {
                    continue;
                }
                JsonObject jsonObject = arrayElement.getAsJsonObject();
                // Only the "assetType" key is read here, so descriptors that use "type" or lack
                // the key never match.
                JsonPrimitive assetTypePrimitive = jsonObject.getAsJsonPrimitive(ASSET_TYPE);
                if (assetTypePrimitive != null && !assetTypePrimitive.isJsonNull() && isNeedCheck.matchesAssetType(assetTypePrimitive.getAsString())) {
                    // The first matching descriptor decides, so the scan stops there.
                    contentValues.put(columnName, Boolean.FALSE);
                    return;
                }
            }
            // Reached when no descriptor matched; for example, an array holding only a
            // station-logo-small entry stores TRUE.
            contentValues.put(columnName, Boolean.TRUE);
        }

    };

    @Override
    public IConverter<Meta> converter() {
        return CONVERTER;
    }


}
