/*
 * Hosts the metadata row. It receives lists from a builder through onMetadataUpdate, creates the
 * adapter from the first list and hands later lists to it for diffing. The list's accessibility
 * text is built through a refresh callback passed to the adapter.
 */
package com.ralrevex.horizon.ui.primarymetadata;

import android.content.Context;
import android.util.AttributeSet;

import com.ralrevex.horizon.ui.accessibility.SimpleContentDescriptionRefresh;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.List;

public class PrimaryMetadataView extends DefaultMetadataView {

    private PrimaryMetadataAdapter adapter;
    /**
     * Joins each non-empty piece to the list's current description with one space, so "A" then "B"
     * gives "A B". clear resets it to null so appending starts over.
     */
    private final SimpleContentDescriptionRefresh contentDescriptionRefresh = new SimpleContentDescriptionRefresh() {
        @Override
        public final void append(CharSequence description) {
            if(mMetadataList != null && StringUtil.isNotEmpty(description)) {
                final CharSequence contentDescription = mMetadataList.getContentDescription();
                if(StringUtil.isEmpty(contentDescription)) {
                    mMetadataList.setContentDescription(description);
                } else {
                    mMetadataList.setContentDescription(contentDescription + " " + description);
                }
            }
        }

        @Override
        public final void clear() {
            mMetadataList.setContentDescription(null);
        }
    };

    public PrimaryMetadataView(Context context) {
        super(context);
    }

    public PrimaryMetadataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrimaryMetadataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Factory hook; a subclass can override it to supply another adapter that takes the same
     * refresh callback.
     */
    protected PrimaryMetadataAdapter createMetadataAdapter(List<IPrimaryMetadata> data, SimpleContentDescriptionRefresh contentDescriptionRefresh) {
        return new PrimaryMetadataAdapter(data, contentDescriptionRefresh);
    }

    @Override
    public void onMetadataUpdate(List<IPrimaryMetadata> metadatas) {
        // A list that arrives after the context is no longer alive is dropped, leaving the view as
        // it was.
        if(!ContextKt.isContextAlive(getContext())) {
            return;
        }
        // The first list creates and attaches the adapter; later lists go through setData, which
        // diffs them against what is shown.
        if (adapter == null) {
            adapter = createMetadataAdapter(metadatas, contentDescriptionRefresh);
            mMetadataList.setAdapter(adapter);
        } else {
            adapter.setData(metadatas);
        }
    }
}
