/*
 * A trailer tile made of a title, a rendered poster and a play icon. The poster gets an
 * accessibility label and a load-error handler when the view is created. showPoster draws either
 * the plain image or a blurred, masked and overlaid version, and showTitle only ever makes the
 * title visible.
 */
package com.ralrevex.horizon.ui.titlecard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;

public class TitleCardTrailer extends InflateLinearLayout {
    private TextView title;
    private BitmapRendererView poster;
    private AppCompatImageView playIcon;
    private Context context;

    public TitleCardTrailer(final Context context) {
        super(context);
        this.context = context;
    }

    public TitleCardTrailer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TitleCardTrailer(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public TitleCardTrailer(final Context context, final AttributeSet attrs, final int defStyleAttr,
                            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_trailer;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        // Replaces the constructor's context with the view's own context before it is used for
        // string lookups.
        this.context = getContext();
        title = findViewById(R.id.trailer_title);
        poster = findViewById(R.id.trailer_poster);
        playIcon = findViewById(R.id.trailer_play_icon);
        // The spoken label joins the "play trailer" and "button" strings with a space.
        poster.setContentDescription(this.context.getString(R.string.ACCESSIBILITY_PLAY_TRAILER)
                + " " + this.context.getString(R.string.ACCESSIBILITY_BUTTON));
        poster.setOnErrorListener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Swaps in the on-demand fallback drawable on a later pass through the view's
                // message queue, not inside the failure callback. Returning true tells Glide the
                // failure was handled.
                TitleCardTrailer.this.post(new Runnable() {
                    @Override
                    public void run() {
                        poster.setRenderedImage(R.drawable.ic_fallback_on_demand);
                    }
                });
                return true;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide deliver the loaded image to its target as usual.
                return false;
            }
        });
    }

    public void showPoster(final String posterUrl, boolean isBlurred) {
        if (isBlurred) {
            // The blurred variant chains three renderings: blur, alpha mask, then overlay.
            poster.setRenderedImage(posterUrl, Rendering.blur(), Rendering.alphaMask(0x0, 100), Rendering.overlay());
        } else {
            poster.setRenderedImage(posterUrl);
        }
    }

    public void showTitle() {
        title.setVisibility(VISIBLE);
    }
}
