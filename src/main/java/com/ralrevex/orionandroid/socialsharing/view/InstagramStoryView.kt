/*
 * A vertical LinearLayout that inflates the story layout into itself and fills its first title,
 * poster and second title views through setters. Any of the three standard view constructors sets
 * the orientation and inflates the same layout, so the child views exist before any setter is
 * called.
 */
package com.ralrevex.orionandroid.socialsharing.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.socialsharing.R

import kotlinx.android.synthetic.main.view_instagram_story.view.*

class InstagramStoryView : LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = VERTICAL
        inflate(context, R.layout.view_instagram_story, this)
    }

    constructor(context: Context,
                attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        inflate(context, R.layout.view_instagram_story, this)
    }

    constructor(context: Context,
                attrs: AttributeSet,
                defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        inflate(context, R.layout.view_instagram_story, this)
    }

    fun setFirstTitle(firstTitle: String) {
        firstTitleView.text = firstTitle
    }

    fun setPoster(poster: Bitmap) {
        posterView.setImageBitmap(poster)
    }

    // The second title view is shown only for a non-empty value; a later null or empty call leaves
    // the earlier text and visibility as they were, since nothing here hides the view again.
    fun setSecondTitle(secondTitle: String?) {
        if (!secondTitle.isNullOrEmpty()) {
            secondTitleView.visible()
            secondTitleView.text = secondTitle
        }
    }
}
