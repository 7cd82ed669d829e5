/*
 * Popup content view that inflates a layout holding a channel list and a progress indicator, and
 * drives a HznPopupChannelPickerAdapter in a vertical linear list. The progress indicator stays up
 * until setItems delivers data. Click listeners and selection are forwarded to the adapter, and
 * selecting also scrolls the list so the chosen row is visible. onCreateView must have run before
 * setItems or setSelected, because those use the list and progress views without null checks.
 */
package com.ralrevex.orionandroid.ui.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.ui.base.InflateFrameLayout;
import com.ralrevex.ui.base.popup.HznPopupOnItemClickListener;

import java.util.List;

public class HznPopupChannelView extends InflateFrameLayout {
    private ProgressBar progressBar;
    private HznPopupChannelPickerAdapter adapter;
    private RecyclerView recyclerView;

    public HznPopupChannelView(final Context context) {
        super(context);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_list_channel_popup_menu;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        recyclerView = findViewById(R.id.view_popup_recycler_view);
        progressBar = findViewById(R.id.popup_menu_progress);
        // The adapter gets the context passed to onCreateView, which it uses for logo loading.
        adapter = new HznPopupChannelPickerAdapter(context);
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        // Tells RecyclerView that item changes do not change its own size, so it can skip relayout
        // of itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public void setItems(List<IChannelItem> items) {
        adapter.setItems(items);
        // The spinner is hidden as soon as any list arrives, including an empty one.
        progressBar.setVisibility(GONE);
    }

    public void setOnItemClickListener(@NonNull HznPopupOnItemClickListener<Integer> listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void setSelected(int position) {
        if (adapter != null) {
            adapter.setSelected(position);
        }
        // Scrolls so the newly selected row comes into view.
        recyclerView.scrollToPosition(position);
    }
}
