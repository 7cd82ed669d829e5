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
        // NO_POSITION means the holder has no adapter position any more, so nothing is dismissed
        // and false is returned.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            this.fragment.dismissItem(adapterPosition);
            return Boolean.TRUE;
        } else {
            return false;
        }
    }
}
