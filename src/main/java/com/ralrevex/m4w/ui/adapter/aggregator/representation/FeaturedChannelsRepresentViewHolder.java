package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.FeaturedChannelsLinearAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.BaseRepresentationViewHolder;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationLinear;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.List;

/**
 * Shows a titled horizontal list of featured channels whose items open the player. Each bind
 * builds an anonymous FeaturedChannelsLinearAdapter that takes its item layout from
 * getLayoutItemId, so a subclass can change the item layout by overriding that single method. The
 * same adapter turns a clicked channel into a player model. The see-all label stays hidden, and
 * the spacing uses the featured-channel dimensions.
 */
public class FeaturedChannelsRepresentViewHolder extends BaseRepresentationViewHolder<ResponseDataWrapper<List<Channel>>> {
    protected final TextView collectionTitle;
    private final RecyclerView recyclerView;
    private final TextView seeAllTitle;
    private final OnItemClickListener onItemClickListener;

    public FeaturedChannelsRepresentViewHolder(final View itemView, final OnItemClickListener onItemClickListener) {
        super(itemView);
        collectionTitle = itemView.findViewById(R.id.collectionTitle);
        seeAllTitle = itemView.findViewById(R.id.seeAllTitle);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        this.onItemClickListener = onItemClickListener;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Uses the featured-channel padding resources rather than the channel ones the other
        // holders use.
        recyclerView.addItemDecoration(new ItemDecorationLinear(
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_featuredChannelItemHorizontalPadding),
                itemView.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_featuredChannelItemVerticalPadding)
        ));
        seeAllTitle.setVisibility(View.INVISIBLE);
    }

    @LayoutRes
    protected int getLayoutItemId() {
        return R.layout.m4w_item_channel_featured;
    }

    @Override
    public void onBind(final ResponseDataWrapper<List<Channel>> data) {
        collectionTitle.setText(data.getTitleCollection());
        final List<Channel> dataList = data.getData();
        final FeaturedChannelsLinearAdapter adapter = new FeaturedChannelsLinearAdapter(dataList) {
            @Override
            public int getItemLayoutId(final int position) {
                // Calls through to the holder, so that a subclass override of getLayoutItemId
                // takes effect.
                return FeaturedChannelsRepresentViewHolder.this.getLayoutItemId();
            }

            @Override
            public void onClick(final View view, final int position) {
                // Resolves the tapped item from the adapter's own list by its position.
                Channel channel = getItemByPosition(position);
                PlayerModel playerModel = new PlayerModel();
                playerModel.setChannelId(channel.getChannelId());
                playerModel.setHasPagging(true);
                // For example, a channel id of abc gives the path channels/abc/videos.
                playerModel.setPath(StringUtil.format("channels/%s/videos", channel.getChannelId()));
                // Uses the options of the wrapper captured at this bind, so a click uses the
                // request options of the row that was bound.
                playerModel.setOptions(data.getRequestOptions());
                // The holder's item click listener is called without a null check, so it must be
                // non-null.
                FeaturedChannelsRepresentViewHolder.this.onItemClickListener.openPlayer(playerModel);
            }
        };

        recyclerView.setAdapter(adapter);
    }
}
