/*
 * Runs a header panel for a list of saved items that switches between a default mode and an edit
 * (selection) mode. onCreateView finds the title and three buttons, reads the text for each mode
 * from XML attributes, then enters default mode. Every mode switch runs updateTilesOnSwitchMode,
 * which subclasses extend to restyle their own views. Clicks on the main, secondary and mode
 * buttons go to a single ISavedSectionActionPanelListener. The owner sends selection state back
 * through setItemSelectedCount and updateSecondaryAction, and the stored plain title comes back
 * whenever default mode is re-entered.
 */
package com.ralrevex.horizon.ui.savedActionPanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;

public abstract class BaseSavedSectionPanel extends InflateLinearLayout {

    /**
     * mSelectionMode holds one of these two values; it starts at 0, so a new panel counts as being
     * in default mode even before onCreateView.
     */
    private static final int MODE_EDIT = 1;
    private static final int MODE_DEFAULT = 0;

    private ISavedSectionActionPanelListener mActionPanelListener;

    private CharSequence mMainActionEditText;
    private CharSequence mSecondaryActionEditText;
    private CharSequence mSecondaryRetroActionEditText;
    private CharSequence mModeActionDefaultText;
    private CharSequence mModeActionEditText;
    private String mTitleEditTextFormat;
    /**
     * The title shown in default mode, kept so that leaving edit mode can replace the
     * selected-count title with it.
     */
    private CharSequence mTitle;

    private TextView mTitleTextView;
    private TextView mMainActionButton;
    private TextView mSecondaryActionButton;
    private TextView mModeActionButton;

    private int mSelectionMode;
    private boolean mAllItemsSelected;
    private boolean mDisableActions;
    /**
     * Read once when the instance is built; in edit mode the secondary button is shown only when
     * this is true and stays hidden otherwise.
     */
    private final boolean mIsLargeScreen = getContext().getResources().getBoolean(R.bool.IS_LARGE);

    public BaseSavedSectionPanel(Context context) {
        super(context);
    }

    public BaseSavedSectionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSavedSectionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Leaves edit mode and notifies the listener through onModeClick, as a mode-button click
     * would; when already in default mode it does nothing and notifies nobody.
     */
    public void hideEditMode() {
        if (isPanelInEditMode()) {
            switchToDefaultMode();
            if (mActionPanelListener != null) {
                mActionPanelListener.onModeClick();
            }
        }
    }

    public boolean isPanelInEditMode() {
        return mSelectionMode == MODE_EDIT;
    }

    public void switchToDefaultMode() {
        mSelectionMode = MODE_DEFAULT;
        updateTilesOnSwitchMode();
    }

    /**
     * The mode must be set first because setItemSelectedCount only acts in edit mode. A count of 0
     * then writes the zero-count title and disables the main button, and updateSecondaryAction(0,
     * 0) picks the plain secondary text.
     */
    protected void switchToEditMode() {
        mSelectionMode = MODE_EDIT;
        updateTilesOnSwitchMode();

        setItemSelectedCount(0);
        // Set initial state;
        updateSecondaryAction(0, 0);
    }

    public void onSwitchMode() {
        if (isPanelInEditMode()) {
            switchToDefaultMode();
        } else {
            switchToEditMode();
        }
    }

    /**
     * Subclasses override this to find their extra views, calling super first so the four shared
     * views and their click listeners exist.
     */
    protected void findAndInitViews() {
        mTitleTextView = findViewById(R.id.saved_panel_title);
        mMainActionButton = findViewById(R.id.saved_panel_main_action);
        mSecondaryActionButton = findViewById(R.id.saved_panel_secondary_action);
        mModeActionButton = findViewById(R.id.saved_panel_mode_action);

        mMainActionButton.setOnClickListener(new MainActionClickListener());
        mSecondaryActionButton.setOnClickListener(new SecondaryActionClickListener());
        mModeActionButton.setOnClickListener(new ModeClickListener());
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // Order matters: the views must exist before readAttrs, where OfflineActionPanel measures
        // them, and the texts must be read before switchToDefaultMode writes them into the
        // buttons.
        findAndInitViews();
        readAttrs(context, attrs);

        switchToDefaultMode();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While actions are disabled every touch is intercepted, so the child buttons never get
        // the events and no click reaches the listener.
        return mDisableActions;
    }

    protected void readAttrs(Context context, AttributeSet attrs) {
        // An attribute missing from the XML leaves its text null; the array is recycled in finally
        // even if a read throws.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseSavedSectionPanel);

        try {
            mMainActionEditText = array.getString(R.styleable.BaseSavedSectionPanel_savedMainActionEditMode);
            mSecondaryActionEditText = array.getString(R.styleable.BaseSavedSectionPanel_savedSecondaryActionEditMode);
            mSecondaryRetroActionEditText = array.getString(R.styleable.BaseSavedSectionPanel_savedSecondaryRetroActionEditMode);
            mModeActionDefaultText = array.getString(R.styleable.BaseSavedSectionPanel_savedModeTitleDefault);
            mModeActionEditText = array.getString(R.styleable.BaseSavedSectionPanel_savedModeTitleEdit);
            mTitleEditTextFormat = array.getString(R.styleable.BaseSavedSectionPanel_savedPanelTitleEdit);
        } finally {
            array.recycle();
        }
    }

