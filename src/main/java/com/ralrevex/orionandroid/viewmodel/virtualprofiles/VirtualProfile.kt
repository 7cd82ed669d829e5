/*
 * Compares the chosen player audio and subtitle tracks with the current ones and enqueues one
 * virtual profile update that carries only what changed. A language code is sent, converted to an
 * ISO 639-1 code, only when the chosen code differs from the current one by case-sensitive
 * comparison. An audio language is sent only when the chosen audio track is not an audio
 * description track. The subtitle and audio-description flags are sent only when they flip. When
 * all four values are null, nothing is enqueued.
 */
@file:JvmName("VirtualProfile")

package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import by.istin.android.xcore.ContextHolder
import com.ralrevex.orionandroid.helper.LanguageCodesList
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage

fun updatePlayerLanguages(currentAudio: IPlayerLanguage?,
						  chosenAudio: IPlayerLanguage?,
						  currentSubtitle: IPlayerLanguage?,
						  chosenSubtitle: IPlayerLanguage?,
						  defaultSubtitle: IPlayerLanguage?,
						  profileId: String?) {
	val horizonConfig: HorizonConfig = HorizonConfig.getInstance()
	val houseHoldId = horizonConfig.session.houseHoldId
	val subtitleLanguageIsChosen = chosenSubtitle != null
	val audioLanguageIsChosen = chosenAudio != null
	val currentSubtitleIsSet = currentSubtitle != null
	val currentAudioIsSet = currentAudio != null
	val codesList = LanguageCodesList.get(ContextHolder.get())
	// Subtitles count as on when a track is set and it is not the default track. For example,
	// current null gives false, so picking a non-default subtitle makes needsUpdateSubtitleState
	// true.
	val previousSubtitleState = currentSubtitleIsSet && currentSubtitle != defaultSubtitle
	val previousAudioDescriptionState = currentAudioIsSet && codesList.isAudioDescription(currentAudio?.languageCode)
	val subtitleState = subtitleLanguageIsChosen && chosenSubtitle != defaultSubtitle
	val audioDescription = audioLanguageIsChosen && codesList.isAudioDescription(chosenAudio?.languageCode)

	val subtitleLanguageCode: String? = if (subtitleState &&
		!chosenSubtitle?.languageCode.equals(currentSubtitle?.languageCode, false)) {
		codesList.getIso639OneCode(chosenSubtitle?.languageCode)
	} else null
	val audioLanguageCode: String? = if (!audioDescription &&
		audioLanguageIsChosen &&
		!chosenAudio?.languageCode.equals(currentAudio?.languageCode, false)) {
		codesList.getIso639OneCode(chosenAudio?.languageCode)
	} else {
		null
	}
	val needsUpdateSubtitleState =
		if (previousSubtitleState == subtitleState) null else subtitleState
	val needsUpdateAudioDescriptionState =
		if (previousAudioDescriptionState == audioDescription) null else audioDescription
	// The elvis chain is non-null if any of the four values is non-null. For example, a changed
	// audio language alone still sends the update.
	if ((audioLanguageCode ?: subtitleLanguageCode ?: needsUpdateSubtitleState
			?: needsUpdateAudioDescriptionState) != null) {
	} else {
		return
	}
	IViewModelFactory.IVirtualProfilesModelFactory.Impl.get().updatePlayerSettings(
		subtitleLanguageCode,
		audioLanguageCode,
		needsUpdateSubtitleState,
		needsUpdateAudioDescriptionState,
		houseHoldId,
		profileId
	)
		.enqueue()
}
