/*
 * Gives empty bodies for all three profile callbacks, so a subclass overrides only the ones it
 * needs and the rest do nothing.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel

/**
 * A profile listener that does nothing; subclasses override the callbacks they need.
 */
open class EmptyActiveProfileUpdatedListener : IActiveVirtualProfileHolder.IActiveProfileUpdated {

    override fun onProfileChanged(newProfile: IVirtualProfilesModel?) {}

    override fun onProfileUpdated(newProfile: IVirtualProfilesModel?) {}

    override fun onActiveProfileDeleted(newProfile: IVirtualProfilesModel?) {}
}
