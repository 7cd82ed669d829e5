/*
 * Draws two layered shape views, inner and outer, whose outline, fill, scale and alpha show the
 * states of voice input. onCreateView reads colours and stroke width, finds both views and calls
 * resetView to draw them as outlines, while fillWaves switches them to solid fills.
 * startListeningAnimation loops a slow breathing scale, and animateSpeaking replaces it with short
 * pulses sized by a level. stopRecognitionAnimation shrinks and fades both views, and resetView
 * later plays that back. innerAnimation and outerAnimation hold the view animations started last,
 * so stopAnimation can cancel them.
 */
package com.ralrevex.horizon.ui.voice;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;

import static android.animation.PropertyValuesHolder.ofFloat;

/**
 * When initially created, both waves look like a stroke and have a transparent fill color.
 */
public class WavesView extends InflateRelativeLayout {

    /**
     * Colours and stroke width are read from XML attributes in onCreateView, with resource
     * defaults when an attribute is absent.
     */
    @ColorInt
    private int innerStrokeColor;
    @ColorInt
    private int outerStrokeColor;
    @ColorInt
    private int innerFillColor;
    @ColorInt
    private int outerFillColor;
    @ColorInt
    private int transparentColor;
    @Dimension
    private int strokeWidth;

    private View innerView;
    private View outerView;

    private ScaleAnimation innerAnimation;
    private ScaleAnimation outerAnimation;

    /**
     * Set only by stopRecognitionAnimation; resetView reverses them when both exist.
     */
    private ObjectAnimator innerRecognitionAnimator;
    private ObjectAnimator outerRecognitionAnimator;

    // region Constructors
    public WavesView(Context context) {
        super(context);
    }

    public WavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WavesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WavesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    // endregion

    private static void applyFillAndStroke(@NonNull View view, @ColorInt int fillColor,
                                           @Px int strokeWidth, @ColorInt int strokeColor) {
        // The cast requires each view's background to be a GradientDrawable, so the layout must
        // give both views a shape drawable.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        background.setColor(fillColor);
        background.setStroke(strokeWidth, strokeColor);
    }

