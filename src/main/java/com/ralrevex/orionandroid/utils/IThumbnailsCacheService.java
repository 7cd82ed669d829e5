/*
 * Contract for a disk cache of thumbnail preview data keyed by segment id; Impl.get fetches the
 * implementation registered in the app's service registry under APP_SERVICE_KEY, and the cast
 * fails if another type is registered there.
 */
package com.ralrevex.orionandroid.utils;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

public interface IThumbnailsCacheService extends IAppServiceKey {
    String APP_SERVICE_KEY = "app:service:thumbnail_disk_cache";

    void putPreviewSegmentData(String segmentId, byte[] previewData);

    @Nullable
    Bitmap getBitmap(String segmentId, int width, int height);

    boolean isContainSegmentData(String segmentId);

    final class Impl {
        private Impl() {
        }

        public static IThumbnailsCacheService get() {
            return (IThumbnailsCacheService) AppUtils.get(ContextHolder.get(),
                    APP_SERVICE_KEY);
        }
    }
}
