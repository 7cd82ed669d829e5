/*
 * A RecyclerView that always arranges its items with a row-direction FlexboxLayoutManager, set up
 * identically by each of the three constructors.
 */
package com.ralrevex.horizon.ui.flexbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;

public class FlexBoxView extends RecyclerView {
    public FlexBoxView(final Context context) {
        super(context);
        setUpLayoutManager(context);
    }

    public FlexBoxView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setUpLayoutManager(context);
    }

    public FlexBoxView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpLayoutManager(context);
    }

    private void setUpLayoutManager(final Context context) {
        final FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        // Nested scrolling is switched off so this list does not take part in nested scrolling
        // with an enclosing scrolling parent.
        setNestedScrollingEnabled(false);
        setLayoutManager(flexboxLayoutManager);
    }
}
