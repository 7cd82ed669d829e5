/*
 * Stand-in for Surf's EasyAdapter bindable holder (ru.surfstudio.android.easyadapter.holder), which
 * no registry serves: a holder that shows one data item.
 */
package ru.surfstudio.android.easyadapter.holder;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public abstract class BindableViewHolder<T> extends BaseViewHolder {

    public BindableViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    public abstract void bind(T data);
}
