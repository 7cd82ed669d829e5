/*
 * Picks one image URL for a column out of a JSON array of image descriptors, each object holding
 * an asset type and a URL. convert maps the column name to an AssetTypePredicate that lists the
 * wanted asset types in order of preference. While walking the array it builds a first-seen map
 * from asset type to URL, then asks the predicate which key to use. The predicate stores that key
 * in its value field, which convert looks up in the map. Unmapped column names, null or non-array
 * input and arrays without a wanted type leave the column unwritten.
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter.Meta;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralrevex.orionandroid.dbentities.recommendations.DownloadRecommendation;
import com.ralrevex.orionandroid.extensions.common.Predicate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImageTransformer extends Config.AbstractTransformer<Meta> {
    public static final String ASSET_TYPE = "assetType";
    public static final String URL = "url";
    public static final String IMAGE_URL = "image";

    /**
     * Alternate JSON keys, tried in order: "assetType" before "type", and "url" before "image".
     */
    private static final String[] assetTypeKeys = { ASSET_TYPE, "type" };
    private static final String[] urlKeys = { URL, IMAGE_URL };

    /**
     * One converter shared by every converter() call; it has no fields, and all per-call state
     * lives in locals of convert.
     */
    public static final IConverter<Meta> CONVERTER = new ImageConverter();

    @Override
    public IConverter<Meta> converter() {
        return CONVERTER;
    }

    public static class ImageConverter extends GsonConverter {
        @Override
        public void convert(ContentValues contentValues, String columnName, Object source, Meta value) {
            JsonElement jsonElement = value.getJsonElement();
            if (jsonElement.isJsonNull() || !jsonElement.isJsonArray()) {
                return;
            }
            JsonArray array = jsonElement.getAsJsonArray();
            AssetTypePredicate isNeedCheck = null;
            // Maps asset type to URL for the descriptors seen so far; it is sized to the array
            // length because each element adds at most one entry.
            Map<String, String> map = new HashMap<>(array.size());
            // The column name alone picks the wanted types, and the order inside each predicate is
            // the order of preference; names not listed here fall through to the null check below.
            if (StringUtil.isEquals(columnName, "BOX_COVER_IMAGE_URL") || StringUtil.isEquals(columnName, "BOX_COVER_IMAGE_URL") || StringUtil.isEquals(columnName, "BOX_COVER_IMAGE_URL")) {
                isNeedCheck = new AssetTypePredicate(AssetType.BOX_COVER);
            } else if (StringUtil.isEquals(columnName, "EPISODE_POSTER_IMAGE_URL") || StringUtil.isEquals(columnName, "EPISODE_POSTER_IMAGE_URL")) {
                isNeedCheck = new AssetTypePredicate(AssetType.EPISODE_POSTER);
            } else if (StringUtil.isEquals(columnName, "IMAGE_URL_LAND_PRODUCTION_STILL_URL") || StringUtil.isEquals(columnName, "IMAGE_URL_LAND_PRODUCTION_STILL_URL") || StringUtil.isEquals(columnName, "IMAGE_URL_LAND_PRODUCTION_STILL_URL")) {
                isNeedCheck = new AssetTypePredicate(AssetType.HIGH_RES_LANDSCAPE_PRODUCTION_STILL);
            } else if (StringUtil.isEquals(columnName, "IMAGE_URL_SCREEN_GRAB_1") || StringUtil.isEquals(columnName, "IMAGE_URL_SCREEN_GRAB_1") || StringUtil.isEquals(columnName, "IMAGE_URL_SCREEN_GRAB_1")) {
                isNeedCheck = new AssetTypePredicate(AssetType.SCREEN_GRAB_1);
            } else if (StringUtil.isEquals(columnName, "IMAGE_URL_BOX_ART") || StringUtil.isEquals(columnName, "IMAGE_URL_BOX_ART") || StringUtil.isEquals(columnName, "IMAGE_URL_BOX_ART")) {
                // Example: an array holding boxart-small and then boxart-large fills the map with
                // both, and the final apply tries boxart-xlarge (absent) and then boxart-large, so
                // the large URL is stored.
                isNeedCheck = new AssetTypePredicate(AssetType.BOX_ART_XLARGE, AssetType.BOX_ART_LARGE, AssetType.BOX_ART_MEDIUM, AssetType.BOX_ART_SMALL);
            } else if (StringUtil.isEquals(columnName, "IMAGE_URL_STILL") || StringUtil.isEquals(columnName, "IMAGE_URL_STILL") || StringUtil.isEquals(columnName, "IMAGE_URL_STILL")) {
                isNeedCheck = new AssetTypePredicate(AssetType.STILL_LARGE, AssetType.STILL_MEDIUM, AssetType.STILL_SMALL);
            } else if (StringUtil.isEquals(columnName, "IMAGE_LAND") || StringUtil.isEquals(columnName, "CHANNEL_IMAGE_LAND") || StringUtil.isEquals(columnName, "imageUrlLand") || StringUtil.isEquals(columnName, "IMAGE_LAND") || StringUtil.isEquals(columnName, "LISTING_IMAGE_LAND")) {
                isNeedCheck = new AssetTypePredicate(AssetType.HIGH_RES_LANDSCAPE);
            } else if (StringUtil.isEquals(columnName, "IMAGE_PORTRAIT") || StringUtil.isEquals(columnName, "CHANNEL_IMAGE_PORTRAIT") ||
                    StringUtil.isEquals(columnName, "imageUrlPortrait") || StringUtil.isEquals(columnName, "IMAGE_URL_PORTRAIT") ||
                    StringUtil.isEquals(columnName, "LISTING_IMAGE_PORTRAIT")) {
                isNeedCheck = new AssetTypePredicate(AssetType.HIGH_RES_PORTRAIT);
            } else if (StringUtil.isEquals(columnName, "IMAGE") || StringUtil.isEquals(columnName, "IMAGE") || StringUtil.isEquals(columnName, "LISTING_IMAGE") || StringUtil.isEquals(columnName, DownloadRecommendation.IMAGE_URI)) {
                isNeedCheck = new AssetTypePredicate(AssetType.BOX_ART_XLARGE, AssetType.BOX_ART_LARGE, AssetType.BOX_ART_MEDIUM, AssetType.BOX_ART_SMALL);
            } else if (StringUtil.isEquals(columnName, "CHANNEL_IMAGE_STREAM_SMALL")) {
                isNeedCheck = new AssetTypePredicate(AssetType.IMAGE_STREAM_SMALL);
            } else if (StringUtil.isEquals(columnName, "CHANNEL_IMAGE_STREAM")) {
                isNeedCheck = new AssetTypePredicate(AssetType.IMAGE_STREAM, AssetType.IMAGE_STREAM_SMALL);
            } else if (StringUtil.isEquals(columnName, "CHANNEL_IMAGE")) {
                isNeedCheck = new AssetTypePredicate(AssetType.STATION_LOGO_LARGE, AssetType.STATION_LOGO_MEDIUM, AssetType.STATION_LOGO_SMALL);
            } else if (StringUtil.isEquals(columnName, "PROVIDER_LOGO")) {
                isNeedCheck = new AssetTypePredicate(AssetType.STATION_LOGO_LARGE, AssetType.STATION_LOGO_MEDIUM, AssetType.STATION_LOGO_SMALL);
            } else if (StringUtil.isEquals(columnName, "PROVIDER_BACKGROUND")) {
                isNeedCheck = new AssetTypePredicate(AssetType.PROVIDER_TITLECARD_BACKGROUND);
            } else if (StringUtil.isEquals(columnName, "MEDIA_ITEM_STILL_IMAGE") || StringUtil.isEquals(columnName, "LISTING_STILL_IMAGE") || StringUtil.isEquals(columnName, "MEDIA_GROUP_STILL_IMAGE")) {
                // With seven candidates the whole array is read before choosing: a production
                // still beats a screen grab, which beats any still size, and landscape and
                // portrait come last.
                isNeedCheck = new AssetTypePredicate(AssetType.HIGH_RES_LANDSCAPE_PRODUCTION_STILL, AssetType.SCREEN_GRAB_1, AssetType.STILL_LARGE, AssetType.STILL_MEDIUM, AssetType.STILL_SMALL, AssetType.HIGH_RES_LANDSCAPE, AssetType.HIGH_RES_PORTRAIT);
            } else if (StringUtil.isEquals(columnName, "episodePosterUrl")){
                isNeedCheck = new AssetTypePredicate(AssetType.EPISODE_POSTER);
            } else if (StringUtil.isEquals(columnName, "BACKGROUND_IMAGE")) {
                // This predicate overrides apply and ignores its own type order: it walks the key
                // set and takes the first key that is the 16x9 background on a large screen, the
                // 4x3 background on a smaller one, or the plain background on either.
                isNeedCheck = new AssetTypePredicate(AssetType.BACKGROUND_4X3, AssetType.BACKGROUND_16X9, AssetType.BACKGROUND) {
                    @Override
                    public boolean apply(Set<String> strings) {
                        // The set is a HashMap key set, so when several of these keys are present
                        // the pick follows hash iteration order, not the listing order.
                        boolean isLarge = HorizonConfig.getInstance().isLarge();
                        for (String s : strings) {
                            if (isLarge && StringUtil.isEquals(AssetType.BACKGROUND_16X9.getType(), s)) {
                                setValue(s);
                                return true;
                            } else if (!isLarge && StringUtil.isEquals(AssetType.BACKGROUND_4X3.getType(), s)) {
                                setValue(s);
                                return true;
                            } else if (StringUtil.isEquals(AssetType.BACKGROUND.getType(), s)) {
                                setValue(s);
                                return true;
                            }
                        }
                        return false;
                    }
                };
            } else if (StringUtil.isEquals(columnName, "ARTICLE_LOG")) {
                isNeedCheck = new AssetTypePredicate(AssetType.BACKGROUND_IMAGE_LANDSCAPE);
            } else if (StringUtil.isEquals(columnName, "LOGO_IMAGE")) {
                isNeedCheck = new AssetTypePredicate(AssetType.LOGO);
            } else if (StringUtil.isEquals(columnName, "virtualWatchlistImageUrlPortrait")) {
                isNeedCheck = new AssetTypePredicate(AssetType.HIGH_RES_PORTRAIT, AssetType.BOX_COVER);
            } else if (StringUtil.isEquals(columnName, "showPoster")) {
                isNeedCheck = new AssetTypePredicate(AssetType.SHOW_POSTER);
            } else if (StringUtil.isEquals(columnName, "seasonPoster")) {
                isNeedCheck = new AssetTypePredicate(AssetType.SEASON_POSTER);
            }
            // An unmapped column name writes nothing and skips the array walk.
            if (isNeedCheck == null) {
                return;
            }

            for (int i = 0; i < array.size(); i++) {
                JsonElement arrayElement = array.get(i);
                // Nulls, primitives and nested arrays inside the array are skipped and do not
                // affect the result.
                if (arrayElement.isJsonNull() || !arrayElement.isJsonObject()) {
                    continue;
                }
                JsonObject jsonObject = arrayElement.getAsJsonObject();
                JsonPrimitive assetJsonPrimitive = firstAssetTypePrimitive(jsonObject);
                JsonPrimitive urlJsonPrimitive = firstUrlPrimitive(jsonObject);
                // A descriptor counts only with both an asset type and a URL, each a non-null
                // primitive; otherwise it adds nothing to the map.
                if (assetJsonPrimitive != null && urlJsonPrimitive != null
                        && !assetJsonPrimitive.isJsonNull() && !urlJsonPrimitive.isJsonNull()) {
                    // The first URL seen for an asset type wins, and later entries of that type
                    // are ignored, so array order decides between them.
                    if (map.get(assetJsonPrimitive.getAsString()) != null) {
                        continue;
                    }
                    map.put(assetJsonPrimitive.getAsString(), urlJsonPrimitive.getAsString());
                    // With a single wanted type the predicate is tried after every insert, so the
                    // walk can stop at the first match. With several types the walk must finish,
                    // so that a preferred type later in the array is not missed.
                    if (isNeedCheck.getSize() == 1) {
                        Set<String> set = map.keySet();
                        if (isNeedCheck.apply(set)) {
                            contentValues.put(columnName, map.get(isNeedCheck.value));
                            return;
                        }
                    }
                }
            }
            // After the walk the predicate picks by preference over all collected keys; if nothing
            // matches, the column stays unwritten.
            Set<String> set = map.keySet();
            if (isNeedCheck.apply(set)) {
                contentValues.put(columnName, map.get(isNeedCheck.value));
            }
        }
        @Nullable
        private static JsonPrimitive firstUrlPrimitive(JsonObject jsonObject) {
            for (String key : urlKeys) {
                JsonElement element = jsonObject.get(key);
                if (element != null) {
                    return element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
                }
            }
            return null;
        }
        @Nullable
        private static JsonPrimitive firstAssetTypePrimitive(JsonObject jsonObject) {
            for (String key : assetTypeKeys) {
                JsonElement element = jsonObject.get(key);
                if (element != null) {
                    return element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
                }
            }
            return null;
        }

        /**
         * Chooses the key to use from a set of asset-type strings and reports it through the
         * public value field, which convert reads right after apply returns true.
         */
        public static class AssetTypePredicate implements Predicate<Set<String>> {
            /**
             * The last matched key, set through setValue.
             */
            public String value;
            private final AssetType[] types;

            public AssetTypePredicate(AssetType... types) {
                // The varargs array is cloned so that later changes to the caller's array cannot
                // alter the preference list.
                this.types = types.clone();
            }

            @Override
            public boolean apply(Set<String> strings) {
                // The outer loop runs over the wanted types and the inner one over the keys, so
                // the earliest listed type that is present wins whatever the set order.
                for (AssetType type : types) {
                    for (String s : strings) {
                        if (StringUtil.isEquals(type.getType(), s)) {
                            setValue(s);
                            return true;
                        }
                    }
                }
                return false;
            }

            /**
             * Number of wanted types; convert treats 1 as the signal to stop early.
             */
            public int getSize() {
                return types.length;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * Each constant carries the exact string used in the JSON asset-type field; comparisons in
     * this file go through getType(), not the constant name.
     */
    public enum AssetType {
        STATION_LOGO_TVA_FOCUSED("station-logo-tva-focused"),
        STATION_LOGO_LARGE("station-logo-large"),
        STATION_LOGO_MEDIUM("station-logo-medium"),
        STATION_LOGO_SMALL("station-logo-small"),
        PROVIDER_TITLECARD_BACKGROUND("provider-titlecard-background"),
        PROVIDER_LOGO_STRIP("provider-logo-strip"),
        HIGH_RES_PORTRAIT("HighResPortrait"),
        BOX_ART_XLARGE("boxart-xlarge"),
        BOX_ART_LARGE("boxart-large"),
        BOX_ART_MEDIUM("boxart-medium"),
        BOX_ART_SMALL("boxart-small"),
        IMAGE_STREAM_SMALL("imageStream-small"),
        IMAGE_STREAM("imageStream"),
        HIGH_RES_LANDSCAPE_PRODUCTION_STILL("HighResLandscapeProductionStill"),
        SCREEN_GRAB_1("ScreenGrab1"),
        STILL_LARGE("still-large"),
        STILL_LARGE_CANDIDATE("still-large-candidate"),
        STILL_MEDIUM("still-medium"),
        STILL_SMALL("still-small"),
        LOGO("logo"),
        ASPOT_LARGE("aspot-large"),
        BACKGROUND("background"),
        BACKGROUND_4X3("background-4x3"),
        BACKGROUND_16X9("background-16x9"),
        HIGH_RES_LANDSCAPE("HighResLandscape"),
        EPISODE_POSTER("episodePoster"),
        SEASON_POSTER("seasonPoster"),
        SHOW_POSTER("showPoster"),
        BOX_COVER("BoxCover"),
        BACKGROUND_IMAGE_LANDSCAPE("BackgroundImageLandscape");

        private final String type;

        AssetType(String type) {
            this.type = type;
        }

        public final String getType() {
            return type;
        }
    }

}
