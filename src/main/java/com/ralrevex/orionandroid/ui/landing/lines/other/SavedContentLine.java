/*
 * Shows saved items as basic tiles in a horizontal line and turns a tap into playback or, for a
 * watchlist replay, into a details lookup. Binding wraps each item in a VPContinueTileItem and
 * hands it to the shared tile binder. A tap normally builds player parameters from the item
 * directly. The watchlist path instead fetches the title card details asynchronously and, back on
 * the main thread through the handler, either runs the Watch action from those details or opens
 * the card.
 */
package com.ralrevex.orionandroid.ui.landing.lines.other;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.landing.lines.presenter.ISwimmingLinePresenter;
import com.ralrevex.horizon.ui.tiles.basic.IBasicTileView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.SimpleAliveUpdate;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.model.yourstuff.SavedType;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;
import com.ralrevex.orionandroid.ui.landing.lines.basic.TilesLinePresenter;
import com.ralrevex.orionandroid.ui.myvideos.section.VPContinueTileItem;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonController;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.WatchButtonDetailParams;
import com.ralrevex.orionandroid.ui.titlecard.formatter.PlaybackFormatter;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;

import java.util.List;

/**
 * The home lane of the user's saved content (recordings, rentals, what was being watched): a tile
 * per item, which resumes it in the player (a programme of the guide on the watchlist as its card does).
 */
public class SavedContentLine extends AbstractTilesLine<SavedContentLine.TileViewHolder, ISavedModel.ISavedItem> {

    private final String id;
    /**
     * Bound to the main looper, so work posted from the details callback runs on the UI thread
     * whichever thread delivers the result.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SavedContentLine(FragmentActivity activity, String title, int orderPosition,
                            List<ISavedModel.ISavedItem> items, String id) {
        super(activity, title, orderPosition, items);
        this.id = id;
    }

    @Override
    public void bindTileItem(int position, TileViewHolder holder, ISavedModel.ISavedItem itemModel) {
        // The item comes from the line's list by position, not from itemModel; a null lookup
        // leaves the holder unbound.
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
        // Inflates with the line's own context and without attaching, because RecyclerView
        // attaches the view itself.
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
        // Both conditions are needed: a watchlist item that is not a replay, like every other
        // saved type, falls through to direct playback.
        if (item.getType() == SavedType.WATCHLIST && item.isReplay()) {
            watchOrOpenCard(item.getListingId());
            // Returning here keeps the asynchronous path from also starting playback at once.
            return;
        }
        // PlaybackFormatter builds the player parameters straight from the saved item.
        PlayerParams params = new PlaybackFormatter().getMainParams(item);
        PlayerNavigator.startPlayback(getContext(), params);
    }

    @Override
    public void onShowAllClicked() {
    }

    /**
     * A programme of the guide on the watchlist plays as its card's Watch plays it (live, from its start or its
     * replay); where the card offers no Watch (to come, no replay) the card opens.
     */
    private void watchOrOpenCard(final String listingId) {
        // Requests the title card details for this listing, with params built only from its id,
        // and delivers them to the callback below through enqueueAutoUnsubscribe.
        IViewModelFactory.Impl.get().getTitleCardViewModelFactory()
                .getTitleCardDetailsModel(0, DetailsParams.builder().setId(listingId).build())
                .enqueueAutoUnsubscribe(new SimpleAliveUpdate<ITitleCardDetailsModel>() {
                    @Override
                    public void onResult(final ITitleCardDetailsModel details) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null result takes the else branch, so the card opens.
                                if (details != null && details.getActions().isWatchActionAvailable()) {
                                    // Builds a WatchButtonController from the fetched details and
                                    // their start-over flag, then calls its click listener
                                    // directly with a null view, so the Watch action runs without
                                    // any button being tapped.
                                    new WatchButtonController(getContext(), WatchButtonDetailParams.builder().setPlaybackRawData(details)
                                            .setStartOverAvailable(details.getActions().isStartOverActionAvailable()).build())
                                            .getOnClickListener().onClick(null);
                                } else {
                                    // The card opens from the listing id captured before the
                                    // request, not from anything in the details.
                                    TitleCardActivity.start(getContext(), TitleCardArguments.builder().setListingId(listingId).build());
                                }
                            }
                        });
                    }
                });
    }

    static final class TileViewHolder extends RecyclerView.ViewHolder {

        final IBasicTileView tileView;

        TileViewHolder(View view) {
            super(view);
            // Finds the tile by id in the inflated adapter_basic_line_item layout; binding writes
            // into it through mTileBinder.
            tileView = view.findViewById(R.id.tile);
        }
    }
}
