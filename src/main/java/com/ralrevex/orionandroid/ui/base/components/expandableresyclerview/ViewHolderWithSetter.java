package com.ralrevex.orionandroid.ui.base.components.expandableresyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that is handed its item on bind; group rows also get the click that expands them.
 */
public abstract class ViewHolderWithSetter<D> extends RecyclerView.ViewHolder {

    public ViewHolderWithSetter(View itemView) {
        super(itemView);
    }

    public abstract void setItem(D item, int position);

    public void setExpandOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
