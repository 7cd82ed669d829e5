/*
 * A seek bar that tints its progress, indeterminate and thumb layers with an accent colour from
 * XML attributes. initForAdvertise and initForVideo then switch between an ad look (fixed colour,
 * hidden thumb, unsplit track) and a video look (visible thumb, split track). Each tint casts the
 * drawable to LayerDrawable and looks a layer up by id, so the theme must supply layered drawables
 * with those ids.
 */
package com.ralrevex.m4w.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.ralrevex.m4w.player.R;
import com.ralrevex.m4w.ui.utils.ApiUtil;

public class BrandedSeekBar extends AppCompatSeekBar {

  public BrandedSeekBar(Context context) {
    super(context);
  }

  public BrandedSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Tinting is skipped in the layout editor, and the one-argument constructor never tints.
    if (!isInEditMode()) {
      initAttributes(context, attrs, 0);
    }
  }

  public BrandedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      initAttributes(context, attrs, defStyleAttr);
    }
  }

  /**
   * Takes a colour resource id, not a colour value, and resolves it through ContextCompat. Only
   * the progress layers of the determinate and indeterminate drawables change; the thumb keeps its
   * colour.
   */
  private void tintProgressColor(@ColorRes int color) {
    int progressColor = ContextCompat.getColor(getContext(), color);
    Drawable progress = ((LayerDrawable) getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
    progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
    progress = ((LayerDrawable) getIndeterminateDrawable()).findDrawableByLayerId(android.R.id.progress);
    progress.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
  }

  private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.m4w_BrandedSeekBar, defStyleAttr, 0);
    int accentColor = a.getColor(R.styleable.m4w_BrandedSeekBar_m4w_colorAccent, Color.WHITE);
    a.recycle();

    Drawable progress = ((LayerDrawable) getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
    progress.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);

    progress = ((LayerDrawable) getIndeterminateDrawable()).findDrawableByLayerId(android.R.id.progress);
    progress.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);

    // When the check passes, the existing thumb's background layer is tinted in place. Otherwise a
    // fresh m4w_thumb drawable is loaded, tinted and installed with setThumb.
    if (ApiUtil.isJellyBeanOrLater()) {
      Drawable thumb = ((LayerDrawable) getThumb()).findDrawableByLayerId(android.R.id.background);
      thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
    } else {
      LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.m4w_thumb);
      Drawable thumb = layerDrawable.findDrawableByLayerId(android.R.id.background);
      thumb.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
      setThumb(layerDrawable);
    }
  }

  public void initForAdvertise() {
    tintProgressColor(R.color.Moonlight);
    if (ApiUtil.isLollipopOrLater()) {
      // An unsplit track runs unbroken under the thumb, which is hidden below.
      setSplitTrack(false);
    }
    if (ApiUtil.isJellyBeanOrLater()) {
      // mutate gives this view its own drawable state, so the alpha change does not reach other
      // views that share the thumb resource. Alpha 0 hides the thumb but keeps it in place.
      Drawable thumb = getThumb().mutate();
      thumb.setAlpha(0);
    }
  }

  public void initForVideo() {
    tintProgressColor(R.color.Interaction);
    if (ApiUtil.isLollipopOrLater()) {
      setSplitTrack(true);
    }
    if (ApiUtil.isJellyBeanOrLater()) {
      Drawable thumb = getThumb().mutate();
      // Full opacity undoes the hiding done by initForAdvertise.
      thumb.setAlpha(255);
    }
  }

}
