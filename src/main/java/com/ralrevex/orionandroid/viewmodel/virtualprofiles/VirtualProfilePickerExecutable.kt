/*
 * Builds the picker's list of virtual profiles from the local database and flags the one whose id
 * matches the holder's active profile id. execute returns that list only while the user is logged
 * in. While the executable has subscribers, it listens to the active-profile holder and calls
 * handleUpdate on every change there. Holder registration follows the subscriber count, so
 * subscribe and unsubscribe calls must be paired.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import android.annotation.SuppressLint
import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.util.IOUtils
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.ArrayList
import java.util.Collections

class VirtualProfilePickerExecutable : BaseVirtualProfileExecutable<List<IVirtualProfilesModel>>(), KoinComponent {

    /**
     * Supplies the active profile id read on each query and the change events that drive updates.
     */
    private val activeVirtualProfileHolder: IActiveVirtualProfileHolder by inject()

    /**
     * A single instance, so the holder's subscribe and unsubscribe calls refer to the same object.
     */
    private val updateListener = UpdateListener()

    @SuppressLint("Recycle")
    private fun queryProfiles(): List<IVirtualProfilesModel> {
        val db = ContentProvider.readableConnection()
        // A null cursor gives an empty list; otherwise the result is wrapped read-only.
        return db.rawQuery(SQL, null)?.use { cursor ->
            ArrayList<IVirtualProfilesModel>().apply {
                var activeAutoProfile: IVirtualProfilesModel? = null
                var sharedProfile: IVirtualProfilesModel? = null
                // Read once per query, so every row is compared against the same id.
                val currentProfileId = activeVirtualProfileHolder.activeProfileId

                cursor.forEach {
                    val profileId = cursor.getStringOrNull("profile_id").orEmpty()
                    val profileName = cursor.getStringOrNull("name").orEmpty()
                    val colorCode = cursor.getStringOrNull("CALCULATED_COLOR")
                    val isShared = cursor.getBooleanOrNull("is_shared") ?: false

                    // Null id or name columns become empty strings through orEmpty, so those rows
                    // are skipped entirely.
                    if (profileId.isNotEmpty() && profileName.isNotEmpty()) {
                        val model = VirtualProfilesModel(
                            profileId = profileId,
                            userName = profileName,
                            color = colorCode,
                            isSharedProfile = isShared,
                            isActive = profileId == currentProfileId,
                            profileSettings = getProfileSettingsFromCursor(cursor)
                        )

                        if (model.isActive) {
                            activeAutoProfile = model
                        }
                        // If several rows are shared, the last one read wins.
                        if (model.isSharedProfile) {
                            sharedProfile = model
                        }

                        add(model)
                    }
                }
                // Without an active profile, the shared profile is moved to the top and marked as active.
                if (activeAutoProfile == null) {
                    // Removal relies on data-class equality. Example: rows A (shared) and B with
                    // active id C give [A marked active with null settings, B].
                    sharedProfile?.let(this::remove)
                    sharedProfile?.let { oldShared ->
                        add(0, VirtualProfilesModel(
                            profileId = oldShared.profileId,
                            userName = oldShared.userName,
                            color = oldShared.color,
                            isSharedProfile = oldShared.isSharedProfile,
                            isActive = true,
                            profileSettings = null
                        ))
                    }
                }
                IOUtils.close(cursor)
            }.let(Collections::unmodifiableList)
        }.orEmpty()
    }

    override fun execute(): List<IVirtualProfilesModel> {
        // When logged out, returns an empty list without opening the database.
        return if (HorizonConfig.getInstance().isLoggedIn) queryProfiles() else emptyList()
    }

    override fun subscribe(pUpdate: IUpdate<List<IVirtualProfilesModel>>) {
        // Checked before super.subscribe adds pUpdate, so the holder is joined only for the first
        // subscriber.
        if (subscribers.isEmpty()) {
            activeVirtualProfileHolder.subscribe(updateListener)
        }
        super.subscribe(pUpdate)
    }

    override fun unsubscribe(pUpdate: IUpdate<List<IVirtualProfilesModel>>) {
        super.unsubscribe(pUpdate)
        // Checked after removal, so the holder is left only when the last subscriber goes.
        if (subscribers.isEmpty()) {
            activeVirtualProfileHolder.unsubscribe(updateListener)
        }
    }

    override fun unsubscribeAll() {
        super.unsubscribeAll()
        // Detaches regardless of the subscriber count.
        activeVirtualProfileHolder.unsubscribe(updateListener)
    }

    /**
     * All three events are handled alike: newProfile is ignored and handleUpdate gets the same
     * arguments, because the active flags depend on the holder's current id and not on the passed
     * model.
     */
    inner class UpdateListener : IActiveVirtualProfileHolder.IActiveProfileUpdated {

        override fun onActiveProfileDeleted(newProfile: IVirtualProfilesModel?) {
            handleUpdate(false, null)
        }

        override fun onProfileChanged(newProfile: IVirtualProfilesModel?) {
            handleUpdate(false, null)
        }

        override fun onProfileUpdated(newProfile: IVirtualProfilesModel?) {
            handleUpdate(false, null)
        }
    }

}
