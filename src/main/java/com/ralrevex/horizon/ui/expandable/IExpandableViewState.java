/*
 * Names the four int states of an expandable view, collapsed, collapsing, expanding and expanded;
 * the IntDef lets lint flag other ints wherever the annotation is used.
 */
package com.ralrevex.horizon.ui.expandable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        IExpandableViewState.COLLAPSED, IExpandableViewState.COLLAPSING,
        IExpandableViewState.EXPANDING, IExpandableViewState.EXPANDED,
})
@Retention(RetentionPolicy.SOURCE)
public @interface IExpandableViewState {

    int COLLAPSED = 0;
    int COLLAPSING = 1;
    int EXPANDING = 2;
    int EXPANDED = 3;

}
