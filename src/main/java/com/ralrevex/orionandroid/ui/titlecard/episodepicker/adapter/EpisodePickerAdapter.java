/*
 * Renders a list of episodes in a RecyclerView, each row showing duration, title, still image and
 * either a progress bar or a watched label. One row can be marked selected through
 * setSelectedItem, which stores that row's index with its progress and duration and asks
 * RecyclerView to rebind both the old and the new selected rows. onBindViewHolder paints the
 * selected row in the interaction color with the stored progress, and paints the other rows in the
 * moonlight color with progress taken from each episode's bookmark. Tapping a row sends that
 * episode's media item id to the OnEpisodePickedListener.
 */
package com.ralrevex.orionandroid.ui.titlecard.episodepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.HznBasicProgressBar;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.ui.landing.EpisodeStillBinder;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.formatter.DurationFormatter;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.Episode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;

import java.util.ArrayList;
import java.util.List;

public class EpisodePickerAdapter extends RecyclerView.Adapter<EpisodePickerAdapter.EpisodeViewHolder> {

    private final LayoutInflater inflater;
    private final OnEpisodePickedListener listener;
    private final List<IEpisode> episodes;

    /**
     * -1 means no row is selected; no adapter position equals it, so every row binds as unselected
     * until setSelectedItem finds a match.
     */
    private int selectedIndex =-1;
    /**
     * Progress and duration given to setSelectedItem, used only when binding the selected row and
     * cast to int there.
     */
    private long selectedProgress;
    private long selectedDuration;

