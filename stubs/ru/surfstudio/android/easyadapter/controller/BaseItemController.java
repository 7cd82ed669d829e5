/*
 * Stand-in for Surf's EasyAdapter item controllers' common base (ru.surfstudio.android.easyadapter.controller),
 * which no registry serves: creates the holders of one kind of row, binds them, and names each row
 * for the adapter's diff.
 */
package ru.surfstudio.android.easyadapter.controller;

import android.view.ViewGroup;

import ru.surfstudio.android.easyadapter.holder.BaseViewHolder;

public abstract class BaseItemController<H extends BaseViewHolder, T> {

    public abstract H createViewHolder(ViewGroup parent);

    public abstract void bind(H holder, T data);

    /** Rows of one controller class with equal ids are the same row to the adapter's diff. */
    public abstract String getItemId(T data);
}
