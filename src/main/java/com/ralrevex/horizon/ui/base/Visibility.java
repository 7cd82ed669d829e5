/*
 * A marker annotation that is kept only in source code.
 */
package com.ralrevex.horizon.ui.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE)
public @interface Visibility {
}
