package com.ralrevex.orionandroid.automation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrevex.orionandroid.automation.model.PlayerAutomationModel;

/**
 * Lets automated tests drive the player of a universal (test) build by broadcasts: ACTION_SEEK
 * seeks to EXTRA_POSITION milliseconds, ACTION_DETAILS answers with the title that plays as the
 * broadcast's result data. Broadcasts before the details are loaded are ignored.
 */
public class AutomationTestingHelper {

    public static final String ACTION_SEEK = "com.ralrevex.orionandroid.automation.SEEK";
    public static final String ACTION_DETAILS = "com.ralrevex.orionandroid.automation.DETAILS";
    public static final String EXTRA_POSITION = "position";

    private PlayerAutomationModel playerModel;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final PlayerAutomationModel model = playerModel;
            if (model == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case ACTION_SEEK:
                    model.getPlaybackController().seekTo(intent.getIntExtra(EXTRA_POSITION, 0));
                    break;
                case ACTION_DETAILS:
                    if (model.getTitleCardDetailsModel() != null) {
                        setResultData(model.getTitleCardDetailsModel().getTitle());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void initTitleCardDetailsModel(PlayerAutomationModel playerModel) {
        this.playerModel = playerModel;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /**
     * The actions the receiver handles, at the given priority.
     */
    public IntentFilter getIntentFilter(int priority) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SEEK);
        filter.addAction(ACTION_DETAILS);
        filter.setPriority(priority);
        return filter;
    }
}
