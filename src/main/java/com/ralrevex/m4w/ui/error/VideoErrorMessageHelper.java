/*
 * Variant of ErrorMessageHelper whose no-content, no-internet and service-unavailable texts all
 * resolve to the single video-not-available string.
 */
package com.ralrevex.m4w.ui.error;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.ui.R;

public class VideoErrorMessageHelper extends ErrorMessageHelper {

  public VideoErrorMessageHelper(@NonNull ViewGroup container) {
    super(container);

  }

  /**
   * All three overrides return the same resource, so these three cases cannot be told apart by
   * their text.
   */
  @Override
  protected String getNoContentMessage() {
    return context.getString(R.string.DIC_MFW_ERROR_VIDEO_NOT_AVAILABLE_TEXT);
  }

  @Override
  protected String getNoInternetMessage() {
    return context.getString(R.string.DIC_MFW_ERROR_VIDEO_NOT_AVAILABLE_TEXT);
  }

  @Override protected String getServiceNotAvailableMessage() {
    return context.getString(R.string.DIC_MFW_ERROR_VIDEO_NOT_AVAILABLE_TEXT);
  }
}
