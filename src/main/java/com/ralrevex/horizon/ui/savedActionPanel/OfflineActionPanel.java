/*
 * Extends the available-space panel with a remove button and a main action whose text switches
 * between pause and resume. In edit mode the remove button takes the main button's place and
 * follows the selection count. In default mode the main button shows whichever text
 * onEngineStatusChanged last chose. While reading attributes, the panel measures its own views
 * against the system display width and swaps in shorter texts when a mode's content would not fit.
 */
package com.ralrevex.horizon.ui.savedActionPanel;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.utils.UiUtil;

public class OfflineActionPanel extends ShowAvailableSpacePanel {

    public interface IOnRemoveActionClickListener {
        void onRemoveActionClick(View view);
    }

    private Button removeActionButton;

    private CharSequence pauseModeText;
    private CharSequence resumeModeText;
    private CharSequence currentMainActionText;
    private long maxAvailableSpace;
    private int maxItemCount;

    private IOnRemoveActionClickListener removeActionClickListener;

    public OfflineActionPanel(Context context) {
        super(context);

    }

    public OfflineActionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineActionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the width the view wants for the text plus its horizontal margins; measure(0, 0)
     * passes UNSPECIFIED specs, so the width is unconstrained. The view's layout params must be
     * MarginLayoutParams, and a null view counts as 0. The text is cleared afterwards, so the view
     * stays blank until a mode switch sets its real text.
     */
    private static int measureViewWidth(TextView view, CharSequence text) {
        if (view == null) {
            return 0;
        }
        view.setText(text);
        view.measure(0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int viewMeasuredWidth = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        view.setText("");
        return viewMeasuredWidth;
    }

    /**
     * Returns the largest number with as many digits as value, used as a worst-case sample in
     * width checks. For example, 12345 becomes 1234, 123, 12, 1 and 0 while maxValue grows to
     * 99999, and any value below 10 gives 9.
     */
    private static long getMaxValueForDigitCount(long value) {
        long maxValue = 9;
        while (true) {
            value = value / 10;
            if (value < 1) {
                return maxValue;
            }
            maxValue = maxValue * 10 + 9;
        }
    }

    @Override
    protected void findAndInitViews() {
        super.findAndInitViews();

        removeActionButton = findViewById(R.id.offline_panel_remove_action);
        removeActionButton.setOnClickListener(new RemoveActionClickListener());
    }

    public void disableMainAction() {
        getMainActionButton().setEnabled(false);
    }

    @Override
    public void disableModeAction() {
        // Unlike the base version, this only disables the mode button; it neither leaves edit mode
        // nor hides the button.
        getModeActionButton().setEnabled(false);
    }

    public void enableMainAction() {
        getMainActionButton().setEnabled(true);
    }

    @Override
    public void enableModeAction() {
        getModeActionButton().setEnabled(true);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_offline_action_panel;
    }

    public void onEngineStatusChanged(boolean enabled) {
        // Enabled picks the resume text and disabled the pause text. The current mode is then
        // reapplied, and the main button shows the text only in default mode.
        currentMainActionText = enabled ? resumeModeText : pauseModeText;
        updateTilesOnSwitchMode();
    }

    @Override
    protected void readAttrs(Context context, AttributeSet attrs) {
        // super runs first so that the base texts, the show-space format and the icons are loaded
        // before they are measured below.
        super.readAttrs(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OfflineActionPanel);

        try {
            pauseModeText = array.getString(R.styleable.OfflineActionPanel_mainActionPauseMode);
            resumeModeText = array.getString(R.styleable.OfflineActionPanel_mainActionResumeMode);

            // The system display width, not this panel's width, is the limit for both checks.
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int paddingWidth = (int) (array.getDimension(R.styleable.OfflineActionPanel_panelPaddingLeft, 0) + array.getDimension(R.styleable.OfflineActionPanel_panelPaddingRight, 0));

            // Switch to short pause/resume titles when
            // paddingWidth + iconsWidth + pause/resume title + available space text + mode action title
            // >= screenWidth

            int iconsWidth = getMaxIconWidth();
            // Both texts are measured and the wider one is used, so the check holds whichever text
            // is shown later.
            int resumeExpectedWidth = measureViewWidth(getMainActionButton(), resumeModeText);
            int pauseExpectedWidth = measureViewWidth(getMainActionButton(), pauseModeText);
            int mainActionExpectedWidth = pauseExpectedWidth > resumeExpectedWidth ? pauseExpectedWidth : resumeExpectedWidth;

            // The space text is sampled at the widest value with maxAvailableSpace's digit count;
            // if its setter has not run yet the value is 0 and the sample is 9.
            if (paddingWidth + iconsWidth + mainActionExpectedWidth
                    + measureViewWidth(getShowSpaceTextView(), String.format(getShowSpaceDefaultTextFormat(), getMaxValueForDigitCount(maxAvailableSpace)))
                    + measureViewWidth(getModeActionButton(), getModeActionDefaultText()) >= screenWidth) {
                pauseModeText = array.getString(R.styleable.OfflineActionPanel_mainActionPauseShortMode);
                resumeModeText = array.getString(R.styleable.OfflineActionPanel_mainActionResumeShortMode);
            }

            // Switch to the short title format for edit mode when the edit mode content does not fit the screen width
            if (paddingWidth + iconsWidth
                    + measureViewWidth(getMainActionButton(), getMainActionEditText())
                    + (getContext().getResources().getBoolean(R.bool.IS_LARGE) ? measureViewWidth(getSecondaryActionButton(), getSecondaryActionEditText()) : 0)
                    + measureViewWidth(getTitleTextView(), String.format(getTitleEditTextFormat(), getMaxValueForDigitCount(maxItemCount)))
                    + measureViewWidth(getModeActionButton(), getModeActionEditText()) >= screenWidth) {
                // Reached when the edit-mode row would fill the display. That row counts the
                // secondary button only on large screens, just as updateTilesOnSwitchMode shows
                // it, and samples the title at the widest value with maxItemCount's digit count.
                // Only the title format changes here.
                setTitleEditTextFormat(array.getString(R.styleable.OfflineActionPanel_panelTitleShortEdit));
            }
        } finally {
            array.recycle();
        }
    }

    public void setActionClickListener(IOnRemoveActionClickListener clickListener) {
        removeActionClickListener = clickListener;
    }

    @Override
    public void setItemSelectedCount(int selectedCount) {
        if (isPanelInEditMode()) {
            TextView titleTextView = getTitleTextView();
            titleTextView.setText(String.format(getTitleEditTextFormat(), selectedCount));
            titleTextView.setVisibility(VISIBLE);
            removeActionButton.setEnabled(selectedCount > 0);
        }
    }

    public void setMaxAvailableSpace(long space) {
        maxAvailableSpace = space;
    }

    public void setMaxItemCount(int value) {
        maxItemCount = value;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // An empty or null title hides the view, so an empty default-mode header takes no space.
        UiUtil.setVisibility(getTitleTextView(), TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    @Override
    protected void updateMainAction(final boolean inEditMode) {
        TextView mainActionButton = getMainActionButton();
        if (inEditMode) {
            removeActionButton.setVisibility(View.VISIBLE);
            removeActionButton.setText(getMainActionEditText());
            mainActionButton.setVisibility(View.GONE);
        } else {
            removeActionButton.setVisibility(View.GONE);
            mainActionButton.setVisibility(View.VISIBLE);
            mainActionButton.setText(currentMainActionText);
        }
    }

    final class RemoveActionClickListener implements OnClickListener {

        @Override
        public final void onClick(View v) {
            if (removeActionClickListener != null) {
                removeActionClickListener.onRemoveActionClick(v);
            }
        }
    }
}
