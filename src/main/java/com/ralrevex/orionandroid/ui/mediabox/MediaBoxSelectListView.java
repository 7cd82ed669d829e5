/*
 * Frame layout that inflates view_mediabox_select_list and hosts a vertical RecyclerView for a
 * BoxSelectAdapter. Callers hand the adapter in through setAdapter and read the selection back
 * through getAdapter.
 */
package com.ralrevex.orionandroid.ui.mediabox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public class MediaBoxSelectListView extends InflateFrameLayout {

    private RecyclerView recyclerView;


    public MediaBoxSelectListView(Context context) {
        super(context);
    }


    public MediaBoxSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MediaBoxSelectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BoxSelectAdapter getAdapter() {
        // Returns null before setAdapter has been called, and it throws if any other adapter type
        // was set.
        return (BoxSelectAdapter) recyclerView.getAdapter();
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_mediabox_select_list;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // The list is looked up here, so setAdapter and getAdapter depend on this having run
        // first.
        recyclerView = (RecyclerView) findViewById(R.id.med_box_sel_lis_list_boxes);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    public void setAdapter(BoxSelectAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