    public TextView getMainActionButton() {
        return mMainActionButton;
    }

    public CharSequence getMainActionEditText() {
        return mMainActionEditText;
    }

    protected TextView getModeActionButton() {
        return mModeActionButton;
    }

    protected CharSequence getModeActionDefaultText() {
        return mModeActionDefaultText;
    }

    protected CharSequence getModeActionEditText() {
        return mModeActionEditText;
    }

    protected TextView getSecondaryActionButton() {
        return mSecondaryActionButton;
    }

    public CharSequence getSecondaryActionEditText() {
        return mSecondaryActionEditText;
    }

    public String getTitleEditTextFormat() {
        return mTitleEditTextFormat;
    }

    protected TextView getTitleTextView() {
        return mTitleTextView;
    }

    public boolean isAllItemsSelected() {
        return mAllItemsSelected;
    }

    public void setActionPanelListener(final ISavedSectionActionPanelListener actionPanelListener) {
        mActionPanelListener = actionPanelListener;
    }

    public void setActionsEnabled(boolean enabled) {
        mDisableActions = !enabled;
    }

    /**
     * Acts only in edit mode. The title format gets the count as its one argument, and the main
     * action is enabled only once at least one item is selected.
     */
    public void setItemSelectedCount(final int selectedCount) {
        if (isPanelInEditMode()) {
            mTitleTextView.setText(String.format(mTitleEditTextFormat, selectedCount));
            mMainActionButton.setEnabled(selectedCount > 0);
        }
    }

    public void setTitle(final CharSequence title) {
        mTitle = title;
        mTitleTextView.setText(mTitle);
    }

    protected void setTitleEditTextFormat(final String titleEditTextFormat) {
        mTitleEditTextFormat = titleEditTextFormat;
    }

    /**
     * In edit mode the button starts disabled until setItemSelectedCount reports a selection; in
     * default mode it is enabled with empty text.
     */
    protected void updateMainAction(final boolean inEditMode) {
        if (inEditMode) {
            mMainActionButton.setEnabled(false);
            mMainActionButton.setText(mMainActionEditText);
        } else {
            mMainActionButton.setEnabled(true);
            mMainActionButton.setText("");
        }
    }

    public void updateSecondaryAction(final int selectedCount, final int currentItemCount) {
        // Equal counts mean everything is selected, which picks the retro text, while a zero
        // selection always keeps the plain text. For example, 3 of 3 gives the retro text, 2 of 3
        // the plain text, and 0 of 0 the plain text even though mAllItemsSelected becomes true.
        mAllItemsSelected = selectedCount == currentItemCount;
        mSecondaryActionButton.setText(selectedCount == 0 ? mSecondaryActionEditText : mAllItemsSelected ? mSecondaryRetroActionEditText : mSecondaryActionEditText);
    }

    /**
     * Applies the current mode to the shared views; subclasses call super first and then adjust
     * their own views.
     */
    protected void updateTilesOnSwitchMode() {
        final boolean inEditMode = isPanelInEditMode();

        updateMainAction(inEditMode);

        if (inEditMode) {
            if (mIsLargeScreen) {
                mSecondaryActionButton.setVisibility(VISIBLE);
                mSecondaryActionButton.setText(mSecondaryActionEditText);
            } else {
                mSecondaryActionButton.setVisibility(GONE);
            }
            mModeActionButton.setText(mModeActionEditText);
        } else {
            mSecondaryActionButton.setVisibility(GONE);
            // Replaces the selected-count title left over from edit mode with the stored plain
            // title.
            setTitle(mTitle);

            mModeActionButton.setText(mModeActionDefaultText);
        }
    }

    final class MainActionClickListener implements OnClickListener {

        @Override
        public final void onClick(final View v) {
            if (mActionPanelListener != null) {
                mActionPanelListener.onMainActionClick();
            }
        }
    }

    final class ModeClickListener implements OnClickListener {

        @Override
        public final void onClick(final View v) {
            // The mode is toggled before the listener runs, so the listener sees the new state
            // through isPanelInEditMode.
            onSwitchMode();

            if (mActionPanelListener != null) {
                mActionPanelListener.onModeClick();
            }
        }
    }

    final class SecondaryActionClickListener implements OnClickListener {

        @Override
        public final void onClick(final View v) {
            if (mActionPanelListener != null) {
                mActionPanelListener.onSecondaryActionClick();
            }
        }
    }

    /**
     * Forces default mode without notifying the listener, then hides the mode button; INVISIBLE
     * keeps its space in the layout.
     */
    public void disableModeAction() {
        switchToDefaultMode();
        mModeActionButton.setVisibility(View.INVISIBLE);
    }

    public void enableModeAction() {
        mModeActionButton.setVisibility(View.VISIBLE);
    }
}
