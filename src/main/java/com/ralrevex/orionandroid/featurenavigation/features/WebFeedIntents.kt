/*
 * Builds the intent that opens the web feed title card: its activity class comes from
 * Activities.getWebFeedTitleCard(), and the caller's arguments bundle travels as one extra.
 */
package com.ralrevex.orionandroid.featurenavigation.features

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ralrevex.orionandroid.featurenavigation.classregistry.Activities
import com.ralrevex.orionandroid.featurenavigation.common.Keys

object WebFeedIntents {
    /**
     * The web feed title card, with its arguments under Keys.TITLE_CARD_ARGUMENTS_KEY.
     */
    @JvmStatic
    fun getTitleCardIntent(context: Context, arguments: Bundle): Intent =
        Intent(context, Activities.getWebFeedTitleCard())
            .putExtra(Keys.TITLE_CARD_ARGUMENTS_KEY, arguments)
}
