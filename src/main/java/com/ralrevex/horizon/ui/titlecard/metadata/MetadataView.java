/*
 * A linear layout that inflates view_metadata and exposes a MetadataBuilder over it for filling in
 * the metadata text.
 */
package com.ralrevex.horizon.ui.titlecard.metadata;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;

public class MetadataView extends InflateLinearLayout {

    private MetadataBuilder builder;

    public MetadataView(Context context) {
        super(context);
    }

    public MetadataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetadataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_metadata;
    }

    /**
     * Returns null until onCreateView has run, because the builder is created there and not in the
     * constructors.
     */
    public MetadataBuilder getBuilder() {
        return builder;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // The builder looks up its views under getRootView(), the top of whatever hierarchy this
        // view is in at that moment.
        builder = new MetadataBuilder(getRootView());
    }

}
