/*
 * Holds one flag per title-card action saying whether that action may be shown. Every flag
 * defaults to true, so a caller names only the actions it wants to hide. The generated copy() can
 * then switch off single actions on an existing model.
 */
package com.ralrevex.orionandroid.ui.titlecard.action

data class ActionVisibilityModel(
    val isLogicActionCanBeVisible: Boolean = true,
    val isActivateReplayActionCanBeVisible: Boolean = true,
    val isWatchActionCanBeVisible: Boolean = true,
    val isWatchOnTvActionCanBeVisible: Boolean = true,
    val isWatchOnExternalTvAppActionCanBeVisible: Boolean = true,
    val isOfflineActionCanBeVisible: Boolean = true,
    val isOfflinePromoActionCanBeVisible: Boolean = true,
    val isStartoverActionCanBeVisible: Boolean = true,
    val isRecordingActionCanBeVisible: Boolean = true,
    val isReminderActionCamBeVisible: Boolean = true,
    val isAddToWatchListCanBeVisible: Boolean = true,
    val isShareActionCanBeVisible: Boolean = true,
    val isReplayEntitledActionCanBeVisible: Boolean = true,
    val isThirdPartyActionCanBeVisible: Boolean = true,
    val isRentActionCanBeVisible: Boolean = true
)
