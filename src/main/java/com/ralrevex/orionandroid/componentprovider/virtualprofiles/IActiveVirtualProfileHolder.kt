package com.ralrevex.orionandroid.componentprovider.virtualprofiles

import java.util.concurrent.ExecutorService

interface IActiveVirtualProfileHolder {

    val updateProfileExecutor: ExecutorService

    /**
     * Reading returns the active profile ID without checking the CQ5 value: the active profile Id
     * or null, if the VPM feature is not supported on the box.
     * Setting it analyzes the CQ5 value and updates the active profile ID if CQ5 is true.
     */
    var activeProfileId: String?

    /**
     * Returns the current active profile. Adds CQ5 (`com.cisco.ctv.cl.vpm.activeProfile.dsn.change`)
     * processing to avoid errors when the active profile was changed, but
     * the `ConnectionBrokerClient.onActiveRemoteDeviceChange()` hasn't been called yet.
     *
     * @return [IVirtualProfilesModel] the current active profile.
     */
    var activeProfileModel: IVirtualProfilesModel?

    fun refreshActiveProfile()

    /**
     * Pause and resume bracket a stretch in which profile updates should not be processed, so
     * callers should pair them.
     */
    fun pauseProfileUpdateProcessing()

    fun resumeProfileUpdateProcessing()

    fun resetActiveProfile()

    fun subscribe(updateListener: IActiveProfileUpdated)

    fun unsubscribe(updateListener: IActiveProfileUpdated)

    /**
     * Removes every listener at once, including those registered by other callers.
     */
    fun unsubscribeAll()

    /**
     * Signals a CQ5 change, which getActiveProfileModel takes into account.
     */
    fun onCQ5Changed()

    fun initOnConnectionBrokerConnected()

    /**
     * Every callback receives a nullable profile, so listeners must handle null in each case,
     * deletion included.
     */
    interface IActiveProfileUpdated {
        fun onProfileChanged(newProfile: IVirtualProfilesModel?)

        fun onProfileUpdated(newProfile: IVirtualProfilesModel?)

        fun onActiveProfileDeleted(newProfile: IVirtualProfilesModel?)
    }
}
