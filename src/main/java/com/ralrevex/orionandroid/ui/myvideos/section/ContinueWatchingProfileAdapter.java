/*
 * Binds continue-watching tiles for a virtual profile into swipeable list rows. A DiffUtil
 * callback matches rows by primary title and treats a row as changed when its watch percent or its
 * more-details parameters differ, so list updates rebind only the affected tiles. Binding first
 * runs the base class's bindData. It then sets the row's swipe layout from the item's edit mode,
 * loads the poster through ImageLoader, and fills the two text lines, the icon and the progress
 * bar. Selection and the edit tile binding are applied last. Rows are inflated from the profile
 * continue-watching layout and wrapped in the saved-section view holder.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.daimajia.swipe.SwipeLayout;
import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.landing.IEditMode;
import com.ralrevex.horizon.ui.landing.IEditModeFactory;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.orionandroid.ui.recycler.adapters.AbstractTileAdapter;
import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.IVPContinueWatchingModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.MoreDetailsParamsBase;

import java.util.List;

public class ContinueWatchingProfileAdapter extends AbstractTileAdapter<IVPContinueWatchingModel, AbstractSavedSectionTileAdapter.SavedSectionViewHolder<IVPContinueWatchingModel>> {

    /**
     * Package-private, so only code in this package creates the adapter; both listeners may be
     * passed as null.
     */
    ContinueWatchingProfileAdapter(IEditModeFactory<IVPContinueWatchingModel> editTileFactory, @Nullable IRecyclerViewClickListener<IVPContinueWatchingModel> clickListener, @Nullable ISelectionListener<IVPContinueWatchingModel> selectionListener) {
        super(editTileFactory, clickListener, selectionListener);
    }

    @Override
    @NonNull
    public DiffUtil.Callback getDiffCallback(final List<IVPContinueWatchingModel> oldList, final List<IVPContinueWatchingModel> newList) {
        // The callback reads the two lists as they are given, without copying them, so the diff
        // reflects whatever they hold when DiffUtil queries them.
        return new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows are identified only by primary title, and two null titles count as the same
                // item. For example, if old [A, B] becomes new [B, A], the titles pair the rows
                // and DiffUtil reports a move rather than a removal and an insert.
                ITileTextLine oldTitle = oldList.get(oldItemPosition).getPrimaryTitle();
                ITileTextLine newTitle = newList.get(newItemPosition).getPrimaryTitle();
                return oldTitle == null ? newTitle == null : oldTitle.equals(newTitle);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                IVPContinueWatchingModel oldModel = oldList.get(oldItemPosition);
                IVPContinueWatchingModel newModel = newList.get(newItemPosition);
                MoreDetailsParamsBase oldParams = oldModel.getMoreDetailsParams();
                MoreDetailsParamsBase newParams = newModel.getMoreDetailsParams();
                // A progress change alone, for example 40 to 55, marks the row changed even when
                // the details parameters are equal.
                if (oldModel.getWatchPercent() != newModel.getWatchPercent()) {
                    return false;
                }

                // Past the progress check, the row counts as unchanged only if the more-details
                // parameters are equal by their own equals.
                if (!oldParams.equals(newParams)) {
                    return false;
                }

                return true;
            }
        };
    }

    @Override
    protected void bindData(AbstractSavedSectionTileAdapter.SavedSectionViewHolder<IVPContinueWatchingModel> holder, int position) {
        super.bindData(holder, position);
        // The model is read at the holder's adapter position, not at the position argument.
        IVPContinueWatchingModel model = getAssets().get(holder.getAdapterPosition());
        IEditMode tileModel = getItemEditMode(model);
        SwipeLayout swipeLayout = holder.getSwipeLayout();
        // edit mode type 1: swiping is disabled while editing
        if (tileModel.getEditModeType() == 1) {
            // The holder may have no swipe layout, so each toggle is guarded by a null check.
            if (swipeLayout != null) {
                swipeLayout.setSwipeEnabled(false);
            }
        } else if (swipeLayout != null) {
            swipeLayout.setSwipeEnabled(true);
        }
        IBasicTileView tileView = holder.getTileView();
        final ITileImage image = model.getImage();
        if (image != null) {
            // The poster is only requested when the model has an image; with no image the tile
            // shows the empty placeholder.
            tileView.viewPoster(image.getUrl(), new IPosterViewDelegate() {
                @Override
                public void display(@Nullable String url, @NonNull ImageView imageView) {
                    // The context comes from the holder's item view at the moment the poster is
                    // displayed.
                    Context context = holder.itemView.getContext();
                    // When the delegate hands back an empty url, the loader is still called, with
                    // the translucent color as both the error drawable and the color
                    // transformation. These are the same settings the no-image branch uses.
                    if (StringUtil.isEmpty(url)) {
                        ImageLoader.with(context)
                                .url(url)
                                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                                .crossFade()
                                .errorDrawable(ContextCompat.getDrawable(context, R.color.MoonlightOpacity10))
                                .colorTransformation(ContextCompat.getColor(context, R.color.MoonlightOpacity10))
                                .into(imageView);
                    } else {
                        // A non-empty url is loaded according to the image mode. Mode 0 falls back
                        // to the provider stub drawable on error. Mode 1 falls back to the
                        // on-demand vector and renders the image in gray. Any other mode issues no
                        // load, so the image view is left as it was.
                        switch (image.getImageMode()) {
                            case 0:
                                ImageLoader.with(context)
                                        .url(url)
                                        .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                                        .crossFade()
                                        .errorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_provider_stub))
                                        .into(imageView);
                                break;
                            case 1:
                                ImageLoader.with(context)
                                        .url(url)
                                        .crossFade()
                                        .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                                        .errorDrawable(VectorHelper.getDrawable(context, R.drawable.ic_fallback_on_demand))
                                        .grayTransformation()
                                        .into(imageView);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        } else {
            // With no model image, viewPoster receives a null url and the delegate loads with the
            // translucent color fallback.
            tileView.viewPoster(null, new IPosterViewDelegate() {
                @Override
                public void display(@Nullable String url, @NonNull ImageView imageView) {
                    Context context = holder.itemView.getContext();
                    ImageLoader.with(context)
                            .url(url)
                            .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                            .crossFade()
                            .errorDrawable(ContextCompat.getDrawable(context, R.color.MoonlightOpacity10))
                            .colorTransformation(ContextCompat.getColor(context, R.color.MoonlightOpacity10))
                            .into(imageView);
                }
            });
        }
        ITileTextLine primaryTitle = model.getPrimaryTitle();
        if (primaryTitle != null) {
            // The expandable flag is passed on from the title, while the middle argument is always
            // null here.
            tileView.setFirstLine(primaryTitle.getText(), null, primaryTitle.isExpandable());
        } else {
            // A missing primary title clears the first line through the single-argument overload.
            tileView.setFirstLine(null);
        }
        ITileTextLine secondaryTitle = model.getSecondaryTitle();
        if (secondaryTitle != null) {
            // Color 0 writes the normal second line and color 1 the contrast variant. Any other
            // value writes no second-line text, but the icon below is still updated.
            switch (secondaryTitle.getColor()) {
                case 0:
                    tileView.setSecondLine(secondaryTitle.getText());
                    break;
                case 1:
                    tileView.setSecondLineContrast(secondaryTitle.getText());
                    break;
                default:
                    break;
            }
            // An icon id of 0 means no icon. A non-zero id is resolved through AppCompatResources
            // with the application context from ContextHolder, and is shown with an empty
            // description.
            if (secondaryTitle.getIcon() != 0) {
                tileView.showIcon(AppCompatResources.getDrawable(ContextHolder.get(), secondaryTitle.getIcon()), "");
            } else {
                tileView.hideIcon();
            }
        } else {
            tileView.setSecondLine(null);
            tileView.hideIcon();
        }
        int watchPercent = model.getWatchPercent();
        // A watched item always shows 100 whatever its stored percent. Otherwise a percent above
        // 0, such as 35, is shown as it is, and 0 or less hides the bar.
        if (model.isWatched()) {
            tileView.setWatchProgress(100);
        } else if (watchPercent > 0) {
            tileView.setWatchProgress(watchPercent);
        } else {
            tileView.hideWatchProgress();
        }
        tileView.setSelected(isSelected(model));
        // The edit mode is looked up again and bound last, after content and selection have been
        // set.
        getTileBinder().bindEditTile(tileView, getItemEditMode(model));
    }

    @Override
    public AbstractSavedSectionTileAdapter.SavedSectionViewHolder<IVPContinueWatchingModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The row is inflated with attachToRoot false because RecyclerView attaches it itself.
        return new AbstractSavedSectionTileAdapter.SavedSectionViewHolder<>(getLayoutInflater(context).
                inflate(R.layout.adapter_item_profile_continue_watching_section, parent, false));
    }
}
