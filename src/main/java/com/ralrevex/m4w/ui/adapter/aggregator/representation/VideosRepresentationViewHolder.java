/*
 * Binds one horizontal row of videos from a ResponseDataWrapper: a title, a list of video cards
 * and, when SeeAllUtil says so, a see-all link. The constructor sets up the horizontal
 * RecyclerView and its spacing once. Each onBind updates the title and link, then either gives the
 * existing adapter a new list or, on the first bind, builds the adapter. Clicks on the menu button
 * reach the menu listener. Any other card click builds a PlayerModel from the most recently bound
 * wrapper and passes it to the item click listener.
 */
package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.ListVideoAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.BaseRepresentationViewHolder;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationLinear;
import com.ralrevex.m4w.ui.fragments.grid.VideosGridFragment;
import com.ralrevex.m4w.ui.utils.KidsUtil;
import com.ralrevex.m4w.ui.utils.SeeAllUtil;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.List;

public class VideosRepresentationViewHolder extends BaseRepresentationViewHolder<ResponseDataWrapper<List<Video>>> {
    private final RecyclerView recyclerView;
    private final TextView seeAllView;
    private final TextView titleView;
    private final OnItemClickListener itemClickListener;

    private ListVideoAdapter videoAdapter;
    private IMenuClickListener menuClickListener;
    /**
     * Replaced on every bind. The adapter's click handler reads this field rather than a captured
     * wrapper, so player requests use the current row's url, paging and options and not those of
     * the first bind.
     */
    private ResponseDataWrapper<List<Video>> currentWrapper;

    VideosRepresentationViewHolder(View view, OnItemClickListener itemClickListener, IMenuClickListener menuClickListener) {
        super(view);

        titleView = (TextView) view.findViewById(R.id.collectionTitle);
        seeAllView = (TextView) view.findViewById(R.id.seeAllTitle);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.itemClickListener = itemClickListener;
        this.menuClickListener = menuClickListener;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Horizontal and vertical spacing both come from the same dimension, so the two values are
        // always equal.
        int horizontalPadding = view.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_videoItemPadding);
        int verticalPadding = view.getContext().getResources().getDimensionPixelSize(R.dimen.m4w_videoItemPadding);
        // ItemDecorationLinear drops the outer spacing before the first card and after the last
        // one.
        recyclerView.addItemDecoration(new ItemDecorationLinear(horizontalPadding, verticalPadding));
    }

    @Override
    public void onBind(final ResponseDataWrapper<List<Video>> wrapper) {
        currentWrapper = wrapper;
        titleView.setText(wrapper.getTitleCollection());
        final List<Video> data = wrapper.getData();
        List<Video> videos = data;
        // When the link shows, only SeeAllUtil's sub list goes into the row. The link opens a
        // video grid built from the wrapper's request url, whether it has a page, its row id and
        // its title.
        if (SeeAllUtil.isSeeAllVisible(data)) {
            videos = SeeAllUtil.getSeeAllSubList(data);
            seeAllView.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind and captures that bind's wrapper, so it never
            // points at a stale row.
            seeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    itemClickListener.openVideoGrid(
                        VideosGridFragment.getBundle(wrapper.getRequestUrl(), wrapper.getPage() != null,
                            wrapper.getRowId(), wrapper.getTitleCollection()));
                }
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the link's layout space, so the title row keeps the
            // same height whether or not the link shows.
            seeAllView.setVisibility(View.INVISIBLE);
        }
        // The adapter and its click handler are created once per holder. Later binds only replace
        // the list, so the adapter keeps the kids flag from the first bind.
        if (videoAdapter != null) {
            videoAdapter.setData(videos);
        } else {
            // Kids styling of the link is applied only on this first bind, like the kids flag
            // given to the adapter.
            if (wrapper.isKids()) {
                KidsUtil.applyKidsSeeAll(seeAllView);
            }
            videoAdapter = new ListVideoAdapter(videos, wrapper.isKids()) {
                @Override
                public void onClick(final View view, final int position) {
                    if (view.getId() == R.id.videoMenuButton) {
                        Video video = getItemByPosition(position);
                        if (video == null) {
                            return;
                        }
                        // A video counts as coming from a channel when its channel has a non-empty
                        // id.
                        boolean isFromChannel = StringUtil.isEmpty(video.getChannel().getChannelId()) == false;
                        menuClickListener.onVideoClickItem(isFromChannel, video, view);
                    } else {
                        Video video = getItemByPosition(position);
                        PlayerModel playerModel = new PlayerModel();
                        playerModel.setVideoModel(video);
                        playerModel.setPath(currentWrapper.getRequestUrl());
                        // Paging is signalled by the wrapper having a non-null page, the same test
                        // the see-all link uses.
                        playerModel.setHasPagging(currentWrapper.getPage() != null);
                        playerModel.setOptions(currentWrapper.getRequestOptions());
                        itemClickListener.openPlayer(playerModel);
                    }
                }
            };
            recyclerView.setAdapter(videoAdapter);
        }
    }
}
