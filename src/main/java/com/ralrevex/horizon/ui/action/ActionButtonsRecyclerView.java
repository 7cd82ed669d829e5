package com.ralrevex.horizon.ui.action;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal row of action buttons. It does not scroll inside its parent, so it measures all of
 * its buttons.
 */
public class ActionButtonsRecyclerView extends RecyclerView {

    public ActionButtonsRecyclerView(Context context) {
        this(context, null);
    }

    public ActionButtonsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionButtonsRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setNestedScrollingEnabled(false);
        setItemAnimator(null);
    }
}
