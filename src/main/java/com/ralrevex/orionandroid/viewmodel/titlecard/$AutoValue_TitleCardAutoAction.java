/*
 * Immutable pair of an optional action string and an optional Long offset, with value-based
 * equals, hashCode and toString. Its AutoActionBuilder accepts any mix of set and unset values,
 * including neither.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import androidx.annotation.Nullable;

abstract class $AutoValue_TitleCardAutoAction extends TitleCardAutoAction {

  private final String action;

  private final Long offset;

  $AutoValue_TitleCardAutoAction(
      @Nullable String action,
      @Nullable Long offset) {
    this.action = action;
    this.offset = offset;
  }

  @Nullable
  @Override
  public String getAction() {
    return action;
  }

  @Nullable
  @Override
  public Long getOffset() {
    return offset;
  }

  @Override
  public String toString() {
    return "TitleCardAutoAction{"
        + "action=" + action + ", "
        + "offset=" + offset
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any TitleCardAutoAction through its getters, and treats null on both sides as equal.
    if (o instanceof TitleCardAutoAction) {
      TitleCardAutoAction that = (TitleCardAutoAction) o;
      return ((this.action == null) ? (that.getAction() == null) : this.action.equals(that.getAction()))
           && ((this.offset == null) ? (that.getOffset() == null) : this.offset.equals(that.getOffset()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-then-XOR scheme as the arguments class. With both fields null the
    // result is 1000003 * 1000003 wrapped to int, which is -721379959.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (action == null) ? 0 : this.action.hashCode();
    h$ *= 1000003;
    h$ ^= (offset == null) ? 0 : this.offset.hashCode();
    return h$;
  }

  static final class AutoActionBuilder extends Builder {
    private String action;
    private Long offset;
    AutoActionBuilder() {
    }
    @Override
    public Builder setAction(@Nullable String action) {
      this.action = action;
      return this;
    }
    @Override
    public Builder setOffset(@Nullable Long offset) {
      this.offset = offset;
      return this;
    }
    @Override
    public TitleCardAutoAction build() {
      // No property is required, so a builder with nothing set yields an object whose action and
      // offset are both null.
      return new AutoValue_TitleCardAutoAction(
          action,
          offset);
    }
  }

}
