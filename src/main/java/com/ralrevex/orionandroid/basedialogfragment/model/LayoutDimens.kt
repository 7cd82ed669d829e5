/*
 * A width and a height, each annotated as a pixel value.
 */
package com.ralrevex.orionandroid.basedialogfragment.model

import androidx.annotation.Px

data class LayoutDimens(@Px val width: Int, @Px val height: Int)
