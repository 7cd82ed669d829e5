/*
 * Draws a scrollable, zoomable program guide on a Canvas: a time header, a column of channel
 * logos, one row of listing cells per channel, and a "now" line with a badge. Callers supply data
 * through updateChannels and updateData. Touch, fling, scale and double-tap gestures change the
 * visible window (startTime, endTime, pixelsPerMillis) and the vertical offset (offsetY), and
 * processMovement clamps both. Each onDraw rebuilds the hit-test lists used for taps and the maps
 * that feed the ExploreByTouchHelper virtual views. Layout values are shared through static fields
 * of GridEpgDimensions and Paints. updateDimensions must run, from onMeasure, before anything is
 * drawn.
 */
package com.ralrevex.orionandroid.ui.epg.grid.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.horizon.ui.accessibility.IAccessibilityChecker;
import com.ralrevex.horizon.ui.epg.EpgGridBadge;
import com.ralrevex.horizon.ui.epg.GridEpgDimensions;
import com.ralrevex.horizon.ui.helper.CustomEllipsizeHelper;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.CalendarKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.ImageDecodeFormat;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.google.common.collect.Range;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.ui.base.utils.LocalRecordingIconDrawableProvider;
import com.ralrevex.orionandroid.ui.base.utils.NdvrRecordingIconDrawableProvider;
import com.ralrevex.orionandroid.ui.epg.grid.callback.EventListener;
import com.ralrevex.orionandroid.ui.epg.grid.callback.IDownloadRequestListener;
import com.ralrevex.orionandroid.ui.epg.grid.model.ListingParams;
import com.ralrevex.orionandroid.ui.epg.grid.model.ListingState;
import com.ralrevex.orionandroid.ui.epg.grid.model.ListingTimeParams;
import com.ralrevex.orionandroid.ui.epg.grid.model.LogoParams;
import com.ralrevex.orionandroid.ui.epg.grid.model.Paints;
import com.ralrevex.orionandroid.utils.ContentValuesUtils;
import com.ralrevex.orionandroid.utils.DateFormatUtils;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;
import org.koin.java.KoinJavaComponent;

/**
 * The view is its own OnTouchListener and gesture callback, so setup registers it with the
 * GestureDetectorCompat and the ScaleGestureDetector. All drawing happens directly on the canvas
 * in onDraw; no child views are attached.
 */
public class EpgGridView extends View implements GestureDetector.OnGestureListener, View.OnTouchListener {
    /**
     * Converted to pixels once in setup through UiUtil.getDp. The result, iconSize, is the side of
     * every square icon drawn inside a listing cell.
     */
    private static final int ICON_SIZE_DP = 14;
    /**
     * periodicRefreshRunnable re-posts itself at this interval. It runs from onShow, which is
     * called on attach, until onHide removes it on detach.
     */
    private static final int PERIODIC_REFRESH_DELAY_MS = 30000;
    /**
     * Delay after which clearScrollingRunnable sets userScrolling back to false. It is posted from
     * onDown and from the default branch of onTouch.
     */
    private static final int SCALE_RESET_DELAY_MS = 1000;
    private static final int MILLISECONDS_PER_SECOND = 1000;
    /**
     * processMovement adds this to startTime before taking the day of the visible window. The same
     * sum is the time passed to EventListener.onMovement.
     */
    private static final long GRID_TIME_PADDING_MS = 1920000L;
    /**
     * smoothInvalidate redraws at once when more than this many milliseconds of server time have
     * passed since the last redraw. Otherwise it posts one deferred redraw after this delay.
     */
    private static final long REFRESH_THROTTLE_MS = 500L;
    /**
     * Steps between header time labels, in seconds. getTimeStep chooses one of them from
     * visibleMinutes.
     */
    private static final int TIME_STEP_5_MINUTES = 300;
    private static final int TIME_STEP_15_MINUTES = 900;
    private static final int TIME_STEP_30_MINUTES = 1800;
    private static final int TIME_STEP_HOUR = 3600;
    private static final int TIME_STEP_2_HOURS = 7200;
    /**
     * Minute thresholds compared with visibleMinutes in getTimeStep. HOUR_19 is the hour at which
     * onNewDaySelected opens any day other than today.
     */
    private static final int MINUTES_30 = 30;
    private static final int MINUTES_60 = 60;
    private static final int MINUTES_181 = 181;
    private static final int MINUTES_241 = 241;
    private static final int HOUR_19 = 19;

    /**
     * touchState becomes SINGLE_DOWN on ACTION_DOWN. The first onScroll of the gesture then picks
     * the scroll axis and resets the state to 0, so the axis stays fixed for the rest of the
     * gesture.
     */
    private static final int TOUCH_STATE_SINGLE_DOWN = 2;
    private static final int TOUCH_STATE_SINGLE_UP = 1;

