/*
 * Holds LDVR booking details together with an isLive flag.
 */
package com.ralrevex.orionandroid.recordings.ldvr

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrBookingDetails

data class LdvrBookingModel(val isLive: Boolean, val details: LdvrBookingDetails)
