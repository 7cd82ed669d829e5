package com.ralrevex.horizon.ui.anim.blur;

import android.widget.ImageView;

/**
 * A host (usually the activity) that can draw a blurred copy of its own content into an image
 * view placed over it.
 */
public interface IBlurrable {

    void apply(ImageView blurView);
}
