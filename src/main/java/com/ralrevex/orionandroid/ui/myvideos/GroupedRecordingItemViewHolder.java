/*
 * Binds one grouped recording item to a recording tile in a sticky-header list and routes the
 * user's taps on that tile. The constructor wires the tile's select, item and poster handlers
 * once, and every handler reads the mutable boundItem field, so each tap reports whatever onBind
 * stored last. When the edit-mode holder reports edit mode at tap time, item and poster taps
 * toggle selection and send the item with its new state to selectListener. Otherwise they go to
 * the click or poster listener. onBind sets swipe, lock state, title and date text, progress, play
 * icon and episode number, then applies edit mode and selection last.
 */
package com.ralrevex.orionandroid.ui.myvideos;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.daimajia.swipe.SwipeLayout;
import com.ralrevex.horizon.ui.base.recyclerview.adapter.BaseStickyHeaderTabletAdapter;
import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.tiles.recording.IGroupedRecordingItemView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.util.DateUtil;
import com.ralrevex.orionandroid.ui.landing.EpisodeStillBinder;
import com.ralrevex.orionandroid.viewmodel.recording.IGroupedRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.EpisodeIndicatorFormatter;

import java.util.Calendar;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class GroupedRecordingItemViewHolder<T extends IGroupedRecordingItem> extends BaseStickyHeaderTabletAdapter.ItemViewHolder {

    /**
     * Queried at tap time, not at bind, so a change in edit mode affects taps without rebinding
     * the row.
     */
    private final IEditModeStateHolder editModeStateHolder;
    private final EpisodeStillBinder episodeStillBinder;
    private final View deleteView;
    private final SwipeLayout swipeLayout;
    private final IGroupedRecordingItemView recordingItemView;
    /**
     * Resolved through Koin only when getValue is first called in onBind.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
    /**
     * Built once in the constructor and reused on every bind. The default line has no text, while
     * the unsubscribed line carries the localized unsubscribed label.
     */
    private ITileTextLine defaultThirdLine;
    private ITileTextLine unsubscribedThirdLine;
    /**
     * Last item passed to onBind. It is null until the first bind, and the tap handlers pass it to
     * listeners unchecked.
     */
    private T boundItem;

    private IProcedure<T> clickListener;
    private IProcedure<T> posterClickListener;
    private IProcedure<Pair<T, Boolean>> selectListener;

    public GroupedRecordingItemViewHolder(View itemView, @NonNull IEditModeStateHolder editModeStateHolder) {
        super(itemView);
        this.editModeStateHolder = editModeStateHolder;
        Context context = itemView.getContext();
        episodeStillBinder = new EpisodeStillBinder();

        recordingItemView = itemView.findViewById(R.id.recordingItemView);
        // The select control toggles selection whatever the edit mode, reporting FALSE when it
        // deselects and TRUE when it selects.
        recordingItemView.setOnSelectListener(view -> {
            if (recordingItemView.isSelected()) {
                recordingItemView.setSelected(false);
                if (selectListener != null) {
                    selectListener.apply(new Pair<>(boundItem, Boolean.FALSE));
                }
            } else {
                recordingItemView.setSelected(true);
                if (selectListener != null) {
                    selectListener.apply(new Pair<>(boundItem, Boolean.TRUE));
                }
            }
        });
        // In edit mode a tap on the item acts like the select control, and the return keeps the
        // click listener from firing as well.
        recordingItemView.setOnItemClickListener(view -> {
            if (editModeStateHolder.isEditModeActive()) {
                if (recordingItemView.isSelected()) {
                    recordingItemView.setSelected(false);
                    if (selectListener != null) {
                        selectListener.apply(new Pair<>(boundItem, Boolean.FALSE));
                    }
                } else {
                    recordingItemView.setSelected(true);
                    if (selectListener != null) {
                        selectListener.apply(new Pair<>(boundItem, Boolean.TRUE));
                    }
                }
                return;
            }
            if (clickListener != null) {
                clickListener.apply(boundItem);
            }
        });
        // Mirrors the item handler: in edit mode it toggles selection instead of reaching
        // posterClickListener.
        recordingItemView.setOnPosterClickListener(view -> {
            if (editModeStateHolder.isEditModeActive()) {
                if (recordingItemView.isSelected()) {
                    recordingItemView.setSelected(false);
                    if (selectListener != null) {
                        selectListener.apply(new Pair<>(boundItem, Boolean.FALSE));
                    }
                } else {
                    recordingItemView.setSelected(true);
                    if (selectListener != null) {
                        selectListener.apply(new Pair<>(boundItem, Boolean.TRUE));
                    }
                }
                return;
            }
            if (posterClickListener != null) {
                posterClickListener.apply(boundItem);
            }
        });
        deleteView = itemView.findViewById(R.id.swipeMenuView);
        // The swipe layout id comes from the com.ralrevex.vtr R class, not this app's R.
        swipeLayout = itemView.findViewById(com.ralrevex.vtr.R.id.swipeLayout);
        defaultThirdLine = ITileTextLine.Impl.getBuilder().build();
        unsubscribedThirdLine = ITileTextLine.Impl.getBuilder()
                .setText(context.getString(R.string.RECORDING_POSTER_LABEL_UNSUBSCRIBED))
                .build();
    }

    public View getDeleteView() {
        return deleteView;
    }

    public IGroupedRecordingItemView getRecordingItemView() {
        return recordingItemView;
    }

    public void onBind(@NonNull T item, boolean editMode, boolean swipeEnabled, boolean isSelected) {
        boundItem = item;
        BitmapRendererView mRecordingImageView = recordingItemView.getEpisodeStill();
        Context context = mRecordingImageView.getContext();
        Integer episodeNumber = item.getEpisodeNumber();
        // Built on each bind from the short season and episode formats supplied by the lazily
        // injected resources.
        EpisodeIndicatorFormatter indicatorFormatter = new EpisodeIndicatorFormatter(resourceDependencies.getValue()
                .getEpisodeSeasonShortFormat(), resourceDependencies.getValue().getEpisodeShortFormat());
        // Swiping is allowed only when the caller permits it and edit mode is off, so swipeEnabled
        // true with editMode true disables it.
        swipeLayout.setSwipeEnabled(swipeEnabled && !editMode);
        String state = item.getRecordingState();
        recordingItemView.setRecordingState(state);
        // Unavailable items get a locked still and the unsubscribed third line. Available ones are
        // unlocked and get the empty default line, which clears the label on a recycled row.
        if (item.isAvailable()) {
            mRecordingImageView.unlock();
            recordingItemView.setThirdLine(defaultThirdLine);
        } else {
            recordingItemView.setThirdLine(unsubscribedThirdLine);
            mRecordingImageView.lock();
        }

        // PIN-locked adult items get the fallback image and a generic title. The date line shows
        // air date and duration; the episode still is not set in this branch.
        if (item.isAdult() && item.isPinLocked()) {
            mRecordingImageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_fallback_adult));
            recordingItemView.setTitle(context.getString(R.string.TV_GUIDE_ADULT));
            recordingItemView.setAirDateAndDuration(item.getAiringDateFormatted(), item.getDurationFormatted(), state);
        } else {
            String title = item.getTitle();
            Integer seasonNumber = item.getSeasonNumber();
            // A null or Integer.MAX_VALUE season becomes 0 before formatting. For example, a null
            // season with episode 3 passes 0L and 3 to the formatter.
            seasonNumber = seasonNumber == null || seasonNumber == Integer.MAX_VALUE
                    ? 0
                    : seasonNumber;
            recordingItemView.setTitle(indicatorFormatter.formatEpisodeIndicator((long) seasonNumber, episodeNumber, title));
            episodeStillBinder.bindEpisodeRecordingStill(recordingItemView, item);

            String recordingState = item.getRecordingState();
            Calendar rExpDate = DateUtil.obtainCalendar(item.getExpirationTime());
            Calendar now = DateUtil.getCalendar();
            // The expiration text replaces air date and duration only for items that are neither
            // planned nor ongoing and whose daysBetween(expiration, now) is under 14. At 20 it
            // shows air date and duration instead.
            boolean areShow14DaysLeft = !RecordingState.PLANNED.getStringKey().equals(recordingState)
                    && !RecordingState.ONGOING.getStringKey().equals(recordingState)
                    && DateUtil.daysBetween(rExpDate, now) < 14;
            if (areShow14DaysLeft) {
                recordingItemView.setExpirationDate(new ExpireTimeConverter(itemView.getResources()).convertExpireTime(item.getExpirationTime()));
            } else {
                recordingItemView.setAirDateAndDuration(item.getAiringDateFormatted(), item.getDurationFormatted(), state);
            }
        }

        // Progress stays 0 for ongoing recordings, non-DVR items and zero durations. The duration
        // is multiplied by 1000 to get milliseconds, so 1800 becomes 1,800,000, and getProgress is
        // never called with a zero duration.
        int position = 0;
        if (!RecordingState.ONGOING.getStringKey().equals(state) && item instanceof IDvrRecordingItem) {
            IDvrRecordingItem dvrItem = (IDvrRecordingItem) item;
            long durationInMillis = dvrItem.getDuration() * 1000L;
            if (durationInMillis != 0L) {
                position = BookMarkKt.getProgress(dvrItem.getBookmark(), durationInMillis, 0L);
            }
        }
        recordingItemView.setProgress(position);

        // A visible play icon hides the episode number here, but the block below sets the final
        // visibility and can show it again.
        if (item.isPlaybackAvailable()) {
            recordingItemView.setPlayIconVisible(View.VISIBLE);
            recordingItemView.setEpisodeNumberVisibility(View.GONE);
        } else {
            recordingItemView.setPlayIconVisible(View.GONE);
        }
        String recordingState = item.getRecordingState();
        boolean isScheduledRecording = RecordingState.PLANNED.getStringKey().equals(recordingState);
        boolean isOnGoingRecording = RecordingState.ONGOING.getStringKey().equals(recordingState);
        Integer recordingNumber = item.getEpisodeNumber();
        // The episode number shows only for planned or ongoing recordings with an empty background
        // URL and an episode number that is non-null and nonzero. For example, a planned item with
        // no background and episode 5 shows it.
        boolean shouldShowEpisodeNumber = (isScheduledRecording || isOnGoingRecording)
                && StringUtil.isEmpty(item.getBackgroundUrl())
                && recordingNumber != null && recordingNumber != 0;

        if (shouldShowEpisodeNumber) {
            recordingItemView.setEpisodeNumber(episodeNumber);
            recordingItemView.setEpisodeNumberVisibility(View.VISIBLE);
        } else {
            recordingItemView.setEpisodeNumberVisibility(View.GONE);
        }
        // Edit mode and selection are applied last from the arguments, so a recycled view drops
        // any selection it toggled for a previous item.
        recordingItemView.setEditMode(editMode);
        recordingItemView.setSelected(isSelected);
    }

    /**
     * Each setter replaces the previous listener, and passing null turns the matching callback
     * off, since every handler checks for null.
     */
    public void setOnClickListener(IProcedure<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnPosterClickListener(IProcedure<T> clickListener) {
        this.posterClickListener = clickListener;
    }

    public void setOnSelectItemListener(IProcedure<Pair<T, Boolean>> selectListener) {
        this.selectListener = selectListener;

    }

    /**
     * Supplies the current edit-mode flag that the tap handlers check each time they run.
     */
    public interface IEditModeStateHolder {
        boolean isEditModeActive();
    }
}
