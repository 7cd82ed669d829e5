/*
 * Source-only annotation grouping three int position constants: NONE, TOP and BOTTOM.
 */
package com.ralrevex.orionandroid.ui.epg.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EpgNowPosition {
    int NONE = 0;
    int TOP = 1;
    int BOTTOM = 2;
}
