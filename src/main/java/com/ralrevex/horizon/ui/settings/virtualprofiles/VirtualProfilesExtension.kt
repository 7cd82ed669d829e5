/*
 * Resolves a profile's display name: a shared profile gets the shared-profile label from the
 * Koin-injected resource provider, any other profile gets its userName.
 */
package com.ralrevex.horizon.ui.settings.virtualprofiles

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel

import org.koin.java.KoinJavaComponent

fun IVirtualProfilesModel.getName(): String =
        if (isSharedProfile) KoinJavaComponent.inject<IResourceDependencies>(IResourceDependencies::class.java).value.getSharedProfile() else userName
