/*
 * Opens providers with a preselected channel, or opens a station once its subscription has been
 * checked.
 */
package com.ralrevex.orionandroid.componentprovider.navigator

import androidx.appcompat.app.AppCompatActivity

interface IThinkAnalyticsNavigator {
    fun processProvidersWithPreselectChannel(activity: AppCompatActivity, channelId: String?)
    fun checkSubscriptionAndOpenChannel(activity: AppCompatActivity, stationId: String?)
}
