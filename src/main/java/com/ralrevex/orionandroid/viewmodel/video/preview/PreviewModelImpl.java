package com.ralrevex.orionandroid.viewmodel.video.preview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Grows while the segments load: later segments are appended and earlier ones prepended. Readers
 * on other threads always see a whole list.
 */
class PreviewModelImpl implements IPreviewModel {

    private final List<IPreviewSegment> segments = new CopyOnWriteArrayList<>();

    void appendSegment(IPreviewSegment segment) {
        segments.add(segment);
    }

    void prependSegment(IPreviewSegment segment) {
        segments.add(0, segment);
    }

    @Override
    public List<IPreviewSegment> getSegments() {
        return segments;
    }
}
