/*
 * Shows a tab strip and swaps the content fragment in layout_content whenever a tab is selected.
 * Callers call init(FragmentManager) to reset tabs and attach the selection listener, then addTab
 * or addTabs, which map each Tab to its data in tabDataMap. On selection, the registered
 * OnPageChangeListeners are notified at once. The fragment swap is posted to the shared handler,
 * and pending posts are cleared first, so only the last of several quick selections is applied. A
 * fragment that implements OnPageChangeListener is kept at the front of the listener list while it
 * is active.
 */
package com.ralrevex.horizon.ui.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.ui.bar.IToolbarActivity;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HznTabsLayout extends InflateLinearLayout {

    /**
     * Bound to the Looper of the constructing thread. It is shared by the selection runnable and
     * selectSection, so clearing it cancels both.
     */
    private final Handler handler = new Handler();

    public interface OnPageChangeListener {

        void onChange(IHznTabFragmentData data);
    }

    private HznTabView tabView;
    FragmentManager fragmentManager;
    private int horizontalMargin;
    /**
     * Every selectable tab must have an entry here, because the selection runnable dereferences
     * the looked-up data without a null check.
     */
    final Map<Tab, IHznTabFragmentData> tabDataMap = new ConcurrentHashMap<>();
    Fragment activeFragment;
    private final LinkedList<OnPageChangeListener> tabChangeListeners = new LinkedList<>();

    private final OnTabSelectedListener tabSelectedListener = new SimpleTabSelectedListener() {

        @Override
        public void onTabSelected(final Tab tab) {
            // Drops every pending post, including a deferred selectSection, so two quick taps
            // replace the fragment only once, for the second tab.
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IHznTabFragmentData data = tabDataMap.get(tab);
                    Fragment nextFragment = data.getFragment();
                    nextFragment.setArguments(data.getFragmentBundle());
                    CharSequence title = tab.getText();

                    if (nextFragment instanceof OnPageChangeListener) {
                        // Add runs before remove. When the data returns the same instance as the
                        // active fragment, remove drops the first occurrence, which is the copy
                        // just added, and the earlier registration stays.
                        addOnTabChangeListenerFirst((OnPageChangeListener) nextFragment);
                    }

                    if (activeFragment instanceof OnPageChangeListener) {
                        removeOnTabChangeListener((OnPageChangeListener) activeFragment);
                    }

                    // The tab text comes from getTitleString through createTab. It is stored under
                    // "tabTitle", and a bundle is created when the data supplied none.
                    if (!StringUtil.isEmpty(title)) {
                        Bundle bundle = nextFragment.getArguments();
                        if (bundle == null) {
                            bundle = new Bundle();
                            nextFragment.setArguments(bundle);
                        }
                        bundle.putString("tabTitle", title.toString());
                    }

                    nextFragment.setMenuVisibility(false);
                    nextFragment.setUserVisibleHint(false);
                    activeFragment = nextFragment;
                    // Uses the fragmentManager stored by init, so init must run before any tab is
                    // selected.
                    FragmentManagerExtension.replaceFragment(fragmentManager, R.id.layout_content, activeFragment);
                }
            });

            // Listeners run synchronously, before the posted runnable. A fragment that becomes
            // active through this selection is registered only afterwards, so it misses this
            // change. Null entries are skipped.
            for (OnPageChangeListener listener : tabChangeListeners) {
                if (listener != null) {
                    listener.onChange(tabDataMap.get(tab));
                }
            }

            Context context = getContext();
            // Only applies when the view's context is itself the activity; a wrapped context skips
            // the toolbar reset.
            if (context instanceof IToolbarActivity) {
                ((IToolbarActivity) context).restoreToolbarOffset();
            }
        }
    };

    public HznTabsLayout(Context context) {
        super(context);
    }

    public HznTabsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HznTabsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HznTabsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addOnTabChangeListener(OnPageChangeListener onTabChangeListener) {
        this.tabChangeListeners.add(onTabChangeListener);
    }

    /**
     * Puts the listener ahead of those added by addOnTabChangeListener, so it is notified first.
     */
    public void addOnTabChangeListenerFirst(OnPageChangeListener onTabChangeListener) {
        this.tabChangeListeners.addFirst(onTabChangeListener);
    }

    public void addTab(IHznTabFragmentData tabData) {
        Tab tab = this.tabView.createTab(tabData.getTitleString());
        tabDataMap.put(tab, tabData);
        // Tabs are added unselected, so no fragment appears until a selection happens, for example
        // through selectSection.
        tabView.addTab(tab);
    }

    public void addTabs(Iterable<IHznTabFragmentData> tabs) {
        for (IHznTabFragmentData tab : tabs) {
            addTab(tab);
        }
    }

    public IHznTabFragmentData getCurrentActiveTab() {
        Tab tab = this.tabView.getSelectedTab();
        if (tab == null) {
            return null;
        }
        // Null when no tab is selected, or when the selected tab was not added through addTab.
        return tabDataMap.get(tab);
    }

    public int getTabPosition(final String tabName) {
        TabLayout tabLayout = tabView.getTabLayout();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab mTab = tabLayout.getTabAt(i);
            // tabName.equals() is true only when the tab text is a String with the same
            // characters. Titles from getTitleString match, but styled text would not.
            if (mTab != null && tabName.equals(mTab.getText())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_hzn_tabs_layout;
    }

    public void hideTabs() {
        tabView.setVisibility(GONE);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        super.init(context, attrs);
    }

    /**
     * Removing before adding keeps exactly one registration across repeated init calls.
     * activeFragment and the change listeners are not reset here.
     */
    public void init(FragmentManager fm) {
        tabView.removeTabs();
        tabDataMap.clear();
        fragmentManager = fm;
        tabView.removeOnTabSelectedListener(tabSelectedListener);
        tabView.addOnTabSelectedListener(tabSelectedListener);
    }

    public boolean isEmpty() {
        return tabDataMap == null || tabDataMap.isEmpty();
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // The margin is read once, in pixels, and defaults to 0 when the attribute is absent. The
        // TypedArray is recycled even if reading throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HznTabsLayout);
        try {
            horizontalMargin = a.getDimensionPixelSize(R.styleable.HznTabsLayout_headerTabsHorizontalMargin, 0);
        } finally {
            a.recycle();
        }
        tabView = findViewById(R.id.tabs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The margins are written after this measure pass and no new layout is requested, so they
        // take effect at a later measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabView != null) {
            MarginLayoutParams tabViewLayoutParams = (MarginLayoutParams) tabView.getLayoutParams();
            tabViewLayoutParams.leftMargin = horizontalMargin;
            tabViewLayoutParams.rightMargin = horizontalMargin;
        }
    }

    public void removeOnTabChangeListener(OnPageChangeListener onTabChangeListener) {
        this.tabChangeListeners.remove(onTabChangeListener);
    }

    /**
     * Linear scan matching on the data's equals. If nothing matches, null is passed on as the tab
     * to select.
     */
    public void selectSection(IHznTabFragmentData data) {
        Tab selected = null;
        for (Tab tab : tabDataMap.keySet()) {
            if (tabDataMap.get(tab).equals(data)) {
                selected = tab;
                break;
            }
        }

        final Tab finalSelected = selected;

        // Posted twice, here and again in HznTabView.setSelectedTab, so the selection lands two
        // message turns later. A tab selection in between clears this post through
        // removeCallbacksAndMessages.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tabView.setSelectedTab(finalSelected);
            }
        });

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        tabView.setEnabled(enabled);
    }

    public void setOnTabTouchListener(OnTouchListener onTabTouchListener, int activeIndex) {
        tabView.setOnTabTouchListener(onTabTouchListener, activeIndex);
    }
}
