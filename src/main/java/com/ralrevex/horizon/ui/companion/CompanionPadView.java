/*
 * Lays out the remote-control pad: directional and centre buttons, back and menu buttons, an inner
 * PadView, and a compact actions row that offers a keyboard action. Each button is bound once in
 * onCreateView to a fixed integer code. A click sends that code to the
 * CompanionDeviceRemoteControlView.EventListener stored at that moment.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.action.ActionCompactViewParamsModel;
import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.horizon.ui.base.InflateRelativeLayout;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;

public class CompanionPadView extends InflateRelativeLayout {
    private PadView padView;
    private CompanionDeviceRemoteControlView.EventListener listener;

    public CompanionPadView(Context context) {
        this(context, null);
    }

    public CompanionPadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanionPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_pad;
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        padView = findViewById(R.id.pad_view);
        // Receives whatever listener is stored at creation time; setListener updates padView later
        // once it exists.
        padView.setListener(listener);

        final View back = findViewById(R.id.back_button);
        final View menu = findViewById(R.id.menu_button);

        final View up = findViewById(R.id.pad_view_up_button);
        final View left = findViewById(R.id.pad_view_left_button);
        final View right = findViewById(R.id.pad_view_right_button);
        final View center = findViewById(R.id.pad_view_center_button);
        final View down = findViewById(R.id.pad_view_down_button);
        final ActionsCompactView moreButton = findViewById(R.id.view_companion_pad_actions);

        // Codes by button: up 0, down 1, left 2, right 3, centre 4, menu 5, back 6. The keyboard
        // action below uses 7.
        back.setOnClickListener(new ButtonClickListener(6));
        menu.setOnClickListener(new ButtonClickListener(5));
        left.setOnClickListener(new ButtonClickListener(2));
        right.setOnClickListener(new ButtonClickListener(3));
        up.setOnClickListener(new ButtonClickListener(0));
        center.setOnClickListener(new ButtonClickListener(4));
        down.setOnClickListener(new ButtonClickListener(1));

        // The keyboard action in the actions row sends code 7 through the same listener path as
        // the buttons.
        moreButton.getActionsBuilder()
                .setActionKeyboard(new BaseButtonController() {
                    @Override
                    public View.OnClickListener getOnClickListener() {
                        return new ButtonClickListener(7);
                    }
                })
                .build();

        // The array holding 20 is passed as the priority list, and the compact row shows at most
        // one button.
        final int[] nativeActionsList = new int[]{20};

        moreButton.setViewParams(
                ActionCompactViewParamsModel.builder()
                        .setVisibleInPriorityActions(nativeActionsList)
                        .setMaxVisibleButtonsCount(1)
                        .build());
    }

    /**
     * Stores the listener, which every ButtonClickListener reads, and pushes it into padView if
     * that view has already been found.
     */
    public void setListener(CompanionDeviceRemoteControlView.EventListener listener) {
        this.listener = listener;
        if (padView != null) {
            padView.setListener(this.listener);
        }
    }

    final class ButtonClickListener implements View.OnClickListener {
        final int actionCode;

        ButtonClickListener(int actionCode) {
            this.actionCode = actionCode;
        }

        @Override
        public void onClick(View v) {
            // Reads the outer listener on each click instead of keeping it from binding time. A
            // listener set after onCreateView therefore still receives the codes, and with none
            // set the click does nothing.
            final CompanionDeviceRemoteControlView.EventListener listener = CompanionPadView.this.listener;
            if (listener != null) {
                listener.onAction(actionCode);
            }
        }
    }
}
