/*
 * Shows a Presentation on the secondary display of the selected live-video route, carrying a
 * not-allowed message plus the current title, subtitle, poster and logo. updateRoute is the single
 * entry point for route changes: the manager calls it on subscribe, and MediaRouteCallback calls
 * it when a route's presentation display changes, and it dismisses, keeps or replaces the
 * presentation. The activity, callback and router are fixed at construction, while presentation
 * and outputInfo are package fields the manager reads and writes directly.
 */
package com.ralrevex.orionandroid.externalStreaming.mirroring;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaRouter;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.OutputInfo;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.ImageDecodeFormat;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.Locale;

/**
 * API 17 is the level that added Presentation and route presentation displays.
 */
@TargetApi(17)
final class MirroringPresenter {

    final Activity activity;

    final MediaRouter.SimpleCallback callback;
    final MediaRouter mediaRouter;

    /**
     * Assigned only after show succeeds and cleared by dismissPresentation; updateRoute compares
     * its display with the route's.
     */
    MirroringPresentation presentation;
    /**
     * Latest info from the manager, read in MirroringPresentation.onCreate so info that arrives
     * before any presentation exists is still shown.
     */
    OutputInfo outputInfo;

    MirroringPresenter(Activity activity) {
        this.activity = activity;

        callback = new MediaRouteCallback();

        // Looked up from the ContextHolder context, not the activity; the manager null-checks it
        // before every use.
        mediaRouter = (MediaRouter) ContextHolder.get().getSystemService(Context.MEDIA_ROUTER_SERVICE);
    }

    /**
     * The field is set only after show returns, so an InvalidDisplayException leaves no
     * presentation recorded and the next route change tries again.
     */
    private void showPresentation(MirroringPresentation presentation) {
        try {
            presentation.show();
            this.presentation = presentation;
        } catch (WindowManager.InvalidDisplayException ex) {
            /* there was a problem and not able to show presentation on external display. */
        }
    }

    /**
     * Chooses the message from the route description, only on KitKat and later: a description
     * containing either of the first two markers gives the first specific message, one containing
     * hdmi gives the HDMI message, and anything else, an empty description or an older release
     * gives the generic message. For example, a description of HDMI Output lowers to hdmi output
     * and matches the hdmi check.
     */
    private String getNotAllowedMessage(MediaRouter.RouteInfo route) {
        if (UiUtil.hasKitKat()) {
            CharSequence descriptionSequence = route.getDescription();

            if (!StringUtil.isEmpty(descriptionSequence)) {
                // Locale.ROOT keeps the matches independent of device language; under a Turkish
                // locale HDMI would otherwise lower to a dotless form and miss.
                String description = descriptionSequence.toString().toLowerCase(Locale.ROOT);

                if (description.contains("chromecast") || description.contains("screen mirroring")) {
                    return activity.getString(R.string.CHROMECAST_MIRRORING_NOT_ALLOWED);
                }

                if (description.contains("hdmi")) {
                    return activity.getString(R.string.HDMI_STREAMING_NOT_ALLOWED);
                }
            }
        }

        return activity.getString(R.string.MIRRORING_NOT_ALLOWED);
    }

    /**
     * Does nothing unless a presentation is showing; after dismissal the field is cleared so the
     * same-display check in updateRoute no longer matches.
     */
    final void dismissPresentation() {
        if (presentation != null && presentation.isShowing()) {
            presentation.dismiss();
            presentation = null;
        }
    }

