/*
 * Stores thumbnail segment bytes in a 30 MiB on-disk LRU cache and decodes bitmaps from them.
 * Entries are keyed by the decimal hashCode of the caller's ID and stored as Base64 text. The last
 * decoded byte array is kept in memory so repeated reads of the same ID skip the disk. All three
 * operations synchronize on one lock object, and when the cache fails to open they act as an empty
 * cache.
 */
package com.ralrevex.orionandroid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class ThumbnailsCacheService implements IThumbnailsCacheService {

    private final Object lock = new Object();

    /**
     * Stays null if DiskLruCache.open throws, and each method checks it before use.
     */
    private DiskLruCache diskCache;

    /**
     * Key and decoded bytes of the last disk read; only getBitmap replaces it, and puts leave it
     * unchanged.
     */
    private Pair<String, byte[]> lastCachedSegment;

    public ThumbnailsCacheService() {

        Context context = ContextHolder.get();

        File cacheDir = context.getExternalCacheDir();
        File internalCacheDir = context.getCacheDir();

        // The external cache is used when storage is mounted or built in, falling back to the
        // internal cache when getExternalCacheDir returns null. Removable storage that is not
        // mounted goes straight to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {

            if (cacheDir == null) {
                cacheDir = internalCacheDir;
            }
        } else {
            cacheDir = internalCacheDir;
        }

        File diskCacheDir = new File(cacheDir.getPath() + File.separator + "thumbnails_cache");

        try {
            // Arguments are app version 1, one value per entry, and a size cap of 30 × 1024 × 1024
            // = 31,457,280 bytes.
            diskCache = DiskLruCache.open(diskCacheDir, 1, 1, 30 * 1024 * 1024);
        } catch (IOException e) {
        }
    }

    @Override
    public String getAppServiceKey() {
        return "app:service:thumbnail_disk_cache";
    }

    @Override
    @Nullable
    public Bitmap getBitmap(String id, int offset, int length) {
        synchronized (lock) {
            // Two IDs with the same hashCode map to one entry.
            String objectId = String.valueOf(id.hashCode());

            if (lastCachedSegment != null && lastCachedSegment.first.equals(objectId)) {
                try {
                    // The decoded range runs from offset through length inclusive, so offset 100
                    // with length 199 decodes 100 bytes; a decode failure falls through to return
                    // null.
                    return BitmapFactory.decodeByteArray(lastCachedSegment.second, offset, length - offset + 1);
                } catch (Exception e) {
                }
            } else {

                if (diskCache != null) {
                    try {
                        DiskLruCache.Value value = diskCache.get(objectId);
                        if (value == null) {
                            return null;
                        } else {
                            String file = value.getString(0);
                            byte[] data = Base64.decode(file, Base64.NO_WRAP);
                            lastCachedSegment = new Pair<>(objectId, data);
                            return BitmapFactory.decodeByteArray(data, offset, length - offset + 1);
                        }
                    } catch (Exception e) {
                        //we do not care for now
                    }
                }
            }
            return null;
        }
    }

    @Override
    public boolean isContainSegmentData(String id) {
        synchronized (lock) {
            String objectId = String.valueOf(id.hashCode());
            boolean isContain = false;
            try {
                if (diskCache != null) {
                    DiskLruCache.Value value = diskCache.get(objectId);
                    isContain = value != null;
                }
            } catch (IOException e) {
            }
            return isContain;
        }
    }

    @Override
    public void putPreviewSegmentData(String id, byte[] data) {
        synchronized (lock) {
            String objectId = String.valueOf(id.hashCode());
            DiskLruCache.Editor editor = null;

            try {

                if (diskCache != null) {

                    DiskLruCache.Value value = diskCache.get(objectId);

                    // An existing entry is left as is, and the editor is aborted if writing or
                    // committing throws.
                    if (value == null) {
                        editor = diskCache.edit(objectId);
                        if (editor != null) {
                            editor.set(0, Base64.encodeToString(data, Base64.NO_WRAP));
                            editor.commit();
                        }
                    }

                }

            } catch (IOException e) {
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                } catch (IOException ignore) {
                    //ignore
                }
            }
        }
    }
}
