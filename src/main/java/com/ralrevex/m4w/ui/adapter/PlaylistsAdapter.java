/*
 * Binds Playlist models into rows of the m4w_item_playlist layout, showing the playlist image and
 * title. The holder listens to the row and to its menu button, and passes the tapped view and
 * position to the adapter's onClick, which a subclass implements.
 */
package com.ralrevex.m4w.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;
import com.ralrevex.m4w.ui.adapter.listener.OnItemClickListener;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

import java.util.List;

/**
 * Playlists of a lane: image and title. A tap on the item or on its menu button reaches onClick
 * with the tapped view.
 */
public abstract class PlaylistsAdapter extends BaseRecyclerViewAdapter<PlaylistsAdapter.PlaylistViewHolder, Playlist>
        implements OnItemClickListener {

    public PlaylistsAdapter(List<Playlist> playlists) {
        super(playlists);
    }

    @Override
    public PlaylistViewHolder createViewHolder(View view, int viewType) {
        return new PlaylistViewHolder(view);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.m4w_item_playlist;
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        Playlist playlist = getItemByPosition(position);
        // The title is not null-checked, so the playlist layout must contain R.id.title.
        holder.title.setText(playlist.getTitle());
        // The image is loaded like the other lanes' images, with a disk cache of the source and a
        // cross-fade, and no error drawable is given.
        ImageLoader.with(holder.itemView.getContext())
                .url(playlist.getImageUrl())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .into(holder.logo);
    }

    final class PlaylistViewHolder extends BaseRecyclerViewVH {
        final ImageView logo;
        final TextView title;

        PlaylistViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            title = view.findViewById(R.id.title);
            // The playlist layout must contain playlistMenuButton, or this call throws a
            // NullPointerException.
            view.findViewById(R.id.playlistMenuButton).setOnClickListener(this);
        }

        @Override
        public void onClick(View view, int position) {
            // The qualified this reaches the adapter's onClick rather than recursing into this
            // method.
            PlaylistsAdapter.this.onClick(view, position);
        }
    }
}
