/*
 * Renders a media tile: a poster image with up to three text lines under it, plus optional
 * overlays such as a watched label, watch and download progress bars, pause and remove icons, a
 * selection label, a poster label and a used-space text. onCreateView looks up every child once,
 * and a view missing from the layout leaves its field null, so many show and hide methods return
 * early when their view is null. The line setters call the subclass hook correctLines, which sets
 * line visibility and the first line's row count from the current texts and from mFirstLineRows
 * and mFirstLineExpandable. The Typeface-taking setters measure, pad and crop text to the poster
 * grid width only when the instance is a GridBasicTileView; other tiles ignore the typeface and
 * use the plain setters. The first line's text is also written into the poster's content
 * description, followed by the description the layout gave the poster.
 */
package com.ralrevex.horizon.ui.tiles.basic;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;

import com.ralrevex.horizon.ui.HznBasicProgressBar;
import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.helper.CustomEllipsizeHelper;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.ui.base.InflateFrameLayout;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BasicTileView extends InflateFrameLayout implements IBasicTileView {

    /**
     * Separates a line's text from an icon's accessible text in the content descriptions built by
     * showIcon and showExpiredLabelIcon.
     */
    protected static final String ICON_COMMA = ". ";
    protected TextView mFirstLine;
    protected TextView mSecondLine;
    protected TextView mThirdLine;
    protected TextView mWatchedLabelText;
    /**
     * Row count measured by setFirstOneOrTwoLines, 1 or 2; it stays 0 until that method runs, and
     * correctLines reads it.
     */
    protected int mFirstLineRows;
    protected HznBasicProgressBar mWatchProgressBar;

    protected View mSelectionLabel;
    private ImageView posterView;
    private TextView posterLabel;
    private View posterLabelContainer;
    private View posterBorder;
    private ProgressBar downloadProgress;
    private View posterPauseIcon;
    private View removeIcon;
    private TextView usedSpace;
    /**
     * Whether the first line may take two rows; correctLines gives it one row whenever this is
     * false.
     */
    protected boolean mFirstLineExpandable = true;

    /**
     * Grid measurements, read from resources once per instance; the setters use them only when
     * this is a GridBasicTileView.
     */
    private final float posterGridWidth = getContext().getResources().getDimension(R.dimen.tile_poster_grid_width);
    private final float firstLineTextSize = getContext().getResources().getDimension(R.dimen.grid_first_line_text_size);
    private final float secondAndThirdLineTextSize = getContext().getResources().getDimension(R.dimen.grid_second_and_third_lines_text_size);
    /**
     * Width taken off the third line when a setter is asked to offset it.
     */
    private final float thirdLineOffset = UiUtil.getDp(getContext(), 16);

    /**
     * The poster's description from the layout, kept as the suffix for descriptions built from the
     * first line.
     */
    private CharSequence defaultPosterDescription;

    private TextView additionalLabelText;

    @SuppressWarnings("UnusedDeclaration")
    public BasicTileView(Context context) {
        super(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public BasicTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("UnusedDeclaration")
    public BasicTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Pads each wrapped line with spaces up to the line width so the text breaks at word boundaries.
    private static String wrapText(@Nullable final String text, @Nullable Typeface tf,
                                   final float lineWidth, float lineTextSize,
                                   final int lines) {
        // Null or empty text gives an empty string.
        if (StringUtil.isEmpty(text)) {
            return "";
        }
        final Rect bounds = new Rect();
        final TextPaint paint = new TextPaint();
        paint.setTextSize(lineTextSize);
        paint.setTypeface(tf);
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Text that already fits on one line comes back unchanged.
        if (bounds.width() < lineWidth) {
            return text;
        } else {
            final Collection<Pair<Integer, Integer>> limits = new ArrayList<Pair<Integer, Integer>>();
            final StringBuilder builder = new StringBuilder();
            final float whiteSpaceLength = paint.measureText(" ");
            // The trailing space lets the same indexOf scan find the end of the last word; it is
            // dropped again when the remainder is appended.
            String nextCharsToAdd = text + " ";
            int begin = 0;
            int prev = 0;
            int next;
            int nextLine = 0;
            boolean endOfLine = true;

            String mToRemove;

            // begin marks the start of the current line, prev the space before the word being
            // tested and next the space after it, and each pass measures begin up to next. The
            // scan stops once lines - 1 breaks are recorded or no space is left, so the last line
            // takes whatever remains.
            while ((next = nextCharsToAdd.indexOf(" ", prev + 1)) != -1 && nextLine != lines - 1) {
                mToRemove = nextCharsToAdd.substring(begin, next);
                paint.getTextBounds(mToRemove, 0, mToRemove.length(), bounds);

                if (bounds.width() > lineWidth) {
                    // endOfLine is still true when not even the first word of the current line
                    // fits, and wrapping stops there. For example, one word wider than lineWidth
                    // leaves limits empty, and the whole text is returned.
                    if (endOfLine) {
                        break;
                    } else {
                        nextLine++;
                        // The break goes before the word that overflowed, so the next line starts
                        // at that word's leading space.
                        limits.add(new Pair<Integer, Integer>(begin, prev));
                        endOfLine = true;
                        begin = prev;
                    }
                } else {
                    endOfLine = false;
                }
                prev = next;
            }

            for (Pair<Integer, Integer> limit: limits) {
                mToRemove = nextCharsToAdd.substring(limit.first, limit.second);
                paint.getTextBounds(mToRemove, 0, mToRemove.length(), bounds);

                // The truncated count of spaces fills the gap left on the row. Example: lineWidth
                // 100, "aaa bbb" at 80px and a 5px space give 4 spaces, so "aaa bbb ccc" becomes
                // "aaa bbb", 4 spaces, then " ccc".
                final int whiteSpaces = (int) ((lineWidth - bounds.width()) / whiteSpaceLength);

                builder.append(mToRemove);

                for (int i = 0; i < whiteSpaces; i++) {
                    builder.append(" ");
                }
            }

            // The remainder runs from the last break to just before the added trailing space.
            builder.append(nextCharsToAdd.substring(begin, nextCharsToAdd.length() - 1));

            return builder.toString();
        }
    }

    private void setEllipsizedLine(@NonNull TextView lineView, @Nullable String text, int textColor, @Nullable Typeface tf, float lineWidth, float lineTextSize) {
        // correctLines runs before the new text is set, so the maxLines read below is decided from
        // the previous texts, and visibility is not recomputed for this text here.
        correctLines();

        applyTextColorStyle(lineView, textColor);

        final int maxLines = TextViewCompat.getMaxLines(lineView);
        String textToDisplay = null;

        // One-row views pass the text unchanged; two-row views get it space-padded by wrapText so
        // the break falls between words.
        if (maxLines == 1) {
            textToDisplay = text;
        } else if (maxLines == 2) {
            textToDisplay = wrapText(text, tf, lineWidth, lineTextSize, maxLines);
        }

        // The crop helper gets the whole budget, lineWidth times the row count, for example 2 rows
        // of 150px give 300px.
        lineView.setText(CustomEllipsizeHelper.getCroppedText(lineView.getPaint(), textToDisplay, lineWidth * maxLines));

        // Only the first line feeds the poster's description, and it uses the uncropped text.
        if (lineView == mFirstLine && posterView != null) {
            posterView.setContentDescription(text + " " + defaultPosterDescription);
        }
    }

    private void applyTextColorStyle(@NonNull TextView lineView, int textColor) {
        // Maps a style code to a colour resource: 1 for first lines, 2 for second and third lines,
        // 3 for contrast variants; any other code gets the same colour as 2. The parameter is
        // reused to hold the resource id.
        switch (textColor) {
            case 1:
                textColor = (R.color.Moonlight);
                break;
            case 2:
                textColor = (R.color.Gloom);
                break;
            case 3:
                textColor = (R.color.Contrast);
                break;
            default:
                textColor = (R.color.Gloom);
        }

        lineView.setTextColor(ContextCompat.getColor(getContext(), textColor));
    }

    /**
     * Plain path used outside grid tiles: colour and text only, with no measuring or cropping;
     * callers run correctLines themselves.
     */
    private void setLineText(@NonNull TextView lineView, @Nullable CharSequence line, int textColor) {
        applyTextColorStyle(lineView, textColor);
        lineView.setText(line);
    }

    @Override
    public void clearLines() {
        mFirstLine.setText(null);
        mSecondLine.setText(null);
        mThirdLine.setText(null);
    }

    protected abstract void correctLines();

    @Override
    public abstract int getViewLayout();

    @Override
    public void hideAdditionalLabelText() {
        // findViewById leaves the field null when the layout lacks this view, and the method then
        // does nothing.
        if (additionalLabelText == null) {
            return;
        }
        additionalLabelText.setVisibility(GONE);
    }

    @Override
    public void hideDownloadProgress() {
        if (downloadProgress == null) {
            return;
        }
        downloadProgress.setVisibility(GONE);
    }

    @Override
    public void hideExpiredLabel() {
        UiUtil.setVisibilityWithNPECheck(GONE, mWatchedLabelText);
    }

    @Override
    public void hideFirstLine() {
        UiUtil.setVisibility(mFirstLine, GONE);
    }

    @Override
    public void hideIcon() {
        // Clears drawables and descriptions on every line, whichever one showIcon picked.
        if (mThirdLine != null) {
            mThirdLine.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mThirdLine.setContentDescription(null);
        }
        if (mSecondLine != null) {
            mSecondLine.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mSecondLine.setContentDescription(null);
        }
        if (mFirstLine != null) {
            mFirstLine.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mFirstLine.setContentDescription(null);
        }
    }

    @Override
    public void hideLines() {
        // Only hides; the texts stay, and a later correctLines call can show the second and third
        // lines again.
        mFirstLine.setVisibility(GONE);
        mSecondLine.setVisibility(GONE);
        mThirdLine.setVisibility(GONE);
    }

    @Override
    public void hidePauseIcon() {
        if (posterPauseIcon == null) {
            return;
        }
        posterPauseIcon.setVisibility(GONE);
    }

    @Override
    public void hidePosterLabel() {
        if (posterLabel == null || posterLabelContainer == null) {
            return;
        }
        posterLabel.setText("");
        posterLabel.setVisibility(GONE);
        posterLabelContainer.setVisibility(GONE);
    }

    @Override
    public void hideRemoveIcon() {
        if (removeIcon == null) {
            return;
        }
        removeIcon.setVisibility(GONE);
    }

    @Override
    public void hideSelectionLabel() {
        if (mSelectionLabel == null) {
            return;
        }
        mSelectionLabel.setVisibility(GONE);
    }

    @Override
    public void hideUsedSpace() {
        if (usedSpace == null) {
            return;
        }
        usedSpace.setVisibility(GONE);
    }

    @Override
    public void hideViewPoster() {
        posterView.setVisibility(GONE);
    }

    @Override
    public void hideWatchProgress() {
        if (mWatchProgressBar == null) {
            return;
        }
        mWatchProgressBar.setVisibility(GONE);
    }

    @Override
    public void hideWatchedLabel() {
        if (mWatchedLabelText == null) {
            return;
        }

        mWatchedLabelText.setVisibility(GONE);
    }

    @Override
    public boolean isAnimatePosterOnTouch() {
        // Touch animation is on whenever the layout has a poster; onCreateView and onTouchEvent
        // use this together with UiUtil.hasM().
        return posterView != null;
    }

    @Override
    public boolean isSelected() {
        // Selection is read from the selection label, not from this view's own state, so a layout
        // without that label always reports false, even after setSelected(true).
        return mSelectionLabel != null && mSelectionLabel.isSelected();
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        posterView = findViewById(R.id.poster);
        mFirstLine = findViewById(R.id.first_line);
        mSecondLine = findViewById(R.id.second_line);
        mThirdLine = findViewById(R.id.third_line);
        posterLabel = findViewById(R.id.poster_label);
        posterLabelContainer = findViewById(R.id.poster_label_container);
        mWatchProgressBar = findViewById(R.id.watch_progress);
        mWatchedLabelText = findViewById(R.id.watched_label_text);
        posterBorder = findViewById(R.id.poster_border);
        mSelectionLabel = findViewById(R.id.selection_label);
        downloadProgress = findViewById(R.id.download_progress);
        posterPauseIcon = findViewById(R.id.poster_pause_icon);
        removeIcon = findViewById(R.id.remove_icon);
        usedSpace = findViewById(R.id.used_space);
        additionalLabelText = findViewById(R.id.additional_label_text);
        // Taken before any setter changes the poster's description; tiles without a poster fall
        // back to the accessibility string resource.
        if(posterView != null) {
            defaultPosterDescription = posterView.getContentDescription();
        } else {
            defaultPosterDescription = context.getString(R.string.ACCESSIBILITY_POSTER);
        }

        // The poster gets the touch-animation foreground here, and onTouchEvent forwards touches
        // under the same guard so it can react.
        if (UiUtil.hasM() && isAnimatePosterOnTouch()) {
            posterView.setForeground(AppCompatResources.getDrawable(context, R.drawable.bg_poster_touch_animation));
        }
        // Initial pass so line visibility matches the texts the layout was inflated with.
        correctLines();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The poster receives each touch as well, so its foreground can show touch state; the tile
        // still handles the event and returns its own result.
        if (UiUtil.hasM() && isAnimatePosterOnTouch()) {
            posterView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdditionalLabelText(@Nullable String text) {
        // Null or empty text is ignored and leaves the label's text and visibility as they were;
        // hideAdditionalLabelText removes it.
        if (additionalLabelText != null && text != null && !text.isEmpty()) {
            additionalLabelText.setText(text);
            additionalLabelText.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setAdult(@NonNull String firstLine, @NonNull String secondLine, Drawable posterDrawable) {
        // Texts are written directly, without colour styling; the third line is emptied and icons
        // removed, so correctLines sees only the first two lines as filled.
        posterView.setImageDrawable(posterDrawable);
        posterView.setContentDescription(firstLine + " " + defaultPosterDescription);
        mFirstLine.setText(firstLine);
        mSecondLine.setText(secondLine);
        mThirdLine.setText("");
        hideIcon();
        correctLines();
    }

    @Override
    public void setDownloadProgress(int progress) {
        if (downloadProgress == null) {
            return;
        }
        downloadProgress.setProgress(progress);
        downloadProgress.setVisibility(VISIBLE);
    }

    @Override
    public void setFirstLine(@Nullable String firstLine) {
        // The poster description is rebuilt from this text on each call.
        setLineText(mFirstLine, firstLine, 1);
        if (posterView != null) {
            posterView.setContentDescription(firstLine + " " + defaultPosterDescription);
        }
        correctLines();
    }

    @Override
    public void setFirstLine(@Nullable String notEllipsizedFirstLine, @Nullable Typeface tf) {
        // Only grid tiles measure and crop against the grid poster width.
        if (this instanceof GridBasicTileView) {
            setEllipsizedLine(mFirstLine, notEllipsizedFirstLine, 1, tf, posterGridWidth, firstLineTextSize);
        } else {
            setFirstLine(notEllipsizedFirstLine);
        }
    }

    @Override
    public void setFirstLine(@Nullable String notEllipsizedFirstLine, @Nullable Typeface tf, boolean ellipsize) {
        // Turning this off caps the first line at one row right away; turning it on leaves the row
        // count to correctLines.
        mFirstLineExpandable = ellipsize;

        if (!mFirstLineExpandable) {
            mFirstLine.setMaxLines(1);
        }

        if (this instanceof GridBasicTileView) {
            setEllipsizedLine(mFirstLine, notEllipsizedFirstLine, 1, tf, posterGridWidth, firstLineTextSize);
        } else {
            setFirstLine(notEllipsizedFirstLine);
        }
    }

    @Override
    public int setFirstOneOrTwoLines(@Nullable String notEllipsizedFirstLine, @Nullable Typeface tf, float textSize) {
        // The usable width is the grid width minus the horizontal spacing on both sides, for
        // example a 300px poster with 12px spacing leaves 276px.
        final float availableWidth = posterGridWidth - 2 * getResources().getDimension(R.dimen.tile_grid_percent_horizontal_spacing);
        final Rect bounds = new Rect();
        final TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setTypeface(tf);
        // A null title leaves the bounds empty, so it counts as fitting on one row.
        if (notEllipsizedFirstLine != null) {
            paint.getTextBounds(notEllipsizedFirstLine, 0, notEllipsizedFirstLine.length(), bounds);
        }

        // Text wider than one row is recorded as needing two, for example 320px of text against
        // 276px.
        if (bounds.width() > availableWidth) {
            mFirstLine.setMaxLines(2);
            mFirstLineRows = 2;
        } else {
            mFirstLine.setMaxLines(1);
            mFirstLineRows = 1;
        }

        // setEllipsizedLine runs correctLines before reading maxLines, so cropping uses the row
        // count correctLines settles on; in a grid tile that follows mFirstLineRows when both
        // lower lines have text, and mFirstLineExpandable alone otherwise.
        setEllipsizedLine(mFirstLine, notEllipsizedFirstLine, 1, tf, availableWidth, textSize);
        posterView.setContentDescription(notEllipsizedFirstLine + " " + defaultPosterDescription);
        correctLines();

        // Returns the measured row count, which can differ from the first line's final maxLines.
        return mFirstLineRows;
    }

    @Override
    public void setOnPosterClickListener(final View.OnClickListener listener) {
        if (posterView != null) {
            posterView.setOnClickListener(listener);
        }
    }

    @Override
    public void setPosterContentDescription(String contentDescription) {
        // Replaces the description the first-line setters built, until the next first-line setter
        // rewrites the poster's.
        posterLabel.setContentDescription(contentDescription);
        posterView.setContentDescription(contentDescription);
    }

    @Override
    public void setSecondLine(@Nullable String secondLine) {
        setLineText(mSecondLine, secondLine, 2);
        correctLines();
    }

    @Override
    public void setSecondLine(@Nullable String notEllipsizedSecondLine, @Nullable Typeface tf) {
        if (this instanceof GridBasicTileView) {
            setEllipsizedLine(mSecondLine, notEllipsizedSecondLine, 2, tf, posterGridWidth, secondAndThirdLineTextSize);
        } else {
            setSecondLine(notEllipsizedSecondLine);
        }
    }

    @Override
    public void setSecondLineContrast(@Nullable String secondLine) {
        setLineText(mSecondLine, secondLine, 3);
        correctLines();
    }

    @Override
    public void setSelected(boolean value) {
        // The border and the selection label mirror the tile's state, and isSelected reads it back
        // from the label.
        super.setSelected(value);
        if (posterBorder != null) {
            posterBorder.setSelected(value);
        }
        if (mSelectionLabel != null) {
            mSelectionLabel.setSelected(value);
        }
    }

    protected void setSelectionLabelRightOffset(@Px int rightOffset) {
        // Applies only when the label's layout params carry margins; in left-to-right layouts the
        // end margin is the right side. The params are set again even when the margin is
        // unchanged.
        if (mSelectionLabel != null && mSelectionLabel.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSelectionLabel.getLayoutParams();
            if (params.getMarginEnd() != rightOffset) {
                params.setMarginEnd(rightOffset);
            }

            mSelectionLabel.setLayoutParams(params);
        }
    }

    @Override
    public void setThirdLine(@Nullable String thirdLine) {
        // Third lines share colour style 2 with second lines.
        setLineText(mThirdLine, thirdLine, 2);
        correctLines();
    }

    @Override
    public void setThirdLine(@Nullable String notEllipsizedThirdLine, @Nullable Typeface tf, boolean offsetThirdLine) {
        if (this instanceof GridBasicTileView) {
            // With offsetThirdLine, the line is measured and cropped against a width narrower by
            // thirdLineOffset (16dp).
            float offset = offsetThirdLine ? thirdLineOffset : 0;
            setEllipsizedLine(mThirdLine, notEllipsizedThirdLine, 2, tf, posterGridWidth - offset, secondAndThirdLineTextSize);
        } else {
            setThirdLine(notEllipsizedThirdLine);
        }
    }

    @Override
    public void setThirdLineContrast(@Nullable String thirdLine) {
        setLineText(mThirdLine, thirdLine, 3);
        correctLines();
    }

    @Override
    public void setThirdLineContrast(@Nullable String thirdLine, @Nullable Typeface tf, boolean offsetThirdLine) {
        if (this instanceof GridBasicTileView) {
            float offset = offsetThirdLine ? thirdLineOffset : 0;
            setEllipsizedLine(mThirdLine, thirdLine, 3, tf, posterGridWidth - offset, secondAndThirdLineTextSize);
            // setEllipsizedLine ran correctLines before the text changed, so this second call lets
            // visibility follow the new third-line text.
            correctLines();
        } else {
            setThirdLineContrast(thirdLine);
        }
    }

    @Override
    public void setUsedSpace(String usedSpace) {
        // Only sets the text; showUsedSpace makes it visible.
        if (this.usedSpace != null) {
            this.usedSpace.setText(usedSpace);
        }
    }

    @Override
    public void setWatchProgress(int progress) {
        if (mWatchProgressBar == null) {
            return;
        }
        // Setting progress also shows the bar; hideWatchProgress hides it again.
        mWatchProgressBar.setProgress(progress);
        mWatchProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void showExpiredLabel(@NonNull String notEllipsizedLine) {
        // Here expiry goes in the watched label; GridBasicTileView puts it on the third line
        // instead.
        showWatchedLabel(notEllipsizedLine);
    }

    @Override
    public void showExpiredLabelIcon(final Drawable drawable, @NonNull String accessibleText) {
        // An icon is added only to a watched label that already has text, and its description
        // becomes that text, ICON_COMMA and the accessible text.
        if (mWatchedLabelText != null && mWatchedLabelText.length() > 0) {
            mWatchedLabelText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mWatchedLabelText.setContentDescription(mWatchedLabelText.getText() + ICON_COMMA + accessibleText);
        }
    }

    @Override
    public void showIcon(final Drawable drawable, @NonNull String accessibleText) {
        // The icon goes on the third line when it has text; otherwise it goes on the second line,
        // which is made visible even when empty.
        if (mThirdLine != null && mThirdLine.length() > 0) {
            mThirdLine.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mThirdLine.setContentDescription(mThirdLine.getText() + ICON_COMMA + accessibleText);
        } else {
            mSecondLine.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mSecondLine.setContentDescription(mSecondLine.getText() + ICON_COMMA + accessibleText);
            UiUtil.setVisibility(mSecondLine, View.VISIBLE);
        }
    }

    @Override
    public void showPauseIcon() {
        if (posterPauseIcon == null) {
            return;
        }
        posterPauseIcon.setVisibility(VISIBLE);
    }

    @Override
    public void showPosterLabel(@Nullable String label) {
        if (posterLabel == null || posterLabelContainer == null) {
            return;
        }

        // An empty or null label hides only the text; the container is still shown.
        if (StringUtil.isEmpty(label)) {
            posterLabel.setVisibility(GONE);
        } else {
            posterLabel.setVisibility(VISIBLE);
        }

        posterLabel.setText(label);
        posterLabelContainer.setVisibility(VISIBLE);
    }

    @Override
    public void showRemoveIcon() {
        removeIcon.setVisibility(VISIBLE);
    }

    @Override
    public void showRemoveIcon(final OnClickListener listener) {
        if (removeIcon == null) {
            return;
        }
        removeIcon.setOnClickListener(listener);
        removeIcon.setVisibility(VISIBLE);
    }

    @Override
    public void showSelectionLabel() {
        if (mSelectionLabel == null) {
            return;
        }
        mSelectionLabel.setVisibility(VISIBLE);
    }

    @Override
    public void showUsedSpace() {
        if (usedSpace == null) {
            return;
        }
        usedSpace.setVisibility(VISIBLE);
    }

    @Override
    public void showWatchedLabel(@NonNull String line) {
        if (mWatchedLabelText == null) {
            return;
        }

        mWatchedLabelText.setText(line);
        mWatchedLabelText.setVisibility(VISIBLE);
    }

    @Override
    public void viewPoster(@Nullable String posterUrl,
                           @NonNull IPosterViewDelegate viewDelegate) {
        // The poster is made visible before the delegate loads the URL, which may be null, into
        // it.
        posterView.setVisibility(VISIBLE);
        viewDelegate.display(posterUrl, posterView);
    }
}
