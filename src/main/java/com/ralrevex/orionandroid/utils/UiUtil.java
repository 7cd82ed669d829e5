/*
 * Static helpers for Android views: they change visibility and caps only where needed, convert
 * between dp, pixels and dimension resources, read display and status bar sizes, test whether a
 * view fits or shows fully on screen, turn drawables into bitmaps, mix colours and compare the SDK
 * level. Every visibility helper ends in the single-view setVisibility, and dpToPx ends in getDp.
 */
package com.ralrevex.orionandroid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils;

/**
 * View helpers: visibility, text, units, display size, colours and SDK levels.
 */
public final class UiUtil {

    /**
     * Tag for the warning that checkMain logs.
     */
    private static final String TAG = "UiUtil";

    private UiUtil() {
    }

    /**
     * Writes the visibility only when it differs, so a view already in that state is left
     * untouched. The view must not be null, since getVisibility is called on it first.
     */
    public static void setVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The array and each view must be non-null. A null element throws a NullPointerException in
     * the single-view call, which setVisibilityWithNPECheck avoids.
     */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            setVisibility(view, visibility);
        }
    }

    /**
     * As setVisibility, skipping the views that are null.
     */
    public static void setVisibilityWithNPECheck(int visibility, View... views) {
        // A null array, as from passing (View[]) null, changes nothing instead of failing in the
        // loop.
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                setVisibility(view, visibility);
            }
        }
    }

    /**
     * Shows the text, or hides the view (GONE) when the text is empty.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        // TextUtils.isEmpty is true for null and for zero-length text, so either hides the view
        // and leaves its old text in place.
        if (TextUtils.isEmpty(text)) {
            setVisibility(view, View.GONE);
        } else {
            view.setText(text);
            setVisibility(view, View.VISIBLE);
        }
    }

    public static void setTextAllCapsSafely(TextView view, boolean allCaps) {
        if (view != null) {
            view.setAllCaps(allCaps);
        }
    }

    /**
     * Null entries are skipped by the single-view overload, but the array itself must not be null.
     */
    public static void setTextAllCapsSafely(boolean allCaps, TextView... views) {
        for (TextView view : views) {
            setTextAllCapsSafely(view, allCaps);
        }
    }

    /**
     * Shows the HTML text with its links handled by the movement method.
     */
    @SuppressWarnings("deprecation")
    public static void initClickableTextView(TextView view, String html, MovementMethod movementMethod) {
        // On N and later the legacy mode parses as the one-argument fromHtml does; that form is
        // deprecated there and is used only below N.
        view.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html));
        // Without a movement method, link spans show but do not react to taps.
        view.setMovementMethod(movementMethod);
        setVisibility(view, View.VISIBLE);
    }

    /**
     * Each underlined part loses its underline and takes the colour instead.
     */
    public static Spannable replaceUnderlinesWithColor(Spannable text, int color) {
        // getSpans returns an array, so removing spans inside the loop does not disturb the
        // iteration.
        for (UnderlineSpan span : text.getSpans(0, text.length(), UnderlineSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // Start and end are read first because a removed span no longer reports its position.
            text.removeSpan(span);
            // Exclusive bounds keep the colour from spreading to text inserted later at either
            // edge.
            text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static int dimenToPx(Context context, @DimenRes int dimenId) {
        return dimenToPx(context.getResources(), dimenId);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels and turns any non-zero size below one pixel
     * into 1. For example, 0.4 px gives 1.
     */
    public static int dimenToPx(Resources resources, @DimenRes int dimenId) {
        return resources.getDimensionPixelSize(dimenId);
    }

    /**
     * The size of a dimension resource in dp, unrounded.
     */
    public static float getExactDp(Context context, @DimenRes int dimenId) {
        Resources resources = context.getResources();
        // getDimension gives unrounded pixels, and dividing by density turns them back into dp: 24
        // px at density 1.5 gives 16.0.
        return resources.getDimension(dimenId) / resources.getDisplayMetrics().density;
    }

    /**
     * dp in pixels, rounded.
     */
    public static int getDp(Context context, int dp) {
        // applyDimension multiplies by the density: 10 dp at density 2.625 gives 26.25, rounded to
        // 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dpToPx(Context context, int dp) {
        return getDp(context, dp);
    }

    public static int pxToDp(Context context, int px) {
        // This is the inverse of getDp, also rounded, so a round trip can drift: 27 px at density
        // 2.625 gives 10.29, which rounds to 10 dp, and 10 dp gives back 26 px.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The long side of the whole screen over its short side.
     */
    @SuppressWarnings("deprecation")
    public static float getRealAspectRatio(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics measures the whole physical display; these display calls are deprecated,
        // hence the suppression.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Taking the longer and shorter sides makes the result the same in portrait and landscape:
        // 1080 by 2400 gives 2400 / 1080, about 2.22.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // A zero short side yields 1 rather than the infinite or NaN value a float division by
        // zero gives.
        return shortSide == 0 ? 1f : (float) longSide / shortSide;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status bar dimension by name. getIdentifier returns 0 when there
        // is none, and then the height is 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the view, at the given screen location, ends above the bottom of the display.
     */
    public static boolean isViewFitYInScreen(View view, Point location) {
        // location is the top edge in screen pixels. With y at 1800, a view 300 high and a display
        // 2000 high, the bottom is at 2100, which exceeds 2000, so the result is false.
        return location.y >= 0 && location.y + view.getHeight() <= getDisplayHeight(view.getContext());
    }

    public static boolean isFullyVisibleOnScreen(View view) {
        Rect rect = new Rect();
        // isShown needs the view and all its ancestors to be visible. getGlobalVisibleRect is
        // false when nothing shows, and the size checks fail when any edge is clipped.
        return view.isShown() && view.getGlobalVisibleRect(rect)
                && rect.width() == view.getWidth() && rect.height() == view.getHeight();
    }

    public static boolean isWiFi(Context context) {
        return NetworkTypeUtils.getType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that holds a bitmap gives that bitmap back directly, with nothing
        // drawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1 and become 1 by 1, since createBitmap
        // rejects sizes below 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This sets the bounds on the caller's drawable itself, replacing any earlier bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The colour with its alpha multiplied by factor.
     */
    public static int adjustAlpha(int color, float factor) {
        // For example, alpha 255 with factor 0.5 gives 127.5, rounded to 128; red, green and blue
        // stay as they were.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * The colour at ratio (0 to 1) of the way from the start colour to the end colour.
     */
    public static int blendColor(int startColor, int endColor, float ratio) {
        // Each channel is mixed linearly: ratio 0 gives the start colour and 1 the end colour. A
        // red of 0 and one of 255 at ratio 0.25 give 63.75, rounded to 64.
        float inverse = 1f - ratio;
        return Color.argb(
                Math.round(Color.alpha(startColor) * inverse + Color.alpha(endColor) * ratio),
                Math.round(Color.red(startColor) * inverse + Color.red(endColor) * ratio),
                Math.round(Color.green(startColor) * inverse + Color.green(endColor) * ratio),
                Math.round(Color.blue(startColor) * inverse + Color.blue(endColor) * ratio));
    }

    /**
     * For work that must not run on the main thread: logs when it does.
     */
    public static void checkMain() {
        // A thread without a looper has a null myLooper and is not flagged. On the main thread
        // this only logs and never throws.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w(TAG, "called on the main thread");
        }
    }

    public static boolean hasKitKat() {
        // Each of these checks is true on the named version and every later one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasKitKatWatch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasNMr() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean hasO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
