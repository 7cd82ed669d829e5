package com.briridor.virtuososdk.client;

import android.database.Cursor;
import android.net.Uri;

/**
 * The client's view of the engine's assets.
 */
public interface IAssetManager {

    /** A subset of the assets (queued, deferred, downloaded, expired) and the uri its changes are told on. */
    interface IAssetView {
        Uri CONTENT_URI();

        Cursor getCursor(String[] projection, String selection, String[] selectionArgs);
    }

    /** The ordered download queue. */
    interface IQueue extends IAssetView {
        void add(IIdentifier item);

        void addAt(IIdentifier item, int index);

        void move(int id, int toIndex);

        void flush();

        int size();
    }

    /** A cursor over the assets that are not expired nor removed. */
    Cursor getCursor(String[] projection, String selection, String[] selectionArgs);

    IQueue getQueue();

    IAssetView getDeferred();

    IAssetView getExpired();
}