    public void animateSpeaking(float level) {
        // While both pulses are still running a new level is ignored, so a fresh pulse starts only
        // once at least one has finished.
        if (!outerAnimation.hasEnded() && !innerAnimation.hasEnded()) {
            return;
        }

        stopAnimation();

        float dScale;

        // Levels up to 40 give no growth; above that the scale is 0.7 times log10(level), capped
        // at 1.2, e.g. 41 gives about 1.13 and 100 gives 1.4, clipped to 1.2.
        if (level <= 40) {
            dScale = 1f;
        } else {
            double dValue = Math.min(Math.log10(level) * 0.7, 1.2f);
            dScale = (float) dValue;
        }

        // Pivoting at the centre makes the view grow in place; one reversed repeat takes it out to
        // dScale and back to 1 in about 300 ms.
        innerAnimation = new ScaleAnimation(1f, dScale, 1f, dScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        innerAnimation.setDuration(150);
        innerAnimation.setRepeatMode(Animation.REVERSE);
        innerAnimation.setRepeatCount(1);
        innerAnimation.setStartOffset(10);
        innerAnimation.setInterpolator(new WaveInterpolator());
        this.innerView.startAnimation(innerAnimation);

        outerAnimation = new ScaleAnimation(1f, dScale, 1f, dScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The outer pulse is 20 ms shorter and has no start offset, so it runs slightly ahead of
        // the inner one.
        outerAnimation.setDuration(130);
        outerAnimation.setRepeatCount(1);
        outerAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        outerAnimation.setInterpolator(new WaveInterpolator());
        outerView.startAnimation(outerAnimation);
    }

    public void fillWaves() {
        // A stroke width of 0 with a transparent stroke leaves only the fill visible.
        applyFillAndStroke(innerView, innerFillColor, 0, transparentColor);
        applyFillAndStroke(outerView, outerFillColor, 0, transparentColor);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_waves;
    }

    @Override
    public void onCreateView(Context context, @Nullable AttributeSet attrs) {
        // Attributes not set in XML fall back to the colour resources, and the TypedArray is
        // recycled even if reading throws.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WavesView);
        try {
            innerStrokeColor = array.getColor(R.styleable.WavesView_innerStrokeColor,
                    ContextCompat.getColor(getContext(), R.color.GloomOpacity10));
            outerStrokeColor = array.getColor(R.styleable.WavesView_outerStrokeColor,
                    ContextCompat.getColor(getContext(), R.color.MoonlightOpacity10));
            innerFillColor = array.getColor(R.styleable.WavesView_innerFillColor,
                    ContextCompat.getColor(getContext(), R.color.GloomOpacity10));
            outerFillColor = array.getColor(R.styleable.WavesView_outerFillColor,
                    ContextCompat.getColor(getContext(), R.color.MoonlightOpacity5));
            strokeWidth = array.getDimensionPixelSize(R.styleable.WavesView_strokeWidth, 1);
        } finally {
            array.recycle();
        }
        // Both views must be found before resetView, which reads their backgrounds.
        innerView = findViewById(R.id.view_waves_inner);
        outerView = findViewById(R.id.view_waves_outer);
        transparentColor = ContextCompat.getColor(getContext(), R.color.transparent);
        resetView();
    }

    public void resetView() {
        applyFillAndStroke(innerView, transparentColor, strokeWidth, innerStrokeColor);
        applyFillAndStroke(outerView, transparentColor, strokeWidth, outerStrokeColor);
        // Playing the recognition animators backwards returns scale and alpha to where they began.
        if (innerRecognitionAnimator != null && outerRecognitionAnimator != null) {
            innerRecognitionAnimator.reverse();
            outerRecognitionAnimator.reverse();
        }
    }

    public void startListeningAnimation() {

        // Each view breathes between 1 and 1.2 without end; the 800 ms and 1000 ms periods keep
        // the two views drifting out of phase.
        innerAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        innerAnimation.setDuration(800);
        innerAnimation.setRepeatCount(Animation.INFINITE);
        innerAnimation.setRepeatMode(Animation.REVERSE);
        innerAnimation.setInterpolator(new FastOutSlowInInterpolator());
        innerAnimation.setStartOffset(200);
        innerAnimation.setFillAfter(false);
        innerView.startAnimation(innerAnimation);

        outerAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        outerAnimation.setDuration(1000);
        outerAnimation.setInterpolator(new FastOutSlowInInterpolator());
        outerAnimation.setRepeatCount(Animation.INFINITE);
        outerAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        outerView.startAnimation(outerAnimation);
    }

    public void stopAnimation() {
        // Cancels only when both animations exist, so calling this before any animation has
        // started does nothing.
        if (outerAnimation != null && innerAnimation != null) {
            outerAnimation.cancel();
            innerAnimation.cancel();
        }
    }

    public void stopRecognitionAnimation() {
        stopAnimation();

        // Property animators change the view's own scale and alpha, unlike the view animations
        // above, so the shrunken, invisible state lasts after they finish until resetView reverses
        // it.
        innerRecognitionAnimator = ObjectAnimator.ofPropertyValuesHolder(innerView,
                        ofFloat(View.SCALE_X, 0.6f), ofFloat(View.SCALE_Y, 0.6f),
                        ofFloat(View.ALPHA, 0f));
        innerRecognitionAnimator.setDuration(600)
                .start();

        outerRecognitionAnimator = ObjectAnimator.ofPropertyValuesHolder(outerView,
                        ofFloat(View.SCALE_X, 0.4f), ofFloat(View.SCALE_Y, 0.4f),
                        ofFloat(View.ALPHA, 0f));
        outerRecognitionAnimator.setDuration(600)
                .start();
    }

    final class WaveInterpolator implements Interpolator {
        private WaveInterpolator() {
        }

        @Override
        public final float getInterpolation(float input) {
            // cosine ease between 0 and 1
            double v = input + 1.0F;
            return (float) (Math.cos(v * Math.PI) / 2.0D) + 0.5F;
        }
    }
}
