/*
 * Immutable value describing a parsed deep link, generated by AutoValue: callers take a Builder
 * from builder(), set the prefix and whichever of navigation path, title card arguments,
 * best-of-web arguments, action and source apply, then call build().
 */
package com.ralrevex.orionandroid.deeplink.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

@AutoValue
public abstract class LinkModel {
  @NonNull
  public abstract String getPrefix();

  @Nullable
  public abstract String getNavigationPath();

  @Nullable
  public abstract TitleCardArguments getTitleCardArguments();

  @Nullable
  public abstract BestOfWebArguments getBestOfWebArguments();

  @Nullable
  public abstract String getAction();

  @Nullable
  public abstract String getSource();

  /**
   * Returns a fresh generated builder with no properties set.
   */
  public static Builder builder() {
    return new AutoValue_LinkModel.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setNavigationPath(@NonNull String navigationPath);

    public abstract Builder setTitleCardArguments(@Nullable TitleCardArguments titleCardArguments);

    public abstract Builder setBestOfWebArguments(@Nullable BestOfWebArguments bestOfWebArguments);

    public abstract Builder setAction(@Nullable String action);

    public abstract Builder setSource(@Nullable String source);

    public abstract Builder setPrefix(@NonNull String prefix);

    public abstract LinkModel build();
  }
}
