/*
 * Shows a stand-by screen with a title made of the device name plus a localized stand-by message,
 * and a power button. Power clicks are forwarded as action code 8 to the listener given through
 * setListener.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;

public class CompanionStandByView extends InflateRelativeLayout {

    private CompanionDeviceRemoteControlView.EventListener listener;
    private TextView deviceNameText;
    private String standByMessage;

    public CompanionStandByView(final Context context) {
        this(context, null);
    }

    public CompanionStandByView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanionStandByView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Loaded once at construction so each updateDeviceName call only formats and sets text.
        standByMessage = context.getResources().getString(R.string.COMPANION_DEVICE_STAND_BY_MESSAGE);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_device_stand_by;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        deviceNameText = findViewById(R.id.deviceNameTitle);

        final View powerButton = findViewById(R.id.powerButton);
        powerButton.setOnClickListener(v -> {
            // Clicks that arrive before a listener is set are dropped.
            if (listener != null) {
                // power action
                listener.onAction(8);
            }
        });
    }

    public void setListener(final CompanionDeviceRemoteControlView.EventListener listener) {
        this.listener = listener;
    }

    public void updateDeviceName(final String deviceName) {
        // Joins name and message with one space, so the name Box gives Box, a space, then the
        // message; a null name prints as the text null.
        deviceNameText.setText(String.format("%s %s", deviceName, standByMessage));
    }
}
