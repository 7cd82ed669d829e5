/*
 * Defines how a screen reports errors: clearing or hiding the message, showing an exception as a
 * dialog or inline with a retry listener, and showing an empty-content state.
 */
package com.ralrevex.m4w.ui.error;

import android.view.View;

import androidx.fragment.app.Fragment;

public interface IErrorMessageHelper {

  void emptyMessage();

  void hideMessage();

  void onDialogError(Exception e);

  void onDialogError(Exception e, Fragment fragment);

  void onInlineError(Exception e, View.OnClickListener clickListener);

  void noContent(View.OnClickListener clickListener);

}
