/*
 * Splits grouped recordings into sections, one for each distinct season number, in the order each
 * season first appears. The sticky-header tablet base class addresses rows by section index and
 * index within the section. Each section header shows a season title, the channel, an optional
 * box-only notice and a poster. The poster is taken from seasonsPosterUrls at the same index as
 * the section. Selection and edit mode work as a HashSet of items, fed by a listener given to each
 * item view holder when it is created, so the click listeners must be set before rows are created.
 * deleteSelected removes items from the section lists themselves and drops any section it empties.
 */
package com.ralrevex.orionandroid.ui.recycler.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.ralrevex.horizon.ui.base.recyclerview.adapter.BaseStickyHeaderTabletAdapter;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.recycler.abstraction.IEditMode;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.common.IFunction;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.ui.myvideos.GroupedRecordingItemViewHolder;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.recording.IGroupedRecordingItem;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class GroupedRecordingTabletAdapter<T extends IGroupedRecordingItem>
        extends BaseStickyHeaderTabletAdapter<T>
        implements IEditMode, GroupedRecordingItemViewHolder.IEditModeStateHolder {

    /**
     * The single source of rows. getItems, selection and deletion all walk these sections.
     */
    private final List<SeasonSection<T>> sections = new ArrayList<>();
    private final Collection<T> selectedItems = new HashSet<>();
    private IFunction<Integer, Boolean> selectedCountListener;
    private IProcedure<T> onItemClickListener;
    private IProcedure<T> onPosterClickListener;
    private boolean editMode;
    private List<String> seasonsPosterUrls = new ArrayList<>();
    private final String boxOnlyMessage;

    /**
     * Field initializers run before the constructor body, so this Koin lookup is ready when the
     * constructor reads the box-only message.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);

    public GroupedRecordingTabletAdapter() {
        boxOnlyMessage = resourceDependencies.getValue().getRecordingResourceProvider().getBoxOnlyMessage();
    }

    private void notifySelectedCountChanged() {
        if (selectedCountListener != null) {
            selectedCountListener.apply(selectedItems.size());
        }
    }

    private static void loadFallbackDrawable(final ImageView imageView, @DrawableRes final int fallbackResId) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(imageView.getContext(), fallbackResId));
    }

    /**
     * Collects every item with the given season, keeping input order, and records the season so
     * setItems skips later items of it. For example, seasons [2, 1, 2] for a, b, c give section 2
     * = [a, c], then section 1 = [b].
     */
    private void addSection(Iterable<? extends T> items, final Collection<Integer> seasonNumbers, int remainingSeasonNumber) {
        List<T> sectionItems = new ArrayList<>();
        for (T item : items) {
            if (remainingSeasonNumber == item.getSeasonNumber()) {
                sectionItems.add(item);
            }
        }

        seasonNumbers.add(remainingSeasonNumber);
        sections.add(new SeasonSection<T>(remainingSeasonNumber, sectionItems));
    }

    @Override
    public void deleteSelected() {
        int currSize = selectedItems.size() - 1;
        boolean needsUpdate = false;
        for (currSize = currSize; currSize >= 0; currSize--) {
            for (int currSection = 0; currSection < sections.size(); currSection++) {
                final SeasonSection<T> section = sections.get(currSection);

                for (int currItem = 0; currItem < section.items.size(); currItem++) {
                    final T item = section.items.get(currItem);

                    if (!selectedItems.contains(item)) {
                        continue;
                    }

                    section.items.remove(currItem);

                    // Dropping a section shifts every later section index, so a full refresh is
                    // requested once all passes are done.
                    if (section.items.isEmpty()) {
                        sections.remove(section);
                        needsUpdate = true;
                    }

                    notifySectionItemRemoved(currSection, currItem);
                    break;
                }
            }
        }

        selectedItems.clear();

        notifySelectedCountChanged();

        if (needsUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * The first argument is the section index and the second is the item's index inside that
     * section.
     */
    public T get(int position, int index) {
        return sections.get(position).items.get(index);
    }

    @Override
    public List<? extends T> getItems() {
        // Builds a new flat list in section order, which can differ from the order given to
        // setItems. Changing the returned list leaves the sections untouched.
        List<T> list = new ArrayList<>();
        for (SeasonSection<T> seasonSection : sections) {
            list.addAll(seasonSection.items);
        }
        return list;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return sections.get(section).items.size();
    }

    @Override
    public Collection<T> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public boolean isEditModeActive() {
        return editMode;
    }

    @Override
    public boolean isEditModeEnabled() {
        return editMode;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        TabletHeaderViewHolder headerHolder = (TabletHeaderViewHolder) holder;
        final SeasonSection<T> seasonSection = sections.get(position);
        final Integer seasonNumber = seasonSection.seasonNumber;
        final List<T> items = seasonSection.items;
        boolean isSeasonUnknown = seasonNumber == Integer.MAX_VALUE;
        final boolean hasEpisodes = items.size() > 0;
        if (isSeasonUnknown) {
            UiUtil.setVisibility(headerHolder.titleView, View.GONE);
        } else {
            UiUtil.setVisibility(headerHolder.titleView, View.VISIBLE);
            headerHolder.titleView.setText(String.format(headerHolder.titleView.getContext().getString(R.string.SAVED_CONTENT_SEASON_NUMBER), String.valueOf(seasonNumber)));
        }

        // The box-only notice is shown when at least one item in the section is box-only.
        boolean isBoxOnly = false;
        for (T item : items) {
            if (item.isBoxOnly()) {
                isBoxOnly = true;
                break;
            }
        }

        if (isBoxOnly) {
            headerHolder.boxOnlyView.setText(boxOnlyMessage);
        } else {
            headerHolder.boxOnlyView.setText("");
        }

        // The season text set above is replaced here by the first item's formatted season title.
        // The visibility chosen above stays as it is.
        final IGroupedRecordingItem first = sections.get(position).items.get(0);
        headerHolder.titleView.setText(first.getSeasonTitleFormatted());
        headerHolder.channelTitleView.setText(first.getChannelTitle());
        UiUtil.setVisibility(headerHolder.channelTitleView, View.VISIBLE);

        final ImageView imageView = headerHolder.posterImageView;
        // Poster choice: PIN-locked adult content shows the adult fallback. An unknown season with
        // no items, or a section with no URL at its index, shows the linear fallback. For example,
        // with three sections and two URLs, section 2 shows the fallback. Otherwise the image at
        // the matching URL is loaded.
        if (first.isAdult() && first.isPinLocked()) {
            loadFallbackDrawable(imageView, R.drawable.ic_fallback_adult);
        } else if ((isSeasonUnknown && !hasEpisodes) || seasonsPosterUrls.size() <= position) {
            loadFallbackDrawable(imageView, R.drawable.ic_fallback_linear);
        } else {
            final Context context = imageView.getContext();
            final ImageLoader imageLoader = ImageLoader.with(context).url(seasonsPosterUrls.get(position))
                    .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                    .crossFade()
                    .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_linear));
            // An unavailable first item shows the same poster in gray.
            if (first.isAvailable()) {
                imageLoader.into(imageView);
            } else {
                imageLoader.grayTransformation().into(imageView);
            }
        }
    }

    @Override
    public void onBindItemViewHolder(BaseStickyHeaderTabletAdapter.ItemViewHolder holder, int section, int position) {
        GroupedRecordingItemViewHolder vh = (GroupedRecordingItemViewHolder) holder;
        T item = sections.get(section).items.get(position);
        // On tablet, selection is allowed only outside edit mode, which is the opposite of the
        // edit mode flag.
        vh.onBind(item, editMode, !editMode, selectedItems.contains(item));
        // Hides the divider only under the last item of the last section.
        vh.getRecordingItemView().setDividerVisibility(section == sections.size() - 1 && position == sections.get(section).items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.grouped_recording_tablet_header, parent, false);
        return new TabletHeaderViewHolder(view);
    }

    @Override
    public BaseStickyHeaderTabletAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_grouped_recording, parent, false);
        GroupedRecordingItemViewHolder vh = new GroupedRecordingItemViewHolder<>(view, this);
        vh.setOnSelectItemListener(selectListener);
        vh.setOnClickListener(onItemClickListener);
        vh.setOnPosterClickListener(onPosterClickListener);
        return vh;
    }

    @Override
    public void selectAll() {
        Iterator sectionIterator = sections.iterator();

        while (sectionIterator.hasNext()) {
            SeasonSection<T> section = (SeasonSection<T>) sectionIterator.next();
            Iterator<T> it = section.items.iterator();
            while (it.hasNext()) {
                selectedItems.add(it.next());
                // Reports the count after each add, so the listener sees the count grow step by
                // step.
                notifySelectedCountChanged();
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void setEditModeEnabled(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode deselects every item in every section and reports the count after each
        // removal.
        if (!editMode) {
            Iterator sectionIterator = sections.iterator();

            while (sectionIterator.hasNext()) {
                SeasonSection<T> section = (SeasonSection<T>) sectionIterator.next();
                Iterator<T> it = section.items.iterator();
                while (it.hasNext()) {
                    selectedItems.remove(it.next());
                    notifySelectedCountChanged();
                }
            }
        }
        closeAllDeleteViews();
        this.notifyDataSetChanged();
    }

    @Override
    public void setItems(List<? extends T> items) {
        // Sections are rebuilt from scratch, so rows from an earlier list do not remain.
        this.sections.clear();
        closeAllDeleteViews();
        final Collection<Integer> seasonNumbers = new ArrayList<>();
        for (T item : items) {
            int remainingSeasonNumber = item.getSeasonNumber();
            if (!seasonNumbers.contains(remainingSeasonNumber)) {
                addSection(items, seasonNumbers, remainingSeasonNumber);
            }
        }
        recalculateItems();
    }

    public void setOnItemClickListener(IProcedure<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPosterClickListener(IProcedure<T> onItemClickListener) {
        this.onPosterClickListener = onItemClickListener;
    }

    @Override
    public void setOnSelectedCountChangeListener(IFunction<Integer, Boolean> listener) {
        this.selectedCountListener = listener;
    }

    @Override
    public void setSeasonsPosterUrl(List<String> list) {
        // Keeps the caller's list as given. Index i supplies the poster for section i, so its
        // order must match the order of the sections.
        seasonsPosterUrls = list;
    }

    @Override
    public void unSelectAll() {
        selectedItems.clear();
        notifySelectedCountChanged();
        this.notifyDataSetChanged();
    }

    /**
     * Ticking or unticking a PLANNED recording applies the same state to every PLANNED item in all
     * sections and reports the count after each one. A full refresh then redraws their check
     * boxes. Any other recording toggles only itself. A final count report follows in both cases.
     */
    private final IProcedure<Pair<T, Boolean>> selectListener = pair -> {
        if (RecordingState.PLANNED.getStringKey().equals(pair.first.getRecordingState())) {
            boolean isChecked = pair.second;
            for (SeasonSection<T> section : sections) {
                for (T item : section.items) {
                    if (RecordingState.PLANNED.getStringKey().equals(item.getRecordingState())) {
                        if (isChecked) {
                            selectedItems.add(item);
                        } else {
                            selectedItems.remove(item);
                        }
                        notifySelectedCountChanged();
                    }
                }
            }
            notifyDataSetChanged();
        } else {
            if (pair.second) {
                selectedItems.add(pair.first);
            } else {
                selectedItems.remove(pair.first);
            }
        }

        notifySelectedCountChanged();
    };

    /**
     * Keeps the header's title, channel, poster and box-only views found at creation.
     */
    static final class TabletHeaderViewHolder extends HeaderViewHolder {
        TextView titleView, channelTitleView;
        ImageView posterImageView;
        TextView boxOnlyView;

        TabletHeaderViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.label);
            this.channelTitleView = itemView.findViewById(R.id.description_text_view);
            this.posterImageView = itemView.findViewById(R.id.image_label);
            this.boxOnlyView = itemView.findViewById(R.id.boxOnlyLine);
        }
    }

    /**
     * One season's group. Its items list is changed in place by deleteSelected.
     */
    static final class SeasonSection<T> {
        List<T> items;
        int seasonNumber;

        SeasonSection(int seasonNumber, List<T> items) {
            this.items = items;
            this.seasonNumber = seasonNumber;
        }
    }

}
