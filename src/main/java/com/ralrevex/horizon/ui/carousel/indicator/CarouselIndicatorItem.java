/*
 * Shows a padded circle drawable whose selected state marks the item as the active page. The
 * wanted state is kept in currentState and pushed to the drawable both in setActive and in
 * drawableStateChanged, so view state refreshes cannot overwrite it.
 */
package com.ralrevex.horizon.ui.carousel.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.recycler.abstraction.IndicatorItem;

public class CarouselIndicatorItem extends IndicatorItem { // NOSONAR
    /**
     * The negative attribute means "not selected" in a state list, so the circle drawable can pick
     * a different look for each state.
     */
    public static final int[] ACTIVE_STATE = new int[]{android.R.attr.state_selected};
    public static final int[] INACTIVE_STATE = new int[]{-android.R.attr.state_selected};

    private final Drawable drawable;

    /**
     * New items start inactive until setActive(true) is called.
     */
    private int[] currentState = INACTIVE_STATE;

    public CarouselIndicatorItem(Context context) {
        super(context);
        Resources resources = getResources();
        int padding = (int) (resources.getDimension(R.dimen.carousel_indicator_item_padding));
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_page_indicator_circle);
        setImageDrawable(drawable);

        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // ImageView's own drawableStateChanged pushes the view's state onto its drawable, so
        // currentState is applied again afterwards to keep the active look.
        drawable.setState(currentState);
    }

    public boolean isActive() {
        // Compares array identity with ACTIVE_STATE, not array contents.
        return drawable.getState() == ACTIVE_STATE;
    }

    @Override
    public IndicatorItem setActive(boolean active) {
        if (active) {
            currentState = ACTIVE_STATE;
        } else {
            currentState = INACTIVE_STATE;
        }
        drawable.setState(currentState);
        // Returns this so a caller can create, activate and add an item in a single expression.
        return this;
    }
}
