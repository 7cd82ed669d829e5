/*
 * Adds a floating thumbnail preview to the hover seek bar. initPreviewView inflates the preview
 * into the window's decor view and registers a listener that moves it above the thumb as the user
 * drags. setPreviewImage shows the bitmap and time only between start and stop tracking; at other
 * times it hides the preview. onMeasure keeps the preview's top edge tied to the bar's position in
 * the window.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.extensions.CoordinatesKt;
import com.ralrevex.orionandroid.utils.UiUtil;

public class HznPreviewSeekBar extends HznHoverSeekBar {
    /**
     * Window y where the preview's top would sit directly above the bar. It is updated on each
     * measure.
     */
    private int previewTop;
    private int previewHeight;
    private View previewView;
    private ImageView previewImage;
    private TextView previewText;
    private float previewBottomMargin;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. setPreviewImage checks it before
     * showing anything.
     */
    private boolean scrubbing;

    public HznPreviewSeekBar(Context context) {
        super(context);
    }

    public HznPreviewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HznPreviewSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hidePreviewImage() {
        if (previewView != null) {
            UiUtil.setVisibility(previewView, GONE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void initPreviewView(final Window window) {
        // Preview callers all check previewView for null; with no window, previewView stays null
        // and they do nothing.
        if (window == null) return;
        ViewGroup view = (ViewGroup) window.getDecorView();
        Resources resources = getResources();
        int previewWidth = resources.getDimensionPixelSize(R.dimen.preview_dialog_width);
        previewHeight = resources.getDimensionPixelSize(R.dimen.preview_dialog_height);
        final int previewCenter = previewWidth / 2;

        previewView = LayoutInflater.from(getContext()).inflate(R.layout.view_thumbnail, view, false);
        // The preview is attached to the decor view, not the bar's parent, so it can be drawn
        // above other content in the window.
        view.addView(previewView);
        previewImage = previewView.findViewById(R.id.thumbnail_image_view);
        previewText = previewView.findViewById(R.id.thumbnail_text_view);
        previewBottomMargin = getResources().getDimension(R.dimen.preview_dialog_margin_bottom);

        addOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    Point seekPoint = CoordinatesKt.getLocationInWindow(seekBar);

                    int thumbPosition = getSeekBarThumb().getBounds().left;
                    int right = seekBar.getWidth() - previewWidth;
                    // Centers the preview on the thumb's left edge and clamps it to 0..(bar width
                    // − preview width). For a preview 200 wide and a thumb at 50, x becomes 0. On
                    // a 1000-pixel bar, x can be at most 800.
                    int x = Math.min(right, Math.max(0, thumbPosition - previewCenter));

                    // Lifted by the bottom margin so the preview floats above the bar instead of
                    // touching it.
                    previewView.setY(previewTop - previewBottomMargin);
                    previewView.setX(x + seekPoint.x);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                scrubbing = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                scrubbing = false;
                UiUtil.setVisibility(previewView, GONE);
            }
        });
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Point seekPoint = CoordinatesKt.getLocationInWindow(this);

        // previewHeight is 0 until initPreviewView runs, so a measure before that places
        // previewTop at the bar's own y.
        previewTop = seekPoint.y - previewHeight;
    }

    public void setPreviewImage(Bitmap bitmap, CharSequence time) {
        if (previewView != null) {
            // Outside a drag the preview is hidden, so a late image does not pop up after release.
            if (scrubbing) {
                previewImage.setImageBitmap(bitmap);
                previewText.setText(time);
                UiUtil.setVisibility(previewView, VISIBLE);
            } else {
                UiUtil.setVisibility(previewView, GONE);
            }
        }
    }
}