    public EpisodePickerAdapter(List<IEpisode> episodes, OnEpisodePickedListener onEpisodePickedListener,
            Context context) {
        // Copies the caller's list, so changes the caller makes to it afterwards do not change the
        // items or count this adapter reports.
        this.episodes = new ArrayList<>(episodes) ;
        this.listener = onEpisodePickedListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder episodeViewHolder, int index) {
        IEpisode episode = episodes.get(index);
        IBookmark bookmark = episode.getBookmark();

        // Divides the episode duration by 1000 before formatting, so 2,700,000 becomes 2,700 and
        // is shown as hours, minutes and seconds.
        long duration = episode.getDuration() / 1000;
        episodeViewHolder.durationView.setText(new DurationFormatter().formatDurationToHoursMinutesSeconds(duration));
        episodeViewHolder.titleView.setText(episode.getEpisodeTitle());
        new EpisodeStillBinder().bindEpisodeStill(episodeViewHolder.imageView, episode);

        // The selected row shows the progress stored by setSelectedItem and ignores the episode's
        // bookmark.
        if (index == selectedIndex) {

            long progressValue = selectedProgress;
            long durationValue = selectedDuration;
            episodeViewHolder.setTextColor(episodeViewHolder.interactionColor);
            episodeViewHolder.imageView.setBackgroundDrawable(ContextCompat
                    .getDrawable(episodeViewHolder.imageView.getContext(), R.drawable.selector_episode_image));

            episodeViewHolder.progressBar.setFillProgressColor(episodeViewHolder.interactionColor);
            episodeViewHolder.progressBar.setProgress((int) progressValue, (int) durationValue);
            UiUtil.setVisibility(episodeViewHolder.progressBar, View.VISIBLE);
            UiUtil.setVisibility(episodeViewHolder.watchedLabel, View.GONE);
        } else {
            // Holders are recycled, so the unselected branch clears the selection background and
            // sets color and visibility explicitly rather than relying on a previous binding.
            episodeViewHolder.imageView.setBackgroundResource(0);
            episodeViewHolder.setTextColor(episodeViewHolder.moonlightColor);
            if(bookmark !=null) {
                // Watched but not completed shows partial progress computed from the bookmark,
                // duration and recording padding; completed shows a full bar plus the watched
                // label; any other bookmark state hides both.
                if (bookmark.isWatched() && !bookmark.isCompleted()) {
                    int progress = BookMarkKt
                            .getProgress(bookmark, episode.getDuration(), episode.getStationRecordingPaddingInMillis());
                    episodeViewHolder.progressBar.setFillProgressColor(
                            episodeViewHolder.moonlightColor);
                    episodeViewHolder.progressBar.setProgress(progress);
                    UiUtil.setVisibility(episodeViewHolder.progressBar, View.VISIBLE);
                    UiUtil.setVisibility(episodeViewHolder.watchedLabel, View.GONE);
                } else if (bookmark.isCompleted()) {
                    episodeViewHolder.progressBar.setFillProgressColor(
                            episodeViewHolder.moonlightColor);
                    episodeViewHolder.progressBar.setProgress(100);
                    UiUtil.setVisibility(episodeViewHolder.watchedLabel, View.VISIBLE);
                    UiUtil.setVisibility(episodeViewHolder.progressBar, View.VISIBLE);
                } else {
                    UiUtil.setVisibility(episodeViewHolder.watchedLabel, View.GONE);
                    UiUtil.setVisibility(episodeViewHolder.progressBar, View.GONE);
                }
            } else {
                UiUtil.setVisibility(episodeViewHolder.watchedLabel, View.GONE);
                UiUtil.setVisibility(episodeViewHolder.progressBar, View.GONE);
            }
        }
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_episode_item, parent, false);
        return new EpisodeViewHolder(view);
    }

    /**
     * Builds a comparable probe from the episode id and takes the first episode it compares to
     * with a result of exactly 1, returning that index or -1. For example, with row 2 selected and
     * a match at row 5, rows 5 and 2 are rebound and row 2 returns to bookmark styling.
     */
    public int setSelectedItem(String episodeId, long progress, long duration) {
        Comparable selectedEpisode = Episode.getEpisodeWithIds(episodeId, null);
        int newIndex = -1;
        for (int i = 0; i < episodes.size(); ++i) {
            if (selectedEpisode.compareTo(episodes.get(i))==1) {
                newIndex = i;
                break;
            }
        }
        // The fields are updated before the notifications so the rebinds of both rows read the new
        // selection state.
        int prevIndex = this.selectedIndex;
        this.selectedIndex = newIndex;
        this.selectedProgress = progress;
        this.selectedDuration = duration;
        notifyItemChanged(selectedIndex);
        notifyItemChanged(prevIndex);
        return newIndex;
    }

    /**
     * Caches the row's views and resolves the two colors once per holder, so binding does not look
     * them up again.
     */
    final class EpisodeViewHolder extends RecyclerView.ViewHolder {

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position, so the id matches whatever episode
                // the row was last bound to.
                String id = episodes.get(getAdapterPosition()).getMediaItemId();
                listener.onEpisodePicked(id);
            }
        };

        final TextView durationView;
        final TextView titleView;
        final BitmapRendererView imageView;
        final TextView watchedLabel;
        final HznBasicProgressBar progressBar;
        final int moonlightColor;
        final int interactionColor;

        EpisodeViewHolder(View itemView) {
            super(itemView);
            durationView = (TextView) itemView.findViewById(R.id.episode_item_duration);
            titleView = (TextView) itemView.findViewById(R.id.episode_item_title);
            imageView = (BitmapRendererView) itemView.findViewById(R.id.episode_item_image);
            progressBar = (HznBasicProgressBar) itemView.findViewById(R.id.episode_item_progress);
            watchedLabel = (TextView) itemView.findViewById(R.id.episode_item_watched_label);
            moonlightColor = ContextCompat.getColor(titleView.getContext(), R.color.Moonlight);
            interactionColor = ContextCompat.getColor(titleView.getContext(), R.color.Interaction);
            itemView.setOnClickListener(clickListener);
        }

        /**
         * Title and duration always share one color, switched together between selected and
         * unselected.
         */
        final void setTextColor(int color) {
            titleView.setTextColor(color);
            durationView.setTextColor(color);
        }
    }

    /**
     * Callback receiving the media item id of the tapped episode.
     */
    public interface OnEpisodePickedListener {

        void onEpisodePicked(String episodeId);

    }
}
