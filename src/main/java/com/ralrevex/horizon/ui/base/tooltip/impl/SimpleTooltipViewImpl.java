/*
 * Puts a tooltip's message into the content view the base Tooltip builds, or into a padded
 * TextView made here when it builds none. The message is kept in a field, so content created later
 * still receives it; content already on the screen gets it at once, followed by a relayout.
 */
package com.ralrevex.horizon.ui.base.tooltip.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;

/**
 * A tooltip with a message: the builder's layout when it has one (its first TextView shows the
 * message), otherwise a plain text bubble.
 */
public class SimpleTooltipViewImpl extends Tooltip {

    @Nullable
    private CharSequence message;

    public SimpleTooltipViewImpl(Context context, TooltipBuilder builder) {
        super(context, builder);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.onCreateContentView(inflater, container);
        if (view == null) {
            TextView textView = new TextView(getContext());
            // 8 dp converted to pixels, e.g. 16 px on a density-2 screen, and used on all four
            // sides.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(0xE6000000);
            view = textView;
        }
        // A null message leaves the layout's own text as it is.
        TextView messageView = findMessageView(view);
        if (messageView != null && message != null) {
            messageView.setText(message);
        }
        return view;
    }

    /**
     * Shows the message now if the tooltip is on the screen, or when it comes.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        // Before the content is created this finds nothing, so only the field is set and
        // onCreateContentView applies it later.
        TextView messageView = findMessageView(getContentView());
        if (messageView != null) {
            messageView.setText(message);
            relayout();
        }
    }

    /**
     * Searches depth-first in child order: the view itself if it is a TextView, else the first
     * TextView below it; null for a null view or when none exists.
     */
    @Nullable
    private static TextView findMessageView(@Nullable View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findMessageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
