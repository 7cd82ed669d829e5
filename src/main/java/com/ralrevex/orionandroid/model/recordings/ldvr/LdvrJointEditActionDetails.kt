/*
 * Edit action details holding a second LdvrEditDetails beside the primary one; not a data class,
 * so no equals or copy is generated here.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails

class LdvrJointEditActionDetails(actionType: LdvrActionType, eventId: String, sourceType: String,
                                 editDetails: LdvrEditDetails, val secondaryActionDetails: LdvrEditDetails) :
        LdvrEditActionDetails(actionType, eventId, sourceType, editDetails)
