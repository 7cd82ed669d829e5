/*
 * Turns callbacks about offline download errors and limits into UI for the given activity. Each
 * callback posts its work with runOnUiThread, which runs it at once when already on the UI thread
 * and queues it otherwise. Most callbacks open a DialogHelper dialog, passing either a message
 * resource or the limit they received. The default error shows a notification instead, and only
 * for activities that support notifications.
 */
package com.ralrevex.orionandroid.offline;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.notifications.common.INotificationManagerSupport;
import com.ralrevex.orionandroid.offline.toast.DownloadErrorListenerNotificationsKt;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;

public class DownloadErrorListener implements IDownloadErrorListener {
    /**
     * The listener holds this activity for its whole lifetime, and every dialog is opened on it.
     */
    private final Activity activity;

    public DownloadErrorListener(Activity baseActivity) {
        this.activity = baseActivity;
    }

    /**
     * Does nothing unless the activity implements INotificationManagerSupport. Such an activity
     * must also be an AppCompatActivity, or the cast throws inside the posted runnable.
     */
    @Override
    public void onDefaultErrorReached() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof INotificationManagerSupport)
                    DownloadErrorListenerNotificationsKt.showDownloadErrorNotification((AppCompatActivity) activity);
            }
        });
    }

    @Override
    public void onFullError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaximumDownloadsReachedDialog(activity, R.string.OV_ASSET_LIFITIME_LIMIT_REACHED_BODY);
            }
        });
    }

    @Override
    public void onMaxDownloadsOfSingleAssetCompletelyReached() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaximumDownloadsReachedDialog(activity, R.string.OV_ASSET_LIFITIME_LIMIT_REACHED_BODY);
            }
        });

    }

    @Override
    public void onMaxDownloadsOfSingleAssetPartiallyReached() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaximumDownloadsReachedDialog(activity, R.string.OV_MAD_PENDING_ERROR_MESSAGE);
            }
        });
    }

    @Override
    public void onMaxDownloadsPerAccountReached(final long maxCount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaximumDownloadsPerAccountReachedDialog(activity, maxCount);
            }
        });
    }

    @Override
    public void onMaxDownloadsPerProviderOrStudioInAccountReached(final int maxAmount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaxDownloadsPerProviderOrStudioInAccountDialog(activity, maxAmount);
            }
        });
    }

    @Override
    public void onMaxEpisodesOfSeriesPerProviderReached(final int maxAmount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaxEpisodesOfSeriesPerProviderReachedDialog(activity, maxAmount);
            }
        });
    }

    @Override
    public void onMaxEpisodesPerProviderReached(final int maxAmount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaxEpisodesPerProviderReachedDialog(activity, maxAmount);
            }
        });
    }

    @Override
    public void onMaxMoviesPerAccountReached(final int maxAmount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaximumMoviesPerAccountReachedDialog(activity, maxAmount);
            }
        });
    }

    @Override
    public void onMaxMoviesPerProviderReached(final int maxAmount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaxMoviesPerProviderReachedDialog(activity, maxAmount);
            }
        });
    }

    @Override
    public void onMaxOfActiveEpisodesPerAccountReached(final int maxAmount) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaxOfActiveEpisodesPerAccountReachedDialog(activity, maxAmount);
            }
        });
    }

    @Override
    public void onPendingError() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.showMaximumDownloadsReachedDialog(activity, R.string.OV_MAD_PENDING_ERROR_MESSAGE);
            }
        });
    }
}
