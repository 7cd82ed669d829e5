/*
 * Drives a side navigation panel from one progress value between 0 and 1: the menu labels fade
 * with it, and on tablets the header icon morphs between a menu and a back arrow. A drawer reports
 * its slide through onProgress, which stores the value and requests layout. onMeasure then applies
 * it to every collected TextView's alpha and, unless navigation is locked, to the arrow drawable
 * and the navigation type. setBackNavigation and setMenuNavigation run their own 500 ms animations
 * through the same setter. The layout must contain list_items, which is looked up on attach and
 * used by the insets listener.
 */
package com.ralrevex.horizon.ui.drawer;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class NavigationView extends RelativeLayout implements IDrawer.IAnimationProgressListener {

    /**
     * Values held by navigationType: UNAVAILABLE on non-tablets, MENU at progress exactly 0, BACK
     * at exactly 1 and IN_PROGRESS for anything between.
     */
    @IntDef ( {
            NavigationType.UNAVAILABLE,
            NavigationType.BACK,
            NavigationType.MENU,
            NavigationType.IN_PROGRESS})
    @Retention (RetentionPolicy.SOURCE)
    public @interface NavigationType {

        int UNAVAILABLE = 0;

        int BACK = 1;

        int MENU = 2;

        int IN_PROGRESS = 3;
    }

    /**
     * Read once from nvIsTablet, defaulting to false; it decides whether the header icon is built
     * and whether progress may vary.
     */
    private final boolean isTablet;

    private int navigationType;

    private RecyclerView recyclerView;

    private NavigationAdapter adapter;

    /**
     * Leaf TextViews found under this view, rebuilt after each adapter binding; their alpha
     * follows progress on every measure.
     */
    private final List<TextView> menuTextViews = new ArrayList<>();

    /**
     * Set on attach and detach so the next onMeasure does an extra measure pass first and, on
     * non-tablets, resets progress to 1.
     */
    private boolean needsInitialMeasure = true;

    private AppCompatImageView menuIconView;

    private DrawerArrowDrawable drawerArrowDrawable;

    /**
     * Used both as label alpha and as arrow progress, so it is expected to stay within 0..1.
     */
    private float progress;

    private boolean menuIconEnabled = true;

    /**
     * While true, onMeasure stops pushing progress to the icon and navigation type, but the labels
     * still fade.
     */
    private boolean navigationLocked;

    private NavigationAdapter.OnItemClickListener onItemClickListener;

    private int activeColor;

    private int inactiveColor;

    public NavigationView(final Context context) {
        this(context, null);
    }

    public NavigationView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public NavigationView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.NavigationView, defStyleAttr, 0);
        isTablet = typedArray.getBoolean(R.styleable.NavigationView_nvIsTablet, false);
        typedArray.recycle();

        // Top margin of the list = cutout safe inset + the fixed top indent + system window top
        // inset, e.g. 0 + 16 + 24 gives 40 px; recyclerView is dereferenced, so it must already
        // have been found in onAttachedToWindow.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            int topPadding = 0;

            DisplayCutoutCompat cutout = insets.getDisplayCutout();
            if (cutout != null) {
                topPadding += cutout.getSafeInsetTop();
            }

            final Resources resources = getResources();
            topPadding += resources.getDimensionPixelSize(R.dimen.menu_list_items_margin_top_from_top_indent) + insets.getSystemWindowInsetTop();

            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, topPadding, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            return insets;
        });
    }

    /**
     * Depth-first walk: groups are descended into rather than added, so only TextViews that are
     * not groups are collected.
     */
    private void collectTextViews(final ViewGroup vg) {
        int cc = vg.getChildCount();
        for (int i = 0; i < cc; i++) {
            final View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectTextViews((ViewGroup) child);
            } else if (child instanceof TextView) {
                menuTextViews.add((TextView) child);
            }
        }
    }

    /**
     * Does nothing while menuIconView is null, as on non-tablets; otherwise the arrow takes
     * activeColor or inactiveColor by the enabled state.
     */
    private void updateMenuIcon(final boolean menuIconEnabled) {
        if (menuIconView != null) {
            menuIconView.setEnabled(menuIconEnabled);
            drawerArrowDrawable.setColor(menuIconEnabled ? activeColor : inactiveColor);
        }
    }

    public NavigationAdapter getAdapter() {
        return adapter;
    }

    @NavigationType
    public int getCurrentNavigationType() {
        return navigationType;
    }

    public void lockNavigation() {
        navigationLocked = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        needsInitialMeasure = true;

        // Looked up here rather than in the constructor so the inflated children exist; list_items
        // is used at once, so it must be present.
        recyclerView = findViewById(R.id.list_items);
        recyclerView.setItemAnimator(null);
        View headerView = findViewById(R.id.hamburger);
        if (headerView != null) {
            if (!isTablet) {
                navigationType = NavigationType.UNAVAILABLE;
                headerView.setVisibility(GONE);
            } else {
                navigationType = NavigationType.MENU;
                menuIconView = headerView.findViewById(R.id.icon);
                drawerArrowDrawable = new DrawerArrowDrawable(getContext());
                final Resources resources = getResources();
                drawerArrowDrawable.setBarThickness(resources.getDimensionPixelSize(R.dimen.hamburger_bar_thickness));
                drawerArrowDrawable.setGapSize(resources.getDimensionPixelSize(R.dimen.hamburger_gap_size));
                drawerArrowDrawable.setBarLength(resources.getDimensionPixelSize(R.dimen.hamburger_width));
                drawerArrowDrawable.setColor(resources.getColor(R.color.selector_menu_item_tint));
                activeColor = resources.getColor(R.color.Moonlight);
                inactiveColor = resources.getColor(R.color.MoonlightOpacity30);
                menuIconView.setImageDrawable(drawerArrowDrawable);
                // Applies any enabled state set through setMenuIconEnabled before the icon
                // existed, and replaces the selector colour set above.
                updateMenuIcon(menuIconEnabled);
            }
        }
        // An adapter set before attach is bound now; the label scan is posted so it runs after
        // this call, and clearing first keeps repeated scans from adding duplicates.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.post(() -> {
                menuTextViews.clear();
                collectTextViews(NavigationView.this);
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        needsInitialMeasure = true;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The first pass measures children before any alpha is applied; non-tablets then force
        // progress to 1 so the labels start fully opaque.
        if (needsInitialMeasure) {
            needsInitialMeasure = false;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (!isTablet) {
                progress = 1f;
            }
        }
        if (!navigationLocked) {
            setNavigationButtonAnimationProgress(progress);
        }
        for (final TextView menuTextView : menuTextViews) {
            menuTextView.setAlpha(progress);
        }
        // Measures again after the alpha and icon changes, on every call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The drawer's slide fraction; on tablets it is stored and requestLayout makes onMeasure apply
     * it, e.g. 0.25 gives the labels alpha 0.25 and the type IN_PROGRESS.
     */
    @Override
    public void onProgress(float progress) {
        if (!isTablet) {
            this.progress = 1f;
        } else {
            this.progress = progress;
            requestLayout();
        }
    }

    public void setAdapter(final NavigationAdapter adapter) {
        this.adapter = adapter;
        // The adapter gets a wrapper rather than the listener itself, so setOnItemClickListener
        // works before or after setAdapter and can be replaced later.
        this.adapter.setOnItemClickListener((view, position) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        });
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
            recyclerView.post(() -> {
                menuTextViews.clear();
                collectTextViews(NavigationView.this);
            });
        }
    }

    public void setBackNavigation() {
        // Skipped while already BACK or mid-animation so animators don't stack; during the run the
        // setter reports IN_PROGRESS and ends on BACK at value 1.
        if (navigationType == NavigationType.BACK
                || navigationType == NavigationType.IN_PROGRESS) {
            return;
        }
        navigationType = NavigationType.BACK;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(animatorUpdateListener);
        animator.start();
    }

    /**
     * Only stores the value; it reaches the labels and icon at the next onMeasure.
     */
    public void setBeginProgress(final float beginProgress) {
        progress = beginProgress;
    }

    public void setMenuIconEnabled(final boolean menuIconEnabled) {
        this.menuIconEnabled = menuIconEnabled;
        updateMenuIcon(this.menuIconEnabled);
    }

    public void setMenuNavigation() {
        // Mirror of setBackNavigation: animates from 1 down to 0, ending on MENU.
        if (navigationType == NavigationType.MENU || navigationType == NavigationType.IN_PROGRESS) {
            return;
        }
        navigationType = NavigationType.MENU;
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(500);
        animator.addUpdateListener(animatorUpdateListener);
        animator.start();
    }

    /**
     * Exact comparisons, so only the end values 0 and 1 leave IN_PROGRESS; on non-tablets the type
     * is reset to UNAVAILABLE whatever the value.
     */
    public void setNavigationButtonAnimationProgress(final float progress) {
        if (!isTablet) {
            navigationType = NavigationType.UNAVAILABLE;
        } else {
            if (progress == 1f) {
                navigationType = NavigationType.BACK;
            } else if (progress == 0) {
                navigationType = NavigationType.MENU;
            } else {
                navigationType = NavigationType.IN_PROGRESS;
            }
        }

        if (drawerArrowDrawable != null) {
            drawerArrowDrawable.setProgress(progress);
        }
    }

    /**
     * Shared by both animators; each animated Float goes straight into the setter.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener
            = (animation) -> setNavigationButtonAnimationProgress((Float) animation.getAnimatedValue());

    public void setOnItemClickListener(final NavigationAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void unlockNavigation() {
        navigationLocked = false;
    }
}
