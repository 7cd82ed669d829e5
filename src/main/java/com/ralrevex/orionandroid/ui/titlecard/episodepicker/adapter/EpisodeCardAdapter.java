package com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.ui.titlecard.episodepicker.EpisodeActionsInitializer;
import com.ralrevex.orionandroid.ui.landing.EpisodeStillBinder;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.formatter.DurationFormatter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of the selected season as cards on the title card. The card of the item the title
 * card shows (matched by media item id, else by listing id) is highlighted; a click on another
 * card goes to OnEpisodeClick. Each card has its episode's actions (EpisodeActionsInitializer).
 */
public class EpisodeCardAdapter extends RecyclerView.Adapter<EpisodeCardAdapter.EpisodeCardViewHolder> {

    /**
     * Told when the user picks an episode card.
     */
    public interface OnEpisodeClick {

        void onEpisodeClick(IEpisode episode);
    }

    /**
     * Keeps the provider chosen as default for the episodes of a season; the cache is cleared
     * whenever a new season list comes.
     */
    public interface CacheDefaultEpisodeProvider {

        void clearDefaultProviderCache();
    }

    private final LayoutInflater inflater;
    private final EpisodeActionsInitializer actionsInitializer;
    private final List<IEpisode> episodes;
    @Nullable
    private final OnEpisodeClick listener;
    @Nullable
    private String currentMediaItemId;
    @Nullable
    private String currentListingId;

    public EpisodeCardAdapter(FragmentActivity context, List<IEpisode> episodes, @Nullable OnEpisodeClick listener) {
        inflater = LayoutInflater.from(context);
        actionsInitializer = new EpisodeActionsInitializer(context);
        // Copied, so later changes to the caller's list cannot shift the click positions.
        this.episodes = new ArrayList<>(episodes);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * The position of the current item's card, or -1 when no card shows it.
     */
    public int getCurrentItemPosition() {
        for (int i = 0; i < episodes.size(); i++) {
            if (isCurrent(episodes.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks the card of the item the title card now shows, and redraws the cards.
     */
    public void setCurrentItem(@Nullable String mediaItemId, @Nullable String listingId) {
        currentMediaItemId = mediaItemId;
        currentListingId = listingId;
        notifyDataSetChanged();
    }

    private boolean isCurrent(IEpisode episode) {
        if (StringUtil.isNotEmpty(currentMediaItemId)) {
            return StringUtil.isEquals(currentMediaItemId, episode.getMediaItemId());
        }
        return StringUtil.isNotEmpty(currentListingId) && StringUtil.isEquals(currentListingId, episode.getListingId());
    }

    @Override
    public void onBindViewHolder(EpisodeCardViewHolder holder, int position) {
        IEpisode episode = episodes.get(position);
        holder.titleView.setText(episode.getEpisodeTitle());
        Long duration = episode.getDuration();
        // The duration comes in milliseconds; the formatter takes seconds.
        holder.durationView.setText(duration == null ? "" : new DurationFormatter().formatDurationToHoursMinutesSeconds(duration / 1000));
        new EpisodeStillBinder().bindEpisodeStill(holder.imageView, episode);
        holder.setTextColor(isCurrent(episode) ? holder.interactionColor : holder.moonlightColor);
        UiUtil.setVisibility(holder.watchedLabel, View.GONE);
        UiUtil.setVisibility(holder.progressBar, View.GONE);
        actionsInitializer.initializeActions(episode, holder.actionsView, null);
    }

    @Override
    public EpisodeCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeCardViewHolder(inflater.inflate(R.layout.layout_episode_item, parent, false));
    }

    final class EpisodeCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView durationView;
        final TextView titleView;
        final BitmapRendererView imageView;
        final View watchedLabel;
        final View progressBar;
        final ActionsCompactView actionsView;
        final int moonlightColor;
        final int interactionColor;

        EpisodeCardViewHolder(View itemView) {
            super(itemView);
            durationView = itemView.findViewById(R.id.episode_item_duration);
            titleView = itemView.findViewById(R.id.episode_item_title);
            imageView = itemView.findViewById(R.id.episode_item_image);
            watchedLabel = itemView.findViewById(R.id.episode_item_watched_label);
            progressBar = itemView.findViewById(R.id.episode_item_progress);
            actionsView = itemView.findViewById(R.id.episode_item_actions);
            moonlightColor = ContextCompat.getColor(itemView.getContext(), R.color.Moonlight);
            interactionColor = ContextCompat.getColor(itemView.getContext(), R.color.Interaction);
            itemView.setOnClickListener(this);
        }

        final void setTextColor(int color) {
            titleView.setTextColor(color);
            durationView.setTextColor(color);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The card of the item already shown opens nothing new.
            if (listener != null && position != RecyclerView.NO_POSITION && !isCurrent(episodes.get(position))) {
                listener.onEpisodeClick(episodes.get(position));
            }
        }
    }
}
