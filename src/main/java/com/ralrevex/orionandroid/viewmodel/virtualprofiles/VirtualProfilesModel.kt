/*
 * Immutable virtual profile record for the picker. Data-class equality lets the picker remove a
 * profile from its list by value. color may be null, and profileSettings may be null, as for a
 * promoted shared profile.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfileSettings
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel

data class VirtualProfilesModel (
        override val profileId: String,
        override val userName: String,
        override val color: String?,
        override val isSharedProfile: Boolean,
        override val isActive: Boolean,
        override val profileSettings: IVirtualProfileSettings?
) : IVirtualProfilesModel
