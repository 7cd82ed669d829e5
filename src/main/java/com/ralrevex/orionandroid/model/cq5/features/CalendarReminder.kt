/*
 * Holds one on/off flag for calendar reminders, enabled unless set false.
 */
package com.ralrevex.orionandroid.model.cq5.features

class CalendarReminder(val isEnabled: Boolean = true)