    final void updateRoute(MediaRouter.RouteInfo route) {
        // A missing or disabled route means nothing should be mirrored, so any presentation is
        // closed.
        if (route == null ||
            !route.isEnabled()) {
            dismissPresentation();

            return;
        }

        Display presentationDisplay = route.getPresentationDisplay();
        // The route may have no presentation display, or one that was removed, which is treated
        // like no route.
        if (presentationDisplay == null || !presentationDisplay.isValid()) {
            dismissPresentation();
            return;
        }

        // A presentation already showing on this display id is kept rather than rebuilt, so its
        // bound text and loaded images stay.
        if (presentation != null && presentation.isShowing() &&
            presentation.getDisplay().getDisplayId() == presentationDisplay.getDisplayId()) {

            return;
        }

        // Reached when the display changed or nothing is showing, so any old presentation is
        // closed before one is built for the new display.
        dismissPresentation();

        String message = getNotAllowedMessage(route);
        showPresentation(new MirroringPresentation(activity, presentationDisplay, message));
    }

    /**
     * Dialog shown on the external display; its views exist only after onCreate, so applyTitle and
     * applySubtitle return early while their view is still null.
     */
    final class MirroringPresentation extends Presentation {

        private final String message;

        private TextView titleView;
        private TextView subtitleView;

        private ImageView posterView;
        private ImageView logoView;

        MirroringPresentation(Context context, Display display, String message) {
            super(context, display);

            this.message = message;
        }

        private void applyTitle(CharSequence title) {
            if (titleView == null) {
                return;
            }

            UiUtil.setTextOrHide(titleView, title);
        }

        private void applySubtitle(CharSequence subtitle) {
            if (subtitleView == null) {
                return;
            }

            UiUtil.setTextOrHide(subtitleView, subtitle);
        }

        /**
         * The success listener shows the poster view only once an image loads; a failed load
         * leaves its visibility as it was.
         */
        private void loadPoster(String posterUrl) {
            ImageLoader.with(activity)
                .url(posterUrl)
                .decodeFormat(ImageDecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(StorageCacheStrategy.RESULT)
                .successListener((ignored1, c) -> {
                    UiUtil.setVisibility(posterView, View.VISIBLE);
                    return null;
                })
                .into(posterView);
        }

        /**
         * Same loading rules as the poster, applied to the logo view.
         */
        private void loadLogo(String logoUrl) {
            ImageLoader.with(activity)
                .url(logoUrl)
                .decodeFormat(ImageDecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(StorageCacheStrategy.RESULT)
                .successListener((ignored1, c) -> {
                    UiUtil.setVisibility(logoView, View.VISIBLE);
                    return null;
                })
                .into(logoView);
        }

        /**
         * Null info leaves the views untouched; otherwise each text goes through
         * UiUtil.setTextOrHide and both images are requested.
         */
        final void bindInfo(OutputInfo info) {
            if (info == null) {
                return;
            }

            applyTitle(info.getTitle());
            applySubtitle(info.getSubTitle());

            loadPoster(info.getPosterUrl());
            loadLogo(info.getLogoUrl());
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_mirroring_presentation);

            // Views are looked up only after setContentView has inflated the layout.
            TextView messageView = findViewById(R.id.text_mirroring_message);

            titleView = findViewById(R.id.text_mirroring_content_title);
            subtitleView = findViewById(R.id.text_mirroring_content_subtitle);

            posterView = findViewById(R.id.image_mirroring_content_poster);
            logoView = findViewById(R.id.image_mirroring_content_logo);

            Typeface interstatePro = ResourcesCompat.getFont(activity, R.font.interstate_pro_regular);
            Typeface interstateProLight = ResourcesCompat.getFont(activity, R.font.interstate_pro_light);

            titleView.setTypeface(interstatePro);
            subtitleView.setTypeface(interstateProLight);
            messageView.setTypeface(interstatePro);

            messageView.setText(message);

            // Applies whatever outputInfo the manager stored before this presentation existed.
            bindInfo(outputInfo);
        }

    }

    /**
     * Only presentation-display changes are handled, and each goes through updateRoute, which
     * covers displays being removed as well as added.
     */
    final class MediaRouteCallback extends MediaRouter.SimpleCallback {

        @Override
        public final void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            updateRoute(route);
        }

    }

}
