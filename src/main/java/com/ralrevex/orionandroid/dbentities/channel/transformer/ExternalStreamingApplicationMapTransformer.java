/*
 * Reads a per-platform JSON object that describes an external streaming app and copies its name
 * and stream URL into two fixed channel columns. Each converter() call builds a new converter
 * bound to the instance from HorizonConfig.getInstance(). Its isLarge() flag picks between the
 * tablet and phone entries, with the plain "android" entry as the fallback.
 */
package com.ralrevex.orionandroid.dbentities.channel.transformer;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter.Meta;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public class ExternalStreamingApplicationMapTransformer extends Config.AbstractTransformer<Meta> {

    @Override
    public IConverter<Meta> converter() {
        return new ExternalAppConverter(HorizonConfig.getInstance());
    }

    static final class ExternalAppConverter implements IConverter<Meta> {
        @NonNull
        private final HorizonConfig horizonConfig;

        ExternalAppConverter(@NonNull HorizonConfig horizonConfig) {
            this.horizonConfig = horizonConfig;
        }

        @Override
        public void convert(ContentValues contentValues, String columnName, Object source, Meta meta) {
            JsonElement element = meta.getJsonElement();
            if (element.isJsonNull() || !element.isJsonObject()) {
                return;
            }

            boolean isLargeScreen = horizonConfig.isLarge();
            JsonObject object = element.getAsJsonObject();
            // Example: on a large screen with only "android" and "android-phone" keys, the tablet
            // test fails and the phone branch is skipped because the screen is large, so "android"
            // is used.
            String androidDeviceType = "android";
            if (isLargeScreen && object.has("android-tablet")) {
                androidDeviceType = "android-tablet";
            } else if (!isLargeScreen && object.has("android-phone")) {
                androidDeviceType = "android-phone";
            }

            // If the chosen key is absent nothing is written; each of the two fields is written
            // only when it is present in the chosen object.
            if (object.has(androidDeviceType)) {
                JsonObject appObject = object.getAsJsonObject(androidDeviceType);
                if (appObject.has("externalAppName")) {
                    contentValues.put("CHANNEL_EXTERNAL_APP_NAME", appObject.get("externalAppName").getAsString());
                }
                if (appObject.has("externalAppStreamUrl")) {
                    contentValues.put("CHANNEL_EXTERNAL_APP_STREAM_URL", appObject.get("externalAppStreamUrl").getAsString());
                }
            }

        }
    }

}
