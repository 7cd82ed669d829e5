package com.ralrevex.horizon.ui.graphics;

/**
 * What a Rendering does to an image.
 */
public enum PresentationStrategy {
    ALPHA_MASK,
    RESIZE,
    MULTI_LAYER,
    BLUR,
    CENTER_CROP,
    CROP,
    OVERLAY,
    TOP_GRADIENT
}
