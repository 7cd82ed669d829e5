/*
 * Holds an optional state message, implementing the property declared by
 * ICastPlayerAppsStateModel.
 */
package com.ralrevex.orionandroid.viewmodel.companiondevice

data class CastPlayerAppsStateModel(override val stateMessage: String?): ICastPlayerAppsStateModel
