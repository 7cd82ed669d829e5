/*
 * A horizontal row that inflates a text view plus three inline icon views and styles the text once
 * from XML attributes. The constructor reads size, color and line count from the TileTextLineView
 * styleable and applies them to the inflated text view before any text is set. After that, callers
 * only swap the text with setText, check it with containsText and switch icons with setIcon, each
 * of which looks the child views up again by id.
 */
package com.ralrevex.horizon.ui.tiles.basic

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ralrevex.horizon.ui.R
import com.ralrevex.orionandroid.extensions.getColorCompat
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.inflate
import com.ralrevex.orionandroid.extensions.visible

class TileTextLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), ITileTextLineView {

    /**
     * Text size in pixels; 0 means the size from the inflated layout is kept.
     */
    private var lineSize = 0
    private var lineColor = 0
    /**
     * Number of visible text lines; the default of 1 also turns on end ellipsizing below.
     */
    private var lineCount = 1

    init {
        orientation = HORIZONTAL
        // With the safe calls, a null theme skips attribute reading and the defaults above stay in
        // effect.
        context.theme
                ?.obtainStyledAttributes(attrs, R.styleable.TileTextLineView, 0, 0)
                ?.apply {
                    try {
                        lineSize = getDimensionPixelSize(R.styleable.TileTextLineView_lineSize, 0)
                        lineColor = getColor(R.styleable.TileTextLineView_lineColor, getColorCompat(R.color.Moonlight))
                        lineCount = getInteger(R.styleable.TileTextLineView_textLinesCount, 1)
                    } finally {
                        // Recycling in finally releases the typed array even if reading an
                        // attribute throws.
                        recycle()
                    }
                }

        // The layout must be attached here, because every styling call below looks up the text
        // view it contains.
        inflate(R.layout.view_tile_text_line, true)
        findViewById<AppCompatTextView>(R.id.lineTextView).setTextColor(lineColor)

        if (lineSize != 0) {
            findViewById<AppCompatTextView>(R.id.lineTextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, lineSize.toFloat())
        }
        // A single-line row ellipsizes at the end and gets zero extra spacing with multiplier 1.0,
        // since 0 dip converts to 0 px; rows with more lines keep the layout's spacing.
        if (lineCount == 1) {
            findViewById<AppCompatTextView>(R.id.lineTextView).ellipsize = TextUtils.TruncateAt.END
            findViewById<AppCompatTextView>(R.id.lineTextView).setLineSpacing(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics), 1.0f)
        }
        // setLines fixes the height at exactly lineCount lines, so a count of 2 gives a
        // two-line-high view even for short text.
        findViewById<AppCompatTextView>(R.id.lineTextView).setLines(lineCount)
    }

    override fun setText(lineText: String?) {
        findViewById<AppCompatTextView>(R.id.lineTextView).text = lineText
    }

    /**
     * length() counts characters, so both null and empty text passed to setText give false.
     */
    override fun containsText(): Boolean =
            findViewById<AppCompatTextView>(R.id.lineTextView).length() != 0

    /**
     * Type 0 hides all three icons, while 1, 2 and 3 each show one icon without hiding the others,
     * so switching icons needs a call with 0 first; any other value changes nothing.
     */
    override fun setIcon(lineIconType: Int) {
        when (lineIconType) {
            0 -> {
                findViewById<AppCompatImageView>(R.id.textLineAdultIcon).gone()
                findViewById<AppCompatImageView>(R.id.textLineReplayIcon).gone()
                findViewById<AppCompatImageView>(R.id.textLineOutOfHomeIcon).gone()
            }
            1 -> {
                findViewById<AppCompatImageView>(R.id.textLineAdultIcon)
                        .setImageResource(R.drawable.ic_inline_icons_lock)
                findViewById<AppCompatImageView>(R.id.textLineAdultIcon).visible()
            }
            2 -> {
                findViewById<AppCompatImageView>(R.id.textLineReplayIcon)
                        .setImageResource(R.drawable.ic_player_replay_gloom_12dp)
                findViewById<AppCompatImageView>(R.id.textLineReplayIcon).visible()
            }
            3 -> {
                findViewById<AppCompatImageView>(R.id.textLineOutOfHomeIcon)
                        .setImageResource(R.drawable.ic_inline_icons_out_of_home)
                findViewById<AppCompatImageView>(R.id.textLineOutOfHomeIcon).visible()
            }
        }
    }
}
