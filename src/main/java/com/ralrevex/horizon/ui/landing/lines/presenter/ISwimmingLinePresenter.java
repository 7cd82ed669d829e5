package com.ralrevex.horizon.ui.landing.lines.presenter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.AbstractLine;

/**
 * Makes the view of a kind of line and binds a line to it.
 *
 * @param <VH> the line's view holder
 * @param <L>  the line
 */
public interface ISwimmingLinePresenter<VH extends RecyclerView.ViewHolder, L extends AbstractLine> {

    VH onCreateHolder(ViewGroup parent, int viewType);

    void onBindHolder(VH holder, L line);
}
