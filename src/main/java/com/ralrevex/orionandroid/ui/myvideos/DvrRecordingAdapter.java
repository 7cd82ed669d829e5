/*
 * Binds recording items into swipeable tiles in a RecyclerView, on top of the selection and
 * edit-mode handling of AbstractTileAdapter. For each bind it chooses a placeholder tile for
 * PIN-locked items or a full tile otherwise, applies the box-only label, sets swipe and row
 * visibility from editModeType, and can load a poster. PIN-locked items are left out of the
 * selectable set and are hidden in edit mode 1. setEditModeType only stores the value; rows take
 * on the new mode the next time they are bound.
 */
package com.ralrevex.orionandroid.ui.myvideos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DiffUtil;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.daimajia.swipe.SwipeLayout;
import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.landing.INdvrRecordingTileItem;
import com.ralrevex.horizon.ui.landing.ITileBinder;
import com.ralrevex.horizon.ui.tiles.recording.INdvrRecordingTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.ui.myvideos.model.NdvrRecordingTileItem;
import com.ralrevex.orionandroid.ui.myvideos.section.NdvrRecordingAdapterDiffUtils;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.orionandroid.ui.recycler.adapters.AbstractTileAdapter;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;
import org.koin.java.KoinJavaComponent;

public class DvrRecordingAdapter extends AbstractTileAdapter<IDvrRecordingItem, DvrRecordingAdapter.NdvrViewHolder> {

