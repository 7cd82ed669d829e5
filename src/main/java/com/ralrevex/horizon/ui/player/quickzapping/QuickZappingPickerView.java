/*
 * Shows a vertical list of channels over the player, hidden at the start. showQuickZapping fills
 * or refreshes the adapter, scrolls to the given channel, shows the list and tells the listener. A
 * tap on a row passes its index to the listener and then hides the list. The adapter is created on
 * first use and only updated after that. The start of a drag on the list is also reported to the
 * listener.
 */
package com.ralrevex.horizon.ui.player.quickzapping;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;

/**
 * The quick zapping picker: the list of channels with what they show now, the current channel
 * marked. It is hidden until shown; a tap on a channel picks it and hides the picker.
 */
public class QuickZappingPickerView extends RecyclerView {

    @Nullable
    private QuickZappingAdapter adapter;
    @Nullable
    private IQuickZappingListener zappingListener;

    public QuickZappingPickerView(@NonNull Context context) {
        this(context, null);
    }

    public QuickZappingPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        // Starting hidden keeps the onShowed and onHided calls paired from the first show onward.
        setVisibility(GONE);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the start of a finger drag is reported; settling and idle states are not.
                if (newState == SCROLL_STATE_DRAGGING && zappingListener != null) {
                    zappingListener.onScrolled();
                }
            }
        });
    }

    public void setZappingListener(@Nullable IQuickZappingListener zappingListener) {
        this.zappingListener = zappingListener;
    }

    public void showQuickZapping(int position, IZappingModel zappingModel) {
        updateChannels(position, zappingModel);
        // A negative position scrolls to the first row instead.
        scrollToPosition(Math.max(position, 0));
        setVisibility(VISIBLE);
        if (zappingListener != null) {
            zappingListener.onShowed();
        }
    }

    public void hideQuickZapping() {
        // Returns early when the list is already hidden, so onHided is heard only once per show.
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        if (zappingListener != null) {
            zappingListener.onHided();
        }
    }

    public void updateChannels(int position, IZappingModel zappingModel) {
        if (adapter == null) {
            // The lambda reads zappingListener when a tap happens, so a listener set after
            // creation still hears taps.
            adapter = new QuickZappingAdapter(channelIndex -> {
                if (zappingListener != null) {
                    zappingListener.onItemClicked(channelIndex);
                }
                hideQuickZapping();
            }, zappingModel, position);
            setAdapter(adapter);
        } else {
            adapter.updateData(zappingModel);
            adapter.setSelectedPosition(position);
        }
    }

    public void updatePosition(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
            scrollToPosition(Math.max(position, 0));
        }
    }
}
