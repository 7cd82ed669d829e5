/*
 * Stand-in for Surf's EasyAdapter view holder (ru.surfstudio.android.easyadapter.holder), which no
 * registry serves: a RecyclerView holder for a given view or for a layout inflated into the parent.
 */
package ru.surfstudio.android.easyadapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
