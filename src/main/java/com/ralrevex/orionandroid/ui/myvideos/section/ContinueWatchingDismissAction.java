package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/**
 * Swipe-to-dismiss callback for the continue watching list.
 */
final class ContinueWatchingDismissAction implements Function1 {
    final BaseContinueWatchingFragment fragment;

    ContinueWatchingDismissAction(BaseContinueWatchingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object it) {
        int adapterPosition = ((RecyclerView.ViewHolder) it).getAdapterPosition();
        // -1 means the holder has no adapter position any more, so nothing is dismissed and false
        // is returned.
        if (adapterPosition != -1) {
            this.fragment.dismissItem(adapterPosition);
            return Boolean.TRUE;
        } else {
            return false;
        }
    }
}
