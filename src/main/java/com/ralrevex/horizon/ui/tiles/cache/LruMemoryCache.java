/*
 * Keeps bitmaps in memory by string key and evicts the least recently used ones once their summed
 * byte size exceeds maxSize. An access-ordered LinkedHashMap gives the eviction order, and
 * currentSize holds the running byte total. put inserts and then calls trimToSize, and clear
 * reuses trimToSize with a negative bound. Every map and size change happens under the instance
 * lock.
 */
package com.ralrevex.horizon.ui.tiles.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruMemoryCache implements MemoryCache {
    private final Map<String, BitmapModel> map;
    private final int maxSize;
    /**
     * Size of this cache in bytes.
     */
    private int currentSize;

    /**
     * @param maxSize Maximum sum of the sizes of the Bitmaps in the cache.
     * @throws IllegalArgumentException if {@code maxSize <= 0}.
     */
    LruMemoryCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Access order makes get and put move an entry to the end, so iteration starts at the
        // least recently used entry.
        map = new LinkedHashMap<>(0, 0.75f, true);
    }

    private void trimToSize(int size) {
        // The lock is taken once per eviction rather than around the whole loop, so each pass
        // rechecks state that other threads may have changed in between.
        while (true) {
            synchronized (this) {
                // A negative total, or a nonzero total with an empty map, resets both the map and
                // the count.
                if (currentSize < 0 || map.isEmpty() && currentSize != 0) {
                    currentSize = 0;
                    map.clear();
                    break;
                }

                // Example: with maxSize 100, entries of 60 then 50 bytes give a total of 110, so
                // the 60-byte entry is removed and the loop stops at 50.
                if (currentSize <= size || map.isEmpty()) {
                    break;
                }

                Map.Entry<String, BitmapModel> toEvict = map.entrySet().iterator().next();
                if (toEvict == null) {
                    break;
                }

                String key = toEvict.getKey();
                BitmapModel value = toEvict.getValue();
                map.remove(key);
                currentSize -= value.size;
            }
        }
    }

    @Override
    public final void clear() {
        trimToSize(-1); // -1 will evict 0-sized elements
    }

    @Override
    public final BitmapModel get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            return map.get(key);
        }
    }

    @Override
    public final String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    public final Collection<String> keys() {
        synchronized (this) {
            return new HashSet<>(map.keySet());
        }
    }

    @Override
    public final boolean put(String key, Bitmap bitmap, long lastTimeUpdate) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || value == null");
        }

        synchronized (this) {
            // The size is row bytes times height, so a 100x50 ARGB_8888 bitmap usually counts
            // 20000 bytes.
            int size = bitmap.getRowBytes() * bitmap.getHeight();
            // When a key is replaced, the new size is added and the old one subtracted, so only
            // the new bitmap stays counted.
            currentSize += size;
            BitmapModel previous = map.put(key, new BitmapModel(bitmap, lastTimeUpdate, size));
            if (previous != null) {
                currentSize -= previous.size;
            }
        }

        // The new entry is the most recent, so it is evicted only after every older entry has
        // gone.
        trimToSize(maxSize);
        return true;
    }

    @Override
    public final BitmapModel remove(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            BitmapModel previous = map.remove(key);
            if (previous != null) {
                currentSize -= previous.size;
            }
            return previous;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final synchronized String toString() {
        return String.format("LruCache[maxSize=%d]", maxSize);
    }
}
