/*
 * Builds the grid's paints once as static fields. fill() makes anti-aliased solid fills, and
 * text() makes anti-aliased text paints whose size is read from GridEpgDimensions when the class
 * is first loaded. Every drawer shares the same Paint objects, so a property changed on one is
 * seen by all of them. The two private paints are handed out only through getters, which set their
 * stroke width from GridEpgDimensions on each call.
 */
package com.ralrevex.orionandroid.ui.epg.grid.model;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.ralrevex.horizon.ui.epg.GridEpgDimensions;

/**
 * The shared paints of the grid EPG: listing backgrounds by state, channel logo backgrounds, the
 * time bar at the top and the current time line. Created once, when the class loads.
 */
public final class Paints {

    public static final Paint selectedListingPaint = fill(Color.rgb(0x3A, 0x3A, 0x3A));
    public static final Paint selectedBottomListingPaint = fill(Color.rgb(0xF4, 0x8C, 0x00));
    public static final Paint finishedListingPaint = fill(Color.rgb(0x1A, 0x1A, 0x1A));
    public static final Paint futureFirstListingPaint = fill(Color.rgb(0x2A, 0x2A, 0x2A));
    public static final Paint futureSecondListingPaint = fill(Color.rgb(0x24, 0x24, 0x24));
    public static final Paint logoBgFirstPaint = fill(Color.rgb(0x20, 0x20, 0x20));
    public static final Paint logoBgSecondPaint = fill(Color.argb(0x40, 0x00, 0x00, 0x00));
    public static final TextPaint fontPaint = text(Color.rgb(0xB3, 0xB3, 0xB3));
    public static final TextPaint fontCurrentPaint = text(Color.WHITE);
    public static final TextPaint epgTopTimeRangeFontPaint = text(Color.rgb(0xB3, 0xB3, 0xB3));
    public static final TextPaint epgTopCurrentTimeRangeFontPaint = text(Color.rgb(0x12, 0x12, 0x12));
    public static final Paint epgTopTimeRangeDivideLine = fill(Color.rgb(0x55, 0x55, 0x55));

    private static final Paint currentTimePaint = fill(Color.rgb(0xF4, 0x8C, 0x00));
    private static final Paint timeBorderPaint = fill(Color.argb(0x80, 0x00, 0x00, 0x00));

    private Paints() {
    }

    /**
     * The current time line is as wide as GridEpgDimensions.timeLineWidth says at the time of the call.
     */
    public static Paint getCurrentTimePaint() {
        currentTimePaint.setStrokeWidth(GridEpgDimensions.timeLineWidth);
        return currentTimePaint;
    }

    public static Paint getTimeBorderPaint() {
        // Reads one_dp again on every call; for example, a one_dp of 3 gives a border width of 6.
        timeBorderPaint.setStrokeWidth(GridEpgDimensions.one_dp * 2);
        return timeBorderPaint;
    }

    private static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    private static TextPaint text(int color) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // A textSize of zero or below at class load falls back to textSizeInDP. Later changes to
        // either value do not reach these paints, which are already built.
        paint.setTextSize(GridEpgDimensions.textSize > 0 ? GridEpgDimensions.textSize : GridEpgDimensions.textSizeInDP);
        return paint;
    }
}