    /**
     * Both managers are resolved through Koin only on the first getValue(). bulkListingManager is
     * asked for isCaching on every draw and receives insert calls when a new day is chosen.
     */
    private final Lazy<IBulkListingManager> bulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);

    /**
     * Accessibility hit targets, cleared at the start of each onDraw. listingParamsById holds logo
     * rects keyed by channel "_id". timeParamsById holds header label rects keyed by their integer
     * x pixel. replayParamsById holds listing cell rects keyed by listing "_id", where
     * putListingParams merges several rects of one listing.
     */
    private final SparseArray<ListingParams> listingParamsById = new SparseArray<>();
    private final SparseArray<ListingTimeParams> timeParamsById = new SparseArray<>();
    private final SparseArray<ListingParams> replayParamsById = new SparseArray<>();

    /**
     * Tap targets refilled by drawChannelRows on every draw. listingParamsList keeps draw order,
     * so handleSingleTap takes the first rect that contains the point. logoParamsList has one
     * entry per drawn row and is read afterwards by drawLogos.
     */
    private final List<ListingParams> listingParamsList = new LinkedList<>();
    private final List<LogoParams> logoParamsList = new LinkedList<>();

    /**
     * Decoded logos keyed by URL. Each access goes through cacheLock, because the image loader's
     * success callback writes into the map as well.
     */
    private final Map<String, Bitmap> logoCache = new WeakHashMap<>();
    private final Object cacheLock = new Object();

    /**
     * Obtained once and fed every touch event in onTouch, after the gesture detector has seen it.
     * onFling reads its velocities instead of the ones passed in.
     */
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    private final Handler handler = new Handler();

    /**
     * visibleListingIds lists the logo ids drawn in this frame, in row order. listingIdsByStation
     * maps the hashCode of a station id to the listing ids of that row. getVisibleVirtualViews
     * uses both to order virtual views channel by channel.
     */
    private final List<Integer> visibleListingIds = new ArrayList<>();
    private final SparseArray<List<Integer>> listingIdsByStation = new SparseArray<>();

    /**
     * Created lazily by loadIcons and recycled in onDestroy. drawTimeNow checks isRecycled before
     * drawing any of them.
     */
    private Bitmap centerBadge;
    private Bitmap leftBadge;
    private Bitmap rightBadge;
    private ExploreByTouchHelper accessibilityHelper;
    /**
     * Hit area of the now badge. The horizontal range is recomputed by each drawTimeNow; the
     * vertical ranges come from resources in updateDimensions. Both stay null until the first
     * measure and draw.
     */
    private Range<Float> nowHorizontalRange;
    private Range<Float> nowVerticalRange;
    private Range<Float> badgeVerticalRange;
    private String replayAvailableDescription;
    private String channelDescription;
    private String nowLineDescription;
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    private OverScroller scroller;
    private Calendar timeLabelCalendar;
    private Drawable replayIcon;
    private Drawable replayIconOpacity50;
    private Drawable lockIcon;
    private EventListener eventListener;
    private String adultLabel;
    private IDownloadRequestListener downloadRequestListener;
    /**
     * Listings per channel, keyed by the channel's "channel_id" value. drawChannelRows stops at
     * the first listing that starts after endTime, so each list must be ordered by start time.
     */
    private Map<String, List<ContentValues>> listingsByChannel;
    private String loadingMessage;
    private List<ContentValues> channels;
    private int backgroundColor;
    /**
     * When true, the next draw with scaling enabled calls scrollToNow. onDraw clears it after
     * every frame, and onNewDaySelected sets it again only for today.
     */
    private boolean autoScrollToNowFlag = true;
    private int touchState = 0;
    private boolean isLargeScreen;
    private Bitmap outOfHomeIcon;
    private Paint largeTextPaint;
    private String nowLabel;
    private String noDataLabel;
    private String liveLabel;
    /**
     * offsetY is the vertical scroll, zero or negative, and processMovement clamps it.
     * contentHeight is the view height minus the time header.
     */
    private float offsetY;
    private float contentHeight;
    /**
     * The visible window in epoch milliseconds. Throughout the drawing code, a time t maps to x =
     * channelWidth + (t - startTime) * pixelsPerMillis.
     */
    private long startTime;
    private long endTime;
    private int timeTextColor;
    private int separatorColor;
    /**
     * Length of the visible window. It starts from defaultTimeRangeMillis, and processScale
     * recomputes it. processMovement keeps endTime at startTime plus this value.
     */
    private int timeRangeMillis;
    /**
     * The deferred redraw posted by smoothInvalidate. It records the server time when it runs, so
     * the throttle is measured from the redraw that actually happened.
     */
    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            lastInvalidateTime = IServerTime.Impl.get().getServerTime();
        }
    };
    private int gradientColor;
    /**
     * processMovement compares the day of year of movementCalendar, the new startTime plus
     * padding, with currentDayCalendar, the value before this movement. todayDayOfYear is fixed
     * from server time at construction.
     */
    private Calendar movementCalendar;
    private Calendar currentDayCalendar;
    private int todayDayOfYear;
    /**
     * When scrollingHorizontally is true, only vertical distances are applied. onScroll sets it
     * when |distanceY| > |distanceX|. userScrolling is reported through isScroll.
     */
    private boolean scrollingHorizontally;
    private boolean userScrolling;
    private float lastScrollY;
    private float lastScrollX;
    private int defaultTimeRangeMillis;
    /**
     * Fling limits in pixels per second, scaled for the display by ViewConfiguration.
     */
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Zoom bounds. The minimum fits the default visible minutes into gridWidth, and the maximum is
     * twelve times that. pixelsPerMillis is kept between them.
     */
    private float minPixelsPerMillis;
    private float maxPixelsPerMillis;
    private float pixelsPerMillis;
    private Paint overlayPaint;
    private FastDateFormat timeFormat;
    /**
     * Half the width of the center badge. It decides whether the now line is drawn and which badge
     * variant drawTimeNow shows.
     */
    private int halfBadgeWidth;
    /**
     * Last day passed to onNewDaySelected. updateDimensions replays it once the guide range has
     * been set for the first time.
     */
    private long selectedDay;
    private float gridWidth;
    private int iconSize;
    /**
     * onDraw sets this to true after every frame, and updateDimensions sets it to false after
     * refreshing the guide range. The stored zoom is reapplied only while it is false, that is, on
     * the first draw after a measure.
     */
    private boolean needsRebuild;
    /**
     * Height of all rows together, rowHeight times the channel or listing-map count.
     * processMovement uses it to clamp the vertical scroll, and isEndOfGrid compares against it.
     */
    private int totalRowsHeight;
    /**
     * Slides the guide range (this matters when replay is allowed), forces a redraw so the now
     * line moves, and re-posts itself.
     */
    private final Runnable periodicRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateGuideRange();
            smoothInvalidate(true);
            handler.postDelayed(periodicRefreshRunnable, PERIODIC_REFRESH_DELAY_MS);
        }
    };
    /**
     * Sampled from the bulk listing manager at the start of each draw. When no listing is given,
     * drawListingContent shows loadingMessage while this is true and noDataLabel otherwise.
     */
    private boolean isCaching;
    /**
     * Clears userScrolling once the delay set in onDown or onTouch has passed without a move
     * cancelling it.
     */
    private final Runnable clearScrollingRunnable = new Runnable() {
        @Override
        public void run() {
            userScrolling = false;
        }
    };
    /**
     * lastScaleTime uses the wall clock and lets handleSingleTap ignore taps right after a pinch.
     * lastInvalidateTime uses server time, like the rest of the throttle.
     */
    private long lastScaleTime;
    private long lastInvalidateTime;
    /**
     * A detached TextView. drawLogos measures, lays out and draws it by hand to show the station
     * title while no logo bitmap is available.
     */
    private TextView emptyTextView;
    /**
     * The "i" value of the tapped listing. Matching cells are painted with the selected paints;
     * resetSelectedListing sets it to an empty string.
     */
    private String selectedListingId;
    private boolean accessibilityEnabled;
    private boolean hasReplayPermission;
    /**
     * Visible window length in whole minutes, set only by processScale. It stays 0 until the first
     * scale, and getTimeStep then falls back to the 30-minute step.
     */
    private long visibleMinutes;

    public EpgGridView(final Context context) {
        this(context, null);
    }

    public EpgGridView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setup runs before emptyTextView exists, and setup never touches it. Its layout params are
     * set later, in onMeasure, and drawLogos relies on them.
     */
    public EpgGridView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
        emptyTextView = new TextView(getContext());
        emptyTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Gloom));
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setMaxLines(2);
        emptyTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Keeps cell widths from going negative after margins are subtracted. For example, a 4 px gap
     * minus a 6 px margin gives 0 instead of -2.
     */
    private static float clampToZero(float value) {
        return value < 0f ? 0f : value;
    }

    /**
     * Builds synthetic listing values for an empty slot in a row, with "st_id" set to the station
     * and "s"/"e" set to the slot's bounds. They are added to listingParamsList, so a tap on an
     * empty slot reaches EventListener.onClick like a real listing.
     */
    private static ContentValues createListingValues(final String channelId, final Long from, final Long to) {
        ContentValues xs = new ContentValues();
        xs.put("st_id", channelId);
        xs.put("ie", true);
        xs.put("s", from);
        xs.put("e", to);
        xs.put("r", false);
        xs.put("a", false);
        return xs;
    }

    /**
     * Returns null unless both values are present; otherwise resolveReplayDrawable decides.
     * drawListingContent passes the listing as live and the station row values as listing, so the
     * replay settings are read from the station.
     */
    private Drawable getReplayIcon(final ContentValues live, final ContentValues listing) {
        if (listing == null || live == null) {
            return null;
        }
        return resolveReplayDrawable(live, listing);
    }

    /**
     * Each field is created only while it is null, so repeated calls from onResume and drawTimeNow
     * are cheap. Items cleared by onDestroy are created again on the next call. The three
     * EpgGridBadge variants differ only in the int passed as their last argument.
     */
    private void loadIcons() {
        final Context context = getContext();
        final int color = ContextCompat.getColor(context, R.color.Moonlight);
        if (centerBadge == null) {
            centerBadge = UiUtil.drawableToBitmap(new EpgGridBadge(context, color, 0));
            halfBadgeWidth = centerBadge.getWidth() / 2;
        }
        if (rightBadge == null) {
            rightBadge = UiUtil.drawableToBitmap(new EpgGridBadge(context, color, 1));
        }
        if (leftBadge == null) {
            leftBadge = UiUtil.drawableToBitmap(new EpgGridBadge(context, color, 2));
        }
        if (replayIcon == null) {
            replayIcon = ContextCompat.getDrawable(context, R.drawable.ic_player_replay);
        }
        if (replayIconOpacity50 == null) {
            replayIconOpacity50 = ContextCompat.getDrawable(context, R.drawable.ic_player_replay_opacity_50);
        }
        if (lockIcon == null) {
            lockIcon = ContextCompat.getDrawable(context, R.drawable.ic_inline_icons_lock);
        }
    }

    /**
     * Draws relative to the current canvas origin, so callers translate to the cell's top-left
     * corner first. A one-pixel line in the separator color is drawn first, then the fill in the
     * given paint.
     */
    private void drawBackgroundRect(final float left, final float top, final float right, final float bottom, final Canvas canvas, final Paint paint) {
        canvas.drawRect(0, 0, right, 1, overlayPaint);
        canvas.drawRect(0, 0, right, bottom, paint);
    }

    /**
     * Fills the cell with the selected paint except for a bottom strip marginDp high, which gets
     * its own paint.
     */
    private static void drawSelectedRect(final float width, final float height, final Canvas canvas) {
        canvas.drawRect(0, 0, width, height - GridEpgDimensions.marginDp, Paints.selectedListingPaint);
        canvas.drawRect(0, height - GridEpgDimensions.marginDp, width, height, Paints.selectedBottomListingPaint);
    }

    /**
     * The first rect for an id is stored as given. A later rect for the same id widens the stored
     * one horizontally and keeps its top and bottom. For example, the past part (100–250) and the
     * future part (250–500) of a running listing become one rect from 100 to 500.
     */
    private static void putListingParams(final int id, final ListingParams listingParams, final SparseArray<ListingParams> listingParamsById) {
        final ListingParams params = listingParamsById.get(id);
        if (params == null) {
            listingParamsById.put(id, listingParams);
        } else {
            final RectF oldRect = params.getRect();
            final RectF newRect = listingParams.getRect();
            params.setRect(new RectF(oldRect.left < newRect.left ? oldRect.left : newRect.left, oldRect.top, oldRect.right > newRect.right ? oldRect.right : newRect.right, oldRect.bottom));
        }
    }

    /**
     * Recomputes every size from the measured width and height and publishes most of them through
     * the static GridEpgDimensions fields. It also fills in the guide range and zoom bounds on
     * first use. Finally it re-clamps the window and redraws.
     */
    private void updateDimensions(final Context context, final Resources resources, final DisplayMetrics metrics) {
        hasReplayPermission = hasReplayPermission();
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int channelWidthDp = resources.getDimensionPixelOffset(R.dimen.channels_width_epg);
        final int channelLogoWidth = resources.getDimensionPixelOffset(R.dimen.channels_logo_width_epg);
        final int channelLogoHeight = resources.getDimensionPixelOffset(R.dimen.channels_logo_height_epg);
        // Large screens show 160 minutes across the grid by default, others 120. This fixes both
        // the default time range and the minimum zoom.
        final int visibleTimeMinutes = isLargeScreen ? 160 : 120;
        defaultTimeRangeMillis = visibleTimeMinutes * 60 * 1000;
        if (timeRangeMillis <= 0) {
            timeRangeMillis = defaultTimeRangeMillis;
        }
        GridEpgDimensions.liveStream = liveLabel;
        // Integer division. For a width of 1080, a channel column of 200 and 120 minutes,
        // minuteWidth is 880 / 120 = 7, and the remainder is dropped.
        GridEpgDimensions.minuteWidth = (width - channelWidthDp) / visibleTimeMinutes;
        gridWidth = (float) (width - channelWidthDp);
        // The first measure sets the guide range and then replays the day stored by an earlier
        // onNewDaySelected, which returns early while guideStartTime is still 0.
        if (GridEpgDimensions.guideStartTime == 0L) {
            updateGuideRange();
            onNewDaySelected(selectedDay);
        }
        // After each draw has set needsRebuild, the next measure refreshes the guide range and
        // clears the flag. This re-enables the zoom restore in onDraw.
        if (needsRebuild) {
            updateGuideRange();
            needsRebuild = false;
        }
        final long visibleTimeMillis = visibleTimeMinutes * 60 * 1000L;
        // endTime uses the default visible length, not timeRangeMillis. processMovement at the end
        // of this method resets it to startTime + timeRangeMillis.
        endTime = startTime + visibleTimeMillis;
        // With gridWidth 880 and 7,200,000 ms, minPixelsPerMillis is about 0.000122 and
        // maxPixelsPerMillis about 0.00147, that is, 5 minutes across the grid.
        minPixelsPerMillis = gridWidth / visibleTimeMillis;
        maxPixelsPerMillis = 12f * minPixelsPerMillis;
        if (pixelsPerMillis <= 0) {
            pixelsPerMillis = minPixelsPerMillis;
        }
        GridEpgDimensions.marginDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GridEpgDimensions.MARGIN, metrics);
        GridEpgDimensions.marginTextIcon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
        GridEpgDimensions.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GridEpgDimensions.textSizeInDP, metrics);
        GridEpgDimensions.marginDpDouble = GridEpgDimensions.marginDp * 2;
        GridEpgDimensions.marginDpTriple = GridEpgDimensions.marginDp * 3;
        GridEpgDimensions.marginDpQuad = GridEpgDimensions.marginDp * 4;
        GridEpgDimensions.marginDpFive = GridEpgDimensions.marginDp * 5;
        GridEpgDimensions.leftMargin = resources.getDimensionPixelOffset(R.dimen.epg_left_margin_logo);
        GridEpgDimensions.minWidthOfCell = UiUtil.getDp(context, 13);
        GridEpgDimensions.maxHeightDpLogo = UiUtil.getDp(context, resources.getInteger(R.integer.EPG_GRID_MAX_HEIGHT_LOGO));
        GridEpgDimensions.maxWidthDpLogo = UiUtil.getDp(context, resources.getInteger(R.integer.EPG_GRID_MAX_WIDTH_LOGO));
        GridEpgDimensions.topMenuHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, metrics);
        GridEpgDimensions.timeLineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
        // Width of the now label plus six margins. Paints.epgTopCurrentTimeRangeFontPaint must
        // already be configured for the measurement to be meaningful.
        GridEpgDimensions.timeLineRectWidth = Paints.epgTopCurrentTimeRangeFontPaint.measureText(nowLabel) + GridEpgDimensions.marginDp * 6;
        GridEpgDimensions.topMenuPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        GridEpgDimensions.viewWidth = width;
        GridEpgDimensions.viewHeight = height;
        GridEpgDimensions.channelWidth = channelWidthDp;
        GridEpgDimensions.channelLogoHeight = channelLogoHeight;
        GridEpgDimensions.channelLogoWidth = channelLogoWidth;
        GridEpgDimensions.outOfHomeIconSize = resources.getDimensionPixelOffset(R.dimen.out_of_home_icon_size);
        GridEpgDimensions.outOfHomeIconRightMargin = resources.getDimensionPixelOffset(R.dimen.out_of_home_icon_right_margin);
        GridEpgDimensions.liveStreamIndicatorWidth = Paints.fontPaint.measureText(GridEpgDimensions.liveStream);
        GridEpgDimensions.liveStreamIndicatorHeight = Paints.fontPaint.getTextSize();
        // Vertical bands for the center badge and for the edge badges, converted from dp integers
        // in resources. Taps and accessibility use nowVerticalRange.
        nowVerticalRange = Range.closed(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.epg_now_indicator_top_position), metrics),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.epg_now_indicator_bottom_position), metrics));
        badgeVerticalRange = Range.closed(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.epg_now_indicator_right_left_position), metrics),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.epg_now_indicator_bottom_position), metrics));
        // Rows are laid out below the time header, so only this height is available to them.
        contentHeight = GridEpgDimensions.viewHeight - GridEpgDimensions.topMenuHeight;
        if (listingsByChannel != null) {
            totalRowsHeight = GridEpgDimensions.rowHeight * listingsByChannel.size();
        }
        // currentDayCalendar is set to startTime before processMovement runs, so its day
        // comparison starts from the current window.
        currentDayCalendar.setTimeInMillis(startTime);
        processMovement(0f, 0f);
        smoothInvalidate(true);
    }

    /**
     * Draws the text and icons of one cell. Despite their names, the bottom parameter is the row
     * height and right is the usable cell width, and top/left are absolute canvas positions. The
     * order is lock, recording and reminder icons, then the title, then the replay icon.
     */
    private void drawListingContent(final Canvas canvas, final float top, final float bottom, final ContentValues listing, final ContentValues details, final float left, final float right, final ListingState listingState, final boolean selected) {
        TextPaint fontPaint = Paints.fontCurrentPaint;
        final Paint.FontMetrics fontMetrics = fontPaint.getFontMetrics();
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // Cells lower than one line of the current font get no content at all.
        if (textHeight > bottom) {
            return;
        }
        final Drawable lockIcon = getLockIcon(listing);
        final Drawable recordingIcon = getRecordingIcon(listing);
        final Drawable reminderIcon = getReminderIcon(listing);
        final Drawable replayIcon = getReplayIcon(listing, details);
        // Each present icon takes iconSize plus the text gap. With iconSize 42 and marginTextIcon
        // 24, two icons take 132 px.
        final int widthLockIcon = lockIcon != null ? iconSize + GridEpgDimensions.marginTextIcon : 0;
        final int widthRecording = recordingIcon != null ? iconSize + GridEpgDimensions.marginTextIcon : 0;
        final int widthReminder = reminderIcon != null ? iconSize + GridEpgDimensions.marginTextIcon : 0;
        final int widthReplay = replayIcon != null ? iconSize + GridEpgDimensions.marginTextIcon : 0;
        final float iconsWidth = widthLockIcon + widthRecording + widthReminder + widthReplay;
        // Icons are centered vertically in the row using integer halves of rowHeight and iconSize.
        final int centerTextY = Math.round(top + GridEpgDimensions.rowHeight / 2 - iconSize / 2);
        int xPos = Math.round(left);
        float availableWidth = right - iconsWidth;
        // If the room left after the icons exceeds the gap, content starts one gap in from the
        // cell. With left 300, width 200 and one 66 px icon, that is x = 324. With a width of 50,
        // content starts at 300 - (66 - 50) = 284, and drawIcon clips the overhang.
        xPos = (availableWidth - (float) GridEpgDimensions.marginTextIcon) > 0f ? xPos + GridEpgDimensions.marginTextIcon : (int) (xPos - (iconsWidth - right));
        if (widthLockIcon != 0) {
            drawIcon(canvas, lockIcon, iconSize, xPos, centerTextY, (int) left);
            xPos += widthLockIcon;
        }
        if (widthRecording != 0) {
            drawIcon(canvas, recordingIcon, iconSize, xPos, centerTextY, (int) left);
            xPos += widthRecording;
        }
        if (widthReminder != 0) {
            drawIcon(canvas, reminderIcon, iconSize, xPos, centerTextY, (int) left);
            xPos += widthReminder;
        }
        // The title falls back in order: loadingMessage, the "t" value, adultLabel when "a" is
        // set, and noDataLabel for placeholder rows. Without a listing it is noDataLabel unless
        // caching is in progress.
        String programName = loadingMessage;
        if (listing != null) {
            programName = listing.getAsString("t");
            final boolean adult = ContentValuesUtils.getBoolean(listing, "a");
            if (adult) {
                programName = adultLabel;
            }
            if (listing.getAsInteger("ie").equals(1)) {
                programName = noDataLabel;
            }
        } else if (!isCaching) {
            programName = noDataLabel;
        }
        // The title may use the width left after the icons minus two gaps. Its baseline sits one
        // third of the row plus one line height below the top.
        float maxProgramWidth = availableWidth - (float) GridEpgDimensions.marginTextIcon * 2;
        final int centerProgramY = Math.round(top + GridEpgDimensions.rowHeightOneThird + textHeight);
        programName = StringUtil.isEmpty(programName) ? noDataLabel : programName;
        // The line height above is always measured with the "current" font; only the drawing font changes.
        if (listingState != ListingState.NOW && !selected) {
            fontPaint = Paints.fontPaint;
        }
        final float measureProgramNameWidth = fontPaint.measureText(programName);
        // A title that does not fit is cropped by CustomEllipsizeHelper. If cropping leaves
        // nothing, "..." is drawn when it fits.
        if (measureProgramNameWidth >= maxProgramWidth) {
            programName = CustomEllipsizeHelper.getCroppedText(fontPaint, programName, maxProgramWidth);
            programName = StringUtil.isEmpty(programName) && fontPaint.measureText("...") <= maxProgramWidth
                    ? "..." : programName;
            canvas.drawText(programName, xPos, centerProgramY, fontPaint);
            // After a cropped title, the replay icon is placed at the right end of the cell (left
            // + width - its slot). Otherwise it follows the title with one gap.
            xPos = (int) (left + right) - widthReplay;
        } else {
            canvas.drawText(programName, xPos, centerProgramY, fontPaint);
            xPos = StringUtil.isEmpty(programName) ? xPos : xPos + (int) measureProgramNameWidth + GridEpgDimensions.marginTextIcon;
        }
        if (widthReplay != 0) {
            drawIcon(canvas, replayIcon, iconSize, xPos, centerTextY, (int) left);
        }
    }

    /**
     * Draws the drawable as an iconSize square at the given position, wrapped in a ClipDrawable
     * anchored right. Only the part right of spaceFromStartX stays visible.
     */
    private static void drawIcon(final Canvas canvas, final Drawable drawable,
                                 final int iconSize, final int translationX, final int translationY, final int spaceFromStartX) {
        if (drawable == null || canvas == null) {
            return;
        }

        // Icons that start left of the cell are clipped so that only their visible part is drawn.
        ClipDrawable clip = new ClipDrawable(drawable, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
        Rect bounds = new Rect(translationX, translationY, translationX + iconSize, translationY + iconSize);
        clip.setBounds(bounds);
        int level;
        // Levels run from 0 to 10000. With iconSize 42, a cell starting at 100 and the icon at 90,
        // 32 px remain, giving level 32 * 10000 / 42 = 7619.
        if (translationX < spaceFromStartX) {
            int percents = iconSize - (spaceFromStartX - translationX);
            level = percents * 10000 / iconSize;
        } else {
            level = 10000;
        }
        clip.setLevel(level);
        clip.draw(canvas);
    }

    /**
     * Listing data is requested only while no fling or scroll animation is running, so a fast
     * scroll does not fire a request for every empty row it passes.
     */
    private void requestDownload(final String stationId) {
        if (downloadRequestListener != null && scroller != null && scroller.isFinished()) {
            downloadRequestListener.onDownloadRequest(stationId);
        }
    }

    /**
     * Adds the id only when drawChannelRows has already created the station's list, and skips ids
     * already present. The list is keyed by the hashCode of the station id.
     */
    private static void addStationListingId(final String stationId, final int id, final SparseArray<List<Integer>> idsByStation) {
        final List<Integer> ids = idsByStation.get(stationId.hashCode());
        if (ids != null && !ids.contains(id)) {
            ids.add(id);
        }
    }

    /**
     * Records listing cells for accessibility only when it is enabled. The rect is stored under
     * the listing's "_id", and the id is linked to its station row.
     */
    private void putAccessibilityListing(final String stationId, final RectF rect, final ContentValues listing) {
        if (accessibilityEnabled) {
            putListingParams(ContentValuesUtils.getInt(listing, "_id"), new ListingParams(rect, listing), replayParamsById);
            addStationListingId(stationId, ContentValuesUtils.getInt(listing, "_id"), listingIdsByStation);
        }
    }

    /**
     * Draws one channel row and registers tap and accessibility rects for every cell. Empty slots
     * are filled with placeholder blocks: the whole row when there are no listings, and otherwise
     * before the first listing, between listings and after the last. Each placeholder block
     * triggers requestDownload for the station.
     */
    private void drawStationRow(final String stationId, final Canvas canvas, float top, float height,
                                final List<ContentValues> listings, final ContentValues station, final int position) {
        // Rows after the first are pushed down by one margin to leave a gap. The first row grows
        // by a margin instead, so its bottom stays aligned with the others.
        if (position == 0) {
            height += (float) GridEpgDimensions.marginDp;
        } else {
            top += (float) GridEpgDimensions.marginDp;
        }
        // A row without listings is covered by a single placeholder from the channel column to the
        // view's right edge. Its tap values span the whole visible window.
        if (listings.isEmpty()) {
            final float left = GridEpgDimensions.channelWidth;
            final float right = GridEpgDimensions.viewWidth;
            canvas.save();
            canvas.translate(left, top);
            drawFutureBlock(right, height - GridEpgDimensions.marginDp, canvas);
            drawFutureSecondBlock(right, height - GridEpgDimensions.marginDp, canvas);
            drawListingContent(canvas, 0f, height, null, station, 0f, clampToZero(right - left - GridEpgDimensions.marginDpTriple), ListingState.NEXT, false);
            canvas.restore();
            requestDownload(stationId);
            final RectF rect = new RectF(left, top, right, height + top);
            listingParamsList.add(new ListingParams(rect, createListingValues(stationId, startTime, endTime)));
            return;
        }
        // End time of the last drawn listing, or -1 before any. It is used to find gaps and to
        // keep overlapping listings from starting before the previous one ends.
        long previousEnd = -1L;
        for (int index = 0; index < listings.size(); index++) {
            final ContentValues listing = listings.get(index);
            final long listingStart = ContentValuesUtils.getLong(listing, "s");
            Long listingEnd = ContentValuesUtils.getLong(listing, "e");
            // Gap before the first listing of the row.
            if (index == 0 && listingStart > startTime) {
                final float left = GridEpgDimensions.channelWidth;
                final float width = (listingStart - startTime) * pixelsPerMillis;
                canvas.save();
                canvas.translate(left, top);
                drawFutureBlock(clampToZero(width - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                drawFutureSecondBlock(clampToZero(width - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                drawListingContent(canvas, 0f, height, null, station, 0f, clampToZero(width - GridEpgDimensions.marginDpTriple),
                        ListingState.NEXT, false);
                canvas.restore();
                requestDownload(stationId);
                final RectF rect = new RectF(left, top, left + width, top + height);
                listingParamsList.add(new ListingParams(rect, createListingValues(stationId, listingStart, listingEnd)));
                putAccessibilityListing(stationId, rect, listing);
            }
            // The cell starts at the latest of the window start, the listing start and the
            // previous listing's end. For example, a 09:30–10:30 listing in a window from 10:00 is
            // drawn from 10:00.
            long visibleStart = startTime;
            if (listingStart >= visibleStart) {
                visibleStart = listingStart;
            }
            if (visibleStart < previousEnd) {
                visibleStart = previousEnd;
            }
            // A listing is drawn only if it still ends after its clamped start and the previous
            // one ended inside the window.
            if (listingEnd > visibleStart && previousEnd < endTime) {
                // Gap between the previous listing and this one.
                if (previousEnd > 0L && visibleStart > previousEnd) {
                    final float gapLeft = GridEpgDimensions.channelWidth + (previousEnd - startTime) * pixelsPerMillis;
                    final float gapWidth = (visibleStart - previousEnd) * pixelsPerMillis;
                    // Gaps no wider than the margin are left undrawn, so tiny rounding gaps do not
                    // show up as placeholder blocks.
                    if (gapWidth > GridEpgDimensions.marginDp) {
                        canvas.save();
                        canvas.translate(gapLeft, top);
                        drawFutureBlock(clampToZero(gapWidth - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                        drawFutureSecondBlock(clampToZero(gapWidth - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                        drawListingContent(canvas, 0f, height, null, station, 0f, clampToZero(gapWidth - GridEpgDimensions.marginDpTriple),
                                ListingState.NEXT, false);
                        canvas.restore();
                        requestDownload(stationId);
                        final RectF rect = new RectF(gapLeft, top, gapLeft + gapWidth, top + height);
                        listingParamsList.add(new ListingParams(rect, createListingValues(stationId, visibleStart, listingEnd)));
                        putAccessibilityListing(stationId, rect, listing);
                    }
                }
                // Horizontal position of the cell's clamped start, using the shared time-to-pixel
                // mapping.
                final float left = GridEpgDimensions.channelWidth + (visibleStart - startTime) * pixelsPerMillis;
                // Following placeholder listings are merged into this one.
                if (isPlaceholderListing(listing)) {
                    // Consecutive placeholder listings ("ie" equal to 1) extend this one's end to
                    // the last placeholder's "e". The loop stops at the first real listing or once
                    // the end reaches the window end.
                    int next = index + 1;
                    while (next <= listings.size() - 1 && listingEnd < endTime) {
                        final ContentValues nextListing = listings.get(next);
                        if (isPlaceholderListing(nextListing)) {
                            listingEnd = nextListing.getAsLong("e");
                            next++;
                            continue;
                        }
                        if (next != listings.size()) {
                            break;
                        }
                        listingEnd = endTime;
                    }
                    // The merged end is written back into the shared listing values. Because it
                    // then becomes previousEnd, the absorbed placeholders fail the listingEnd >
                    // visibleStart test and are not drawn again.
                    listing.put("e", listingEnd);
                }
                // Cells starting at or beyond the view's right edge are skipped, but previousEnd
                // still advances.
                final float width = (listingEnd - visibleStart) * pixelsPerMillis;
                if (left < GridEpgDimensions.viewWidth) {
                    // A cell is highlighted when its "i" equals selectedListingId. Placeholder
                    // cells are never highlighted.
                    boolean selected = !StringUtil.isEmpty(selectedListingId) && selectedListingId.equals(listing.getAsString("i"));
                    if (isPlaceholderListing(listing)) {
                        selected = false;
                    }
                    // Finished listings use the finished paint. Upcoming listings use the two
                    // future paints layered, and running listings are split below.
                    final ListingState state = getListingState(listing);
                    if (state != ListingState.NOW) {
                        final Paint paint = state == ListingState.FINISHED ? Paints.finishedListingPaint
                                : Paints.futureFirstListingPaint;
                        final RectF rect = new RectF(left, top, left + width, height + top);
                        canvas.save();
                        canvas.translate(left, top);
                        if (selected) {
                            drawSelectedRect(clampToZero(width - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                        } else {
                            drawBackgroundRect(0f, 0f, clampToZero(width - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas,
                                    paint);
                            if (paint == Paints.futureFirstListingPaint) {
                                drawFutureSecondBlock(clampToZero(width - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                            }
                        }
                        canvas.restore();
                        listingParamsList.add(new ListingParams(rect, listing));
                        putAccessibilityListing(stationId, rect, listing);
                    } else {
                        // A running listing is split at the current time into a past and a future part.
                        final long serverTime = IServerTime.Impl.get().getServerTime();
                        // Pixels from the cell start to the current server time, never negative.
                        // For a cell starting at 10:00 with now at 10:20 and about 0.000122 px/ms,
                        // 1,200,000 ms gives about 146 px.
                        float pastWidth = (serverTime - visibleStart) * pixelsPerMillis;
                        if (pastWidth < 0f) {
                            pastWidth = 0f;
                        }
                        final float nowX = left + pastWidth;
                        final float bottom = height + top;
                        final RectF pastRect = new RectF(left, top, nowX, bottom);
                        canvas.save();
                        canvas.translate(left, top);
                        if (selected) {
                            drawSelectedRect(clampToZero(pastWidth - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                        } else {
                            drawBackgroundRect(0f, 0f, clampToZero(pastWidth - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas,
                                    Paints.finishedListingPaint);
                        }
                        canvas.restore();
                        listingParamsList.add(new ListingParams(pastRect, listing));
                        putAccessibilityListing(stationId, pastRect, listing);
                        // The future part starts at the now line, or at the window start if the
                        // listing began before it. Its tap rect is shortened by one margin on the
                        // right.
                        final long futureStart = Math.max(serverTime, startTime);
                        final float futureWidth = (listingEnd - futureStart) * pixelsPerMillis;
                        final RectF futureRect = new RectF(nowX, top, nowX + futureWidth - GridEpgDimensions.marginDp, bottom);
                        canvas.save();
                        canvas.translate(nowX, top);
                        if (selected) {
                            drawSelectedRect(clampToZero(futureWidth - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                        } else {
                            drawBackgroundRect(0f, 0f, clampToZero(futureWidth - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas,
                                    Paints.futureFirstListingPaint);
                            drawFutureSecondBlock(clampToZero(futureWidth - GridEpgDimensions.marginDp), height - GridEpgDimensions.marginDp, canvas);
                        }
                        canvas.restore();
                        listingParamsList.add(new ListingParams(futureRect, listing));
                        putAccessibilityListing(stationId, futureRect, listing);
                    }
                    // Text and icons are drawn once over both parts, inset by three margins from
                    // the full cell width.
                    drawListingContent(canvas, top, height, listing, station, left, width - GridEpgDimensions.marginDpTriple, state, selected);
                }
                // Read back from the values, so a placeholder end merged above is used here too.
                previousEnd = listing.getAsLong("e");
            }
            // Gap after the last listing of the row.
            if (index == listings.size() - 1 && listingEnd < endTime) {
                // Fills from the last listing's end to the view's right edge, minus a margin.
                final float left = GridEpgDimensions.channelWidth + (listingEnd - startTime) * pixelsPerMillis;
                final float right = GridEpgDimensions.viewWidth - GridEpgDimensions.marginDp;
                canvas.save();
                canvas.translate(left, top);
                drawFutureBlock(right, height - GridEpgDimensions.marginDp, canvas);
                drawFutureSecondBlock(right, height - GridEpgDimensions.marginDp, canvas);
                drawListingContent(canvas, 0f, height, null, station, 0f, right - left - GridEpgDimensions.marginDpTriple, ListingState.NEXT,
                        false);
                canvas.restore();
                requestDownload(stationId);
                final RectF rect = new RectF(left, top, right, top + height);
                putAccessibilityListing(stationId, rect, listing);
                listingParamsList.add(new ListingParams(rect, createListingValues(stationId, visibleStart, listingEnd)));
            }
        }
    }

    /**
     * Draws only the rows visible at the current offsetY. For each row it collects the listings
     * that overlap the window and hands them to drawStationRow, recording a LogoParams for
     * drawLogos along the way.
     */
    private void drawChannelRows(final Map<String, List<ContentValues>> listingsByChannel,
                                 final List<ContentValues> channels, final Canvas canvas) {

        if (listingsByChannel == null || channels == null) {
            return;
        }
        logoParamsList.clear();
        listingParamsList.clear();
        // With rowHeight 180 and offsetY -450, rows start at index floor(2.5) = 2. The first row
        // is drawn 450 % 180 = 90 px above the header line, so it is partly hidden by the clip.
        final int first = (int) Math.floor(-this.offsetY / GridEpgDimensions.rowHeight);
        final int last = (int) Math.ceil((-this.offsetY + contentHeight) / GridEpgDimensions.rowHeight);
        final float top = -this.offsetY % GridEpgDimensions.rowHeight;
        float currentTop = GridEpgDimensions.topMenuHeight - top;
        int startIndex = first < 0 ? 0 : first;
        // The last index is capped at the final channel, so a short list stops early.
        int endIndex = last >= channels.size() ? channels.size() - 1 : last;
        for (int i = startIndex; i <= endIndex; i++) {
            final ContentValues station = channels.get(i);
            final List<ContentValues> stationListings = listingsByChannel.get(station.getAsString("channel_id"));
            final int height = GridEpgDimensions.rowHeight;
            final List<ContentValues> stationRowListings = new LinkedList<>();
            final String stationId = station.getAsString("STATION_ID_FROM_CHANNEL");
            final LogoParams params = new LogoParams(currentTop, height, station, i);
            final float nextTop = currentTop + height;
            logoParamsList.add(params);
            // The station's id list is created before its row is drawn, because
            // addStationListingId only adds to an existing list.
            listingIdsByStation.put(station.getAsString("STATION_ID_FROM_CHANNEL").hashCode(), new ArrayList<>());
            if (stationListings != null) {
                for (ContentValues stationListing : stationListings) {
                    // Keeps listings ending after startTime. The first listing that starts after
                    // endTime is still added before the loop stops.
                    if (stationListing.getAsLong("e") > startTime) {
                        stationRowListings.add(stationListing);
                    }
                    if (stationListing.getAsLong("s") > endTime) {
                        break;
                    }
                }
            }
            drawStationRow(stationId, canvas, currentTop, height, stationRowListings, station, i);
            currentTop = nextTop;
        }
    }

    /**
     * Returns a cached bitmap, or null while the logo is loading. On a miss the image loader is
     * started with the RGB_565 preference, and its callback caches the result and asks for a
     * throttled redraw. Until then, drawLogos shows the station title, and each later draw that
     * misses the cache starts another request.
     */
    private Bitmap loadLogo(final String url) {
        if (url == null) {
            return null;
        }
        synchronized (cacheLock) {
            Bitmap resultBitmap = logoCache.get(url);
            if (resultBitmap != null) {
                return resultBitmap;
            }
            ImageLoader
                .with(getContext())
                .url(url)
                .successListener((bitmap, callback) -> {
                    synchronized (cacheLock) {
                        logoCache.put(url, bitmap);
                    }
                    smoothInvalidate(false);
                    return null;
                })
                .decodeFormat(ImageDecodeFormat.PREFER_RGB_565)
                .getBitmap();
            return null;
        }
    }

    /**
     * Returns null when the replay rule says no icon should be shown. Otherwise the half-opacity
     * icon is returned for listings that have not started yet by server time, and the full icon
     * for the rest. The rule receives whether "status" is non-empty, the replay switch, the
     * recorded flag, the live times and the three availability values.
     */
    private Drawable resolveReplayDrawable(final ContentValues live, final ContentValues listing) {
        final Boolean recorded = live.getAsBoolean("r");
        final boolean isRecorded = recorded != null && recorded;
        final boolean enabled = listing.getAsBoolean("replayTvEnabled");
        final Long startTime = live.getAsLong("s");
        final Long endTime = live.getAsLong("e");
        final Long replayTvAvailability = listing.getAsLong("replayTvAvailability");
        final Long startoverAvailability = listing.getAsLong("startoverAvailability");
        final Long replayTvVosdalAvailability = listing.getAsLong("replayTvVosdalAvailability");
        final String status = live.getAsString("status");
        if (!listingReplayRule.getValue().displayReplayIcon(StringUtil.isNotEmpty(status), enabled, isRecorded,
                startTime, endTime, replayTvAvailability, startoverAvailability, replayTvVosdalAvailability)) {
            return null;
        }
        final long serverTime = IServerTime.Impl.get().getServerTime();
        if (serverTime < startTime) {
            return replayIconOpacity50;
        } else {
            return replayIcon;
        }
    }

    /**
     * A listing is NEXT when it starts after the current server time, FINISHED when it ends before
     * it, and NOW otherwise, including both boundary instants.
     */
    private static ListingState getListingState(final ContentValues contentValues) {
        final Long start = contentValues.getAsLong("s");
        final long currentTime = IServerTime.Impl.get().getServerTime();
        boolean past;
        if (start > currentTime) {
            return ListingState.NEXT;
        }
        past = contentValues.getAsLong("e") < currentTime;
        return past ? ListingState.FINISHED : ListingState.NOW;
    }

    /**
     * Sets the time bounds that processMovement clamps the window to. Without replay permission
     * they are set only once, from the start of today up to the configured forward days. With
     * replay permission they are recomputed on every call around the current time, so the periodic
     * refresh slides them.
     */
    private void updateGuideRange() {
        if (GridEpgDimensions.guideStartTime == 0L && !hasReplayPermission) {
            final Calendar calendar = DateUtil.getCurrentCalendar();
            DateUtil.zeroOutCalendar(calendar);
            GridEpgDimensions.guideStartTime = calendar.getTimeInMillis();
            CalendarKt.setStartHour(calendar);
            calendar.add(Calendar.DAY_OF_YEAR, DateUtil.hoursToDays(HorizonConfig.getInstance().getEpgHoursForward()));
            GridEpgDimensions.guideMaxFuture = calendar.getTimeInMillis();
        }
        // With replay permission, the range runs from the configured backward hours before the
        // start-hour calendar to the forward hours after it.
        if (hasReplayPermission) {
            final Calendar calendar = DateUtil.getCurrentCalendar();
            CalendarKt.setStartHour(calendar);
            Calendar calendar2 = (Calendar) calendar.clone();
            calendar2.add(Calendar.HOUR_OF_DAY, -HorizonConfig.getInstance().getHoursBackward());
            GridEpgDimensions.guideStartTime = calendar2.getTimeInMillis();
            calendar.add(Calendar.HOUR_OF_DAY, HorizonConfig.getInstance().getHoursForward());
            GridEpgDimensions.guideMaxFuture = calendar.getTimeInMillis();
        }
    }

    private void drawFutureBlock(final float right, final float bottom, final Canvas canvas) {
        drawBackgroundRect(0, 0, right, bottom, canvas, Paints.futureFirstListingPaint);
    }

    /**
     * Draws the logo column over the rows for every LogoParams that drawChannelRows recorded this
     * frame, so it must run after drawChannelRows. When accessibility is enabled it also registers
     * logo rects.
     */
    private void drawLogos(final Map<String, List<ContentValues>> listingsByChannel,
                           final List<ContentValues> channels, final Canvas canvas) {
        if (listingsByChannel == null || channels == null) {
            return;
        }
        listingParamsById.clear();
        for (final LogoParams logoParams : logoParamsList) {
            final int height = logoParams.getHeight();
            final float top = logoParams.getTop();
            final ContentValues stationLogo = logoParams.getChannel();
            float logoBackgroundTop = logoParams.getPosition() == 0 ? top : GridEpgDimensions.marginDp + top;
            // Rows shorter than 30% of a row are skipped.
            if (height < GridEpgDimensions.rowHeight * 0.3) {
                continue;
            }
            final float maxLogoHeight = GridEpgDimensions.rowHeight * 0.6F;
            final float logoBoundsHeight = height < maxLogoHeight ? height : maxLogoHeight;
            canvas.drawRect(0, logoBackgroundTop, GridEpgDimensions.channelWidth - GridEpgDimensions.marginDp, top + height, Paints.logoBgFirstPaint);
            canvas.drawRect(0, logoBackgroundTop, GridEpgDimensions.channelWidth - GridEpgDimensions.marginDp, top + height, Paints.logoBgSecondPaint);
            final Bitmap bitmap = loadLogo(stationLogo.getAsString("url"));
            if (bitmap != null && !bitmap.isRecycled()) {
                final int bitmapWidth = bitmap.getWidth();
                final int bitmapHeight = bitmap.getHeight();
                // The logo is scaled to fit half the channel column and 60% of the row height,
                // keeping its aspect ratio. With a 200 px column, a 180 px row and a 300×150
                // bitmap, the scale is min(100/300, 108/150) = 0.333, giving 100×50 px.
                final float scale = Math.min((GridEpgDimensions.channelWidth * 0.5F) / bitmapWidth, logoBoundsHeight / bitmapHeight);
                int logoWidth = (int) (bitmapWidth * scale);
                int logoHeight = (int) (scale * bitmapHeight);
                // Then the configured maximum width or, failing that, the maximum height is
                // applied, again keeping the aspect ratio.
                if (logoWidth > GridEpgDimensions.maxWidthDpLogo) {
                    logoHeight = (int) ((float) logoHeight * (float) (GridEpgDimensions.maxWidthDpLogo * 1.0 / logoWidth));
                    logoWidth = GridEpgDimensions.maxWidthDpLogo;
                } else if (logoHeight > GridEpgDimensions.maxHeightDpLogo) {
                    logoWidth = (int) ((float) logoWidth * (float) (GridEpgDimensions.maxHeightDpLogo * 1.0 / logoHeight));
                    logoHeight = GridEpgDimensions.maxHeightDpLogo;
                }
                final float translationX = GridEpgDimensions.leftMargin;
                // The logo is centered vertically in the row and horizontally within
                // channelLogoWidth, starting at leftMargin.
                final float translationY = ((height) - logoHeight) / 2;
                int parentLogoPositionX = (GridEpgDimensions.channelLogoWidth - logoWidth) / 2;
                final Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
                final float logoLeft = translationX + parentLogoPositionX;
                final float logoTop = top + translationY;
                final RectF dst = new RectF(logoLeft, logoTop, translationX + logoWidth + parentLogoPositionX, logoTop + logoHeight);
                final RectF cube = new RectF(translationX, top, logoLeft + parentLogoPositionX + logoWidth, logoTop + translationY + logoHeight);
                // The logo rect and its "_id" become accessibility targets; visibleListingIds
                // keeps the row order.
                if (accessibilityEnabled) {
                    final int id = stationLogo.getAsInteger("_id");
                    listingParamsById.put(id, new ListingParams(cube, stationLogo));
                    visibleListingIds.add(id);
                }
                canvas.drawBitmap(bitmap, src, dst, null);
            } else {
                // The station title is set twice. The alignment check between the two calls reads
                // the line count of the text view's current layout, which is the one made for the
                // previous title drawn.
                String originalChannelName = stationLogo.getAsString("station_title");
                emptyTextView.setText(originalChannelName);
                emptyTextView.setTextAlignment(emptyTextView.getLineCount() > 1 ? View.TEXT_ALIGNMENT_TEXT_START : View.TEXT_ALIGNMENT_CENTER);
                emptyTextView.setText(originalChannelName);
                ViewGroup.LayoutParams layoutParams = emptyTextView.getLayoutParams();
                emptyTextView.measure(View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY));
                emptyTextView.layout(0, 0, emptyTextView.getMeasuredWidth(), emptyTextView.getMeasuredHeight());
                canvas.save();
                canvas.translate(GridEpgDimensions.leftMargin, logoBackgroundTop);
                emptyTextView.draw(canvas);
                canvas.restore();
            }
            final boolean isOutOfHomeStation = stationLogo.getAsBoolean("station_isOutOfHomeEnabled");
            // The out-of-home icon is drawn only for stations with "station_isOutOfHomeEnabled"
            // when SettingsUtil.isDe() is true. It is right-aligned in the channel column and
            // centered vertically.
            boolean addOutOfHomeIcon = isOutOfHomeStation && SettingsUtil.isDe();
            final Bitmap outOfHome = outOfHomeIcon;
            if (outOfHome != null && !outOfHome.isRecycled() && addOutOfHomeIcon) {
                final int xTranslation = GridEpgDimensions.channelWidth - GridEpgDimensions.marginDp - GridEpgDimensions.outOfHomeIconRightMargin - GridEpgDimensions.outOfHomeIconSize;
                final int yTranslation = (height - GridEpgDimensions.outOfHomeIconSize) / 2;
                final Rect outOfHomeIconSource = new Rect(0, 0, GridEpgDimensions.outOfHomeIconSize, GridEpgDimensions.outOfHomeIconSize);
                final float iconTop = top + yTranslation;
                final RectF outOfHomeIconOnScreen = new RectF(xTranslation, iconTop,
                    xTranslation + GridEpgDimensions.outOfHomeIconSize,
                    GridEpgDimensions.outOfHomeIconSize + iconTop);
                canvas.drawBitmap(this.outOfHomeIcon, outOfHomeIconSource, outOfHomeIconOnScreen, null);
            }
        }
    }

    /**
     * Centers the window on the current server time, snapped to the header step. Pending download
     * requests are reset first. Without replay permission the guide start moves up to the new
     * start, so the user cannot scroll back past it.
     */
    private void scrollToNow() {
        if (downloadRequestListener != null) {
            downloadRequestListener.resetRequest();
        }
        final Long now = IServerTime.Impl.get().getServerTime();
        final int timeStep = getTimeStep();
        final long timeStepMillis = MILLISECONDS_PER_SECOND * (long) timeStep;
        // Whole steps in the window, using integer division. A 7,200,000 ms window with 30-minute
        // steps has 4 steps, so now minus 2 steps becomes the start.
        final double timeSteps = (endTime - startTime) / timeStepMillis;
        final int halfTimeSteps = (int) Math.ceil(timeSteps / 2.d);
        startTime = now - timeStepMillis * halfTimeSteps;
        // The start is passed through DateUtil.roundUpTo with the step in minutes and then moved
        // back one minute.
        startTime = DateUtil.roundUpTo((int) TimeUnit.SECONDS.toMinutes(timeStep), startTime) - MILLISECONDS_PER_SECOND * 60;
        if (!hasReplayPermission) {
            GridEpgDimensions.guideStartTime = startTime;
        }
        processMovement(0f, 0f);
        smoothInvalidate(true);
    }

    private static void drawFutureSecondBlock(final float xPos, final float yPos, final Canvas canvas) {
        canvas.drawRect(0, 0, xPos, yPos, Paints.futureSecondListingPaint);
    }

    /**
     * Placeholders are the values whose "ie" reads back as the Integer 1.
     */
    private static boolean isPlaceholderListing(final ContentValues values) {
        final Integer ie = values.getAsInteger("ie");
        return Integer.valueOf(1).equals(ie);
    }

    /**
     * Chooses the label step from visibleMinutes. 0 (never scaled) gives 30 minutes; up to 30
     * gives 5 minutes; up to 60 gives 15; up to 181 gives 30; from 182 up to 241 gives an hour;
     * above that, two hours. For example, 200 minutes gives TIME_STEP_HOUR.
     */
    private int getTimeStep() {
        int timeStep = TIME_STEP_30_MINUTES;
        if (visibleMinutes > 0) {
            if (visibleMinutes < MINUTES_30 + 1) {
                timeStep = TIME_STEP_5_MINUTES;
            } else if (visibleMinutes < MINUTES_60 + 1) {
                timeStep = TIME_STEP_15_MINUTES;
            }
            if (visibleMinutes > MINUTES_181) {
                timeStep = TIME_STEP_HOUR;
            }
            if (visibleMinutes > MINUTES_241) {
                timeStep = TIME_STEP_2_HOURS;
            }
        }
        return timeStep;
    }

    /**
     * With the "recordings" permission, the network recording provider maps the listing's "status"
     * to an icon; otherwise the local recording provider does.
     */
    private static Drawable getRecordingIcon(final ContentValues listing) {
        if (listing == null) {
            return null;
        }
        final String status = listing.getAsString("status");
        final IPermissionManager permissionManager = IPermissionManager.Impl.get();
        if (permissionManager.hasPermissions("recordings")) {
            return NdvrRecordingIconDrawableProvider.get().getStatus(status);
        } else {
            return LocalRecordingIconDrawableProvider.get().getFromStatus(status);
        }
    }

    /**
     * Reminder icons are shown only for listings that start later than the current server time and
     * have HAS_REMINDER set. The vector drawable is created anew on each call.
     */
    private Drawable getReminderIcon(final ContentValues listing) {
        if (listing == null) {
            return null;
        }
        final Long start = listing.getAsLong("s");
        final long currentTime = IServerTime.Impl.get().getServerTime();
        if (currentTime >= start) {
            return null;
        }
        final boolean hasReminder = listing.getAsBoolean("HAS_REMINDER");
        if (hasReminder) {
            return VectorDrawableCompat
                .create(getResources(), R.drawable.ic_general_clock_active_primary_metadata, getContext().getTheme());
        } else {
            return null;
        }
    }

    private static boolean hasReplayPermission() {
        return IPermissionManager.Impl.get().hasPermissions("replay");
    }

    /**
     * Adult listings ("a" set) get the shared lock drawable.
     */
    private Drawable getLockIcon(final ContentValues listing) {
        if (listing == null) {
            return null;
        }
        final boolean adult = ContentValuesUtils.getBoolean(listing, "a");
        if (adult) {
            return lockIcon;
        }
        return null;
    }

    /**
     * Applies the fling animation's progress. Because every fling starts at 0,0 and resets
     * lastScroll, each frame's change since the last frame is passed to processMovement with its
     * sign flipped, on the axis chosen by the current gesture.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            final float currentY = scroller.getCurrY();
            final int offsetYDelta = (int) (currentY - lastScrollY);
            lastScrollY = currentY;
            final float currentX = scroller.getCurrX();
            final int offsetXDelta = (int) (currentX - lastScrollX);
            lastScrollX = currentX;
            // Matches onScroll: when scrollingHorizontally is set, only the vertical delta moves
            // the grid.
            if (scrollingHorizontally) {
                processMovement(0f, -offsetYDelta);
            } else {
                processMovement(-offsetXDelta, 0f);
            }
            // Another frame is requested while the fling runs. The final frame redraws
            // immediately, without throttling.
            if (!scroller.isFinished()) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                smoothInvalidate(true);
            }
        }
        // Runs on every computeScroll call, animating or not, so the virtual view tree follows the
        // moved cells.
        accessibilityHelper.invalidateRoot();
    }

    /**
     * Hover events go to the accessibility helper first, so touch exploration can hit the virtual
     * views.
     */
    @Override
    protected boolean dispatchHoverEvent(final MotionEvent event) {
        if (accessibilityHelper.dispatchHoverEvent(event)) {
            return true;
        }
        return super.dispatchHoverEvent(event);
    }

    public List<ContentValues> getCurrentChannels() {
        return channels;
    }

    public long getCurrentFinishTime() {
        return endTime;
    }

    public long getCurrentStartTime() {
        return startTime;
    }

    /**
     * Returns the now badge's area as last computed by drawTimeNow, or null before the first draw.
     */
    @Nullable
    public RectF getNowButton() {
        if (nowHorizontalRange != null && nowVerticalRange != null) {
            final RectF nowButtonRect = new RectF();
            nowButtonRect.set(nowHorizontalRange.lowerEndpoint(), nowVerticalRange.lowerEndpoint(), nowHorizontalRange.upperEndpoint(), nowVerticalRange.upperEndpoint());
            return nowButtonRect;
        }
        return null;
    }

    public String getSelectedListingId() {
        return selectedListingId;
    }

    /**
     * Returns the channels whose rows overlap the visible area, using the same row arithmetic as
     * drawChannelRows. The upper bound is exclusive and capped at the channel count.
     */
    public List<ContentValues> getVisibleChannels() {
        if (this.channels == null || this.channels.isEmpty()) {
            return null;
        }
        final int channelCount = this.channels.size();
        final int first = (int) Math.floor(-this.offsetY / GridEpgDimensions.rowHeight);
        final int last = (int) Math.ceil((-this.offsetY + contentHeight) / GridEpgDimensions.rowHeight);
        final int startIndex = channelCount <= first ? 0 : first;
        final int endIndex = channelCount > last ? last : channelCount;
        return this.channels.subList(startIndex, endIndex);
    }

    /**
     * True once the vertical scroll has gone past the bottom edge of all rows. For example, with
     * 3000 px of rows and a 1000 px view, offsetY must be below -2000.
     */
    public boolean isEndOfGrid() {
        return (this.totalRowsHeight - getHeight()) < (-this.offsetY);
    }

    /**
     * Busy while a fling is animating or while the touch handling marks the user as scrolling.
     */
    public boolean isScroll() {
        return !scroller.isFinished() || userScrolling;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the periodic refresh; onDetachedFromWindow stops it through onHide.
        onShow();
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        final Resources res = getResources();
        final Context context = getContext();
        updateDimensions(context, res, res.getDisplayMetrics());
    }

    /**
     * Empties the logo cache and recycles the badge bitmaps. The replay icons are dropped too, and
     * loadIcons would create them again if the view were used afterwards.
     */
    public void onDestroy() {
        if (logoCache != null) {
            logoCache.clear();
        }
        if (centerBadge != null) {
            centerBadge.recycle();
            centerBadge = null;
        }
        if (leftBadge != null) {
            leftBadge.recycle();
            leftBadge = null;
        }
        if (rightBadge != null) {
            rightBadge.recycle();
            rightBadge = null;
        }
        if (replayIcon != null) {
            replayIcon = null;
        }
        if (replayIconOpacity50 != null) {
            replayIconOpacity50 = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onHide();
    }

    /**
     * A new touch stops any fling and clears tracked velocity. It also schedules userScrolling to
     * be cleared after SCALE_RESET_DELAY_MS unless a move cancels that.
     */
    @Override
    public boolean onDown(final MotionEvent event) {
        velocityTracker.clear();
        scroller.abortAnimation();
        handler.postDelayed(clearScrollingRunnable, SCALE_RESET_DELAY_MS);
        smoothInvalidate(true);
        return true;
    }

    /**
     * Draws one frame. It restores the stored zoom when needed, clears the per-frame hit maps, and
     * draws the header, the clipped rows and logos, and the now line on top.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.listingsByChannel == null || this.channels == null) {
            return;
        }
        // Only on the first draw after a measure. pixelsPerMillis goes back to the minimum and is
        // multiplied by the stored ratio, so a saved scale of 2.0 gives twice the minimum.
        if (FeatureSwitcher.isEpgScaleEnabled() && !needsRebuild) {
            final float scale = PreferenceHelper.getFloat("EPG zoom scale", 1.0f);
            pixelsPerMillis = minPixelsPerMillis;
            processScale(scale);
            if (autoScrollToNowFlag) {
                scrollToNow();
            }
        }
        isCaching = bulkListingManager.getValue().isCaching();
        // The maps are cleared before drawing because every draw step below adds to them.
        replayParamsById.clear();
        listingParamsById.clear();
        timeParamsById.clear();
        visibleListingIds.clear();
        listingIdsByStation.clear();
        drawDateBackgroundTopMenu(listingsByChannel, channels, canvas);

        canvas.save();
        // Rows and logos are clipped below the header, so partly scrolled rows do not cover the
        // time labels.
        canvas.clipRect(0f, GridEpgDimensions.topMenuHeight, GridEpgDimensions.viewWidth, GridEpgDimensions.viewHeight);
        canvas.drawColor(backgroundColor);
        drawChannelRows(listingsByChannel, channels, canvas);
        // Logos are drawn after the rows and over them, using the LogoParams recorded during the
        // row pass.
        drawLogos(listingsByChannel, channels, canvas);
        canvas.restore();
        // Drawn after the clip is restored, so the now line and badge can reach into the header.
        drawTimeNow(listingsByChannel, channels, canvas);
        // Marks the zoom restore as done until the next measure, and drops the scroll-to-now
        // request.
        needsRebuild = true;
        autoScrollToNowFlag = false;
    }

    /**
     * Fills the header band and draws a tick and a time label at each step boundary inside the
     * window. Each label rect is registered in timeParamsById for accessibility.
     */
    private void drawDateBackgroundTopMenu(final Map<String, List<ContentValues>> listingsByChannel,
                                           final List<ContentValues> channels, final Canvas canvas) {
        if (listingsByChannel == null || channels == null) {
            return;
        }
        final long start = startTime;
        canvas.drawRect(0f, 0f, GridEpgDimensions.viewWidth, GridEpgDimensions.topMenuHeight,
                Paints.epgTopCurrentTimeRangeFontPaint);
        timeLabelCalendar.setTimeInMillis(start);
        final int timeStep = getTimeStep();
        final int hour = timeLabelCalendar.get(Calendar.HOUR_OF_DAY);
        final int minute = timeLabelCalendar.get(Calendar.MINUTE);
        final int second = timeLabelCalendar.get(Calendar.SECOND);
        // Seconds to the next step boundary. A start of 10:07:20 with 15-minute steps gives 900 -
        // 420 - 20 = 460, so the first label is 10:15. A start exactly on a boundary puts the
        // first label one step later.
        final int secondsToNextStep = timeStep - minute * 60 % timeStep - second;
        // Two-hour labels are kept on even hours.
        final int firstStep = timeStep == TIME_STEP_2_HOURS && hour % 2 != 0 ? secondsToNextStep - TIME_STEP_HOUR : secondsToNextStep;
        timeLabelCalendar.add(Calendar.SECOND, firstStep);
        for (long time = timeLabelCalendar.getTimeInMillis(); time < endTime; time = timeLabelCalendar.getTimeInMillis()) {
            final String label = timeFormat.format(time);
            final float x = (time - startTime) * pixelsPerMillis + GridEpgDimensions.channelWidth;
            final Paint timePaint = Paints.epgTopTimeRangeFontPaint;
            timePaint.setTextSize(GridEpgDimensions.textSize);
            final Rect textBounds = new Rect();
            timePaint.getTextBounds(label, 0, label.length(), textBounds);
            final int textHeight = textBounds.height();
            final int textWidth = textBounds.width();
            final float labelHeight = textHeight;
            final RectF timeRect = new RectF(x,
                    GridEpgDimensions.topMenuHeight - labelHeight - GridEpgDimensions.topMenuPadding
                    - GridEpgDimensions.topMenuPadding, textWidth + x,
                    GridEpgDimensions.topMenuHeight - GridEpgDimensions.topMenuPadding + labelHeight);
            // The key is the label's integer x pixel, which also serves as its virtual view id.
            timeParamsById.put((int) x, new ListingTimeParams(timeRect, label));
            final Resources resources = getResources();
            final int textOffset = resources.getDimensionPixelOffset(R.dimen.time_divide_line_height_epg) - textHeight;
            canvas.drawLine(x, GridEpgDimensions.topMenuHeight, x,
                    GridEpgDimensions.topMenuHeight - resources.getDimensionPixelOffset(R.dimen.time_divide_line_height_epg),
                    Paints.epgTopTimeRangeDivideLine);
            canvas.drawText(label, x + resources.getDimensionPixelOffset(R.dimen.time_padding_divide_line_epg),
                    GridEpgDimensions.topMenuHeight - textOffset, timePaint);
            timeLabelCalendar.add(Calendar.SECOND, timeStep);
        }
    }

    /**
     * Draws the current-time line with its badge and sets nowHorizontalRange for tap and
     * accessibility hit tests. The line's position is clamped to the window edges: times before
     * the window give 0, and times after it give the full view width.
     */
    private void drawTimeNow(final Map<String, List<ContentValues>> listingsByChannel,
                             final List<ContentValues> channels, final Canvas canvas) {
        if (listingsByChannel == null || channels == null) {
            return;
        }
        loadIcons();
        final long serverTime = IServerTime.Impl.get().getServerTime();
        final long start = startTime;
        final float nowOffset;
        if (serverTime < start) {
            nowOffset = 0f;
        } else if (serverTime > endTime) {
            nowOffset = GridEpgDimensions.viewWidth;
        } else {
            nowOffset = (serverTime - start) * pixelsPerMillis;
        }
        // The three-stroke line (border, center, border, each 2 px apart) is drawn only when a
        // full center badge fits on both sides.
        if (nowOffset >= halfBadgeWidth && GridEpgDimensions.channelWidth + nowOffset <= GridEpgDimensions.viewWidth - halfBadgeWidth) {
            canvas.drawLine(GridEpgDimensions.channelWidth + nowOffset - 2f, GridEpgDimensions.topMenuHeight,
                    GridEpgDimensions.channelWidth + nowOffset - 2f, GridEpgDimensions.viewHeight,
                    Paints.getTimeBorderPaint());
            canvas.drawLine(GridEpgDimensions.channelWidth + nowOffset, GridEpgDimensions.topMenuHeight,
                    GridEpgDimensions.channelWidth + nowOffset, GridEpgDimensions.viewHeight,
                    Paints.getCurrentTimePaint());
            canvas.drawLine(GridEpgDimensions.channelWidth + nowOffset + 2f, GridEpgDimensions.topMenuHeight,
                    GridEpgDimensions.channelWidth + nowOffset + 2f, GridEpgDimensions.viewHeight,
                    Paints.getTimeBorderPaint());
        }
        // The tap range follows the center badge. Near the left edge it covers the left badge at
        // the start of the grid instead.
        if (nowOffset > halfBadgeWidth) {
            final float rangeLeft = GridEpgDimensions.channelWidth + nowOffset - halfBadgeWidth;
            final float rangeRight = GridEpgDimensions.channelWidth + nowOffset + halfBadgeWidth;
            nowHorizontalRange = Range.closed(rangeLeft, rangeRight);
        } else if (nowOffset <= halfBadgeWidth) {
            final float rangeLeft = GridEpgDimensions.channelWidth;
            final float rangeRight = (float) GridEpgDimensions.channelWidth + leftBadge.getWidth();
            nowHorizontalRange = Range.closed(rangeLeft, rangeRight);
        }
        // The left badge is used at or before the grid start and the right badge at the view's
        // right edge. Otherwise the center badge is drawn, centered on the line in the
        // nowVerticalRange band.
        if (nowOffset <= halfBadgeWidth) {
            final Bitmap badge = leftBadge;
            if (badge != null && !badge.isRecycled()) {
                canvas.drawBitmap(badge, GridEpgDimensions.channelWidth + 0f, badgeVerticalRange.lowerEndpoint(), null);
            }
        } else if (GridEpgDimensions.channelWidth + nowOffset >= GridEpgDimensions.viewWidth - halfBadgeWidth) {
            final float rangeLeft = (float) GridEpgDimensions.viewWidth - rightBadge.getWidth();
            final float rangeRight = GridEpgDimensions.viewWidth;
            nowHorizontalRange = Range.closed(rangeLeft, rangeRight);
            final float viewRight = GridEpgDimensions.viewWidth;
            final Bitmap badge = rightBadge;
            if (badge != null && !badge.isRecycled()) {
                canvas.drawBitmap(badge, viewRight - badge.getWidth(), badgeVerticalRange.lowerEndpoint(), null);
            }
        } else {
            final Bitmap badge = centerBadge;
            if (badge != null && !badge.isRecycled()) {
                canvas.drawBitmap(badge, GridEpgDimensions.channelWidth + nowOffset - badge.getWidth() / 2,
                        nowVerticalRange.lowerEndpoint(), null);
            }
        }
    }

    /**
     * Starts a fling when either axis of the tracked velocity exceeds the platform minimum, capped
     * at the maximum. The event that ended the gesture is added to the tracker only after the
     * gesture detector returns, so it is not part of this velocity.
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        velocityTracker.computeCurrentVelocity(MILLISECONDS_PER_SECOND, maxFlingVelocity);
        final float yVelocity = VelocityTrackerCompat.getYVelocity(velocityTracker, 0);
        final float xVelocity = VelocityTrackerCompat.getXVelocity(velocityTracker, 0);
        // A fling starts when either axis exceeds the minimum velocity, measured in pixels per
        // second from this view's own tracker.
        if (Math.abs(yVelocity) > minFlingVelocity || Math.abs(xVelocity) > minFlingVelocity) {
            userScrolling = true;
            handler.removeCallbacks(clearScrollingRunnable);
            // The scroller gets unbounded limits; processMovement enforces the real time and row
            // bounds on each animated step.
            scroller.fling(0, 0, (int) xVelocity, (int) yVelocity, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            lastScrollY = lastScrollX = 0;
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return true;
    }

    public void onHide() {
        handler.removeCallbacks(periodicRefreshRunnable);
    }

    @Override
    public void onLongPress(final MotionEvent e) {
    }

    /**
     * Every measure recomputes all dimensions through updateDimensions. The station-title view is
     * then sized to the channel column minus the left margin and the out-of-home icon's space, and
     * one row high.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final Context context = getContext();
        updateDimensions(context, res, metrics);
        emptyTextView.setLayoutParams(new ViewGroup.LayoutParams(GridEpgDimensions.channelWidth - GridEpgDimensions.leftMargin - (GridEpgDimensions.outOfHomeIconRightMargin * 2) - GridEpgDimensions.outOfHomeIconSize, GridEpgDimensions.rowHeight));
    }

    /**
     * Moves the window to the chosen day. Until the guide range exists, the day is only stored,
     * and updateDimensions replays it later.
     */
    public void onNewDaySelected(final long dayTime) {
        hasReplayPermission = hasReplayPermission();
        if (GridEpgDimensions.guideStartTime == 0L) {
            this.selectedDay = dayTime;
            return;
        }
        this.selectedDay = dayTime;
        final Calendar today = DateUtil.getCalendar();
        final int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
        today.setTimeInMillis(dayTime);
        final int selectedDayOfMonth = today.get(Calendar.DAY_OF_MONTH);
        // Only the day of month is compared with today's. A match scrolls to now and keeps
        // auto-scroll on for the next draw.
        if (selectedDayOfMonth == dayOfMonth) {
            autoScrollToNowFlag = true;
            scrollToNow();
            return;
        }
        autoScrollToNowFlag = false;
        // Without replay permission, a day before the guide start opens at the guide start.
        if (dayTime < GridEpgDimensions.guideStartTime && !hasReplayPermission) {
            startTime = GridEpgDimensions.guideStartTime;
            return;
        }
        // Other days open at 19:00 of that day. The bulk listing manager is told the new start,
        // and the window takes the default visible length.
        today.set(Calendar.HOUR_OF_DAY, HOUR_19);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        startTime = today.getTimeInMillis();
        bulkListingManager.getValue().insert(startTime);
        final int visibleTimeMinutes = isLargeScreen ? 160 : 120;
        endTime = startTime + visibleTimeMinutes * 60 * 1000L;
        processMovement(0f, 0f);
        smoothInvalidate(true);
    }

    /**
     * Re-reads the accessibility and replay permission state, which can change while the view is
     * paused, and re-creates icons dropped by onDestroy.
     */
    public void onResume() {
        final Context context = getContext();
        accessibilityEnabled = IAccessibilityChecker.Impl.newInstance().isAccessibilityEnable(context);
        hasReplayPermission = hasReplayPermission();
        loadIcons();
    }

    /**
     * Pans the grid along one axis only. The axis is fixed by the first scroll event after a down,
     * and the distances are passed unchanged to processMovement.
     */
    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        eventListener.onScroll();
        if (touchState == TOUCH_STATE_SINGLE_DOWN) {
            scrollingHorizontally = Math.abs(distanceY) > Math.abs(distanceX);
            touchState = 0;
        }
        // Movement is applied when either distance is non-zero.
        if (Float.floatToIntBits(distanceX) != 0 || Float.floatToIntBits(distanceY) != 0) {
            if (scrollingHorizontally) {
                processMovement(0f, distanceY);
            } else {
                processMovement(distanceX, 0f);
            }
        }
        return false;
    }

    public void onShow() {
        handler.postDelayed(periodicRefreshRunnable, PERIODIC_REFRESH_DELAY_MS);
    }

    @Override
    public void onShowPress(final MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        return false;
    }

    /**
     * Redraws on every event and tracks userScrolling: down, move and scroll events set it and
     * cancel the pending reset, while unlisted actions clear it and schedule another reset. While
     * a pinch is in progress the scale detector consumes the event and the gesture detector is
     * skipped.
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        smoothInvalidate(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchState = TOUCH_STATE_SINGLE_DOWN;
                userScrolling = true;
                handler.removeCallbacks(clearScrollingRunnable);
                break;
            case MotionEvent.ACTION_UP:
                touchState = TOUCH_STATE_SINGLE_UP;
                break;
            case MotionEvent.ACTION_MOVE:
                userScrolling = true;
                handler.removeCallbacks(clearScrollingRunnable);
                break;
            case MotionEvent.ACTION_SCROLL:
                userScrolling = true;
                handler.removeCallbacks(clearScrollingRunnable);
                break;
            default:
                userScrolling = false;
                handler.postDelayed(clearScrollingRunnable, SCALE_RESET_DELAY_MS);
        }
        if (FeatureSwitcher.isEpgScaleEnabled()) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }

        final boolean handled = gestureDetector.onTouchEvent(event);
        // The velocity tracker sees the event after the gesture detector. onFling, fired inside
        // onTouchEvent, therefore reads the velocity without the current event.
        velocityTracker.addMovement(event);
        return handled;
    }

    /**
     * Handles a confirmed single tap. The now badge scrolls to now and stops; a logo reports
     * onLogoClick; and the first listing rect containing the point reports onClick and becomes the
     * selected listing.
     */
    private void handleSingleTap(final MotionEvent event) {
        // Taps right after a scale gesture are ignored.
        if (System.currentTimeMillis() - lastScaleTime < 200L) {
            return;
        }
        final float x = event.getX();
        final float y = event.getY();
        if (nowHorizontalRange != null && nowVerticalRange != null
            && nowHorizontalRange.contains(x) && nowVerticalRange.contains(y)) {
            scrollToNow();
            return;
        }
        // A logo hit still falls through to the listing search. Logo x positions are never inside
        // listing rects, so only the logo click fires.
        for (final LogoParams params : logoParamsList) {
            if (params.getTop() < y && params.getBottom() > y && x > 0 && x < GridEpgDimensions.channelWidth) {
                if (eventListener != null) {
                    eventListener.onLogoClick(params.getChannel(), params.getPosition());
                }
                break;
            }
        }
        if (eventListener != null) {
            ListingParams tappedListing = null;
            for (final ListingParams listingParams : listingParamsList) {
                if (listingParams.getRect().contains(x, y)) {
                    tappedListing = listingParams;
                    break;
                }
            }
            if (tappedListing == null) {
                smoothInvalidate(true);
                return;
            }
            eventListener.onClick(tappedListing.getRect(), tappedListing.getListing());
            // The highlight follows the tapped values' "i". Synthetic slots created by
            // createListingValues have no "i", so tapping one clears the selection.
            selectedListingId = tappedListing.getListing().getAsString("i");
            smoothInvalidate(true);
        }
        smoothInvalidate(true);
    }

    /**
     * Moves the window by offsetX pixels of time and the grid by offsetY pixels, then clamps both.
     * Horizontally, 122 px at 0.000122 px/ms moves startTime by 1,000,000 ms. When the shifted day
     * differs from the previous one, the listener may be told.
     */
    public void processMovement(final float offsetX, final float offsetY) {
        final float newOffsetY = this.offsetY - offsetY;
        final float timeOffsetX = pixelsPerMillis > 0 ? offsetX / pixelsPerMillis : 0;
        startTime += (long) timeOffsetX;
        // The start is kept at or after the guide start. When a future limit is set, the start is
        // also kept at least one window length before it.
        if (startTime <= GridEpgDimensions.guideStartTime) {
            startTime = GridEpgDimensions.guideStartTime;
        }
        if (GridEpgDimensions.guideMaxFuture > 0 && startTime >= GridEpgDimensions.guideMaxFuture - timeRangeMillis) {
            startTime = GridEpgDimensions.guideMaxFuture - timeRangeMillis;
        }
        // The vertical offset stays between 0 and contentHeight minus totalRowsHeight. With 3000
        // px of rows, a 1000 px content area and an offset of -1800, scrolling 500 px more gives
        // -2300, which is clamped to -2000. Rows shorter than the area always give 0.
        float finalVerticalOffset = newOffsetY >= 0 ? 0 : newOffsetY;
        if (totalRowsHeight > contentHeight) {
            if (totalRowsHeight + finalVerticalOffset <= contentHeight) {
                finalVerticalOffset = contentHeight - totalRowsHeight;
            }
        } else {
            finalVerticalOffset = 0;
        }
        endTime = startTime + timeRangeMillis;
        this.offsetY = finalVerticalOffset;
        final Date date = new Date(startTime + GRID_TIME_PADDING_MS);
        movementCalendar.setTime(date);
        // A day change is reported only when replay is allowed or the new day of year is not
        // before today's. This keeps a non-replay user's day selector from moving into the past.
        if (this.eventListener != null && movementCalendar.get(Calendar.DAY_OF_YEAR) != currentDayCalendar.get(Calendar.DAY_OF_YEAR)) {
            final boolean canWatchPast = hasReplayPermission || movementCalendar.get(Calendar.DAY_OF_YEAR) >= todayDayOfYear;
            if (canWatchPast) {
                this.eventListener.onMovement(startTime + GRID_TIME_PADDING_MS);
            }
        }
        currentDayCalendar.setTime(date);
    }

    /**
     * Multiplies the zoom by scale, clamps it, and recomputes timeRangeMillis. The start then
     * shifts so the time under the pinch focus stays put. Example: with gridWidth 880 doubling
     * from the minimum zoom, the range goes from 7,200,000 to 3,600,000 ms. With the focus in the
     * middle of the grid, that gives -1,800,000 * 0.5 = -900,000, so startTime grows by 900,000
     * ms.
     */
    public void processScale(final float scale) {
        pixelsPerMillis *= scale;
        if (pixelsPerMillis <= minPixelsPerMillis) {
            pixelsPerMillis = minPixelsPerMillis;
        }
        if (pixelsPerMillis >= maxPixelsPerMillis) {
            pixelsPerMillis = maxPixelsPerMillis;
        }
        final long oldTimeScale = timeRangeMillis;
        timeRangeMillis = (int) (gridWidth / pixelsPerMillis);
        // The fraction of the grid left of the focus point times the change in range. onDraw also
        // calls this method, so it reads the detector's last focus point.
        final long compensationTime = (long) ((timeRangeMillis - oldTimeScale) * (scaleDetector.getFocusX() - GridEpgDimensions.channelWidth)
            / (getMeasuredWidth() - GridEpgDimensions.channelWidth));
        startTime -= compensationTime;
        endTime = startTime + timeRangeMillis;
        processMovement(0f, 0f);
        lastScaleTime = System.currentTimeMillis();
        // Rounded down to whole minutes. getTimeStep uses this to pick the header step.
        this.visibleMinutes = timeRangeMillis / 60000L;
    }

    public void resetOffsetY() {
        this.offsetY = 0;
    }

    /**
     * An empty id matches no listing, so the next draw shows no highlight.
     */
    public void resetSelectedListing() {
        selectedListingId = "";
        smoothInvalidate(true);
    }

    public void setDownloadRequestListener(final IDownloadRequestListener downloadRequestListener) {
        this.downloadRequestListener = downloadRequestListener;
    }

    public void setListener(final EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * One-time initialization: accessibility strings and the virtual view helper, gesture and
     * scale detectors, colors, labels, paints and icons. It also sets the static row height and
     * seeds the day calendars from server time.
     */
    protected void setup(Context context) {
        setFocusable(true);
        Resources res = getContext().getResources();
        replayAvailableDescription = res.getString(R.string.ACCESSIBILITY_REPLAY_AVAILABLE);
        channelDescription = res.getString(R.string.ACCESSIBILITY_CHANNEL);
        nowLineDescription = res.getString(R.string.ACCESSIBILITY_CENTER_NOW_LINE) + " " + res.getString(R.string.ACCESSIBILITY_BUTTON);
        // Exposes the now badge, the logos, the header labels and the listing cells as virtual
        // views. The ids come from the maps rebuilt by each onDraw.
        accessibilityHelper = new ExploreByTouchHelper(this) {

            @Override
            public int getVirtualViewAt(final float x, float y) {
                // 666 is the fixed virtual id of the now badge. Hit testing checks the badge
                // first, then logos, then time labels, then listing cells, and returns the first
                // id found.
                if (EpgGridView.this.getNowButton() != null && EpgGridView.this.getNowButton().contains(x, y)) {
                    return 666;
                }
                for (int i = 0; i < listingParamsById.size(); i++) {
                    final RectF rect = EpgGridView.this.listingParamsById.valueAt(i).getRect();
                    if (rect != null && rect.contains(x, y)) {
                        return EpgGridView.this.listingParamsById.keyAt(i);
                    }
                }
                for (int i = 0; i < timeParamsById.size(); i++) {
                    final RectF rect = EpgGridView.this.timeParamsById.valueAt(i).getRect();
                    if (rect != null && rect.contains(x, y)) {
                        return EpgGridView.this.timeParamsById.keyAt(i);
                    }
                }
                for (int i = 0; i < replayParamsById.size(); i++) {
                    final RectF rect = EpgGridView.this.replayParamsById.valueAt(i).getRect();
                    if (rect != null && rect.contains(x, y)) {
                        return EpgGridView.this.replayParamsById.keyAt(i);
                    }
                }
                return ExploreByTouchHelper.INVALID_ID;
            }

            @Override
            public void getVisibleVirtualViews(final List<Integer> virtualViewIds) {
                virtualViewIds.clear();
                if (EpgGridView.this.getNowButton() != null) {
                    virtualViewIds.add(666);
                }
                for (int i = 0; i < timeParamsById.size(); i++) {
                    virtualViewIds.add(EpgGridView.this.timeParamsById.keyAt(i));
                }
                for (int i = 0; i < EpgGridView.this.visibleListingIds.size(); i++) {
                    final int id = visibleListingIds.get(i);
                    virtualViewIds.add(id);
                    final ListingParams logoParams = listingParamsById.get(id);
                    final List<Integer> ids = listingIdsByStation.get(logoParams.getListing().getAsString("STATION_ID_FROM_CHANNEL").hashCode());
                    if (ids != null) {
                        for (int idWithStation : ids) {
                            virtualViewIds.add(idWithStation);
                        }
                    }
                }
            }

            @Override
            public boolean onPerformActionForVirtualView(final int virtualViewId, final int action, final Bundle arguments) {
                // Reports a click as handled only for logo ids; the helper does no other work for
                // the action.
                return action == AccessibilityNodeInfoCompat.ACTION_CLICK && EpgGridView.this.listingParamsById.get(virtualViewId) != null;
            }

            // Descriptions come from the same maps as hit testing. A listing cell reads its "t"
            // title and adds the replay-available text when "r" is set and the listing has already
            // started.
            @Override
            public void onPopulateEventForVirtualView(final int virtualViewId, final AccessibilityEvent event) {
                if (virtualViewId == 666) {
                    event.setContentDescription(nowLineDescription);
                } else if (EpgGridView.this.listingParamsById.get(virtualViewId) != null) {
                    event.setContentDescription(EpgGridView.this.listingParamsById.get(virtualViewId).getListing().getAsString("station_title")
                        + EpgGridView.this.channelDescription);
                } else if (EpgGridView.this.timeParamsById.get(virtualViewId) != null) {
                    event.setContentDescription(DateFormatUtils.getTimeContentDescriptionFromHHmmFormat(EpgGridView.this.timeParamsById.get(virtualViewId).getTime(), getContext().getString(R.string.ACCESSIBILITY_O_CLOCK)));
                } else if (EpgGridView.this.replayParamsById.get(virtualViewId) != null) {
                    final ContentValues contentValues = EpgGridView.this.replayParamsById.get(virtualViewId).getListing();
                    final Boolean recorded = contentValues.getAsBoolean("r");
                    String description = contentValues.getAsString("t") + " ";
                    if (recorded != null && recorded && getListingState(contentValues) != ListingState.NEXT) {
                        description += replayAvailableDescription;
                    }
                    event.setContentDescription(description);
                }
            }

            @Override
            public void onPopulateNodeForVirtualView(final int virtualViewId, final AccessibilityNodeInfoCompat node) {
                if (virtualViewId == 666) {
                    final RectF nowRect = EpgGridView.this.getNowButton();
                    if (nowRect != null) {
                        final Rect androidRect = new Rect();
                        nowRect.round(androidRect);
                        node.setBoundsInParent(androidRect);
                        node.setContentDescription(nowLineDescription);
                    }
                } else if (EpgGridView.this.listingParamsById.get(virtualViewId) != null) {
                    final ContentValues contentValues = EpgGridView.this.listingParamsById.get(virtualViewId).getListing();
                    final RectF rect = EpgGridView.this.listingParamsById.get(virtualViewId).getRect();
                    final Rect androidRect = new Rect();
                    rect.round(androidRect);
                    node.setBoundsInParent(androidRect);
                    node.setContentDescription(contentValues.getAsString("station_title") + EpgGridView.this.channelDescription);
                } else if (EpgGridView.this.timeParamsById.get(virtualViewId) != null) {
                    final RectF rect = EpgGridView.this.timeParamsById.get(virtualViewId).getRect();
                    final Rect androidRect = new Rect();
                    rect.round(androidRect);
                    node.setBoundsInParent(androidRect);
                    node.setContentDescription(DateFormatUtils.getTimeContentDescriptionFromHHmmFormat(
                        EpgGridView.this.timeParamsById.get(virtualViewId).getTime(), EpgGridView.this.getContext().getString(R.string.ACCESSIBILITY_O_CLOCK)));
                } else if (EpgGridView.this.replayParamsById.get(virtualViewId) != null) {
                    final ContentValues contentValues = EpgGridView.this.replayParamsById.get(virtualViewId).getListing();
                    final RectF rect = EpgGridView.this.replayParamsById.get(virtualViewId).getRect();
                    final Rect androidRect = new Rect();
                    final Boolean recorded = contentValues.getAsBoolean("r");
                    String description = contentValues.getAsString("t") + " ";
                    if (recorded != null && recorded && getListingState(contentValues) != ListingState.NEXT) {
                        description += replayAvailableDescription;
                    }
                    rect.round(androidRect);
                    node.setBoundsInParent(androidRect);
                    node.setContentDescription(description);
                } else {
                    // Ids that no longer match a map entry, for example after a redraw, get an
                    // empty description and empty bounds.
                    node.setContentDescription("");
                    node.setBoundsInParent(new Rect());
                }
                node.setFocusable(true);
                node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
            }
        };

        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);

        // A clone, so moving this calendar for header labels does not change the calendar DateUtil
        // returns.
        timeLabelCalendar = (Calendar) DateUtil.getCalendar().clone();
        iconSize = UiUtil.getDp(context, ICON_SIZE_DP);
        timeFormat = TimeFormatUtils.getBaseTimeFormat();
        final HorizonConfig config = HorizonConfig.getInstance();
        isLargeScreen = config.isLarge();
        // Hardware layering is skipped in the layout editor's preview.
        if (!isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
        setLongClickable(true);
        setOnTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, this);
        // The scale detector exists only when the EPG scale feature is on. onTouch and onDraw
        // check the same switch before using it or the stored scale.
        if (FeatureSwitcher.isEpgScaleEnabled()) {
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
                @Override
                public boolean onScale(final ScaleGestureDetector detector) {
                    processScale(detector.getScaleFactor());
                    return true;
                }

                @Override
                public void onScaleEnd(final ScaleGestureDetector detector) {
                    // Stores the zoom as a ratio to the minimum, so it stays valid when the view
                    // width changes. onDraw reapplies it after the next measure.
                    PreferenceHelper.set("EPG zoom scale", pixelsPerMillis / minPixelsPerMillis);
                }

                @Override
                public boolean onScaleBegin(final ScaleGestureDetector detector) {
                    return true;
                }
            });
        }
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                handleSingleTap(e);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(final MotionEvent e) {
                return false;
            }

            // With scaling on, a double tap resets the zoom to the minimum and the default range,
            // then re-clamps the window. The next frame redraws it because onTouch invalidates on
            // every event.
            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                if (FeatureSwitcher.isEpgScaleEnabled()) {
                    pixelsPerMillis = minPixelsPerMillis;
                    timeRangeMillis = defaultTimeRangeMillis;
                    processMovement(0, 0);
                    return false;
                }
                return true;
            }
        });
        final DisplayMetrics metrics = res.getDisplayMetrics();
        backgroundColor = ContextCompat.getColor(context, R.color.Darkness);
        gradientColor = ContextCompat.getColor(context, R.color.Night);
        separatorColor = ContextCompat.getColor(context, R.color.WhiteOpacity25);
        timeTextColor = ContextCompat.getColor(context, R.color.Dawn);
        loadingMessage = res.getString(R.string.TV_GUIDE_LOADING_PROGRAMS);
        nowLabel = res.getString(R.string.EPG_NOW).toUpperCase();
        adultLabel = res.getString(R.string.TV_GUIDE_ADULT);
        noDataLabel = res.getString(R.string.TV_GUIDE_NO_DATA_TIMEFRAME);
        liveLabel = res.getString(R.string.GUIDE_GRID_LIVE).toUpperCase();
        loadIcons();
        overlayPaint = new Paint();
        overlayPaint.setColor(separatorColor);
        if (isLargeScreen) {
            largeTextPaint = new Paint();
            largeTextPaint.setColor(timeTextColor);
            largeTextPaint.setAntiAlias(true);
            largeTextPaint.setTextSize(metrics.scaledDensity * 9f);
            largeTextPaint.setTextAlign(Paint.Align.CENTER);
        }
        final long presentTime = IServerTime.Impl.get().getServerTime();
        currentDayCalendar = DateUtil.getCalendar();
        currentDayCalendar.setTimeInMillis(presentTime);
        todayDayOfYear = currentDayCalendar.get(Calendar.DAY_OF_YEAR);
        movementCalendar = DateUtil.getCalendar();
        movementCalendar.setTimeInMillis(presentTime);
        offsetY = 0f;
        // Row height is 68 dp on large screens and 60 dp otherwise. It is written to the static
        // dimensions shared by every user of GridEpgDimensions.
        GridEpgDimensions.rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, isLargeScreen ? 68.f : 60.f, metrics);
        GridEpgDimensions.rowHeightOneThird = GridEpgDimensions.rowHeight / 3;
        // Both stops of the finished-listing gradient are gradientColor.
        Paints.finishedListingPaint.setShader(new LinearGradient(0, 0, 0, 0, gradientColor, gradientColor, Shader.TileMode.CLAMP));
        outOfHomeIcon = UiUtil.drawableToBitmap(ContextCompat.getDrawable(context, R.drawable.ic_inline_icons_out_of_home));
    }

    /**
     * Redraws at once when asked to skip throttling or when more than 500 ms of server time has
     * passed since the last redraw. Otherwise it replaces any pending deferred redraw with a new
     * one. For example, calls at 1000 and then 1300 ms give one redraw at 1000, and a deferred one
     * about 500 ms after 1300.
     */
    public void smoothInvalidate(final boolean skipThrottling) {
        long currentTime = IServerTime.Impl.get().getServerTime();
        if (lastInvalidateTime == 0) {
            lastInvalidateTime = currentTime;
        }
        handler.removeCallbacks(invalidateRunnable);
        if (skipThrottling || currentTime - lastInvalidateTime > REFRESH_THROTTLE_MS) {
            invalidate();
            this.lastInvalidateTime = currentTime;
            return;
        }
        handler.postDelayed(invalidateRunnable, REFRESH_THROTTLE_MS);
    }

    /**
     * Sets the channel list drawn by the rows and logos and recomputes totalRowsHeight from its
     * size. updateData also sets totalRowsHeight, so whichever of the two was called last
     * determines it.
     */
    public void updateChannels(final List<ContentValues> channels) {
        this.channels = channels;
        if (this.channels != null) {
            totalRowsHeight = GridEpgDimensions.rowHeight * this.channels.size();
        }
        smoothInvalidate(true);
    }

    /**
     * Sets the listings map and recomputes totalRowsHeight from the number of map entries. The
     * grid draws nothing until both this and updateChannels have supplied non-null data.
     */
    public void updateData(final Map<String, List<ContentValues>> listingsByChannel) {
        this.listingsByChannel = listingsByChannel;
        if (this.listingsByChannel != null) {
            totalRowsHeight = GridEpgDimensions.rowHeight * this.listingsByChannel.size();
        }
        smoothInvalidate(true);
    }
}
