/*
 * Integer codes for notification categories, checked only by lint. FEEDBACK is 1 even though it is
 * listed second.
 */
package com.ralrevex.orionandroid.notifications.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({NotificationType.INTERACTIVE, NotificationType.FEEDBACK, NotificationType.PROMOTIONAL})
@Retention(RetentionPolicy.SOURCE)
public @interface NotificationType {
    int INTERACTIVE = 2;
    int FEEDBACK = 1;
    int PROMOTIONAL = 3;
}
