/*
 * Line of cast and crew members, each shown as a photo tile with a name, with no click or show-all
 * action. Custom items go to the base class alongside the people. Both lists take part in the
 * content comparison between lines. Every instance reports the class name as its id, so any two
 * instances share one id and differ only through areContentsTheSame.
 */
package com.ralrevex.orionandroid.ui.landing.lines.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.helper.VectorHelper;
import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.castandcrew.IActorTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TilesLinePresenter;
import com.ralrevex.orionandroid.viewmodel.custom.ICustomModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.castcrew.ICastAndCrewModel;

import java.util.List;

public class CastAndCrewLine extends AbstractTilesLine<CastAndCrewLine.CastAndCrewTileHolder, ICastAndCrewModel.ICastAndCrewItem> {
    public CastAndCrewLine(final FragmentActivity activity, final String title, final int position,
                           final List<ICastAndCrewModel.ICastAndCrewItem> items, final List<ICustomModel.ICustomItem> customItems) {
        // The custom items list is stored by the base class as mCustomItems, which
        // areContentsTheSame compares below.
        super(activity, title, position, items, customItems);
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new TilesLinePresenter();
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
    public void onShowAllClicked() {
    }

    @Override
    public boolean areContentsTheSame(final AbstractLine line) {
        // Two cast lines match when their item lists and their custom item lists are both equal by
        // List.equals, which compares elements pairwise in order. Any other kind of line falls
        // back to the base comparison.
        return line instanceof CastAndCrewLine
                ? mItems.equals(((CastAndCrewLine) line).mItems)
                && mCustomItems.equals(((CastAndCrewLine) line).mCustomItems)
                : super.areContentsTheSame(line);
    }

    @Override
    public String getId() {
        return CastAndCrewLine.class.getSimpleName();
    }

    @Override
    public boolean isCanBePresented() {
        // Custom items alone do not make the line presentable; at least one person is required.
        return !mItems.isEmpty();
    }

    /**
     * Taps on a person do nothing.
     */
    @Override
    protected void onItemClicked(final int position, final ICastAndCrewModel.ICastAndCrewItem item) {
    }

    @Override
    public CastAndCrewTileHolder getTileHolder(final ViewGroup parent) {
        return new CastAndCrewTileHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_cast_and_crew_line_item, parent, false));
    }

    @Override
    public void bindTileItem(final int position, final CastAndCrewTileHolder holder, final ICastAndCrewModel.ICastAndCrewItem item) {
        // The item is looked up again by position rather than taken from the parameter. A position
        // with no item returns without touching the tile.
        final ICastAndCrewModel.ICastAndCrewItem castAndCrewItem = getItemByPosition(position);
        if (castAndCrewItem == null) {
            return;
        }
        IActorTileView castAndCrewTile = holder.tileView;
        // The poster view's own context is used for the loader and the fallback drawable.
        Context context = castAndCrewTile.getPoster().getContext();
        // The fallback actor drawable shows as a placeholder while loading, and animation is
        // disabled so the photo appears without a transition.
        ImageLoader.with(context)
                .url(castAndCrewItem.getPhoto())
                .placeholder(VectorHelper.getDrawable(context, R.drawable.ic_fallback_actors))
                .dontAnimate()
                .into(castAndCrewTile.getPoster());
        castAndCrewTile.setNameLine(castAndCrewItem.getName());
    }

    final class CastAndCrewTileHolder extends RecyclerView.ViewHolder {
        final IActorTileView tileView;

        CastAndCrewTileHolder(final View itemView) {
            super(itemView);
            tileView = itemView.findViewById(R.id.tile);
        }
    }
}
