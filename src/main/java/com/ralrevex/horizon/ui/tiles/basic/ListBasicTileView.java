/*
 * List-row variant of BasicTileView that inflates view_list_tile; correctLines picks the first
 * line's row limit and which lower lines show, based on their text lengths. Poster label text goes
 * to the third line, showWatchedLabel does nothing, and watch progress is hidden again while a
 * watched label is visible.
 */
package com.ralrevex.horizon.ui.tiles.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;

public class ListBasicTileView extends BasicTileView {

    public ListBasicTileView(Context context) {
        super(context);
    }

    public ListBasicTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListBasicTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void correctLines() {
        // When both lower lines have text, a two-row first line (mFirstLineRows == 2) takes the
        // third line's place. With any other row count, the first line is capped at one row and
        // the third line stays visible.
        if (mThirdLine.length() > 0 && mSecondLine.length() > 0) {
            if (mFirstLineRows == 2) {
                mFirstLine.setMaxLines(2);
                mThirdLine.setVisibility(GONE);
            } else {
                mFirstLine.setMaxLines(1);
                mThirdLine.setVisibility(VISIBLE);
            }

            mSecondLine.setVisibility(VISIBLE);
        } else {
            // With at most one lower line filled, the first line may wrap to two rows, and each
            // empty line is removed from the layout.
            mFirstLine.setMaxLines(2);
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
    public boolean isAnimatePosterOnTouch() {
        return false;
    }

    @Override
    public void showPosterLabel(@Nullable String text) {
        // The parent gets an empty string; the text lands on the third line instead.
        super.showPosterLabel("");
        setThirdLine(text);
    }

    @Override
    public void showWatchedLabel(@NonNull String watchedLabelText) {
    }

    @Override
    public void hideWatchedLabel() {
        if (mWatchedLabelText != null) {
            mWatchedLabelText.setVisibility(GONE);
        }
    }

    @Override
    public void setWatchProgress(int progress) {
        super.setWatchProgress(progress);
        if (mWatchedLabelText != null && mWatchedLabelText.getVisibility() == VISIBLE) {
            hideWatchProgress();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_list_tile;
    }
}
