package com.ralrevex.horizon.ui.tiles.cache;

import android.graphics.Bitmap;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

import java.util.Collection;

public interface MemoryCache extends IAppServiceKey {
    String APP_SERVICE_KEY = "xcore:global:image:memorycache";

    /**
     * Returns {@code true} if store succeed
     */
    boolean put(String key, Bitmap bitmap, long lastTimeUpdate);

    /**
     * Returns the value for {@code key} if it exists in the cache.
     */
    BitmapModel get(String key);

    /**
     * Returns the removed value for {@code key} if it exists in the cache.
     */
    BitmapModel remove(String key);

    /**
     * Returns set of keys
     */
    Collection<String> keys();


    class Impl {

        /**
         * Looks up the shared instance registered under APP_SERVICE_KEY. The cast holds only if
         * that service is a MemoryCache.
         */
        public static MemoryCache get() {
            return (MemoryCache) AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
        }

        /**
         * maxSize is a byte budget and must be greater than zero, or the constructor throws
         * IllegalArgumentException.
         */
        public static MemoryCache newInstance(int maxSize) {
            return new LruMemoryCache(maxSize);
        }

    }

    /**
     * Empties the cache. Sizes recorded for the removed entries are no longer counted.
     */
    void clear();
}
