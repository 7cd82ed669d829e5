/*
 * Adds a clickable text to the saved-items panel that reports available space with an info or
 * warning icon and is shown only in default mode. Its formats and icons come from XML attributes
 * read in readAttrs. onCreateView then registers the click listener and creates the number
 * formatter, so setAvailableSpace needs onCreateView to have run first.
 */
package com.ralrevex.horizon.ui.savedActionPanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;

import java.text.DecimalFormat;

public abstract class ShowAvailableSpacePanel extends BaseSavedSectionPanel {

    public interface ShowAvailableSpaceClickListener {
        void onShowSpaceClick(View view);
    }

    private TextView showSpaceTextView;
    private String defaultTextFormat;
    private String additionalTextFormat;
    private DecimalFormat decimalFormat;
    private Drawable infoIcon;
    private Drawable warningIcon;

    private ShowAvailableSpaceClickListener showSpaceClickListener;

    public ShowAvailableSpacePanel(Context context) {
        super(context);
    }

    public ShowAvailableSpacePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAvailableSpacePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void findAndInitViews() {
        super.findAndInitViews();

        showSpaceTextView = findViewById(R.id.saved_panel_show_space_text_view);
    }

    /**
     * Takes the larger minimum width of the two icons, counting a missing icon as 0, so width
     * checks can reserve room for whichever icon is shown.
     */
    public int getMaxIconWidth() {
        int infoIconWidth = infoIcon != null ? infoIcon.getMinimumWidth() : 0;
        int warningIconWidth = warningIcon != null ? warningIcon.getMinimumWidth() : 0;
        return infoIconWidth > warningIconWidth ? infoIconWidth : warningIconWidth;
    }

    public String getShowSpaceDefaultTextFormat() {
        return defaultTextFormat;
    }

    protected TextView getShowSpaceTextView() {
        return showSpaceTextView;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        super.onCreateView(context, attrs);

        showSpaceTextView.setOnClickListener(new ShowSpaceClickListener());

        // Allows at most one fraction digit: 1.234 formats as 1.2 and 3.0 as 3.
        decimalFormat = new DecimalFormat("#.#");
    }

    @Override
    protected void readAttrs(Context context, AttributeSet attrs) {
        super.readAttrs(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShowAvailableSpacePanel);

        try {
            defaultTextFormat = array.getString(R.styleable.ShowAvailableSpacePanel_panelShowSpaceDefault);
            additionalTextFormat = array.getString(R.styleable.ShowAvailableSpacePanel_panelShowSpaceAdditional);

            // -1 marks an absent attribute; the matching icon then stays null and
            // setAvailableSpace shows no icon in that case.
            int infoIconResId = array.getResourceId(R.styleable.ShowAvailableSpacePanel_panelInfoIcon, -1);
            int warningIconResId = array.getResourceId(R.styleable.ShowAvailableSpacePanel_panelWarningIcon, -1);

            if (infoIconResId != -1) {
                infoIcon = ContextCompat.getDrawable(context, infoIconResId);
            }

            if (warningIconResId != -1) {
                warningIcon = ContextCompat.getDrawable(context, warningIconResId);
            }
        } finally {
            array.recycle();
        }
    }

    public void setAvailableSpace(long space, long max) {
        // Below 1000 the raw value fills the additional format. From 1000 upward it is divided by
        // 1000 for the default format, so 1234 gives 1.2.
        showSpaceTextView.setText(String.format(space < 1000 ? additionalTextFormat : defaultTextFormat, space >= 1000 ? decimalFormat.format(space / 1000f) : space));
        // This is an integer percentage of max, so max must be non-zero. Below 5 percent the
        // warning icon is picked: 40 of 1000 gives 4 and the warning icon, while 50 of 1000 gives
        // 5 and the info icon.
        long percent = space * 100 / max;
        Drawable icon = percent >= 5 ? infoIcon : warningIcon;
        showSpaceTextView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setShowSpaceClickListener(ShowAvailableSpaceClickListener clickListener) {
        showSpaceClickListener = clickListener;
        showSpaceTextView.setOnClickListener(new ShowSpaceClickListener());
    }

    @Override
    protected void updateTilesOnSwitchMode() {
        super.updateTilesOnSwitchMode();

        if (isPanelInEditMode()) {
            // The space text is hidden in edit mode, leaving room for the selection title and edit
            // actions.
            showSpaceTextView.setVisibility(View.GONE);
        } else {
            showSpaceTextView.setVisibility(View.VISIBLE);
        }
    }

    final class ShowSpaceClickListener implements OnClickListener {
        @Override
        public final void onClick(View v) {
            if (showSpaceClickListener != null) {
                showSpaceClickListener.onShowSpaceClick(v);
            }
        }
    }
}
