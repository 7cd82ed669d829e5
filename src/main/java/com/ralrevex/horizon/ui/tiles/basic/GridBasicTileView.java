/*
 * Grid variant of the basic tile, deciding how lines are laid out from their text lengths. Because
 * BasicTileView checks for this class, its Typeface-taking setters measure and crop text to the
 * grid poster width. When all three lines have text, correctLines lets the first line take two
 * rows at the cost of the third line; otherwise it shows each lower line only when it has text.
 * Expiry labels and their icons go on the third line instead of the watched label.
 */
package com.ralrevex.horizon.ui.tiles.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ralrevex.horizon.ui.R;

public class GridBasicTileView extends BasicTileView {

    public GridBasicTileView(Context context) {
        super(context);
    }

    public GridBasicTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridBasicTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void correctLines() {
        // Example: a title measured at two rows, with expansion allowed and text on both lower
        // lines, gets two rows, a visible second line and a hidden third line.
        if (mThirdLine.length() > 0 && mSecondLine.length() > 0) {
            if (mFirstLineRows == 2 && mFirstLineExpandable) {
                mFirstLine.setMaxLines(2);
                mThirdLine.setVisibility(GONE);
            } else {
                mFirstLine.setMaxLines(1);
                mThirdLine.setVisibility(VISIBLE);
            }

            mSecondLine.setVisibility(VISIBLE);
        } else {
            // With a lower line empty there is room, so the first line's rows depend only on
            // mFirstLineExpandable.
            if (mFirstLineExpandable) {
                mFirstLine.setMaxLines(2);
            } else {
                mFirstLine.setMaxLines(1);
            }

            if (mSecondLine.length() == 0) {
                mSecondLine.setVisibility(GONE);
            } else {
                mSecondLine.setVisibility(VISIBLE);
            }

            if (mThirdLine.length() == 0) {
                mThirdLine.setVisibility(GONE);
            } else {
                mThirdLine.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_grid_tile;
    }

    @Override
    public void showExpiredLabel(@NonNull String notEllipsizedLine) {
        setThirdLine(notEllipsizedLine);
    }

    @Override
    public void showExpiredLabelIcon(final Drawable drawable, @NonNull String accessibleText) {
        if (mThirdLine != null && mThirdLine.length() > 0) {
            mThirdLine.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mThirdLine.setContentDescription(mThirdLine.getText() + ICON_COMMA + accessibleText);
        }
    }
}
