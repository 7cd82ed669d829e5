package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.os.Bundle;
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
import com.ralrevex.m4w.ui.utils.KidsUtil;
import com.ralrevex.m4w.ui.utils.SeeAllUtil;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;

import java.util.List;

/**
 * Shows a titled horizontal list of channels in which the title, and the see-all label when shown,
 * both open the full channel list. On each bind, SeeAllUtil decides whether the label appears and,
 * if it does, supplies the sublist to display. The kids flag then restyles the label. A new
 * adapter with the menu and item click listeners is set on every bind.
 */
public class ChannelsAllRepresentViewHolder extends BaseRepresentationViewHolder<ResponseDataWrapper<List<Channel>>> {
    private final TextView collectionTitle;
    private final TextView seeAllTitle;
    private final IMenuClickListener menuClickListener;
    private final RecyclerView recyclerView;
    private final OnItemClickListener onItemClickListener;

    public ChannelsAllRepresentViewHolder(final View itemView, final IMenuClickListener menuClickListener, final OnItemClickListener onItemClickListener) {
        super(itemView);
        this.menuClickListener = menuClickListener;
        collectionTitle = itemView.findViewById(R.id.collectionTitle);
        seeAllTitle = itemView.findViewById(R.id.seeAllTitle);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        this.onItemClickListener = onItemClickListener;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added once in the constructor, because reused holders would otherwise
        // stack extra spacing.
        recyclerView.addItemDecoration(new ItemDecorationLinear(
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_channelItemHorizontalPadding),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_channelItemVerticalPadding)
        ));
    }

    @Override
    public void onBind(final ResponseDataWrapper<List<Channel>> data) {
        collectionTitle.setText(data.getTitleCollection());
        // The listener is set again on every bind, so a recycled holder acts for its current row.
        // It passes an empty bundle.
        collectionTitle.setOnClickListener(v -> onItemClickListener.openAllChannels(new Bundle()));

        List<Channel> dataList = data.getData();
        if (SeeAllUtil.isSeeAllVisible(dataList)) {
            // Once the label is shown, the adapter receives this sublist instead of the full list.
            dataList = SeeAllUtil.getSeeAllSubList(dataList);
            seeAllTitle.setVisibility(View.VISIBLE);
            seeAllTitle.setOnClickListener(v -> onItemClickListener.openAllChannels(new Bundle()));
        } else {
            // Hidden explicitly so that a holder reused from a row that showed the label does not
            // keep it.
            seeAllTitle.setVisibility(View.INVISIBLE);
        }
        if (data.isKids()) {
            // Applied after visibility is set, and only for rows whose wrapper has the kids flag.
            KidsUtil.applyKidsSeeAll(seeAllTitle);
        }

        final ChannelsLinearAdapter adapter = new ChannelsLinearAdapter(dataList, menuClickListener, onItemClickListener);
        recyclerView.setAdapter(adapter);
    }
}
