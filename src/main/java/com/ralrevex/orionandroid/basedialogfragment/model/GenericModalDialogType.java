/*
 * Integer constants naming three modal dialog layouts, kept only in source because of the SOURCE
 * retention.
 */
package com.ralrevex.orionandroid.basedialogfragment.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GenericModalDialogType {
  int WITH_TWO_ACTIONS = 2;
  int WITH_NAVIGATION = 1;
  int WITH_ACTION_AND_CLOSE = 3;
}
