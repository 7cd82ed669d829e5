package com.ralrevex.orionandroid.basedialogfragment.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IRegistrationDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IReplaceDialog;
import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.extensions.common.ISuccess;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * IAppServiceKey lets the manager be registered under the key from getAppServiceKey.
 */
public interface IDialogManager extends IBaseDialogManager, IAppServiceKey {

    final class Impl {
        private Impl() {
        }

        /**
         * Returns the instance registered under APP_SERVICE_KEY; the cast fails if something else
         * is registered there.
         */
        public static IDialogManager get() {
            return (IDialogManager) AppUtils.get(ContextHolder.get(),IDialogManager.APP_SERVICE_KEY);
        }

        /**
         * Each call makes a separate manager with its own queues, not the registered one.
         */
        public static IDialogManager newInstance() {
            return new DialogManager();
        }
    }

    /**
     * Show according to priority
     *
     * @param priority        show priority
     * @param fragmentManager
     * @param arguments       for DialogFragment
     * @param fragmentFactory Object that creates the needed DialogFragment
     */
    void showDialog(@IDialogManager.Priority int priority, @NonNull FragmentManager fragmentManager, Bundle arguments, @NonNull IMakeNewDialogFragment fragmentFactory);

    /**
     * Clearing the dialog list
     */
    void clearDialogs();

    /**
     * Source retention means callers pass plain ints and any int is accepted at run time. Only
     * MAIN changes behaviour; every other value acts like NONE.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Priority {
        /**
         * Important dialogs. shows back after all alerts
         */
        int MAIN = 1;

        /**
         * dialogs can be paused by alerts
         */
        int NONE = 0;
    }

    /**
     * @param dialog Current dialog
     */
    void setDialogForListener(Dialog dialog);

    /**
     * If the state of the alert triggered - close
     */
    void closeDialog();

    IRegistrationDialog getRegistrationDialog(@NonNull Activity activity, @Nullable ISuccess<Integer> success, boolean shouldDismissPlayer);

    IReplaceDialog getReplaceDialog(Context context);
}
