/*
 * Source-only annotation holding four int constants, 0 to 3, for text-line icon kinds.
 */
package com.ralrevex.horizon.ui.tiles.basic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ITextLineIcon {
    int NONE = 0;
    int ADULT = 1;
    int REPLAY = 2;
    int OUT_OF_HOME = 3;
}
