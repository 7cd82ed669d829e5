/*
 * Supplies the action-visibility settings for two screens and builds a new model on every call.
 */
package com.ralrevex.orionandroid.ui.epg.infopanel

import com.ralrevex.orionandroid.ui.titlecard.action.ActionVisibilityModel

class ActionsVisibilityModelProvider {

    companion object {

        @JvmStatic
        fun getTitleCardActionVisibilityModel(): ActionVisibilityModel {
            return ActionVisibilityModel(
                    isWatchOnTvActionCanBeVisible = true
            )
        }

        @JvmStatic
        fun getInfoPanelActionVisibilityModel(): ActionVisibilityModel {
            return ActionVisibilityModel(
                    isRecordingActionCanBeVisible = false
            )
        }
    }
}
