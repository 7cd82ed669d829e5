/*
 * Uses ErrorMessageHelper unchanged for login screens, bound to the container it is given.
 */
package com.ralrevex.m4w.ui.error;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class LoginErrorMessageHelper extends ErrorMessageHelper {

  public LoginErrorMessageHelper(@NonNull ViewGroup container) {
    super(container);
  }
}
