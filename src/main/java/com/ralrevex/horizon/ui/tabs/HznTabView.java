/*
 * Wraps a material tab strip and a bottom divider view that are found in the inflated layout, and
 * forwards tab creation, selection, listener registration, colors and enabled state to them. Both
 * child references are set only in onCreateView, so that callback must run before any other method
 * here. createTab builds a tab with a custom title view and spoken description, addTab adds it
 * unselected, and setSelectedTab defers the actual selection to the message queue.
 */
package com.ralrevex.horizon.ui.tabs;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.google.android.material.tabs.TypefaceTabLayout;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public class HznTabView extends InflateFrameLayout {

    /**
     * Assigned only in onCreateView; every delegating method dereferences it without a null check.
     */
    private TypefaceTabLayout tabLayout;
    private View bottomLine;

    public HznTabView(Context context) {
        super(context);
    }

    public HznTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HznTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HznTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addOnTabSelectedListener(final TabLayout.OnTabSelectedListener onTabSelectedListener) {
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
    }

    public void addTab(Tab tab) {
        // Passing false keeps the new tab unselected, even when it is the first, so adding tabs
        // never triggers the selected listeners.
        tabLayout.addTab(tab, false);
    }

    public Tab createTab(CharSequence tabTitle) {
        // For a title "News" the description is "News", a space, then the localized
        // accessibility-button string.
        String itemDescription = tabTitle + " " + getContext().getString(R.string.ACCESSIBILITY_BUTTON);
        // Inflated with a null parent, so the TextView is standalone until the tab attaches it as
        // its custom view.
        TextView tabView = (TextView) View.inflate(getContext(), R.layout.view_tab_title, null);
        tabView.setText(tabTitle);
        tabView.setContentDescription(itemDescription);
        // The text is also set on the Tab itself, so code that reads tab.getText(), such as
        // HznTabsLayout.getTabPosition and its title bundle, sees the title.
        return tabLayout.newTab().setCustomView(tabView).setText(tabTitle).setContentDescription(itemDescription);
    }

    public Tab getSelectedTab() {
        // With no selection the position is -1, and getTabAt returns null for an out-of-range
        // index, so this returns null.
        return tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_navigation_tab;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        tabLayout = (TypefaceTabLayout) findViewById(R.id.view_navigation_tab_layout_view);
        bottomLine = findViewById(R.id.view_navigation_tab_layout_bottom_line_view);
    }

    public void removeOnTabSelectedListener(final TabLayout.OnTabSelectedListener onTabSelectedListener) {
        tabLayout.removeOnTabSelectedListener(onTabSelectedListener);
    }

    public void removeTabs() {
        tabLayout.removeAllTabs();
    }

    public void setBottomLineColor(@ColorInt int color) {
        bottomLine.setBackgroundColor(color);
    }

    /**
     * Indices at or past the real tab count give null from getTabAt and are skipped. Each tab gets
     * a fresh inflation of layoutId, which replaces the title view set by createTab.
     */
    public void setCustomViews(int tabsCount, @LayoutRes int layoutId) {
        Tab tab;
        for (int i = 0; i < tabsCount; i++) {
            tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(layoutId);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling this container does not disable its children, so the tab strip is switched
        // explicitly.
        tabLayout.setEnabled(enabled);
    }

    public void setIndicatorColor(@ColorInt int color) {
        tabLayout.setSelectedTabIndicatorColor(color);
    }

    /**
     * Child 0 of the TabLayout holds one view per tab. Every tab view except the one at
     * activeIndex gets the listener, so a negative or out-of-range index covers all tabs. A
     * listener set earlier on the skipped tab is left in place.
     */
    public void setOnTabTouchListener(final OnTouchListener onTabTouchListener, int activeIndex) {
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        int len = viewGroup.getChildCount();
        for (int i = 0; i < len; i++) {
            if (i != activeIndex) {
                View tabContainer = viewGroup.getChildAt(i);
                if (tabContainer != null) {
                    tabContainer.setOnTouchListener(onTabTouchListener);
                }
            }
        }
    }

    public void setSelectedTab(final Tab tab) {
        // The Handler is bound to the calling thread's Looper, so it must be called from a thread
        // that has one. Selection runs after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                tabLayout.selectTab(tab);
            }
        });
    }

    public void setTextColor(@ColorInt int normalTextColor, @ColorInt int selectedTextColor) {
        tabLayout.setTabTextColors(normalTextColor, selectedTextColor);
    }

    /**
     * Tabs are rebuilt from the pager adapter's page titles, replacing any tabs made with
     * createTab.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
    }
}
