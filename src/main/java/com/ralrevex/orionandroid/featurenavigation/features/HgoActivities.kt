/*
 * Builds explicit Android intents whose target activity classes come from the Activities registry,
 * so callers never name the classes directly; @JvmStatic lets Java call these without the object
 * instance.
 */
package com.ralrevex.orionandroid.featurenavigation.features

import android.content.Context
import android.content.Intent

import com.ralrevex.orionandroid.featurenavigation.classregistry.Activities

object HgoActivities {
    @JvmStatic
    fun getDialogActivity(context: Context): Intent =
        Intent(context, Activities.getDialogActivity())

    @JvmStatic
    fun getTitleCardActivityIntent(context: Context, isLarge: Boolean): Intent =
        if (isLarge)
            /**
             * isLarge picks the tablet variant; the caller decides the flag, nothing here checks
             * the screen.
             */
            Intent(context, Activities.getTitleCardTabletActivity())
        else
            Intent(context, Activities.getTitleCardActivity())

    @JvmStatic
    fun getVoiceBasedSearchActivityIntent(context: Context): Intent =
        Intent(context, Activities.getVoiceBasedSearchActivity())
}
