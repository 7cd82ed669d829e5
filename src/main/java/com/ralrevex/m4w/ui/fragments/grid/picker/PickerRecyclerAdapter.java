/*
 * Base adapter for picker lists that pairs each Data item with a PickerViewHolder and handles item
 * clicks itself.
 */
package com.ralrevex.m4w.ui.fragments.grid.picker;

import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;
import com.ralrevex.m4w.ui.adapter.listener.OnItemClickListener;

abstract class PickerRecyclerAdapter<Data> extends BaseRecyclerViewAdapter<PickerViewHolder<Data>, Data>
        implements OnItemClickListener{
}
