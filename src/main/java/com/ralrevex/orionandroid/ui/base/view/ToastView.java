/*
 * Enum singleton that shows short toasts on the main thread, cancelling the previous toast so only
 * the latest message is visible. Callers may be on any thread because the work is posted to a
 * main-looper Handler.
 */
package com.ralrevex.orionandroid.ui.base.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.ChromeCastLog;

public enum ToastView {
    get;

    private Toast toast;
    private Handler handler = new Handler(Looper.getMainLooper());

    public final void showToast(@StringRes int messageId) {
        showToast(ContextHolder.get().getString(messageId));
    }

    public final void showToast(@NonNull final String message) {
        ChromeCastLog.dumpMethod(message);
        // Empty messages are dropped after logging; the string-resource overload passes through
        // here as well.
        if (StringUtil.isEmpty(message)) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The toast field is read and written only inside posted runnables, all of which
                // run on the main thread.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(ContextHolder.get(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
