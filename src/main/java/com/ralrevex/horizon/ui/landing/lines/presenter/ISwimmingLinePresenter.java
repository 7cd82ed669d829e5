package com.ralrevex.horizon.ui.landing.lines.presenter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;

/**
 * Makes the view of a kind of line and binds a line to it.
 *
 * @param <L>  the line
 * @param <VH> the line's view holder
 */
public interface ISwimmingLinePresenter<L extends AbstractLine, VH extends RecyclerView.ViewHolder> {

    VH onCreateHolder(ViewGroup parent, int viewType);

    void onBindHolder(VH holder, L line);
}
