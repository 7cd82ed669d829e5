/*
 * Adapts the tracks of a cast media item to the player's language-selection interface. setTracks
 * stores the track list and the active track indexes. The audio and subtitle lists are filtered
 * from the tracks by MIME type, and current selections are read back by matching active indexes
 * against the provider's track lists. Choosing a language, directly or through the provider
 * callback wired in the constructor, rebuilds the active index array and hands it to the listener.
 * setTracks has to come before notifyChanged so the preselection sees the new indexes.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaTrack;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.player.language.ILanguageProvider;
import com.ralrevex.orionandroid.player.language.IPlayerLanguageCapabilities;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChromecastLangCapabilities implements IPlayerLanguageCapabilities {
	
	/**
	 * Receives the full array of track indexes meant to be active after a change, not only the
	 * changed one.
	 */
	public interface ILanguageSelectorListener {
		
		void onAudioSelected(long[] selectedTrackIndexes);
		
		void onSubtitlesSelected(long[] selectedTrackIndexes);
	}
	
	private final ILanguageSelectorListener listener;
	private final ILanguageProvider langProvider;
	private List<ChromeCastMediaTrack> tracks;
	private long[] trackIndexes;
	/**
	 * Last array built by updateSelectedIndexes; null until a selection runs while track indexes
	 * are set.
	 */
	private long[] selectedIndexes;
	
	ChromecastLangCapabilities(ILanguageSelectorListener listener) {
		this.listener = listener;
		this.langProvider = new ChromecastLangProvider();
		// Selections made through the provider are routed into this class's select methods, so
		// they reach the listener the same way direct calls do.
		this.langProvider.setOnLanguageSelect(new ILanguageProvider.ILanguageSelectionListener() {
			@Override
			public final void onLanguageAudioSelect(IPlayerLanguage audioLocale) {
				ChromecastLangCapabilities.this.selectAudioInfo(audioLocale);
			}

			@Override
			public final void onLanguageSubtitlesSelect(IPlayerLanguage subtitlesLocale) {
				ChromecastLangCapabilities.this.selectSubtitlesInfo(subtitlesLocale);
			}
		});
	}

	@NonNull
	private List<IPlayerLanguage> getLanguagesByType(@NonNull final String type) {
		if (tracks == null) {
			return Collections.emptyList();
		}
		List<IPlayerLanguage> result = new ArrayList<>(tracks.size());
		for (int index = 0; index < tracks.size(); index++) {
			ChromeCastMediaTrack media = tracks.get(index);
			if (StringUtil.isEquals(media.getType(), type)) {
				result.add(new ChromecastLangItem(media.getId(), media.getName(), media.getLanguage()));
			}
		}
		return result;
	}
	
	/**
	 * Keeps each active index that is neither a known subtitle track nor a known audio track, then
	 * appends the chosen audio and subtitle indexes when positive, so the -1 and -2 provider items
	 * are never added. Example: active {1, 2, 5}, audio tracks {2, 3}, subtitle tracks {5, 6},
	 * audio 3 chosen and subtitles off gives {1, 3}. With no track indexes it returns early, and
	 * the listener then receives the previous array.
	 */
	private void updateSelectedIndexes(@Nullable IPlayerLanguage selectedSubLocale, @Nullable IPlayerLanguage selectedAudioLocale) {
		if (trackIndexes == null) {
			return;
		}
		final ILanguageProvider languageProvider = langProvider;
		if (languageProvider == null) {
			return;
		}

		ILanguageProvider.IStreamLanguageProvider subsProvider = languageProvider.getSubsProvider();
		ILanguageProvider.IStreamLanguageProvider audioProvider = languageProvider.getAudioProvider();
		
		List<Long> tracksToClear = new ArrayList<>();
		if (subsProvider.isAvailable()) {
			for (IPlayerLanguage playerLanguage : subsProvider.getTracksList()) {
				tracksToClear.add((long)playerLanguage.getIndex());
			}
		}
		if (audioProvider.isAvailable()) {
			for (IPlayerLanguage playerLanguage : audioProvider.getTracksList()) {
				tracksToClear.add((long)playerLanguage.getIndex());
			}
		}
		
		List<Long> result = new ArrayList<>();
		for (long trackIndex : trackIndexes) {
			if (!tracksToClear.contains(trackIndex)) {
				result.add(trackIndex);
			}
		}
		
		if (selectedAudioLocale != null) {
			long audioIndex = selectedAudioLocale.getIndex();
			if (audioIndex > 0) {
				result.add(audioIndex);
			}
		}
		
		if(selectedSubLocale != null) {
			long subsIndex = selectedSubLocale.getIndex();
			if (subsIndex > 0) {
				result.add(subsIndex);
			}
		}
		
		long[] selectedIndexes = new long[result.size()];
		for (int i = 0; i < selectedIndexes.length; i++) {
			selectedIndexes[i] = result.get(i);
		}
		this.selectedIndexes = selectedIndexes.clone();
	}
	
	/**
	 * Applies the preselected subtitle only when it differs from the "none" default and from the
	 * current subtitle, and the current audio already equals the preselected audio. For
	 * ChromecastLangItem, these equality checks compare names rather than indexes.
	 */
	final void applyPreselectedSubtitles() {
		final ILanguageProvider languageProvider = langProvider;
		final ILanguageProvider.IStreamLanguageProvider subsProvider = languageProvider.getSubsProvider();
		final ILanguageProvider.IStreamLanguageProvider audioProvider = languageProvider.getAudioProvider();
		
		final IPlayerLanguage noneSubLocale = subsProvider.getDefaultItem();
		final IPlayerLanguage preSubLocale = subsProvider.findPreselectedInAvailable();
		final IPlayerLanguage currentSubLocale = getSelectedSubtitlesLocale();
		
		final IPlayerLanguage preAudioLocale = audioProvider.findPreselectedInAvailable();
		final IPlayerLanguage currentAudioLocale = getSelectedAudioLocale();
		
		boolean hasPreselectedSub = !noneSubLocale.equals(preSubLocale);
		boolean subDiffersFromCurrent = !preSubLocale.equals(currentSubLocale);
		boolean audioMatchesPreselected = preAudioLocale.equals(currentAudioLocale);
		if (hasPreselectedSub && subDiffersFromCurrent && audioMatchesPreselected) {
			this.selectSubtitlesInfo(preSubLocale);
		}
	}
	
	final void setTracks(long[] trackIndexes, List<ChromeCastMediaTrack> tracks) {
		this.tracks = tracks;
		this.trackIndexes = trackIndexes;
	}
	
	/**
	 * Tells that new tracks were set and stored: a preselected subtitle is applied to them, which
	 * reaches the listener as a selection.
	 */
	final void notifyChanged() {
		applyPreselectedSubtitles();
	}
	
	@Override
	public List<IPlayerLanguage> getAudioInfo() {
		return getLanguagesByType("audio/mp4");
	}
	
	@Override
	public ILanguageProvider getLangProvider() {
		return langProvider;
	}
	
	@Override
	public IPlayerLanguage getSelectedAudioLocale() {
		// Walks the active indexes in order and returns the first audio track whose index matches.
		// With no indexes, no audio tracks or no match, it falls back to the provider's default
		// item.
		final ILanguageProvider.IStreamLanguageProvider audioProvider = langProvider.getAudioProvider();
		
		boolean hasAudio = audioProvider.isAvailable();
		if (trackIndexes != null && hasAudio) {
			for (long trackIndex : trackIndexes) {
				for (IPlayerLanguage langItem : audioProvider.getTracksList()) {
					if (trackIndex == langItem.getIndex()) {
						return langItem;
					}
				}
			}
		}
		return audioProvider.getDefaultItem();
	}
	

	@Override
	public IPlayerLanguage getSelectedSubtitlesLocale() {
		final ILanguageProvider.IStreamLanguageProvider subsProvider = langProvider.getSubsProvider();
		
		boolean hasSub = subsProvider.isAvailable();
		if (trackIndexes != null && hasSub) {
			for (long trackIndex : trackIndexes) {
				for (IPlayerLanguage subtitleLocale : subsProvider.getTracksList()) {
					if (trackIndex == subtitleLocale.getIndex()) {
						return subtitleLocale;
					}
				}
			}
		}
		return subsProvider.getDefaultItem();
	}

	@Override
	public List<IPlayerLanguage> getSubtitlesInfo() {
		return getLanguagesByType("text/mp4");
	}

	@Override
	public void selectAudioInfo(IPlayerLanguage audio) {
		// Keeps the current subtitle selection while replacing the audio; selectSubtitlesInfo does
		// the reverse, keeping audio.
		updateSelectedIndexes(getSelectedSubtitlesLocale(), audio);
		ILanguageSelectorListener listener = this.listener;
		if (listener != null) {
		    listener.onAudioSelected(selectedIndexes);
		}
	}
	
	@Override
	public void selectSubtitlesInfo(IPlayerLanguage subtitle) {
		updateSelectedIndexes(subtitle, getSelectedAudioLocale());
		ILanguageSelectorListener listener = this.listener;
		if (listener != null) {
		    listener.onSubtitlesSelected(selectedIndexes);
		}
	}
}
