/*
 * Three badge shape constants. The source-only IntDef lets lint flag any other int passed where it
 * annotates a value.
 */
package com.ralrevex.horizon.ui.epg;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef(value = {
        EpgGridBadgeDirection.TOP,
        EpgGridBadgeDirection.RIGHT
        , EpgGridBadgeDirection.LEFT
})
public @interface EpgGridBadgeDirection {
    int TOP = 0;
    int RIGHT = 1;
    int LEFT = 2;
}
