/*
 * Integer codes for notification icon kinds, checked only by lint through IntDef. The values start
 * at 1, so 0 matches none of them.
 */
package com.ralrevex.orionandroid.notifications.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({IconType.ERROR, IconType.SUCCESS, IconType.INFORMATION,
         IconType.PROGRESS, IconType.GUIDANCE})
@Retention(RetentionPolicy.SOURCE)
public @interface IconType {
    int ERROR = 1;
    int SUCCESS = 2;
    int INFORMATION = 3;
    int PROGRESS = 4;
    int GUIDANCE = 5;
}
