/*
 * Source-retained IntDef that limits int values annotated with it, such as the error type in
 * PlayerErrors, to INTERNAL or EXTERNAL.
 */
package com.ralrevex.orionandroid.player.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention (RetentionPolicy.SOURCE)
@IntDef ({
        PlayerErrorType.INTERNAL,
        PlayerErrorType.EXTERNAL
})
public @interface PlayerErrorType {

    int INTERNAL = 1;

    int EXTERNAL = 2;
}
