/*
 * Thresholds on text length and the display durations chosen from them, plus default removal
 * delays.
 */
package com.ralrevex.orionandroid.notifications.common

object NotificationConstant {

	const val SHORT_TEXT_LENGTH = 69
	const val MEDIUM_TEXT_LENGTH = 127

	const val FOR_SHORT_TEXT_LENGTH_DURATION = 5000
	const val FOR_MEDIUM_TEXT_LENGTH_DURATION = 8000
	const val FOR_LONG_TEXT_LENGTH_DURATION = 12000

	const val REMOVE_DELAY = 6000
	const val IN_APP_FLOW_REMOVE_DELAY = 5000
}
