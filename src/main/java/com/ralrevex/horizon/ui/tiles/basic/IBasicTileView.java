/*
 * Declares what a basic content tile view lets callers control: up to three text lines with
 * optional typefaces; watched, expired, poster and additional labels; watch and download progress;
 * a used-space text; selection; touch and click listeners; a poster loaded through
 * IPosterViewDelegate; and remove, pause and generic icons. Most visual parts have a show or set
 * call paired with a hide call. The nested Impl answers every call with nothing, returning 0 or
 * false, so a caller can keep a non-null tile that does no work, or subclass it and override only
 * selected methods.
 */
package com.ralrevex.horizon.ui.tiles.basic;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;

public interface IBasicTileView {
    void setFirstLine(@Nullable String firstLine);

    void setFirstLine(@Nullable String firstLine, @Nullable Typeface typeface);

    void setAdditionalLabelText(@Nullable String text);

    void hideAdditionalLabelText();

    /**
     * showContentDescriptionPostfix appears only on this first-line setter, the three-argument
     * third-line setter and the three-argument third-line contrast setter.
     */
    void setFirstLine(@Nullable String firstLine, @Nullable Typeface typeface, boolean showContentDescriptionPostfix);

    /**
     * Returns an int and takes the line count as a float; a caller holding Impl gets 0 whatever
     * text it passes.
     */
    int setFirstOneOrTwoLines(@Nullable String firstLine, @Nullable Typeface typeface, float linesNumber);

    void setSecondLine(@Nullable String secondLine);

    void setSecondLine(@Nullable String secondLine, @Nullable Typeface typeface);

    void setSecondLineContrast(@Nullable String secondLine);

    void setThirdLine(@Nullable String thirdLine);

    void setThirdLine(@Nullable String thirdLine, @Nullable Typeface typeface, boolean showContentDescriptionPostfix);

    void setThirdLineContrast(@Nullable String thirdLine);

    void setThirdLineContrast(@Nullable String thirdLine, @Nullable Typeface typeface, boolean showContentDescriptionPostfix);

    void hideFirstLine();

    void clearLines();

    void hideLines();

    /**
     * ListBasicTileView overrides this with an empty body, so list tiles never show the watched
     * label through this call, while its hideWatchedLabel still hides the label view if one
     * exists.
     */
    void showWatchedLabel(@NonNull String watchedLabelText);

    void hideWatchedLabel();

    /**
     * ListBasicTileView calls the parent setter and then hides the progress again while its
     * watched label is visible, so a list tile with a visible watched label shows no progress.
     */
    void setWatchProgress(int progress);

    void hideWatchProgress();

    void showExpiredLabel(@NonNull String expiredLabelText);

    /**
     * ListWatchListTileView applies the icon only when its expired label already has text, so
     * showExpiredLabel must come first there.
     */
    void showExpiredLabelIcon(Drawable icon, @NonNull String description);

    void hideExpiredLabel();

    void setUsedSpace(String usedSpace);

    void showUsedSpace();

    void hideUsedSpace();

    void showSelectionLabel();

    void hideSelectionLabel();

    void setDownloadProgress(int progress);

    void hideDownloadProgress();

    void setOnTouchListener(View.OnTouchListener listener);

    void setOnClickListener(View.OnClickListener listener);

    void setOnPosterClickListener(View.OnClickListener listener);

    void setSelected(boolean selected);

    boolean isSelected();

    void setPosterContentDescription(String contentDescription);

    /**
     * The url may be null but the delegate may not; BoWTileView's viewLogo uses the same delegate
     * type, passing it a url and an ImageView.
     */
    void viewPoster(@Nullable String url, @NonNull IPosterViewDelegate posterViewDelegate);

    void hideViewPoster();

    /**
     * Impl and ListBasicTileView both answer false.
     */
    boolean isAnimatePosterOnTouch();

    void hidePosterLabel();

    /**
     * Both list variants pass an empty string to the parent and move the text elsewhere:
     * ListBasicTileView to the third line, ListWatchListTileView to the additional label.
     */
    void showPosterLabel(@Nullable String text);

    void setAdult(@NonNull String ratingText, @NonNull String detailsText, Drawable locationIcon);

    void showRemoveIcon(View.OnClickListener onClickListener);

    void showRemoveIcon();

