package com.ralrevex.m4w.ui.error;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralrevex.m4w.core.exception.NetworkException;
import com.ralrevex.m4w.ui.R;

import java.io.IOException;

/**
 * Shows a screen's errors inline in its message container, with a retry on tap when a listener is
 * given, or as a dialog. Network failures read as "no internet", other failures as "service not
 * available"; subclasses change the texts.
 */
public class ErrorMessageHelper implements IErrorMessageHelper {

  protected final Context context;
  private final ViewGroup container;

  public ErrorMessageHelper(@NonNull ViewGroup container) {
    this.container = container;
    this.context = container.getContext();
  }

  protected String getNoContentMessage() {
    return context.getString(R.string.ASSETNOTAVAILABLETEXT);
  }

  protected String getNoInternetMessage() {
    return context.getString(R.string.GENERAL_NO_INTERNET_ERROR);
  }

  protected String getServiceNotAvailableMessage() {
    return context.getString(R.string.GENERAL_NO_SERVICE_ERROR);
  }

  protected String getMessage(Exception e) {
    return e instanceof NetworkException || e instanceof IOException
        ? getNoInternetMessage() : getServiceNotAvailableMessage();
  }

  @Override
  public void emptyMessage() {
    container.removeAllViews();
  }

  @Override
  public void hideMessage() {
    container.setVisibility(View.GONE);
  }

  @Override
  public void onDialogError(Exception e) {
    new AlertDialog.Builder(context).setMessage(getMessage(e)).setPositiveButton(android.R.string.ok, null).show();
  }

  @Override
  public void onDialogError(Exception e, Fragment fragment) {
    // A fragment that is gone no longer has a window to show the dialog in.
    if (fragment.isAdded()) {
      onDialogError(e);
    }
  }

  @Override
  public void onInlineError(Exception e, View.OnClickListener clickListener) {
    showMessage(getMessage(e), clickListener);
  }

  @Override
  public void noContent(View.OnClickListener clickListener) {
    showMessage(getNoContentMessage(), clickListener);
  }

  private void showMessage(String message, View.OnClickListener clickListener) {
    container.removeAllViews();
    TextView text = new TextView(context);
    text.setText(clickListener == null ? message
        : message + "\n" + context.getString(R.string.BUTTON_TRY_AGAIN));
    text.setOnClickListener(clickListener);
    container.addView(text);
    container.setVisibility(View.VISIBLE);
  }
}
