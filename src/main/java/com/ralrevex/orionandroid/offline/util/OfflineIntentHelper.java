package com.ralrevex.orionandroid.offline.util;

import android.content.Context;
import android.content.Intent;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MainTabletActivity;

public final class OfflineIntentHelper {

    private OfflineIntentHelper() {
    }

    /**
     * Opens the main screen in offline mode, on the downloads, as ErrorDialogHelper.goToDownloads
     * does. NEW_TASK lets it start from a notification or the application context.
     */
    public static Intent getShowDownloadsIntent(Context context) {
        Intent intent = new Intent(context, HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class);
        intent.putExtra("OFFLINE_MODE_INTENT", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getShowDownloadsIntent() {
        return getShowDownloadsIntent(ContextHolder.get());
    }
}
