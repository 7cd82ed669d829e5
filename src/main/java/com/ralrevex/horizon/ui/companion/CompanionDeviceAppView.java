/*
 * Shows the state of a player app running on a companion device, with a message line, a name view
 * and a logo that acts as a button. Each constructor builds the same click handler, and
 * onCreateView attaches it to the logo, so a logo tap reaches the EventListener given to
 * setListener. onDetailsUpdated ignores a state equal to the last one it stored, and otherwise
 * shows the new state message.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;

public class CompanionDeviceAppView extends InflateLinearLayout {

    /**
     * Final and created in every constructor. It reads the listener field at click time, so
     * setListener may be called before or after the views are found.
     */
    private final OnClickListener clickListener;
    private TextView messageView;
    private TextView nameView;
    private AppCompatImageView logoView;
    private String busyText;
    private EventListener listener;
    private ICastPlayerAppsStateModel appState;

    public CompanionDeviceAppView(Context context) {
        super(context);
        // Copies the field to a local before the null check, so a single read decides both the
        // check and the call.
        clickListener = v -> {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            listener.onAppClicked();
        };
    }

    public CompanionDeviceAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickListener = v -> {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            listener.onAppClicked();
        };
    }

    public CompanionDeviceAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickListener = v -> {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            listener.onAppClicked();
        };
    }

    public CompanionDeviceAppView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        clickListener = v -> {
            EventListener listener = this.listener;
            if (listener == null) {
                return;
            }
            listener.onAppClicked();
        };
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_device_app;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        messageView = findViewById(R.id.view_companion_device_player_app_message_view);
        nameView = findViewById(R.id.view_companion_device_player_app_name_view);
        logoView = findViewById(R.id.view_companion_device_player_app_logo_view);
        logoView.setOnClickListener(clickListener);
        busyText = context.getString(R.string.COMPANION_DEVICE_IS_BUSY_RUNNING);
    }

    public void onDetailsUpdated(@Nullable ICastPlayerAppsStateModel info) {
        // An equal state is skipped. Null is never treated as equal, so a null state always
        // reaches the assignment below.
        if (info != null && info.equals(appState)) {
            return;
        }
        // A null state replaces the stored one but leaves the message text and its visibility as
        // they were.
        if (info != null) {
            messageView.setText(info.getStateMessage());
            messageView.setVisibility(VISIBLE);
        }
        this.appState = info;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public interface EventListener {

        void onAppClicked();
    }
}
