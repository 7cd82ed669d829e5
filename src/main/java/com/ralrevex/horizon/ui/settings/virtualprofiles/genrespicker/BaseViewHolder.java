package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

import android.view.View;

import com.ralrevex.horizon.ui.drawer.adapter.BaseRecyclerViewHolder;

/**
 * A row of a {@link SelectAdapter}: it shows whether its item is selected.
 */
public abstract class BaseViewHolder extends BaseRecyclerViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setSelectedView(boolean isSelected);
}
