/*
 * The closed set of single effects an ImageTransformation can apply: a color tint, rounded corners
 * or gray.
 */
package com.ralrevex.orionandroid.imageloader.data

import androidx.annotation.ColorInt

sealed class Transformations {

    class Color(@ColorInt val colorInt: Int) : Transformations()

    class RoundCorner(val cornerRadius: Int) : Transformations()

    class Gray : Transformations()
}
