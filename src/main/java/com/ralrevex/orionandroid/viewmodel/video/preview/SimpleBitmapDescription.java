/*
 * Holds one thumbnail's lower and upper playback timestamps and its start and end byte bounds, as
 * PreviewModelExecutable builds it from a thumbnail list entry. All values are fixed at
 * construction.
 */
package com.ralrevex.orionandroid.viewmodel.video.preview;

import androidx.annotation.NonNull;

final class SimpleBitmapDescription implements IBitmapDescription {

    private final PlaybackTimestamp mLowerTimestamp;
    private final PlaybackTimestamp mUpperTimestamp;
    /**
     * The byte bounds, parsed from the entry's lower and upper byte text.
     */
    private final int mStartByte;
    private final int mEndByte;

    SimpleBitmapDescription(PlaybackTimestamp pLowerTimestamp, PlaybackTimestamp pUpperTimestamp,
                            int pStartByte, int pEndByte) {
        mLowerTimestamp = pLowerTimestamp;
        mUpperTimestamp = pUpperTimestamp;
        mStartByte = pStartByte;
        mEndByte = pEndByte;
    }

    @Override
    public final int getEndByte() {
        return mEndByte;
    }

    @Override
    public final PlaybackTimestamp getLowerPlaybackTimestamp() {
        return mLowerTimestamp;
    }

    @Override
    public final int getStartByte() {
        return mStartByte;
    }

    @Override
    @NonNull
    public final PlaybackTimestamp getUpperPlaybackTimestamp() {
        return mUpperTimestamp;
    }
}
