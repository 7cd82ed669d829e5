/*
 * Supplies the Cast framework's session settings. These are the receiver app id taken from
 * preferences, notification and media-intent handling through CastActionsIntentReceiver, artwork
 * selection by CastImagePicker, and launch and stop rules for the receiver. No session providers
 * are added beyond the framework's own.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.content.Context;

import androidx.annotation.NonNull;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(final Context context) {
        // Returns null, so no extra session providers are registered.
        return null;
    }

    @Override
    public CastOptions getCastOptions(final Context context) {
        String id = null;

        final NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(LaunchActivity.class.getName())
                .setSmallIconDrawableResId(UiUtil.hasL() ? R.drawable.ic_status_bar : R.drawable.ic_app_icon)
                .setStopLiveStreamDrawableResId(UiUtil.hasL() ? R.drawable.ic_player_stop : R.drawable.ic_player_stop_icon)
                .setPauseDrawableResId(UiUtil.hasL() ? R.drawable.ic_player_pause : R.drawable.ic_player_pause_icon)
                .setPlayDrawableResId(UiUtil.hasL() ? R.drawable.ic_player_play : R.drawable.ic_player_play_icon)
                .setDisconnectDrawableResId(UiUtil.hasL() ? R.drawable.ic_general_close : R.drawable.ic_general_close_icon)
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_DISCONNECT), new int[] { 0, 1 })
                .build();

        final CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setImagePicker(new CastImagePicker())
                .setNotificationOptions(notificationOptions)
                .setMediaIntentReceiverClassName(CastActionsIntentReceiver.class.getName())
                .build();

        id = PreferenceHelper.getString("CHROMECAST_ID_PREF", null);

        // An empty or absent preference falls back to the fixed id below.
        if (StringUtil.isEmpty(id)) {
            id = "YOUR_CAST_RECEIVER_APP_ID";
        }

        // Relaunches the receiver app even if it is already running on the device.
        final LaunchOptions launchOptions = new LaunchOptions.Builder().setRelaunchIfRunning(true).build();

        final CastOptions castOptions = new CastOptions.Builder()
                .setReceiverApplicationId(id)
                .setCastMediaOptions(mediaOptions)
                .setLaunchOptions(launchOptions)
                .setStopReceiverApplicationWhenEndingSession(true)
                .build();

        return castOptions;
    }

    /**
     * Chooses artwork among at most the first two metadata images.
     */
    static final class CastImagePicker extends ImagePicker {
        @Override
        public WebImage onPickImage(final MediaMetadata mediaMetadata, final @NonNull ImageHints hints) {
            // Null metadata or metadata without images gives no picture.
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null;
            }

            final List<WebImage> images = mediaMetadata.getImages();

            if (images.size() == 1) {
                return images.get(0);
            } else {
                // With two or more images, hint type 0 takes the first image and any other type
                // takes the second, so images beyond the second are never picked.
                if (hints.getType() == 0) {
                    return images.get(0);
                } else {
                    return images.get(1);
                }
            }
        }
    }
}
