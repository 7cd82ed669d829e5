package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.ChannelsLinearAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.BaseRepresentationViewHolder;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationLinear;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;

import java.util.List;

/**
 * Shows a titled horizontal list of channels with the see-all label always hidden. Each bind sets
 * the title and installs a new ChannelsLinearAdapter through setAdapter, which subclasses can
 * override to change how the adapter is attached. getAdapter and getRecyclerView give access to
 * the nested list from outside.
 */
public class ChannelsRepresentViewHolder extends BaseRepresentationViewHolder<ResponseDataWrapper<List<Channel>>> {

    private final TextView collectionTitle;
    private final RecyclerView recyclerView;

    private final OnItemClickListener onItemClickListener;
    private final IMenuClickListener menuClickListener;

    public ChannelsRepresentViewHolder(final View itemView, final IMenuClickListener menuClickListener, final OnItemClickListener onItemClickListener) {
        super(itemView);
        collectionTitle = itemView.findViewById(R.id.collectionTitle);
        this.menuClickListener = menuClickListener;
        this.onItemClickListener = onItemClickListener;
        TextView seeAllTitle = itemView.findViewById(R.id.seeAllTitle);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemDecorationLinear(
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_channelItemHorizontalPadding),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_channelItemVerticalPadding)
        ));
        // Hidden once here. No bind path shows it again.
        seeAllTitle.setVisibility(View.INVISIBLE);
    }

    public ChannelsLinearAdapter getAdapter() {
        // Returns null before the first bind, because no adapter is set until then.
        return (ChannelsLinearAdapter) recyclerView.getAdapter();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onBind(final ResponseDataWrapper<List<Channel>> data) {
        collectionTitle.setText(data.getTitleCollection());
        // Built with the menu and item click listeners given to the constructor.
        setAdapter(new ChannelsLinearAdapter(data.getData(), menuClickListener, onItemClickListener));
    }

    /**
     * onBind always attaches its adapter through this method, so an override sees every adapter
     * this holder installs.
     */
    protected void setAdapter(final ChannelsLinearAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
