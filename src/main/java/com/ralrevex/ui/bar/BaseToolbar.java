package com.ralrevex.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.ralrevex.ui.R;

/**
 * The app's toolbar, with a back arrow as its navigation icon on demand.
 */
public class BaseToolbar extends Toolbar {

    public BaseToolbar(final Context context) {
        super(context);
    }

    public BaseToolbar(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseToolbar(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the back arrow, and the listener is told of its clicks.
     */
    public void setNavigationBackIcon(final View.OnClickListener listener) {
        setNavigationIcon(R.drawable.ic_general_back);
        setNavigationOnClickListener(listener);
    }
}
