/*
 * Holds an action id and its ActionParamsItemType as a Serializable value.
 */
package com.ralrevex.orionandroid.interfaces.titlecard

import java.io.Serializable

data class Action(val id: String, val type: ActionParamsItemType) : Serializable
