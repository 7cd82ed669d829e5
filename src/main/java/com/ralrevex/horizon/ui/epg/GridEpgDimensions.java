/*
 * Holds shared sizes and timing values for the grid programme guide as static fields, so every
 * reader sees one set of values. Only the constants and the two fields chosen by HorizonConfig's
 * isLarge are set here. The other fields stay 0, 0f or null until something assigns them.
 */
package com.ralrevex.horizon.ui.epg;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public class GridEpgDimensions {
    public static final float one_dp = 1f;
    /**
     * Both are chosen once, when the class is first loaded, so a later change in isLarge does not
     * update them.
     */
    public static final float MARGIN = HorizonConfig.getInstance().isLarge() ? 2f : 1.5f;
    public static final int textSizeInDP = HorizonConfig.getInstance().isLarge() ? 14 : 13;

    public static int minWidthOfCell;

    public static int minuteWidth;

    public static int rowHeight;
    public static int rowHeightOneThird;
    public static int maxWidthDpLogo;
    public static int maxHeightDpLogo;

    public static int leftMargin;
    public static int channelLogoWidth;
    public static int channelLogoHeight;

    public static float timeLineRectWidth;
    public static float timeLineWidth;
    public static float textSize;
    public static float topMenuHeight;
    public static float topMenuPadding;

    public static int outOfHomeIconRightMargin;

    public static int marginDp;
    public static int marginDpDouble;
    public static int marginDpTriple;
    public static int marginDpQuad;
    public static int marginTextIcon;
    public static int channelWidth;

    public static int viewWidth;
    public static int viewHeight;
    public static long guideStartTime;
    public static long guideMaxFuture;
    public static final int SMALL_MINUTES_ON_SCREEN = 120;
    public static final int LARGE_MINUTES_ON_SCREEN = 160;
    public static final int SMALL_ROW_HEIGHT = 60;
    public static final int LARGE_ROW_HEIGHT = 68;
    /**
     * 60 × 1000 = 60000 milliseconds.
     */
    public static final int MS_IN_MINUTE = 60 * 1000;
    public static String liveStream;
    public static int outOfHomeIconSize;
    public static float liveStreamIndicatorWidth;
    public static float liveStreamIndicatorHeight;
    public static int marginDpFive;
}
