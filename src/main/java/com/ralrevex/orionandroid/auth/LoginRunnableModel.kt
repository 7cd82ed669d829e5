/*
 * Holds a login flow's context, success runnable, settings item and origin flags, and isForceLogin
 * defaults to false.
 */
package com.ralrevex.orionandroid.auth

import android.content.Context

import com.ralrevex.orionandroid.ui.settings.SettingsItem

data class LoginRunnableModel @JvmOverloads constructor(val context: Context?, val loginSuccessRunnable: Runnable?, val settingsItem: SettingsItem?, val isFromSettings: Boolean, val isWithFinish: Boolean, val isFromTitleCard: Boolean, val isForceLogin: Boolean = false)
