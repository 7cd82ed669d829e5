/*
 * Callback handed the dialog fragment that has just been dismissed.
 */
package com.ralrevex.horizon.ui.fingerprint;

import androidx.fragment.app.DialogFragment;

public interface OnDismissListener {

    void onDismiss(DialogFragment dialogFragment);

}
