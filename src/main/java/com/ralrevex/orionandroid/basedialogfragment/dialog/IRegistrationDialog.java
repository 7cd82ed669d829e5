/*
 * Contract for a registration dialog that its factory builds from an activity, an Integer consumer
 * and an activation-dialog flag.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.app.Activity;

import com.ralrevex.orionandroid.extensions.common.ISuccess;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IRegistrationDialog extends ICustomUIAlertDialog {

    final class Impl {

        public static IRegistrationDialog newInstance(Activity activity, ISuccess<Integer> consumer, boolean showActivationDialog) {
            return new RegistrationDialog(activity, consumer, showActivationDialog);
        }

        private Impl() {
        }
    }

    /**
     * Kept only at source level, so these int constants carry no runtime annotation; they name
     * result values as plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Result {
        int SKIP = 0;
        int ERROR = 1;
        int SUCCESS = 2;
        int ACTION_LIMIT = 4;
    }

    IRegistrationDialog makeRegistrationDialog();
}
