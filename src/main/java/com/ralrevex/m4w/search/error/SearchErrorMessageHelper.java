package com.ralrevex.m4w.search.error;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.search.R;
import com.ralrevex.m4w.ui.error.ErrorMessageHelper;

/**
 * A search that finds nothing says so instead of "not available".
 */
public class SearchErrorMessageHelper extends ErrorMessageHelper {

  public SearchErrorMessageHelper(@NonNull ViewGroup container) {
    super(container);
  }

  @Override
  protected String getNoContentMessage() {
    return context.getString(R.string.BOW_NO_RESULTS_CHANNELS_TITLE);
  }
}
