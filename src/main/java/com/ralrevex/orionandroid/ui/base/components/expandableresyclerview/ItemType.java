package com.ralrevex.orionandroid.ui.base.components.expandableresyclerview;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The kinds of data rows: a group, or one child of an expanded group. Both differ from the
 * header and footer types of the adapters that add those rows.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({ItemType.GROUP, ItemType.CHILD})
public @interface ItemType {
    int GROUP = 1;
    int CHILD = 2;
}
