/*
 * Toggles one item using a caller-supplied state check. When the check says the item is present,
 * it goes through WatchListDeleteExecutable. Otherwise a JSON body that names the item under its
 * entity key is posted, the watchlist is reloaded with forced update and stored, and observers of
 * the deleted-flag URI are notified. Each request runs synchronously on the calling thread.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist;

import android.net.Uri;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;

import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;

import java.util.Collections;

/**
 * Toggles an item on the watchlist: an item on it is deleted, another one is added (an episode by
 * its media group, a linear item by its listing, anything else by its media item). Returns whether
 * the item is on the watchlist afterwards.
 */
public class AddRemoveWatchlistItemExecutable extends BaseExecutable<Boolean> {

    private final String itemId;
    private final MediaType mediaType;
    private final ICall<Boolean> stateCall;

    public AddRemoveWatchlistItemExecutable(String itemId, MediaType mediaType, ICall<Boolean> stateCall) {
        this.itemId = itemId;
        this.mediaType = mediaType;
        this.stateCall = stateCall;
    }

    @Override
    public Boolean execute() throws Exception {
        // Boolean.TRUE.equals counts a null state as "not on the list", so a null answer leads to
        // an add.
        if (Boolean.TRUE.equals(stateCall.execute())) {
            new WatchListDeleteExecutable(Collections.singletonList(itemId)).execute();
            return false;
        }
        // Example: an EPISODE with id "42" gives a body with one property, named by
        // WatchListEntry.MEDIA_GROUP, whose value is {"id":"42"}.
        String entity = mediaType == MediaType.EPISODE ? WatchListEntry.MEDIA_GROUP
                : mediaType == MediaType.LINEAR ? WatchListEntry.LISTING : WatchListEntry.MEDIA_ITEM;
        JsonObject id = new JsonObject();
        id.addProperty("id", itemId);
        JsonObject body = new JsonObject();
        body.add(entity, id);
        Core.with(ContextHolder.get())
                .setDataSourceRequest(new PostDataSourceRequest(Api.MyVideos.getWatchListLater(), body.toString())
                        .setForceUpdateData(true)
                        .setCacheable(false))
                .setProcessorKey("xcore:post:empty:result:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
        // The reload is forced so that the stored entries already hold the new item when the
        // change is announced on the next line.
        new WatchListService().forceUpdate(true).loadAndStore();
        ContextHolder.get().getContentResolver().notifyChange(Uri.withAppendedPath(WatchListEntry.URI, "IS_DELETED"), null);
        return true;
    }
}
