/*
 * Vertical layout showing a title, an optional clear-all control and a flexbox of search items.
 * onCreateView reads the title and whether items are removable from styled attributes; the
 * clear-all view is visible only when items are removable. setAdapter passes the adapter to the
 * FlexBoxView and keeps it so that hasItems can check the row count.
 */
package com.ralrevex.horizon.ui.search.thinkAnalytics;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.horizon.ui.flexbox.FlexBoxView;
import com.ralrevex.orionandroid.utils.UiUtil;

public class SearchesDefaultView extends InflateLinearLayout {
    /**
     * Defaults to false when the attribute is absent; it decides the clear-all view's visibility.
     */
    private boolean itemsRemovable;
    private String containerTitle;
    private View clearAllView;
    private SearchesDefaultViewAdapter adapter;
    private FlexBoxView flexBoxView;

    public SearchesDefaultView(Context context) {
        this(context, null);
    }

    public SearchesDefaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchesDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_default_searches;
    }

    public boolean hasItems() {
        // False both when no adapter has been set and when the adapter has zero items.
        return adapter != null && adapter.getItemCount() != 0;
    }

    public boolean isItemsRemovable() {
        return itemsRemovable;
    }

    @Override
    public void onCreateView(Context context, @Nullable AttributeSet attrs) {
        TypedArray themedAttrs = context.obtainStyledAttributes(attrs, R.styleable.SearchesDefaultView);
        // try/finally recycles the TypedArray even when reading an attribute throws.
        try {
            itemsRemovable = themedAttrs.getBoolean(R.styleable.SearchesDefaultView_isItemsRemovable, false);
            // Null when the attribute is absent.
            containerTitle = themedAttrs.getString(R.styleable.SearchesDefaultView_containerTitle);
        } finally {
            themedAttrs.recycle();
        }

        setOrientation(VERTICAL);

        flexBoxView = findViewById(R.id.flexbox_view);
        clearAllView = findViewById(R.id.searches_clear_all_view);
        TextView titleView = findViewById(R.id.searches_title_view);

        titleView.setText(containerTitle);

        UiUtil.setVisibility(clearAllView, itemsRemovable ? VISIBLE : GONE);
    }

    /**
     * Must be called after onCreateView, since flexBoxView is found there.
     */
    public void setAdapter(SearchesDefaultViewAdapter adapter) {
        this.adapter = adapter;
        flexBoxView.setAdapter(adapter);
    }

    public void setOnClearAllClickListener(View.OnClickListener listener) {
        // The wrapper turns a null listener into a no-op; each call replaces the earlier click
        // listener on the clear-all view.
        clearAllView.setOnClickListener(new ClearAllClickListener(listener));
    }

    static final class ClearAllClickListener implements View.OnClickListener {
        private final View.OnClickListener listener;

        ClearAllClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
