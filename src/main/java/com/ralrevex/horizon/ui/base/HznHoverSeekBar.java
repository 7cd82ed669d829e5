/*
 * Draws a flat seek bar track itself, in place of the platform drawing: a background band, the
 * played part, the secondary part, optional padding markers, a hover highlight and the thumb.
 * Progress is set directly or through setProgressInterval and updateProgress, which turn server
 * time and a time range into values on a 0–100 scale and then go through the clamping setters.
 * Every seek bar callback goes through one dispatcher that forwards it to a list of listeners.
 * Touches go to an optional gesture detector, and lifting the finger is reported to the listeners
 * directly. The hover position is measured against the screen x stored at measure time.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.ICurrentTime;
import com.ralrevex.horizon.ui.util.CurrentTime;
import com.ralrevex.orionandroid.extensions.CoordinatesKt;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class HznHoverSeekBar extends AppCompatSeekBar implements View.OnHoverListener {
    /**
     * Callbacks receive events in the order they were added. Filled by both
     * addOnSeekBarChangeListener and setOnSeekBarChangeListener.
     */
    private final List<OnSeekBarChangeListener> listeners;
    private CurrentTime currentTime;
    private Paint mainPaint;
    private Paint secondaryPaint;
    private Paint backgroundPaint;
    private Paint markerPaint;
    private Paint hoverPaint;
    private float hoverX;
    /**
     * Written by the hover callback and read by onDraw.
     */
    private volatile boolean hovering;
    private int mainProgressColor;
    private int secondaryProgressColor;
    private int backgroundProgressColor;
    private int paddingMarkerColor;
    private ProgressListenerDispatcher progressListener;
    private boolean scrubAvailable;
    private Drawable thumbDrawable;
    /**
     * Both paddings are in progress units, on the same scale as getMax(), and are not pixels.
     */
    private long prePadding;
    private long postPadding;
    private GestureDetector gestureDetector;
    private int verticalPadding;
    private int markerWidth;
    private boolean timelineEditable;

    /**
     * Screen x of the view's left edge, refreshed in onMeasure. onHover subtracts it from the raw
     * x to get a view-local hover x.
     */
    private float screenX;
    private int hoverAheadColor;
    private int hoverBehindColor;

    public HznHoverSeekBar(Context context) {
        this(context, null);
    }

    public HznHoverSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.seekBarStyle);
    }

    public HznHoverSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listeners = new ArrayList<>();

        if (attrs != null) {
            // Without attributes this block is skipped. The four colors then stay 0, and
            // scrubAvailable and timelineEditable stay false.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HznHoverSeekBar, defStyle, 0);

            mainProgressColor =
                    typedArray.getColor(R.styleable.HznHoverSeekBar_mainProgressColor,
                            ContextCompat.getColor(context, R.color.Interaction));
            secondaryProgressColor =
                    typedArray.getColor(R.styleable.HznHoverSeekBar_secondaryProgressColor,
                            ContextCompat.getColor(context, R.color.InteractionOpacity34));
            backgroundProgressColor =
                    typedArray.getColor(R.styleable.HznHoverSeekBar_backgroundProgressColor,
                            ContextCompat.getColor(context, R.color.Gloom));
            paddingMarkerColor = typedArray.getColor(R.styleable.HznHoverSeekBar_paddingMarkerColor,
                    ContextCompat.getColor(context, R.color.Night));
            scrubAvailable = typedArray.getBoolean(R.styleable.HznHoverSeekBar_isScrubAvailable, true);
            // Editing the timeline starts out matching scrub support. setTimelineEditable can
            // change it later on its own.
            timelineEditable = scrubAvailable;
            typedArray.recycle();
        }

        progressListener = new ProgressListenerDispatcher();
        // Goes to the superclass, because the overridden setOnSeekBarChangeListener only appends
        // to the list. This keeps the dispatcher as the single platform listener.
        super.setOnSeekBarChangeListener(progressListener);
        setOnTouchListener(new ScrubTouchListener());
        // Padding is zeroed because onDraw maps progress over the full measured width, starting at
        // x = 0.
        setPadding(0, 0, 0, 0);
        setOnHoverListener(this);
        final Resources resources = getResources();
        verticalPadding = resources.getDimensionPixelOffset(R.dimen.hover_seekbar_padding_vertical);
        markerWidth = resources.getDimensionPixelSize(R.dimen.post_padding_marker_width);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundProgressColor);
        mainPaint = new Paint();
        mainPaint.setColor(mainProgressColor);
        secondaryPaint = new Paint();
        secondaryPaint.setColor(secondaryProgressColor);
        markerPaint = new Paint();
        markerPaint.setColor(paddingMarkerColor);
        hoverPaint = new Paint();
        hoverAheadColor = UiUtil.adjustAlpha(ContextCompat.getColor(getContext(), R.color.Moonlight), 0.5F);
        hoverBehindColor = UiUtil.adjustAlpha(ContextCompat.getColor(getContext(), R.color.Pitch), 0.75F);
        // Goes through the overridden setThumb, so thumbDrawable is stored for onDraw and
        // getSeekBarThumb.
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.bg_thumb_vod_player));
    }

    /**
     * When max is 0 and progress is 0, progress / max is 0/0, which is NaN. That NaN becomes 0
     * here, so no rectangle edge is NaN.
     */
    private static float nanToZero(float value) {
        return Float.isNaN(value) ? 0 : value;
    }

    /**
     * Keeps a value within 0..getMax(). With max 100, an input of -5 gives 0 and an input of 130
     * gives 100.
     */
    private int clampProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else {
            int max = getMax();
            if (progress > max) progress = max;
        }
        return progress;
    }

    /**
     * Created lazily on first use by the time-range methods.
     */
    private ICurrentTime getCurrentTime() {
        if (currentTime == null) {
            currentTime = new CurrentTime();
        }
        return currentTime;
    }

    /**
     * Turns a progress value into x and draws a bar markerWidth wide at that point. For example,
     * with width 400, max 100 and progress 25, the bar starts at 100. A value that maps to x ≤ 0
     * draws nothing.
     */
    private void drawMarker(final @NonNull Canvas canvas, int width,
                            float max, int bot, int top, float progress) {
        float paddingMarkerX = nanToZero(progress / max * width);
        if (paddingMarkerX > 0) {
            canvas.drawRect(paddingMarkerX, top, paddingMarkerX + markerWidth, bot, markerPaint);
        }
    }

    public void addOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        listeners.add(listener);
    }

    public Drawable getSeekBarThumb() {
        return thumbDrawable;
    }

    @SuppressWarnings("unused")
    public boolean isScrubAvailable() {
        return scrubAvailable;
    }

    @Override
    public synchronized void onDraw(final @NonNull Canvas canvas) {
        int width = getMeasuredWidth();
        float max = getMax();

        float progressX = nanToZero(getProgress() / max * width);
        float secondProgressX = nanToZero(getSecondaryProgress() / max * width);

        // Half the height, so the band is centered vertically. For a height of 40 and
        // verticalPadding 3, it spans y 17..23.
        int bottom = getMeasuredHeight() >> 1;

        int bot = bottom + verticalPadding;
        int top = bottom - verticalPadding;

        canvas.drawRect(0, top, width, bot, backgroundPaint);
        canvas.drawRect(0, top, progressX, bot, mainPaint);
        canvas.drawRect(progressX, top, secondProgressX, bot, secondaryPaint);

        if (prePadding > 0) {
            drawMarker(canvas, width, max, bot, top, prePadding);
        }

        if (postPadding > 0) {
            // The post-padding marker is measured back from the end. With max 100 and postPadding
            // 10, it sits at progress 90, which is x 360 on a 400-pixel width.
            drawMarker(canvas, width, max, bot, top, max - postPadding);
        }

        if (hovering) {
            // A hover right of the played part is filled from progress to the pointer in the ahead
            // color. Otherwise the fill goes from the pointer back to progress in the behind
            // color.
            boolean isAhead = hoverX > progressX;

            if (isAhead) {
                hoverPaint.setColor(hoverAheadColor);
            } else {
                hoverPaint.setColor(hoverBehindColor);
            }

            float startX = isAhead ? progressX : hoverX;
            float endX = isAhead ? hoverX : progressX;

            canvas.drawRect(startX, top, endX, bot, hoverPaint);
        }

        if (scrubAvailable) {
            Drawable thumb = getSeekBarThumb();
            if (thumb != null) {
                canvas.save();
                // The thumb drawable's bounds are set by the platform SeekBar. Translating by the
                // left padding minus the thumb offset places it the way the superclass would.
                canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
                thumb.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Taken from the raw screen x, so it relies on screenX being current from the last
        // measure.
        hoverX = motionEvent.getRawX() - screenX;

        switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                hovering = true;
                invalidate();
                break;

            case MotionEvent.ACTION_HOVER_MOVE:
                invalidate();
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                hovering = false;
                invalidate();
                break;

            default:
                break;
        }
        // Returning false leaves hover events unconsumed, so other handlers still get them.
        return false;
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        screenX = CoordinatesKt.getLocationOnScreen(this).x;
    }

    public void removeOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Passing null removes all listeners, not just one.
        if (listener == null) {
            listeners.clear();
        } else {
            listeners.remove(listener);
        }
    }

    /**
     * Only the background, main and secondary paints are filtered. The marker and hover paints
     * keep their colors.
     */
    public void setColorFilter(ColorFilter filter) {
        mainPaint.setColorFilter(filter);
        secondaryPaint.setColorFilter(filter);
        backgroundPaint.setColorFilter(filter);
        invalidate();
    }

    public void setGestureListener(GestureDetector.OnGestureListener listener) {
        // ScrubTouchListener only consumes touches once this detector exists.
        gestureDetector = new GestureDetector(getContext(), listener);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Adds to the listeners instead of replacing them, so earlier listeners keep receiving
        // events.
        addOnSeekBarChangeListener(listener);
    }

    /**
     * Nothing is invalidated here. The marker shows on the next draw.
     */
    public void setPostPadding(long padding) {
        postPadding = padding;
    }

    public void setPrePadding(long padding) {
        prePadding = padding;
    }

    @Override
    public synchronized void setProgress(int progress) {
        int clampedProgress = clampProgress(progress);

        // Skips the superclass call when the clamped value is unchanged, so listeners get no
        // callback for a repeated value.
        if (getProgress() != clampedProgress) {
            super.setProgress(clampedProgress);
        }
    }

    public void setProgressInterval(long fromTime, long toTime) {
        // For fromTime 1000, toTime 2000 and a server time of 1500, secondaryProgress is (500 /
        // 1000) * 100 = 50.
        long duration = toTime - fromTime;
        int secondaryProgress = (int) ((getCurrentTime().getServerTime() - fromTime) / (double) (duration) * 100);

        if (duration == 0) {
            setProgress(0);
            setSecondaryProgress(0);
            return;
        }

        boolean isPast = TimeRangeCheckerKt.isPast(toTime);
        boolean isLive = TimeRangeCheckerKt.isLive(fromTime, toTime);

        // When editable, a past range fills the secondary bar and leaves progress as it is. A live
        // range moves the secondary bar to now, and a future range resets both. When not editable,
        // the secondary bar is full and progress follows the time instead.
        if (timelineEditable) {
            if (isPast) {
                setSecondaryProgress(100);
            } else if (isLive) {
                setSecondaryProgress(secondaryProgress);
            } else {
                setProgress(0);
                setSecondaryProgress(0);
            }
        } else {
            setSecondaryProgress(100);
            if (isPast) {
                setProgress(100);
            } else if (isLive) {
                setProgress(secondaryProgress);
            } else {
                setProgress(0);
            }
        }
    }

    public void setScrubAvailable(boolean scrubAvailable) {
        if (this.scrubAvailable != scrubAvailable) {
            this.scrubAvailable = scrubAvailable;
            // postInvalidate redraws even when called off the UI thread.
            postInvalidate();
        }
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        int clampedProgress = clampProgress(secondaryProgress);

        if (getSecondaryProgress() != clampedProgress) {
            super.setSecondaryProgress(clampedProgress);
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        thumbDrawable = thumb;
    }

    public void setTimelineEditable(boolean scrubAvailable) {
        if (timelineEditable != scrubAvailable) {
            timelineEditable = scrubAvailable;
            postInvalidate();
        }
    }

    public void updateProgress(long progress, long fromTime, long toTime) {
        long duration = toTime - fromTime;

        if (duration == 0) {
            setProgress(0);
            setSecondaryProgress(0);
            return;
        }

        // Capping now at toTime keeps secondaryProgress at or below 100 once the range has ended.
        long clampedNow = Math.min(getCurrentTime().getServerTime(), toTime);
        int secondaryProgress = (int) ((clampedNow - fromTime) / (double) (duration) * 100);
        // Position within the range on the same scale. For from 1000, to 2000 and progress 1250,
        // this gives 25. The setters clamp anything outside 0..max.
        int realProgress = (int) ((progress - fromTime) / (double) (duration) * 100);
        boolean isPast = TimeRangeCheckerKt.isPast(toTime);
        boolean isLive = TimeRangeCheckerKt.isLive(fromTime, toTime);

        if (timelineEditable) {
            if (isPast) {
                setProgress(realProgress);
                setSecondaryProgress(100);
            } else if (isLive) {
                setProgress(realProgress);
                setSecondaryProgress(secondaryProgress);
            } else {
                setProgress(0);
                setSecondaryProgress(0);
            }
        } else {
            setSecondaryProgress(100);
            if (isPast) {
                setProgress(100);
            } else if (isLive) {
                setProgress(realProgress);
            } else {
                setProgress(0);
            }
        }
    }

    private final class ScrubTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // With scrubbing off this returns true, so the seek bar ignores every touch. With
            // scrubbing on but no gesture detector, it returns false, and the platform SeekBar
            // handles the touch itself.
            if (!scrubAvailable) return !scrubAvailable;
            if (gestureDetector == null) return !scrubAvailable;

            int action = event.getActionMasked();

            // On lift, progress is derived from the finger's x across the view's width. For a
            // width of 400 and a touch 100 pixels from the left edge, this gives 25, reported as
            // user-initiated and then followed by stop tracking.
            if (action == MotionEvent.ACTION_UP) {
                //bypass direct gesture detector actions and raise listeners directly
                progressListener.onProgressChanged(HznHoverSeekBar.this,
                        (int) (100 * (event.getRawX() - CoordinatesKt.getLocationOnScreen(HznHoverSeekBar.this).x)
                                / HznHoverSeekBar.this.getWidth()), true);
                progressListener.onStopTrackingTouch(HznHoverSeekBar.this);
            } else {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        }
    }

    /**
     * Installed as the single platform listener. It loops by index and rereads size() on every
     * pass, so a listener added during dispatch is also called in that pass.
     */
    private final class ProgressListenerDispatcher implements OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean user) {
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < listeners.size(); i++) {
                OnSeekBarChangeListener l = listeners.get(i);
                l.onProgressChanged(seekBar, progress, user);
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            for (int i = 0; i < listeners.size(); i++) {
                OnSeekBarChangeListener l = listeners.get(i);
                l.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
            for (int i = 0; i < listeners.size(); i++) {
                OnSeekBarChangeListener l = listeners.get(i);
                l.onStopTrackingTouch(seekBar);
            }
        }
    }
}
