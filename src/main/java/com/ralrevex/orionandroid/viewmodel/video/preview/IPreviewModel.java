package com.ralrevex.orionandroid.viewmodel.video.preview;

import java.util.List;

/**
 * The thumbnail segments of an asset for scrubbing previews, ordered by time.
 */
public interface IPreviewModel {

    List<IPreviewSegment> getSegments();
}
