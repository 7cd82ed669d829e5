package com.ralrevex.orionandroid.ui.landing.lines.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TilesLinePresenter;
import com.ralrevex.orionandroid.ui.myvideos.section.VPContinueTileItem;
import com.ralrevex.orionandroid.ui.titlecard.formatter.PlaybackFormatter;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;

import java.util.List;

/**
 * The home lane of the user's saved content (recordings, rentals, what was being watched): a tile
 * per item, which resumes it in the player.
 */
public class SavedContentLine extends AbstractTilesLine<SavedContentLine.TileViewHolder, ISavedModel.ISavedItem> {

    private final String id;

    public SavedContentLine(FragmentActivity activity, String title, int orderPosition,
                            List<ISavedModel.ISavedItem> items, String id) {
        super(activity, title, orderPosition, items);
        this.id = id;
    }

    @Override
    public void bindTileItem(int position, TileViewHolder holder, ISavedModel.ISavedItem itemModel) {
        ISavedModel.ISavedItem item = getItemByPosition(position);
        if (item != null) {
            mTileBinder.bindContinue(new VPContinueTileItem(item), holder.tileView, null);
        }
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new SwimmingLinesItemDecorator(UiUtil.dimenToPx(getContext(), R.dimen.spacing_between_poster_tile_start_margin),
                UiUtil.dimenToPx(getContext(), R.dimen.spacing_between_poster_tile_inner_margin), 0);
    }

    @Override
    public TileViewHolder getTileHolder(ViewGroup parent) {
        return new TileViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_basic_line_item, parent, false));
    }

    @Override
    public boolean isCanBePresented() {
        return !mItems.isEmpty();
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return false;
    }

    @Override
    public boolean isHaveHeader() {
        return true;
    }

    @Override
    protected void onItemClicked(int position, ISavedModel.ISavedItem item) {
        PlayerParams params = new PlaybackFormatter().getMainParams(item);
        PlayerNavigator.startPlayback(getContext(), params);
    }

    @Override
    public void onShowAllClicked() {
    }

    static final class TileViewHolder extends RecyclerView.ViewHolder {

        final IBasicTileView tileView;

        TileViewHolder(View view) {
            super(view);
            tileView = view.findViewById(R.id.tile);
        }
    }
}
