package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.R;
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
 * group, 3 station...), so its details are loaded first. A programme on air that can be started
 * over asks whether to watch it live or from its start.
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
                if (watchParams != null && watchParams.isStartOverAvailable()) {
                    offerStartOver(watchParams.getPlaybackRawData());
                    return;
                }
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
        start(new PlaybackFormatter().getMainParams(playbackData, bookmark != null && bookmark.isWatched() ? 1 : 0));
    }

    private void start(@Nullable PlayerParams params) {
        if (params != null) {
            PlayerNavigator.startPlayback(context, params);
        }
    }

    /**
     * Watch live plays the channel; Start over plays the programme from its start (the player's
     * start-over type 3, of the listing, at offset 0).
     */
    private void offerStartOver(final IPlaybackRawData playbackData) {
        String[] choices = {context.getString(R.string.WATCH_LIVE), context.getString(R.string.PLAYER_ACTION_STARTOVER)};
        new AlertDialog.Builder(context).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    play(playbackData);
                } else {
                    start(new PlaybackFormatter().getMainParams(playbackData, 0, 0, 3));
                }
            }
        }).show();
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
