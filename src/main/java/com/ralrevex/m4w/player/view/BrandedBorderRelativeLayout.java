/*
 * A RelativeLayout whose background changes with its selected state: a selected frame tinted with
 * a border colour read from XML attributes, or an untinted placeholder frame otherwise. Every
 * constructor goes through initAttributes, so borderColor is set before setSelected can use it.
 */
package com.ralrevex.m4w.player.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralrevex.m4w.player.R;

public class BrandedBorderRelativeLayout extends RelativeLayout {

  /**
   * Colour for the selected frame; white when the attribute is not set.
   */
  private int borderColor;

  public BrandedBorderRelativeLayout(Context context) {
    super(context);
    initAttributes(context, null, 0);
  }

  public BrandedBorderRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0);
  }

  public BrandedBorderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BrandedBorderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    // Only defStyleAttr is used when reading the border colour; defStyleRes goes to the super
    // constructor alone.
    initAttributes(context, attrs, defStyleAttr);
  }

  private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.m4w_BrandedBorderLayout, defStyleAttr, 0);
    borderColor = a.getColor(R.styleable.m4w_BrandedBorderLayout_m4w_borderColor, Color.WHITE);
    // recycle hands the TypedArray back, so every read must come before it.
    a.recycle();
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    Drawable background;
    if (selected) {
      background = getResources().getDrawable(R.drawable.m4w_frame_video_selected);
      // SRC_ATOP keeps the frame's own alpha and paints its visible pixels in borderColor.
      background.setColorFilter(borderColor, PorterDuff.Mode.SRC_ATOP);
    } else {
      background = getResources().getDrawable(R.drawable.m4w_frame_video_placeholder);
    }
    setBackground(background);
  }
}
