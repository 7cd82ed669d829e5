/*
 * Shows genre tiles for a single genre id and has no header and no show-all action. Tapping a tile
 * puts a full-screen sort/filter result screen for that genre on the back stack, through the base
 * class's addFragment.
 */
package com.ralrevex.orionandroid.ui.landing.lines.basic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.genre.IGenreTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.genres.IGenresModel;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.landing.lines.presenter.GenrePresenter;
import com.ralrevex.orionandroid.ui.landing.mediagroup.container.SortFilterResultContainerFragment;
import com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data.SortFilterFragmentData;

import java.util.Collection;

public class GenreLine extends AbstractTilesLine<GenreLine.GenreViewHolder, IGenresModel.IGenreItem> {

    /**
     * Used both as the line's id and as the category and feed id of the screen that a tap opens.
     */
    private final String genreId;

    public GenreLine(FragmentActivity activity, String title, int displayOrder, String genreId, Collection<IGenresModel.IGenreItem> items) {
        super(activity, title, displayOrder, items);
        this.genreId = genreId;
    }

    @Override
    public ISwimmingLinePresenter createPresenter() {
        return new GenrePresenter(getContext());
    }

    @Override
    public String getId() {
        return genreId;
    }

    @Override
    public void onShowAllClicked() {
        // no show all
    }

    @Override
    public GenreViewHolder getTileHolder(ViewGroup parent) {
        // The inflated root view must implement IGenreTileView, because bindTileItem casts
        // itemView to it.
        return new GenreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_impl_genre_tile, parent, false));
    }

    @Override
    public void bindTileItem(int position, GenreViewHolder holder, IGenresModel.IGenreItem tileItem) {
        // Re-reads the item by tile index; the adapter passes the same object as tileItem.
        IGenresModel.IGenreItem item = getItemByPosition(position);
        mTileBinder.bindGenre(item, (IGenreTileView) holder.itemView);

    }

    @Override
    public boolean isHaveHeader() {
        return false;
    }

    @Override
    public boolean isCanBePresented() {
        return true;
    }

    @Override
    protected void onItemClicked(int position, IGenresModel.IGenreItem genre) {

        // The tapped genre's real id and title pick the genre, while this line's genreId fills
        // both category and feed id. Sorting goes over as the ordinal of LAST_AIRED_ONDEMAND
        // written as a string, and the provider title is shown according to the VersionUtils
        // check.
        addFragment(SortFilterResultContainerFragment.newInstance(new SortFilterFragmentData()
                .setGenreId(genre.getRealId())
                .setGenreTitle(genre.getTitle())
                .setCategory(genreId)
                .setFeedId(genreId)
                .setFullScreenFragment(true)
                .setShowProviderTitle(VersionUtils.isVirginUK())
                .setTypeFragment(4)
                .setSorting(String.valueOf(Api.MediaGroups.Sorting.LAST_AIRED_ONDEMAND.ordinal()))));
    }

    @Override
    public boolean isCanBePresentedInFullMode() {
        return true;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its GenreLine.
     */
    public class GenreViewHolder extends RecyclerView.ViewHolder {
        public GenreViewHolder(View view) {
            super(view);
        }
    }
}
