/*
 * Stand-in for Google Cast's ImageHints (com.google.android.gms.cast.framework.media), which no
 * registry serves: what an image is picked for (its type) and the wanted size.
 */
package com.google.android.gms.cast.framework.media;

public class ImageHints {

    private final int type;
    private final int widthInPixels;
    private final int heightInPixels;

    public ImageHints(int type, int widthInPixels, int heightInPixels) {
        this.type = type;
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;
    }

    public int getType() {
        return type;
    }
}
