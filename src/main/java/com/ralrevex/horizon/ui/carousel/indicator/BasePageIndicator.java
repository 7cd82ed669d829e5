/*
 * Shows a row of page-indicator items, one per page, and marks the current page as active. It
 * starts hidden with a single active item. onSizeChanged sets the number of items, and
 * onPositionChanged first applies an optional position corrector, then grows the row when the
 * position lies past the last item and makes that item active. Clicking an item finds its current
 * index and reports it to every registered click listener. setItemClass swaps the item view type
 * and rebuilds the row with a single item.
 */
package com.ralrevex.horizon.ui.carousel.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.recycler.abstraction.IIndicatorItemClickListener;
import com.ralrevex.horizon.ui.recycler.abstraction.IPageIndicator;
import com.ralrevex.horizon.ui.recycler.abstraction.IPositionCorrector;
import com.ralrevex.horizon.ui.recycler.abstraction.IndicatorItem;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BasePageIndicator extends LinearLayout implements IPageIndicator { // NOSONAR

    /**
     * Listeners are notified in registration order; a listener added twice is called twice, and
     * remove drops only its first occurrence.
     */
    private List<IIndicatorItemClickListener> clickListeners = new ArrayList<>();

    /**
     * Index into the children that updateActiveItem marks as active; it must stay below
     * getChildCount.
     */
    private int activeIndex = 0;

    private IPositionCorrector positionCorrector;

    private Class<? extends IndicatorItem> itemClass;

    /**
     * Starts GONE with one active item, so child 0 exists before any size or position arrives.
     */
    public BasePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        itemClass = CarouselIndicatorItem.class;
        View firstItem = createItem().setActive(true);
        addView(firstItem);

        super.setOrientation(HORIZONTAL);
    }

    public BasePageIndicator(Context context) {
        super(context);
        setVisibility(GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        itemClass = CarouselIndicatorItem.class;
        View firstItem = createItem().setActive(true);
        addView(firstItem);

        super.setOrientation(HORIZONTAL);
    }

    /**
     * Builds a new instance of the current itemClass through the factory, bound to this view's
     * context.
     */
    private IndicatorItem createItem() {
        return IndicatorItemFactory.create(itemClass, getContext());
    }

    /**
     * Adds or removes items at the end until the count matches, then rewrites every item's
     * accessibility text, because each one includes the total; e.g. with 3 items, the second reads
     * the suggestion label followed by page 2 of 3.
     */
    private void setIndicatorCount(int indicatorsCount) {
        while (getChildCount() != indicatorsCount) {
            if (getChildCount() < indicatorsCount) {
                addView(createItem());
            } else {
                removeViewAt(getChildCount() - 1);
            }
        }
        Context context = getContext();
        for (int i = 0; i < getChildCount(); i++) {
            View indicatorItem = getChildAt(i);
            indicatorItem.setContentDescription(context.getString(R.string.ACCESSIBILITY_HOME_SUGGESTION) + " "
                    + StringUtil.format(context.getString(R.string.ACCESSIBILITY_PAGE_INDICATOR,
                    String.valueOf(i + 1),
                    String.valueOf(getChildCount()))));
        }
    }

    public void addIndicatorClickListener(final IIndicatorItemClickListener listener) {
        clickListeners.add(listener);
    }

    @Override
    public void addView(final View child) {
        // The index is looked up when the click happens rather than captured when the item is
        // added, so it stays correct after items before it are removed.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) == child) {
                        for (IIndicatorItemClickListener listener : clickListeners) {
                            listener.onIndicatorItemClick(i);
                        }
                        return;
                    }
                }
            }
        });
        super.addView(child);
    }

    /**
     * With 3 items and a corrected position of 5, the row grows to 6 items and item 5 becomes
     * active; a corrected position of -1 leaves the current selection unchanged.
     */
    @Override
    public void onPositionChanged(int position) {
        if (positionCorrector != null) {
            position = positionCorrector.getCorrectedPosition(position);
        }

        if (position >= getChildCount()) {
            setIndicatorCount(position + 1);
        } else if (position == -1) {
            return;
        }

        activeIndex = position;
        updateActiveItem();
    }

    @Override
    public void onSizeChanged(int indicatorsCount) {
        setIndicatorCount(indicatorsCount);
    }

    public void removeIndicatorClickListener(IIndicatorItemClickListener listener) {
        clickListeners.remove(listener);
    }

    /**
     * Every existing item is discarded and a single active item is left, so a page count has to be
     * sent again through onSizeChanged.
     */
    @Override
    public <T extends IndicatorItem> void setItemClass(Class<T> indicatorItemClass) {
        itemClass = indicatorItemClass;
        removeAllViews();
        addView(createItem());
        activeIndex = 0;
        updateActiveItem();
    }

    /**
     * Only HORIZONTAL and VERTICAL are passed on; any other value is ignored and the current
     * orientation is kept.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL){
            super.setOrientation(HORIZONTAL);
        } else if (orientation == VERTICAL){
            super.setOrientation(VERTICAL);
        }

    }

    public void setPositionCorrector(IPositionCorrector positionCorrector) {
        this.positionCorrector = positionCorrector;
    }

    /**
     * Clears every item, then activates activeIndex; every child has to be an IndicatorItem or the
     * cast fails.
     */
    public void updateActiveItem() {
        for (int i = 0; i < getChildCount(); i++) {
            ((IndicatorItem) getChildAt(i)).setActive(false);
        }
        ((IndicatorItem) getChildAt(activeIndex)).setActive(true);
    }
}
