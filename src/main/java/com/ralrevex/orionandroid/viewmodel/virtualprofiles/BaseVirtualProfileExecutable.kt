/*
 * Base for executables that read virtual profiles from the local database and push the results to
 * subscribers. The executable observes the virtual profile table's URI, and each change reruns
 * execute through handleUpdate. SQL lists every profile with shared profiles first, then by
 * position. SHARED_PROFILE_SQL returns only shared rows. Both queries use a LEFT JOIN to the
 * colour table.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import android.database.Cursor
import android.net.Uri
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfileSettings
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.VirtualProfileColor
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile

abstract class BaseVirtualProfileExecutable<T> : BaseObserverExecutable<T>() {

	companion object {
		const val DEFAULT_COLOR = "#B6B6BA"
		const val CALCULATED_COLOR = "CALCULATED_COLOR"
		/**
		 * COALESCE gives DEFAULT_COLOR when no colour row's NAME matches the profile's colour, so
		 * the CALCULATED_COLOR column is not null even for a profile without a colour.
		 */
		private val calculatedColorSelect = " COALESCE (" + VirtualProfileColor.TABLE + ".CODE,\"" + DEFAULT_COLOR + "\") AS " + CALCULATED_COLOR;
		val SQL = "SELECT VP.profile_id,VP.name,VP.option_language,VP.option_audio_language,VP.AUDIO_DESCRIPTION,VP.option_subtitles_language,VP.SHOW_SUBTITLES,VP.is_shared,$calculatedColorSelect" +
				" FROM " + VirtualProfile.TABLE + " AS VP" + " LEFT JOIN " + VirtualProfileColor.TABLE + " ON VP.colour = " + VirtualProfileColor.TABLE + ".NAME" + " ORDER BY " + "VP.is_shared" + " DESC " + "," + "VP.position" + " ASC ";
		val SHARED_PROFILE_SQL = "SELECT VP.profile_id,VP.name,VP.option_language,VP.option_audio_language,VP.AUDIO_DESCRIPTION,VP.option_subtitles_language,VP.SHOW_SUBTITLES,$calculatedColorSelect" +
				" FROM " + VirtualProfile.TABLE + " AS VP" +
				" LEFT JOIN " + VirtualProfileColor.TABLE + " ON VP.colour = " + VirtualProfileColor.TABLE + ".NAME" + " WHERE VP.is_shared = 1";
	}

	private val observableUris = mutableListOf(VirtualProfile.URI)

	override fun getObservableUris(): MutableList<Uri> {
		return observableUris
	}

	/**
	 * Missing or null columns turn into empty strings or false, so the returned settings hold no
	 * nulls.
	 */
	protected fun getProfileSettingsFromCursor(cursor: Cursor): IVirtualProfileSettings {
		return VirtualProfileSettings(
				cursor.getStringOrNull("option_language") ?: "",
				cursor.getStringOrNull("option_audio_language") ?: "",
				cursor.getStringOrNull("option_subtitles_language") ?: "",
				cursor.getBooleanOrNull("SHOW_SUBTITLES") ?: false,
				cursor.getBooleanOrNull("AUDIO_DESCRIPTION") ?: false
		)
	}

	override fun handleUpdate(pSelfChange: Boolean, pUri: Uri?) {
		// Any exception from execute goes to subscribers as an error and does not escape the
		// change callback.
		try {
			sendResultToSubscribers(execute())
		} catch (e: Exception) {
			sendErrorToSubscribers(e)
		}
	}
}
