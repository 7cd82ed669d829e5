/*
 * Holds a cached Bitmap together with the timestamp given at insertion and its byte size, which
 * LruMemoryCache reads directly to track memory.
 */
package com.ralrevex.horizon.ui.tiles.cache;

import android.graphics.Bitmap;

public class BitmapModel {

    private final Bitmap bitmap;
    private final long lastTimeUpdate;
    final int size;

    BitmapModel(Bitmap bitmap,
                long lastTimeUpdate,
                int size) {
        this.bitmap = bitmap;
        this.lastTimeUpdate = lastTimeUpdate;
        this.size = size;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getLastTimeUpdate() {
        return lastTimeUpdate;
    }
}
