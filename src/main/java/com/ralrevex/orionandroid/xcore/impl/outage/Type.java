/*
 * Restricts outage type strings to the two values Outage treats as active; with source retention,
 * only lint checks see it.
 */
package com.ralrevex.orionandroid.xcore.impl.outage;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({Type.OUTAGE, Type.MAINTENANCE})
@Retention(RetentionPolicy.SOURCE)
public @interface Type {
    String OUTAGE = "outage";
    String MAINTENANCE = "maintenance";
}
