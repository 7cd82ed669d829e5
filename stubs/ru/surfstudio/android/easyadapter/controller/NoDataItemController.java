/*
 * Stand-in for Surf's EasyAdapter NoDataItemController (ru.surfstudio.android.easyadapter.controller),
 * which no registry serves: rows with a fixed view and no data.
 */
package ru.surfstudio.android.easyadapter.controller;

import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;

public abstract class NoDataItemController<H extends BaseViewHolder> extends BaseItemController<H, Object> {

    @Override
    public void bind(H holder, Object data) {
    }

    @Override
    public String getItemId(Object data) {
        return getClass().getName();
    }
}
