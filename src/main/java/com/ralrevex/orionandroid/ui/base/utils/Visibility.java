/*
 * Source-retained marker annotation with no members; it is absent from compiled classes.
 */
package com.ralrevex.orionandroid.ui.base.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Visibility {

}
