package com.ralrevex.m4w.ui.fragments.grid.picker;

import android.view.View;

import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;

/**
 * A row of a picker list.
 */
class PickerViewHolder<Data> extends BaseRecyclerViewVH {

    PickerViewHolder(View view) {
        super(view);
    }
}
