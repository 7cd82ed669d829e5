/*
 * Binds Video models into rows of the m4w_item_video layout: image, title, source and formatted
 * duration, with kids styling of the source when the kids flag is set. Taps on a row and on its
 * menu button both reach the holder, which hands the tapped view and position to the adapter's
 * onClick. A subclass tells the two apart by the view.
 */
package com.ralrevex.m4w.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;
import com.ralrevex.m4w.ui.adapter.listener.OnItemClickListener;
import com.ralrevex.m4w.ui.utils.KidsUtil;
import com.ralrevex.m4w.ui.utils.TimeUtil;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Videos of a lane or a grid: image, title, source and duration. A tap on the item or on its menu
 * button reaches onClick with the tapped view.
 */
public abstract class ListVideoAdapter extends BaseRecyclerViewAdapter<ListVideoAdapter.VideoViewHolder, Video>
        implements OnItemClickListener {

    /**
     * Fixed at construction; it only changes how the subtitle is styled.
     */
    private final boolean kids;

    public ListVideoAdapter() {
        this(new ArrayList<Video>(), false);
    }

    public ListVideoAdapter(List<Video> videos, boolean kids) {
        super(videos);
        this.kids = kids;
    }

    @Override
    public VideoViewHolder createViewHolder(View view, int viewType) {
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.m4w_item_video;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Video video = getItemByPosition(position);
        // The title is not null-checked, so every row layout must contain R.id.title.
        holder.title.setText(video.getTitle());
        if (holder.subtitle != null) {
            // A null or empty source still calls setText with an empty string, so a recycled
            // holder never keeps the previous video's source.
            holder.subtitle.setText(StringUtil.isEmpty(video.getSource()) ? "" : video.getSource());
            if (kids) {
                KidsUtil.applyKidsSubtitle(holder.subtitle);
            }
        }
        // A missing duration clears the text. Otherwise the seconds become milliseconds first, so
        // 125 becomes 125000 before formatting.
        if (holder.duration != null) {
            // The duration comes in seconds.
            holder.duration.setText(video.getDuration() == null ? ""
                    : TimeUtil.formatTimeInMillis(TimeUnit.SECONDS.toMillis(video.getDuration())));
        }
        // When the image fails to load, the video placeholder drawable is shown.
        ImageLoader.with(holder.itemView.getContext())
                .url(video.getImageUrl())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .errorDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.m4w_video_placeholder))
                .into(holder.logo);
    }

    final class VideoViewHolder extends BaseRecyclerViewVH {
        final ImageView logo;
        final TextView title, subtitle, duration;

        VideoViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            duration = view.findViewById(R.id.duration);
            // The layout must contain videoMenuButton. The holder listens to it, so a tap there
            // arrives at onClick with the button as the view.
            view.findViewById(R.id.videoMenuButton).setOnClickListener(this);
        }

        @Override
        public void onClick(View view, int position) {
            ListVideoAdapter.this.onClick(view, position);
        }
    }
}
