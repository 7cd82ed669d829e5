package com.ralrevex.m4w.ui.adapter.aggregator.representation;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.PlaylistsAdapter;
import com.ralrevex.m4w.ui.adapter.aggregator.BaseRepresentationViewHolder;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.m4w.ui.adapter.decoration.ItemDecorationLinear;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;

import java.util.List;

/**
 * Shows a titled horizontal list of playlists in which each item has two click targets. Each bind
 * builds an anonymous PlaylistsAdapter whose onClick checks which view was tapped. A tap on the
 * menu button goes to the menu listener; any other tap opens the playlist's title card with a
 * bundle built from that playlist. The constructor is package-private, so holders can only be made
 * from inside this package.
 */
public class PlaylistsRepresentViewHolder extends BaseRepresentationViewHolder<ResponseDataWrapper<List<Playlist>>> {
    protected final TextView collectionTitle;
    private final RecyclerView recyclerView;
    private final TextView seeAllTitle;
    private final OnItemClickListener onItemClickListener;
    private final IMenuClickListener menuClickListener;

    PlaylistsRepresentViewHolder(final View itemView, final OnItemClickListener onItemClickListener, final IMenuClickListener menuClickListener) {
        super(itemView);
        collectionTitle = itemView.findViewById(R.id.collectionTitle);
        seeAllTitle = itemView.findViewById(R.id.seeAllTitle);
        recyclerView = itemView.findViewById(R.id.recyclerView);
        this.onItemClickListener = onItemClickListener;
        this.menuClickListener = menuClickListener;
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        Resources resources = itemView.getContext().getResources();
        // The spacing comes from the channel padding resources and is added once, so reused
        // holders do not stack decorations.
        recyclerView.addItemDecoration(new ItemDecorationLinear(
                resources.getDimensionPixelSize(R.dimen.m4w_channelItemHorizontalPadding),
                resources.getDimensionPixelSize(R.dimen.m4w_channelItemVerticalPadding)
        ));
        // The label stays hidden because no bind path makes it visible.
        seeAllTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBind(final ResponseDataWrapper<List<Playlist>> data) {
        collectionTitle.setText(data.getTitleCollection());
        final List<Playlist> dataList = data.getData();

        final PlaylistsAdapter adapter = new PlaylistsAdapter(dataList) {
            @Override
            public void onClick(final View view, final int position) {
                // The view id decides the action, so a tap anywhere other than the menu button
                // opens the playlist.
                if (view.getId() == R.id.playlistMenuButton) {
                    // The menu listener may be null, in which case a menu tap does nothing. The
                    // item listener below is not checked and must be non-null.
                    if (PlaylistsRepresentViewHolder.this.menuClickListener != null) {
                        PlaylistsRepresentViewHolder.this.menuClickListener.onClickPlaylistItem(false, getItemByPosition(position), view);
                    }
                } else {
                    Playlist play = getItemByPosition(position);
                    // The bundle is built from the tapped playlist, found by its position in this
                    // adapter.
                    Bundle bundle = BundleUtil.getBundlePlaylistModel(play);
                    PlaylistsRepresentViewHolder.this.onItemClickListener.openTitleCardPlaylist(bundle);
                }
            }
        };

        // A new adapter on each bind replaces the previous row's items when the holder is
        // recycled.
        recyclerView.setAdapter(adapter);
    }
}
