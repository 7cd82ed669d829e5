/*
 * Declares a custom-UI alert dialog holding an editable device name, with a factory returning a
 * ReplaceDialog.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.content.Context;

public interface IReplaceDialog extends ICustomUIAlertDialog {

  String getDeviceName();

  void setDeviceName(String name);

  final class Impl {
    public static IReplaceDialog newInstance(Context context) {
      return new ReplaceDialog(context);
    }
  }
}
