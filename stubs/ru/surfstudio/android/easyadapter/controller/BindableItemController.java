/*
 * Stand-in for Surf's EasyAdapter BindableItemController (ru.surfstudio.android.easyadapter.controller),
 * which no registry serves: rows that show one data item each through a BindableViewHolder.
 */
package ru.surfstudio.android.easyadapter.controller;

import ru.surfstudio.android.easyadapter.holder.BindableViewHolder;

public abstract class BindableItemController<T, H extends BindableViewHolder<T>> extends BaseItemController<H, T> {

    @Override
    public void bind(H holder, T data) {
        holder.bind(data);
    }
}
