package com.ralrevex.orionandroid.componentprovider.virtualprofiles

/**
 * One virtual profile of the customer's account.
 */
interface IVirtualProfilesModel {
    val profileId: String
    val userName: String
    val color: String?
    val isSharedProfile: Boolean
    val isActive: Boolean
    val profileSettings: IVirtualProfileSettings?
}
