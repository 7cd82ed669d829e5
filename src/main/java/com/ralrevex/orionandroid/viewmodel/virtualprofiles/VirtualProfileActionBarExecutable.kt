/*
 * Builds the action bar model, which holds the active virtual profile and a list of the other
 * profiles, read from the local database only while logged in. Rows without a profile id or name
 * are skipped. Beyond table changes, the executable listens to the active profile holder and
 * reruns the query on each profile change, update or deletion. It registers with the holder when
 * the first subscriber arrives and unregisters when the last one leaves or when all are
 * unsubscribed.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.extensions.util.IOUtils
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class VirtualProfileActionBarExecutable :
		BaseVirtualProfileExecutable<ActionBarVirtualProfileModel>(),
		KoinComponent {

	private val activeProfileHolder: IActiveVirtualProfileHolder by inject()
	private val updateListener = UpdateListener()

	override fun execute(): ActionBarVirtualProfileModel {
		var sharedProfile: VirtualProfilesModel? = null
		var activeVP: VirtualProfilesModel? = null
		val list = mutableListOf<IVirtualProfilesModel>()
		if (HorizonConfig.getInstance().isLoggedIn) {
			ContentProvider.readableConnection().rawQuery(SQL, null)?.use { cursor ->
				val activeProfile = activeProfileHolder.activeProfileId
				// List order follows SQL, so shared profiles come before the others, ordered by
				// position.
				cursor.forEach {
					val isShared = cursor.getBooleanOrNull(
							"is_shared"
					) ?: false
					val positionProfileId = cursor.getStringOrNull("profile_id")
					val positionName = cursor.getStringOrNull("name")
					if (!positionProfileId.isNullOrEmpty() && !positionName.isNullOrEmpty()) {
						val virtualProfile = VirtualProfilesModel(
								positionProfileId,
								positionName,
								cursor.getStringOrNull(CALCULATED_COLOR),
								isShared,
								false,
								getProfileSettingsFromCursor(cursor)
						)
						if (virtualProfile.profileId == activeProfile) {
							activeVP = virtualProfile
						} else {
							list.add(virtualProfile)
						}
						if (virtualProfile.isSharedProfile) {
							// If several rows are shared, the last one read wins.
							sharedProfile = virtualProfile
						}
					}
				}
				// When no row matches the holder's active id, the shared profile becomes active
				// and is taken out of the list, so it does not appear twice.
				if (activeVP == null) {
					activeVP = sharedProfile
					if (activeVP != null) {
						list.remove(activeVP!!)
					}
				}
				IOUtils.close(cursor)
			}
		}
		// When logged out or when the query returns null, the active profile is null and the list
		// is empty.
		return ActionBarVirtualProfileModel(activeVP, list)
	}

	override fun subscribe(update: IUpdate<ActionBarVirtualProfileModel>) {
		// Checked before adding, so only the first subscriber registers the listener with the
		// holder.
		if (subscribers.isEmpty()) {
			activeProfileHolder.subscribe(updateListener)
		}
		super.subscribe(update)
	}

	override fun unsubscribe(update: IUpdate<ActionBarVirtualProfileModel>) {
		// Removed first so the emptiness check sees the subscribers that remain.
		super.unsubscribe(update)
		if (subscribers.isEmpty()) {
			activeProfileHolder.unsubscribe(updateListener)
		}
	}

	override fun unsubscribeAll() {
		super.unsubscribeAll()
		activeProfileHolder.unsubscribe(updateListener)
	}

	/**
	 * Each of the three events ignores newProfile and reruns the whole query through handleUpdate.
	 */
	inner class UpdateListener : IActiveVirtualProfileHolder.IActiveProfileUpdated {
		override fun onProfileChanged(newProfile: IVirtualProfilesModel?) {
			handleUpdate(false, null)
		}

		override fun onProfileUpdated(newProfile: IVirtualProfilesModel?) {
			handleUpdate(false, null)
		}

		override fun onActiveProfileDeleted(newProfile: IVirtualProfilesModel?) {
			handleUpdate(false, null)
		}
	}

}
