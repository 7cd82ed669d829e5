/*
 * Groups the descriptions of thumbnails that share one bin file URL; the caller appends or
 * prepends them to keep playback order.
 */
package com.ralrevex.orionandroid.viewmodel.video.preview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

final class SimplePreviewSegment implements IPreviewSegment {
    private final String mSegmentUrl;
    private final List<IBitmapDescription> mBitmapDescriptions;

    SimplePreviewSegment(String pSegmentUrl) {
        mSegmentUrl = pSegmentUrl;
        mBitmapDescriptions = new ArrayList<>();
    }

    final void prependBitmapDescription(IBitmapDescription pBitmapDescription) {
        // Inserting at index 0 keeps earlier thumbnails first during the backward pass.
        mBitmapDescriptions.add(0, pBitmapDescription);
    }

    final void appendBitmapDescription(IBitmapDescription pBitmapDescription) {
        mBitmapDescriptions.add(pBitmapDescription);
    }

    @Override
    public final List<IBitmapDescription> getBitmapDescriptions() {
        // Returns the live list, so changes made by callers show in the segment.
        return mBitmapDescriptions;
    }

    @Override
    @NonNull
    public final PlaybackTimestamp getLowerPlaybackTimestamp() {
        // The time bounds come from the first and last descriptions, so on an empty segment get
        // throws IndexOutOfBoundsException.
        return mBitmapDescriptions.get(0).getLowerPlaybackTimestamp();
    }

    @Override
    public final String getSegmentUrl() {
        return mSegmentUrl;
    }

    @Override
    @NonNull
    public final PlaybackTimestamp getUpperPlaybackTimestamp() {
        return mBitmapDescriptions.get(mBitmapDescriptions.size() - 1).getUpperPlaybackTimestamp();
    }
}
