package com.ralrevex.orionandroid.ui.base.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ralrevex.orionandroid.R;

/**
 * The "view options" popup of the TV guide: a streaming-only switch, a favourite-channels switch
 * and a link to personalise the channels. The states are set first, then initPopupActions builds
 * the rows; the listener may be set afterwards, since the rows call it only when touched.
 */
public class HznPopupStreamView extends LinearLayout {

    private boolean streamingState;
    private boolean subscriptionApplied;
    private HznPopupOnStreamItemsClickListener listener;

    public HznPopupStreamView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        final int padding = getResources().getDimensionPixelSize(R.dimen.padding_left_content);
        setPadding(padding, padding, padding, padding);
    }

    public void setStreamingState(boolean streamingState) {
        this.streamingState = streamingState;
    }

    public void setSubscriptionApplied(boolean subscriptionApplied) {
        this.subscriptionApplied = subscriptionApplied;
    }

    public void setOnStreamItemsClickListener(HznPopupOnStreamItemsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Type 1, the TV guide's, shows the streaming switch. The favourite-channels rows need a
     * logged-in user with virtual profiles on a personal (not the shared) profile; the switch also
     * needs favourite channels to filter by.
     */
    public void initPopupActions(int type, boolean isLoggedIn, boolean isVirtualProfilesAvailable,
                                 boolean isPersonalProfile, boolean hasFavoriteChannels) {
        removeAllViews();
        final TextView header = new TextView(getContext());
        header.setText(R.string.VIEW_OPTIONS_HEADER);
        addView(header);

        if (type == 1) {
            final SwitchCompat streaming = new SwitchCompat(getContext());
            streaming.setText(R.string.VIEW_OPTIONS_STREAMING_TITLE);
            streaming.setChecked(streamingState);
            streaming.setOnCheckedChangeListener((button, isChecked) -> {
                streamingState = isChecked;
                if (listener != null) {
                    listener.onStreamableCheckedChange(button, isChecked);
                }
            });
            addView(streaming);
        }

        if (!isLoggedIn || !isVirtualProfilesAvailable || !isPersonalProfile) {
            return;
        }
        if (hasFavoriteChannels) {
            final SwitchCompat favorites = new SwitchCompat(getContext());
            favorites.setText(R.string.VP_FAVOURITE_CHANNELS);
            favorites.setChecked(subscriptionApplied);
            favorites.setOnCheckedChangeListener((button, isChecked) -> {
                subscriptionApplied = isChecked;
                if (listener != null) {
                    listener.onMySubscriptionCheckedChange(isChecked);
                }
            });
            addView(favorites);
        }
        final TextView personalise = new TextView(getContext());
        personalise.setText(R.string.VIEW_OPTIONS_PERSONALISE_LINK);
        personalise.setOnClickListener(anchor -> {
            if (listener != null) {
                listener.onPersonaliseClick(anchor);
            }
        });
        addView(personalise);
    }
}
