package com.ralrevex.orionandroid.viewmodel.titlecard.trailer;

/**
 * A title's trailer: the media item that plays it, its video and the image shown before it plays.
 */
public interface ITrailer {

    String getId();

    String getVideoStream();

    String getImage();

    /**
     * True when the image is the title's landscape or portrait art rather than a still of the
     * trailer; the card shows that art blurred.
     */
    boolean isBlurredImage();

    double getDuration();
}
