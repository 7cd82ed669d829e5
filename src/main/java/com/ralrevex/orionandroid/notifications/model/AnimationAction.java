/*
 * Integer codes for animation kinds. NotificationAnimation keeps one in its action field while an
 * animation runs and resets it to NONE when the animation ends.
 */
package com.ralrevex.orionandroid.notifications.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({AnimationAction.NONE, AnimationAction.ADD, AnimationAction.MOVE_BACK, AnimationAction.REMOVE, AnimationAction.MOVE_TO_POSITION})
@Retention(RetentionPolicy.SOURCE)
public @interface AnimationAction {
    int NONE = 0;
    int ADD = 1;
    int MOVE_BACK = 2;
    int REMOVE = 3;
    int MOVE_TO_POSITION = 4;
}
