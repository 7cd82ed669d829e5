/*
 * Extends the alert dialog contract with a header-button listener; its factory builds a
 * GenericModalDialog for a given mode number.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.content.Context;
import android.view.View;

public interface IGenericModalDialog extends ICustomUIAlertDialog {

    void setHeaderButtonClickListener(View.OnClickListener listener);

    final class Impl {

        public static IGenericModalDialog newInstance(final Context context, int mode) {
            return new GenericModalDialog(context, mode);
        }
    }
}
