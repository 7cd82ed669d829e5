/*
 * An immutable AutoValue model for a channel row whose station_isStreamedViaExternalApp flag is
 * set. fromCursor returns null for rows without that flag. Otherwise it copies the program,
 * channel and station fields, then picks a label and message by the type that
 * IThirdPartyApp.getType derives from the app name, stream URL and HorizonConfig mappings. The
 * texts come from resource dependencies resolved lazily through Koin.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.database.Cursor;

import by.istin.android.xcore.utils.CursorUtils;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.utils.IThirdPartyApp;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

@AutoValue
public abstract class ThirdPartyModel implements IThirdPartyModel {

    /**
     * Static and lazy, so every fromCursor call shares one Koin lookup, and the lookup happens
     * only when a switch case needs a text.
     */
    private static Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);

    public static Builder builder() {
        return new AutoValue_ThirdPartyModel.Builder();
    }


    public static IThirdPartyModel fromCursor(Cursor cursor) {
        // Rows without the flag give null, and ShortListingDetailsExecutable passes that null
        // straight to its builder.
        if (!CursorUtils.getBoolean("station_isStreamedViaExternalApp", cursor)) {
            return null;
        }

        Builder builder = ThirdPartyModel.builder();
        Mappings mappings = HorizonConfig.getInstance().getMappings();
        String externalAppName = CursorUtils.getString("CHANNEL_EXTERNAL_APP_NAME", cursor);
        String externalAppStreamUrl = CursorUtils.getString("CHANNEL_EXTERNAL_APP_STREAM_URL", cursor);
        String channelTitle = CursorUtils.getString("CHANNEL_TITLE", cursor);
        builder.setProgramId(CursorUtils.getString("PROGRAM_ID", cursor))
                .setChannelTitle(channelTitle)
                .setChannelServiceId(CursorUtils.getString("STATION_SERVICE_ID", cursor))
                .setExternalAppName(externalAppName)
                .setExternalAppStreamUrl(externalAppStreamUrl)
                .setStationId(CursorUtils.getString("STATION_ID", cursor));

        // Type 0 uses the web header and web message, and type 1 the app header with the app
        // message. Types 2 and 3 share the app header with the store message, and type 4 sets an
        // empty label with the not-available text.
        switch (IThirdPartyApp.getType(externalAppName, externalAppStreamUrl, mappings)) {
            case 0:
                builder.setLabel(resourceDependencies.getValue().getAssetThirdPartyWebMessageHeader())
                        .setMessage(resourceDependencies.getValue().getAssetThirdPartyWebMessage(channelTitle));
                break;
            case 1:
                builder.setLabel(resourceDependencies.getValue()
                        .getAssetThirdPartyAppMessageHeader(externalAppName))
                        .setMessage(resourceDependencies.getValue().getAssetThirdPartyAppMessage(channelTitle, externalAppName));
                break;
            case 2:
            case 3:
                builder.setLabel(resourceDependencies.getValue()
                        .getAssetThirdPartyAppMessageHeader(externalAppName))
                        .setMessage(resourceDependencies.getValue().
                                getAssetThirdPartyStoreMessage(channelTitle, externalAppName));
                break;
            case 4:
                builder.setLabel("").setMessage(
                        resourceDependencies.getValue().getAssetThirdPartyNotAvailable());
                break;
            // Any other value leaves label and message unset before build.
            default:
                break;

        }


        return builder.build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract ThirdPartyModel build();

        /**
         * Receives the header text chosen in fromCursor, which is the empty string for type 4.
         */
        public abstract Builder setLabel(String header);

        public abstract Builder setMessage(String message);

        public abstract Builder setProgramId(String programId);

        public abstract Builder setChannelTitle(String channelTitle);

        public abstract Builder setChannelServiceId(String channelServiceId);

        public abstract Builder setExternalAppName(String externalAppName);

        public abstract Builder setExternalAppStreamUrl(String externalAppStreamUrl);

        /**
         * fromCursor fills this from the STATION_ID column.
         */
        public abstract Builder setStationId(String channelId);

    }
}
