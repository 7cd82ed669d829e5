/*
 * Shows the device registration layout with an editable name field and keeps deviceName equal to
 * the field's text.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ralrevex.horizon.ui.listeners.SimpleTextWatcher;
import com.ralrevex.orionandroid.basedialogfragment.R;

public class ReplaceDialog extends CustomUIAlertDialog implements IReplaceDialog {

  private String deviceName;

  public ReplaceDialog(Context context) {
    super(context, R.layout.view_alert_device_registration);
  }

  @Override
  public String getDeviceName() {
    return deviceName;
  }

  @Override
  public void setDeviceName(String name) {
    // Each call adds one more text watcher, and every watcher writes deviceName. Unlike in
    // RegistrationDialog, the name is stored unfiltered, exactly as typed.
    deviceName = name;
    final EditText editText = (EditText) findViewById(R.id.alert_edit_name);
    editText.setText(deviceName);
    editText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
        deviceName = s.toString();
      }
    });
  }
}
