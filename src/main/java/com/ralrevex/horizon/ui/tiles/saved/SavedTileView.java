/*
 * Shows a saved item as a basic tile with an optional section header, a label line, a "more" link
 * and a fourth line. onCreateView looks up these extra views after the base layout is built, and
 * the setters write text into them. correctLines chooses how many rows the title gets and which of
 * the second and third lines are shown.
 */
package com.ralrevex.horizon.ui.tiles.saved;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.basic.BasicTileView;

public class SavedTileView extends BasicTileView implements ISavedTileView {
    private View sectionHeaderContainer;
    private AppCompatTextView sectionHeaderView, labelLineView, moreLinkView;
    private TextView fourthLineView;

    public SavedTileView(Context context) {
        super(context);
    }

    public SavedTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SavedTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void correctLines() {
        // When both lines have text, a title that takes two rows hides the third line. For
        // example, a two-row title with a channel and a time keeps the channel and drops the time.
        if (mThirdLine.length() > 0 && mSecondLine.length() > 0) {
            if (mFirstLineRows == 2) {
                mFirstLine.setMaxLines(2);
                mThirdLine.setVisibility(GONE);
            } else {
                mFirstLine.setMaxLines(1);
                mThirdLine.setVisibility(View.VISIBLE);
            }
            mSecondLine.setVisibility(View.VISIBLE);
        } else {
            // When one or both lines are empty, the title may use two rows, and each line is shown
            // only if it has text.
            mFirstLine.setMaxLines(2);
            if (mSecondLine.length() == 0) {
                mSecondLine.setVisibility(View.GONE);
            } else {
                mSecondLine.setVisibility(View.VISIBLE);
            }
            if (mThirdLine.length() == 0) {
                mThirdLine.setVisibility(View.GONE);
            } else {
                mThirdLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_saved_tile;
    }

    @Override
    public boolean isAnimatePosterOnTouch() {
        // Turns off the touch animation on the poster for saved tiles.
        return false;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // super runs first so the base layout is in place before the saved-tile views are looked
        // up.
        super.onCreateView(context, attrs);
        sectionHeaderContainer = findViewById(R.id.section_header_container);
        sectionHeaderView = findViewById(R.id.section_header);

        labelLineView = findViewById(R.id.label_line);
        moreLinkView = findViewById(R.id.more_link);
        fourthLineView = findViewById(R.id.fourth_line);

        // Appends the "button" role word to the link's existing description for screen readers.
        moreLinkView.setContentDescription(moreLinkView.getContentDescription() + " " + getContext().getString(R.string.ACCESSIBILITY_BUTTON));
    }

    @Override
    public void setFourthLine(@Nullable String fourthLine) {
        fourthLineView.setText(fourthLine);
    }

    @Override
    public void setHeaderClickListener(View.OnClickListener onClickListener) {
        sectionHeaderContainer.setOnClickListener(onClickListener);
    }

    @Override
    public void setLabelLine(@Nullable String labelLine) {
        labelLineView.setText(labelLine);
        // The description mirrors the text, so screen readers read exactly what is shown.
        labelLineView.setContentDescription(labelLine);
    }

    @Override
    public void setSectionHeader(@Nullable String sectionHeader) {
        sectionHeaderView.setText(sectionHeader);
    }
}