    /**
     * When false, swiping is disabled on every row whatever editModeType is.
     */
    private final boolean swipeable;
    private final boolean withPosters;
    /**
     * Only 0 (normal) and 1 are handled in bindData; any other value leaves the swipe state and
     * row visibility as a recycled holder last had them.
     */
    private int editModeType = 0;
    private final FastDateFormat dateFormat;
    /**
     * Resolved through Koin on first use, which only happens for a box-only message.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);

    public DvrRecordingAdapter(@Nullable IEditModeFactory<IDvrRecordingItem> dialogFactory,
                               @Nullable IRecyclerViewClickListener<IDvrRecordingItem> listener,
                               @Nullable ISelectionListener<IDvrRecordingItem> iSelectionListener,
                               boolean withPosters, boolean swipeable) {

        super(dialogFactory, listener, iSelectionListener);
        this.swipeable = swipeable;
        this.withPosters = withPosters;
        // One formatter is shared by every full tile item this adapter builds.
        dateFormat = TimeFormatUtils.getBaseFullDayAndMonthFormat();
    }

    @Override
    protected void bindData(NdvrViewHolder ndvrViewHolder, int position) {
        // Called first so the base binding runs before the tile-specific state below.
        super.bindData(ndvrViewHolder, position);

        IDvrRecordingItem ndvrRecordingItem = getAssets().get(position);

        Context context = ndvrViewHolder.itemView.getContext();
        ITileBinder binder = getTileBinder();
        // Stays null for PIN-locked items, so the placeholder tile is bound with no edit mode.
        IEditMode editMode = null;
        INdvrRecordingTileItem item;
        // Selection is checked with contains on the selected collection, so it relies on item
        // equality rather than position.
        boolean selected = getSelectedItems().contains(ndvrRecordingItem);
        INdvrRecordingTileView tile = ndvrViewHolder.getTileView();

        tile.setSelected(selected);

        if (ndvrRecordingItem.isPinLocked()) {
            // Locked recordings show a generic adult title but keep the box-only flag, so the
            // box-only check below still sees it.
            item = new PlaceholderRecordingTileItem(context.getString(R.string.NDVR_ADULT_RECORDING_TITLE), ndvrRecordingItem.isBoxOnly());
        } else {
            item = new NdvrRecordingTileItem(ndvrRecordingItem, context.getResources(), dateFormat);
            editMode = getItemEditMode(ndvrRecordingItem);
        }

        binder.bindNdvrRecording(item, editMode, tile);
        // Available, non-adult, box-only items get the box-only message in place of the watched
        // label.
        if (item.isBoxOnly() && item.isAvailable() && !item.isAdult()) {
            tile.showWatchedLabel(resourceDependencies.getValue().getRecordingResourceProvider().getBoxOnlyMessage());
        }

        // The layout may lack a swipe layout, hence the null checks in each branch.
        SwipeLayout swipeLayout = ndvrViewHolder.getSwipeLayout();
        if (!swipeable) {
            if (swipeLayout != null) {
                swipeLayout.setSwipeEnabled(false);
            }
        } else if (editModeType == 0) {
            UiUtil.setVisibility(ndvrViewHolder.itemView, View.VISIBLE);
            if (swipeLayout != null) {
                swipeLayout.setSwipeEnabled(true);
            }
        } else if (editModeType == 1) {
            // In edit mode 1, locked rows are collapsed (GONE) because they cannot be selected;
            // other rows are made visible again in case a recycled view was hidden.
            UiUtil.setVisibility(ndvrViewHolder.itemView, ndvrRecordingItem.isPinLocked() ? View.GONE : View.VISIBLE);
            if (swipeLayout != null) {
                swipeLayout.setSwipeEnabled(false);
            }
        }

        final ITileImage image = ndvrRecordingItem.getImage();
        if (withPosters) {
            // With a non-empty URL the poster loads with a crossfade and source disk caching,
            // using the error drawable only when its id is non-zero. With an empty URL the
            // placeholder is set only if its id is non-zero.
            ndvrViewHolder.tileView.viewPoster(image.getUrl(), (url, imageView) -> {
                int placeholderResourceId = image.getPlaceholderResourceId();
                int errorResourceId = image.getErrorResourceId();
                if (StringUtil.isNotEmpty(url)) {
                    ImageLoader.with(context)
                            .url(url)
                            .crossFade()
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                            .errorDrawable(errorResourceId == 0 ? null : AppCompatResources.getDrawable(context, errorResourceId))
                            .into(imageView);
                } else if (placeholderResourceId != 0) {
                    imageView.setImageResource(placeholderResourceId);
                }
            });

            // The watched label is bound again after the poster, then the box-only message is
            // applied to available, non-adult box-only items.
            binder.bindWatchedLabel(item, ndvrViewHolder.getTileView());
            if (item.isBoxOnly() && item.isAvailable() && !item.isAdult()) {
                tile.showWatchedLabel(resourceDependencies.getValue().getRecordingResourceProvider().getBoxOnlyMessage());
            }
        }
    }

    @Override
    public Collection<IDvrRecordingItem> calculateSelectableItems(Collection<IDvrRecordingItem> dataSet) {
        // Builds a HashSet, so items that are equal collapse into one and order is lost;
        // PIN-locked items are never selectable.
        Collection<IDvrRecordingItem> items = new HashSet<>();
        for (IDvrRecordingItem recordingItem : dataSet) {
            if (!recordingItem.isPinLocked()) {
                items.add(recordingItem);
            }
        }

        return items;
    }

    @Override
    @NonNull
    public DiffUtil.Callback getDiffCallback(List<IDvrRecordingItem> oldList, List<IDvrRecordingItem> newList) {
        return new NdvrRecordingAdapterDiffUtils(oldList, newList);
    }

    @Override
    public NdvrViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = getLayoutInflater(parent.getContext()).inflate(R.layout.adapter_ndvr_recording_section, parent, false);
        return new NdvrViewHolder(view);
    }

    public void setEditModeType(int editModeType) {
        this.editModeType = editModeType;
    }

    /**
     * Looks up the tile, the swipe-menu delete view and the swipe layout once per inflated row;
     * the swipe layout id comes from a separate R class.
     */
    protected static class NdvrViewHolder extends TileViewHolder<IDvrRecordingItem, INdvrRecordingTileView> {

        private final View deleteView;
        private final INdvrRecordingTileView tileView;
        private final SwipeLayout swipeLayout;

        NdvrViewHolder(View itemView) {
            super(itemView);
            tileView = itemView.findViewById(R.id.tile);
            deleteView = itemView.findViewById(R.id.swipeMenuView);
            swipeLayout = itemView.findViewById(com.ralrevex.vtr.R.id.swipeLayout);
        }

        @Nullable
        @Override
        public View getDeleteView() {
            return deleteView;
        }

        @Override
        public SwipeLayout getSwipeLayout() {
            return swipeLayout;
        }

        @NonNull
        @Override
        public INdvrRecordingTileView getTileView() {
            return tileView;
        }
    }
}
