/*
 * Adds one getter, a nullable session tag, on top of the base model interface.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

interface ConvivaModelAccessor extends IBaseConvivaModel {

    @Nullable String getSessionTag();
}
