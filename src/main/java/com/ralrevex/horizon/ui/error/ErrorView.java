/*
 * Inflated frame that shows an error title and message inside a padded content layout.
 * onCreateView binds the three child views, and each setter does nothing while its view is still
 * unbound.
 */
package com.ralrevex.horizon.ui.error;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public class ErrorView extends InflateFrameLayout {
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;

    public ErrorView(final Context context) {
        super(context);
    }

    public ErrorView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_error;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        // If a lookup finds no view, the field stays null and the setters skip it.
        contentLayout = (LinearLayout) findViewById(R.id.error_view);
        titleView = (TextView) findViewById(R.id.view_error_title_text_view);
        messageView = (TextView) findViewById(R.id.view_error_message_text_view);
    }

    /**
     * Sets left and right padding to one value and keeps the current top and bottom, e.g. 16 with
     * top 8 and bottom 4 gives (16, 8, 16, 4).
     */
    public void setLeftRigftPadding(final int padding) {
        if (contentLayout != null) {
            final int top = contentLayout.getPaddingTop();
            final int bottom = contentLayout.getPaddingBottom();
            contentLayout.setPadding(padding, top, padding, bottom);
        }
    }

    public void setMessage(final CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setTitle(final CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Counterpart of the method above: top and bottom get the value, while left and right keep
     * theirs.
     */
    public void setTopBottomPadding(final int padding) {
        if (contentLayout != null) {
            final int left = contentLayout.getPaddingLeft();
            final int right = contentLayout.getPaddingRight();
            contentLayout.setPadding(left, padding, right, padding);
        }
    }
}
