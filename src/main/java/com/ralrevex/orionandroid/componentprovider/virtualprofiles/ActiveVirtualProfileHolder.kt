package com.ralrevex.orionandroid.componentprovider.virtualprofiles

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.preference.PreferenceHelper
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.ActiveProfileModel
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.ActiveVirtualProfileExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.BaseVirtualProfileExecutable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's active virtual profile: its id is kept in the preferences, the profile itself is read
 * from the profile table (ActiveVirtualProfileExecutable, which falls back to the shared profile).
 * Listeners hear of a switch, of an update and of the deletion of the active profile.
 */
class ActiveVirtualProfileHolder : IActiveVirtualProfileHolder {

    override val updateProfileExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val listeners = CopyOnWriteArraySet<IActiveVirtualProfileHolder.IActiveProfileUpdated>()

    @Volatile
    private var isUpdateProcessingPaused = false

    @Volatile
    private var hasPendingUpdate = false

    /** No profile was in use at the last read (signed out, or signed in before the profiles came). */
    @Volatile
    private var isNoProfileInUse = true

    init {
        // ActiveVirtualProfileExecutable observes the profiles: those that put a profile in use where there was none
        // (a sign-in's) are told as a switch to it
        ActiveVirtualProfileExecutable(this).subscribe(object : IUpdate<ActiveProfileModel> {
            override fun onResult(response: ActiveProfileModel?) {
                val profile = response?.activeProfile ?: return
                if (isNoProfileInUse) {
                    isNoProfileInUse = false
                    listeners.forEach { it.onProfileChanged(profile) }
                }
            }

            override fun onError(e: Throwable) {}
        })
    }

    /** The stored id; with none stored (no profile picked since the sign-in) the shared profile's, the one in use. */
    override var activeProfileId: String?
        get() = PreferenceHelper.getString(KEY_ACTIVE_PROFILE_ID, null) ?: sharedProfileId()
        set(value) {
            // Without the CQ5 virtual profiles flag (limited mode) the stored id stays as it is.
            if (!HorizonConfig.getInstance().isVPLimitedMode) {
                PreferenceHelper.set(KEY_ACTIVE_PROFILE_ID, value)
            }
        }

    override var activeProfileModel: IVirtualProfilesModel?
        get() {
            val model = ActiveVirtualProfileExecutable(this).execute()
            isNoProfileInUse = model?.activeProfile == null
            model ?: return null
            if (model.wasPreviousProfileRemoved) {
                // The stored profile is gone: the shared one takes its place.
                PreferenceHelper.set(KEY_ACTIVE_PROFILE_ID, model.activeProfile?.profileId)
                listeners.forEach { it.onActiveProfileDeleted(model.activeProfile) }
            }
            return model.activeProfile
        }
        set(value) {
            if (value?.profileId == activeProfileId) return
            activeProfileId = value?.profileId
            listeners.forEach { it.onProfileChanged(value) }
        }

    /**
     * Reads the active profile again off the main thread and tells the listeners; while the
     * processing is paused, the refresh waits for resumeProfileUpdateProcessing.
     */
    @Synchronized
    override fun refreshActiveProfile() {
        if (isUpdateProcessingPaused) {
            hasPendingUpdate = true
            return
        }
        updateProfileExecutor.execute {
            val profile = activeProfileModel
            listeners.forEach { it.onProfileUpdated(profile) }
        }
    }

    override fun pauseProfileUpdateProcessing() {
        isUpdateProcessingPaused = true
    }

    @Synchronized
    override fun resumeProfileUpdateProcessing() {
        isUpdateProcessingPaused = false
        if (hasPendingUpdate) {
            hasPendingUpdate = false
            refreshActiveProfile()
        }
    }

    override fun resetActiveProfile() {
        PreferenceHelper.set(KEY_ACTIVE_PROFILE_ID, null as String?)
        hasPendingUpdate = false
        isNoProfileInUse = true
    }

    override fun subscribe(updateListener: IActiveVirtualProfileHolder.IActiveProfileUpdated) {
        listeners.add(updateListener)
    }

    override fun unsubscribe(updateListener: IActiveVirtualProfileHolder.IActiveProfileUpdated) {
        listeners.remove(updateListener)
    }

    override fun unsubscribeAll() {
        listeners.clear()
    }

    override fun onCQ5Changed() {
        refreshActiveProfile()
    }

    override fun initOnConnectionBrokerConnected() {
        refreshActiveProfile()
    }

    private fun sharedProfileId(): String? =
        ContentProvider.readableConnection().rawQuery(BaseVirtualProfileExecutable.SHARED_PROFILE_SQL, null)
            ?.use { if (it.moveToFirst()) it.getStringOrNull("profile_id") else null }

    companion object {
        private const val KEY_ACTIVE_PROFILE_ID = "vp_active_profile_id"
    }
}
