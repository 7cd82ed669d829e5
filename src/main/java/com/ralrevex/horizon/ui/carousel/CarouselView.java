/*
 * Horizontal promo carousel. It inflates a ScrollHelperRecyclerView with a page indicator and
 * feeds it a CarouselAdapter. The indicator, a ParallaxPositionListener and the adapter are all
 * registered as current-item listeners, so each of them follows the same position. updateItems
 * copies the click actions into the adapter, replaces its items, and starts or stops auto-scroll.
 * Size changes toggle the indicator and scrolling, and indicator taps scroll by the difference
 * between the tapped and the current indicator positions.
 */
package com.ralrevex.horizon.ui.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.carousel.indicator.BasePageIndicator;
import com.ralrevex.horizon.ui.carousel.indicator.CarouselIndicatorItem;
import com.ralrevex.horizon.ui.recycler.ScrollHelperRecyclerView;
import com.ralrevex.horizon.ui.recycler.abstraction.IIndicatorItemClickListener;
import com.ralrevex.horizon.ui.recycler.abstraction.IScalableView;
import com.ralrevex.horizon.ui.recycler.abstraction.ISizeChangedListener;
import com.ralrevex.orionandroid.model.aspot.IASpotModel;
import com.ralrevex.orionandroid.model.promo.IPromoItemModel;
import com.ralrevex.orionandroid.viewmodel.aspot.DelayedAction;
import com.ralrevex.orionandroid.viewmodel.aspot.IMostWatchedCardModel;

import java.util.ArrayList;
import java.util.List;

public class CarouselView extends InflateRelativeLayout implements IIndicatorItemClickListener, IScalableView, ISizeChangedListener {

    public static final int MOST_WATCHED_ITEM = 0;

    /**
     * Integer division: 25 / 4 gives 6 on large layouts and 25 / 2 gives 12 otherwise.
     */
    private final int autoScrollSpeed = 25 / (getContext().getResources().getBoolean(R.bool.IS_LARGE) ? 4 : 2);
    private ScrollHelperRecyclerView recyclerView;

    private ParallaxPositionListener positionListener;
    private DelayedAction<IPromoItemModel> promoAction;
    private DelayedAction<IMostWatchedCardModel> mostWatchedAction;

    private BasePageIndicator pageIndicator;
    private CarouselAdapter adapter;

    public CarouselView(Context context) {
        super(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarouselAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_carousel;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        recyclerView = (ScrollHelperRecyclerView) findViewById(R.id.view_recycler);
        pageIndicator = (BasePageIndicator) findViewById(R.id.view_page_indicator);
        adapter = new CarouselAdapter(getContext());
        positionListener = new ParallaxPositionListener(recyclerView);

        pageIndicator.addIndicatorClickListener(this);
        // The adapter corrects raw recycler positions into indicator positions, both here and in
        // onIndicatorItemClick.
        pageIndicator.setPositionCorrector(adapter);
        pageIndicator.setItemClass(CarouselIndicatorItem.class);
        recyclerView.setOrientation(ScrollHelperRecyclerView.HORIZONTAL);
        recyclerView.setSnapHelperType(1);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(ScrollHelperRecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setAutoScrollSpeed(autoScrollSpeed);
        recyclerView.setItemViewCacheSize(1);
        // All three listeners get each change of the current item, so the indicator, the parallax
        // child and the adapter's currentPosition move together.
        recyclerView.addCurrentItemStateListener(pageIndicator);
        recyclerView.addCurrentItemStateListener(positionListener);
        recyclerView.addCurrentItemStateListener(adapter);
        recyclerView.scrollToPosition(1073741820);
        recyclerView.setNestedScrollingEnabled(false);

        adapter.addSizeListener(this);
        adapter.addSizeListener(pageIndicator);
    }

    @Override
    public void onIndicatorItemClick(int position) {
        // Positions are compared in indicator space. If the current card corrects to 1 and
        // indicator 3 is tapped, the offset is 2, and the scroll goes from the raw current
        // position to two positions past it.
        final int correctedPosition = adapter.getCorrectedPosition(recyclerView.getCurrentItemPosition());

        int offset = position - correctedPosition;

        // Tapping the indicator that is already current causes no scroll.
        if (offset != 0) {
            recyclerView.scrollToPosition(recyclerView.getCurrentItemPosition() + offset);
        }
    }

    @Override
    public void onSizeChanged(int size) {
        // Zero or one item hides the indicator and disables scrolling; two or more items show the
        // indicator and enable scrolling.
        if (size < 2) {
            pageIndicator.setVisibility(GONE);
            recyclerView.setScrollEnabled(false);
        } else {
            pageIndicator.setVisibility(VISIBLE);
            recyclerView.setScrollEnabled(true);
        }
        // Re-reports the current position so the parallax listener can hand the current card to
        // its behavior after the items change.
        positionListener.onPositionChanged(recyclerView.getCurrentItemPosition());
    }

    public void setMostWatchedAction(DelayedAction<IMostWatchedCardModel> action) {
        mostWatchedAction = action;
    }

    public void setPromoAction(DelayedAction<IPromoItemModel> action) {
        promoAction = action;
    }

    public void updateItems(final IASpotModel dataToSet) {
        List<IPromoItemModel> collection = new ArrayList<>();
        if (dataToSet.getPromoCollection() != null) {
            // The actions are copied into the adapter only when a promo collection exists. When
            // the collection is null, the adapter keeps its previous actions and is given an empty
            // list.
            adapter.mostWatchedAction = mostWatchedAction;
            adapter.promoAction = promoAction;
            collection.addAll(dataToSet.getPromoCollection());
        }

        adapter.replaceAll(collection);

        final long autoScrollInterval = dataToSet.getAutoScrollInterval();
        // Auto-scroll changes only for a non-negative interval and more than one promo. A positive
        // interval is passed as both arguments to startAutoScroll, zero stops it, and every other
        // case leaves the current state as it is.
        if (autoScrollInterval >= 0
                && dataToSet.getPromoCollection() != null && dataToSet.getPromoCollection().size() > 1) {
            if (autoScrollInterval > 0) {
                recyclerView.startAutoScroll(autoScrollInterval, autoScrollInterval);
            } else {
                recyclerView.stopAutoScroll();
            }
        }
    }

    @Override
    public void updateScale(float scale) {
        // Scales the background of the first attached child
        final View leftView = recyclerView.getChildAt(0);
        // With no attached child, or a child that has no background view, the scale stays as it
        // is; otherwise both axes get the same factor.
        if (leftView != null) {
            final View view = leftView.findViewById(R.id.view_carousel_item_background);
            if (view != null) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }
}
