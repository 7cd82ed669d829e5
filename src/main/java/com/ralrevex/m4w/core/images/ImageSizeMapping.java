package com.ralrevex.m4w.core.images;

/**
 * The image size that the backend is asked for (the "…_image" request options), per place where
 * the image is shown.
 */
public enum ImageSizeMapping {
    CATEGORY("480x270"),
    CHANNEL("200x200"),
    CHANNEL_FOR_VIDEOS("100x100"),
    TITLECARD_CHANNEL("400x400"),
    VIDEO("480x270");

    private final String size;

    ImageSizeMapping(String size) {
        this.size = size;
    }

    /**
     * @return width x height in pixels, as the request option takes it
     */
    public String getSize() {
        return size;
    }
}
