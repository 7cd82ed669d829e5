package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.ui.titlecard.formatter.PlaybackFormatter;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;

/**
 * The watch button: starts the player on the item. An episode brings its playback data along; a
 * search result or lane item is known by its id and type only (0 listing, 1 media item, 2 media
 * group, 3 station...), so its details are loaded first.
 */
public class WatchButtonController extends BaseButtonController {

    private final Context context;
    @Nullable
    private final WatchButtonDetailParams watchParams;
    private final int type;
    @Nullable
    private final DetailsParams detailsParams;

    public WatchButtonController(Context context, WatchButtonDetailParams watchParams) {
        this.context = context;
        this.watchParams = watchParams;
        this.type = 0;
        this.detailsParams = null;
    }

    public WatchButtonController(Context context, int type, DetailsParams detailsParams) {
        this.context = context;
        this.watchParams = null;
        this.type = type;
        this.detailsParams = detailsParams;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (watchParams != null) {
                    play(watchParams.getPlaybackRawData());
                    return;
                }
                IViewModelFactory.Impl.get().getTitleCardViewModelFactory()
                        .getTitleCardDetailsModel(type, detailsParams)
                        .enqueueAutoUnsubscribe(new DetailsListener());
            }
        };
    }

    /**
     * A partly watched item resumes at its bookmark (mode 1), any other starts from the beginning.
     * Nothing is played when the data names no playable id.
     */
    private void play(IPlaybackRawData playbackData) {
        IBookmark bookmark = playbackData.getBookmark();
        PlayerParams params = new PlaybackFormatter().getMainParams(playbackData, bookmark != null && bookmark.isWatched() ? 1 : 0);
        if (params != null) {
            PlayerNavigator.startPlayback(context, params);
        }
    }

    private final class DetailsListener implements IAliveUpdate<ITitleCardDetailsModel> {

        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onResult(final ITitleCardDetailsModel details) {
            if (details != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        play(details);
                    }
                });
            }
        }
    }
}
