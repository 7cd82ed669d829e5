/*
 * Alert dialog contract whose nested factory builds a CustomUIAlertDialog, either with its default
 * layout or with a caller-supplied layout resource.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.content.Context;

public interface ICustomUIAlertDialog extends ICustomAlertDialog {

    final class Impl {

        public static ICustomAlertDialog newInstance(Context context) {
            return new CustomUIAlertDialog(context);
        }

        public static ICustomAlertDialog newInstance(Context context, int layoutId) {
            return new CustomUIAlertDialog(context, layoutId);
        }
    }
}
