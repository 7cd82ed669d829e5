/*
 * Determines the current virtual profile from the local database for a logged-in user. execute
 * chooses a path from login state and limited-mode config. In limited mode the shared profile is
 * read directly. Otherwise every profile row is scanned and matched against the holder's active
 * id, with the shared profile as fallback. Logged-out users get null. The observable URIs tie the
 * result to profile and login-status changes.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import android.net.Uri

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.xcore.impl.model.ActionStatus
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile

/**
 * The holder supplies the active profile id, read anew on each run.
 */
class ActiveVirtualProfileExecutable(
    private val activeVirtualProfileHolder: IActiveVirtualProfileHolder
) : BaseVirtualProfileExecutable<ActiveProfileModel>() {

    /**
     * Rows missing profile_id or name are skipped. Each later match overwrites earlier active or
     * shared candidates, so the last matching row wins. Returns null only when rawQuery yields no
     * cursor.
     */
    private fun unregisterObserverIfUnused(): ActiveProfileModel? {
        ContentProvider.readableConnection()
            .rawQuery(SQL, null)?.use {
                // Read once before the loop so every row is compared against the same id.
                val activeProfileId = activeVirtualProfileHolder.activeProfileId
                var activeVirtualProfile: IVirtualProfilesModel? = null
                var sharedVirtualProfile: IVirtualProfilesModel? = null

                it.forEach {
                    val virtualProfileId = it.getStringOrNull("profile_id")
                    if (virtualProfileId != null) {
                        val name = it.getStringOrNull("name")
                        if (name != null) {
                            val color = it.getStringOrNull("CALCULATED_COLOR")
                            // A missing is_shared value counts as not shared.
                            val isShared = it.getBooleanOrNull("is_shared") ?: false
                            val profile = VirtualProfilesModel(
                                virtualProfileId,
                                name,
                                color,
                                isShared,
                                activeProfileId == virtualProfileId,
                                getProfileSettingsFromCursor(it)
                            )
                            if (profile.isActive) activeVirtualProfile = profile
                            // One profile can fill both slots if it is both active and shared.
                            if (isShared) sharedVirtualProfile = profile
                        }
                    }
                }

                val activeProfile = activeVirtualProfile ?: sharedVirtualProfile
                // Example: the holder id is "a", no row has id "a", and a shared row "s" exists.
                // The result is profile "s" with the removal flag true. An empty or null holder id
                // makes the flag false, and with no active or shared row the profile is null.
                val shouldNotifyCheck = activeVirtualProfile == null
                    && sharedVirtualProfile != null
                    && !activeProfileId.isNullOrEmpty()
                return ActiveProfileModel(
                    activeProfile,
                    shouldNotifyCheck)
            }
        return null
    }

    /**
     * Ignores the holder and always marks the loaded profile as shared and active. A missing id or
     * name becomes an empty string, while the color is read without a null fallback.
     */
    private fun loadSharedProfile(): ActiveProfileModel? {
        val cursorSharedProfile = CursorModel(
            ContentProvider.readableConnection()
                .rawQuery(SHARED_PROFILE_SQL, null))

        return cursorSharedProfile.use { cursor ->
            val virtualProfileId = cursor.getStringOrNull("profile_id").orEmpty()
            val name = cursor.getStringOrNull("name").orEmpty()
            val color = cursor.getString("CALCULATED_COLOR")
            val profile = VirtualProfilesModel(
                virtualProfileId,
                name,
                color,
                true,
                true,
                getProfileSettingsFromCursor(cursor))
            ActiveProfileModel(profile, false)
        }
    }

    override fun execute(): ActiveProfileModel? {
        val horizonConfig = HorizonConfig.getInstance()
        val isLoggedIn = horizonConfig.isLoggedIn
        // Limited mode is checked first, so a logged-in user in limited mode never reaches the
        // full scan.
        return if (isLoggedIn && horizonConfig.isVPLimitedMode) {
            loadSharedProfile()
        } else if (isLoggedIn) {
            unregisterObserverIfUnused()
        } else {
            null
        }
    }

    /**
     * Lists the profile table and the login-status action URI as the observable sources of this
     * result.
     */
    override fun getObservableUris(): MutableList<Uri> =
        mutableListOf(
            VirtualProfile.URI,
            Uri.withAppendedPath(ActionStatus.URI, "LOGIN_STATUS_CHANGED"))
}