    void hideRemoveIcon();

    void showPauseIcon();

    void hidePauseIcon();

    void showIcon(Drawable icon, @NonNull String description);

    void hideIcon();

    /**
     * Every method has an empty body, and the three value-returning methods give fixed answers: 0
     * for setFirstOneOrTwoLines and false for isSelected and isAnimatePosterOnTouch. Calling
     * setSelected(true) is therefore not reflected by isSelected.
     */
    class Impl implements IBasicTileView {

        @Override
        public void setFirstLine(@Nullable String firstLine) {
        }

        @Override
        public void setFirstLine(@Nullable String firstLine, @Nullable Typeface typeface) {
        }

        @Override
        public void setFirstLine(@Nullable String firstLine, @Nullable Typeface typeface, boolean showContentDescriptionPostfix) {

        }

        @Override
        public int setFirstOneOrTwoLines(@Nullable String firstLine, @Nullable Typeface typeface, float linesNumber) {
            return 0;
        }

        @Override
        public void setAdditionalLabelText(@Nullable String text) {

        }

        @Override
        public void hideAdditionalLabelText() {

        }

        @Override
        public void setSecondLine(@Nullable String secondLine) {
        }

        @Override
        public void setSecondLine(@Nullable String secondLine, @Nullable Typeface typeface) {
        }

        @Override
        public void setSecondLineContrast(@Nullable String secondLine) {
        }

        @Override
        public void setThirdLine(@Nullable String thirdLine) {
        }

        @Override
        public void setThirdLine(@Nullable String thirdLine, @Nullable Typeface typeface, boolean showContentDescriptionPostfix) {

        }

        @Override
        public void setThirdLineContrast(@Nullable String str) {
        }

        @Override
        public void setThirdLineContrast(@Nullable String str, @Nullable Typeface typeface, boolean showContentDescriptionPostfix) {

        }

        @Override
        public void hideFirstLine() {
        }

        @Override
        public void clearLines() {

        }

        @Override
        public void hideLines() {

        }

        @Override
        public void showWatchedLabel(@NonNull String watchedLabelText) {

        }

        @Override
        public void hideWatchedLabel() {

        }

        @Override
        public void showExpiredLabel(@NonNull String expiredLabelText) {

        }

        @Override
        public void showExpiredLabelIcon(Drawable icon, @NonNull String description) {

        }

        @Override
        public void hideExpiredLabel() {

        }

        @Override
        public void setUsedSpace(String usedSpace) {

        }

        @Override
        public void showUsedSpace() {

        }

        @Override
        public void hideUsedSpace() {

        }

        @Override
        public void showSelectionLabel() {

        }

        @Override
        public void hideSelectionLabel() {

        }

        @Override
        public void setDownloadProgress(int progress) {

        }

        @Override
        public void hideDownloadProgress() {

        }

        @Override
        public void setWatchProgress(int progress) {

        }

        @Override
        public void hideWatchProgress() {

        }

        @Override
        public void setOnTouchListener(View.OnTouchListener listener) {

        }

        @Override
        public void setOnClickListener(View.OnClickListener listener) {

        }

        @Override
        public void setOnPosterClickListener(View.OnClickListener listener) {

        }

        @Override
        public void setSelected(boolean selected) {

        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setPosterContentDescription(String contentDescription) {

        }

        @Override
        public void viewPoster(@Nullable String url, @NonNull IPosterViewDelegate posterViewDelegate) {

        }

        @Override
        public void hideViewPoster() {

        }

        @Override
        public boolean isAnimatePosterOnTouch() {
            return false;
        }

        @Override
        public void hidePosterLabel() {

        }

        @Override
        public void showPosterLabel(@Nullable String text) {

        }

        @Override
        public void setAdult(@NonNull String ratingText, @NonNull String detailsText, Drawable locationIcon) {

        }

        @Override
        public void showRemoveIcon(View.OnClickListener onClickListener) {

        }

        @Override
        public void showRemoveIcon() {

        }

        @Override
        public void hideRemoveIcon() {

        }

        @Override
        public void showPauseIcon() {
        }

        @Override
        public void hidePauseIcon() {
        }

        @Override
        public void showIcon(Drawable icon, @NonNull String description) {

        }

        @Override
        public void hideIcon() {

        }
    }
}
