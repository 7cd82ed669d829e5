/*
 * Keeps the audio and subtitle track lists for the player and decides which track counts as
 * current, remembered or preselected. updateStore copies the tracks from a capabilities object,
 * gives each a display name, and puts the subtitle default item at the front of the subtitle list.
 * The two inner TrackLanguageProvider instances then read those lists and the shared capabilities.
 * Selecting a track saves its code in HorizonConfig and its option name in preferences, and later
 * lookups use those saved values to find a matching loaded track. Subclasses decide how language
 * objects are built.
 */
package com.ralrevex.orionandroid.player.language;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.helper.LanguageCodesList;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;
import com.ralrevex.orionandroid.xcore.gson.langs.Code;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class AbstractLanguageProvider implements ILanguageProvider {

    /**
     * Both track providers are inner instances, so they share this object's capabilities, code
     * table and selection listener.
     */
    private final TrackLanguageProvider audioProvider;

    private final TrackLanguageProvider subsProvider;
    private final LanguageCodesList languageCodes;
    private ILanguageSelectionListener languageSelectionListener;

    /**
     * This stays null until updateStore gets non-null arguments, and until then getCurrentTrack
     * returns null.
     */
    private IPlayerLanguageCapabilities capabilities;

    public AbstractLanguageProvider(IPlayerLanguage subsInitialDefault, IPlayerLanguage audioInitialDefault) {
        subsProvider = new TrackLanguageProvider(LanguageType.SUBS, subsInitialDefault);
        audioProvider = new TrackLanguageProvider(LanguageType.AUDIO, audioInitialDefault);
        // The code table is loaded once per provider from the context held by ContextHolder.
        languageCodes = LanguageCodesList.get(ContextHolder.get());
    }

    /**
     * Null-safe equality: two nulls count as equal, so tracks with no code or no option name can
     * still match. For example, ("en", null) and (null, "en") both give false.
     */
    private static boolean sameString(String string1, String string2) {
        return string1 == null && string2 == null || string1 != null && string1.equals(string2) ;
    }

    /**
     * Builds the object that getCurrentTrack returns for a matched track, carrying that track's
     * index.
     */
    @Nullable
    protected abstract IPlayerLanguage createLanguage(int index, String optionName, String language);

    /**
     * Builds the item that getPreselectedTrack returns when the saved code matches no loaded
     * track. Here language receives the saved option name.
     */
    @Nullable
    protected abstract IPlayerLanguage createPreselectedItem(String code, String language);

    /**
     * The name is chosen in this order: nothing for an empty code, the fixed audio description
     * string, the native name from the code table, and finally the code passed through
     * capitalizeEachWord. For example, a code that is missing from the table, or present with an
     * empty native name, shows as the capitalized code.
     */
    private void assignDisplayNames(List<IPlayerLanguage> list, String languageType) {
        for (IPlayerLanguage languageItem : list) {
            String displayName;
            final String code = languageItem.getLanguageCode();
            if (StringUtil.isEmpty(code)) {
                displayName = null;
            } else if (languageCodes.isAudioDescription(code)) {
                displayName = ContextHolder.get().getResources().getString(R.string.AUDIOTRACK_DESCRIPTION);
            } else {
                Code langCode = languageCodes.getLanguageCode(code);
                if (langCode != null && !StringUtil.isEmpty(langCode.getNativeName())) {
                    displayName = langCode.getNativeName();
                } else {
                    displayName = StringUtil.capitalizeEachWord(code);
                }

            }
            // An empty result falls back to a placeholder chosen by language type. Any type other
            // than SUBS or AUDIO leaves the name null.
            if (StringUtil.isEmpty(displayName)) {
                Resources resources = ContextHolder.get().getResources();
                switch (languageType) {
                    case LanguageType.SUBS:
                        displayName = resources.getString(R.string.PLAYER_SUBTITLE_NAME_PLACEHOLDER);
                        break;
                    case LanguageType.AUDIO:
                        displayName = resources.getString(R.string.PLAYER_AUDIO_NAME_PLACEHOLDER);
                        break;
                    default:
                        displayName = null;
                        break;
                }
            }
            // Under the VTR configuration every name, placeholders included, is capitalized word
            // by word.
            if (IConfiguration.Impl.get().isVtr()) {
                displayName = StringUtil.capitalizeEachWord(displayName);
            }
            languageItem.setDisplayName(displayName);
        }
    }

    @Override
    public IStreamLanguageProvider getAudioProvider() {
        return audioProvider;
    }

    @Override
    public IStreamLanguageProvider getSubsProvider() {
        return subsProvider;
    }

    @Override
    public void setOnLanguageSelect(final ILanguageSelectionListener languageSelectionListener) {
        this.languageSelectionListener = languageSelectionListener;
    }

    @Override
    public void updateStore(Context context, IPlayerLanguageCapabilities capabilities) {
        // A null context or null capabilities leaves the previous lists and capabilities
        // untouched.
        if (context != null && capabilities != null) {
            this.capabilities = capabilities;
            // The lists are used as returned, not copied. Display names and the inserted default
            // item therefore change the lists held by capabilities.
            audioProvider.tracks = this.capabilities.getAudioInfo();
            assignDisplayNames(audioProvider.tracks, LanguageType.AUDIO);
            subsProvider.tracks = this.capabilities.getSubtitlesInfo();
            assignDisplayNames(subsProvider.tracks, LanguageType.SUBS);
            // The default item is inserted only when at least one subtitle track exists, and only
            // after names are assigned, so it keeps its own name. The subtitle list must accept
            // insertion. Example: one subtitle track becomes [default, track], size 2, which makes
            // isAvailable true.
            if (!subsProvider.tracks.isEmpty()) {
                subsProvider.tracks.add(0, subsProvider.getDefaultItem());
            }

        }
    }

    /**
     * Source-retained holder for the two keys. Each key is also the preference key for the saved
     * option name, and it chooses which HorizonConfig field a provider reads and writes.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface LanguageType {
        String SUBS = "languageNameSubs";
        String AUDIO = "languageNameAudio";
    }

    /**
     * There is one instance per stream type, and preferenceKey decides the audio or subtitle
     * behaviour in every method.
     */
    final class TrackLanguageProvider implements IStreamLanguageProvider {
        private final String preferenceKey;
        private final IPlayerLanguage defaultItem;
        private List<IPlayerLanguage> tracks;

        TrackLanguageProvider(String key, IPlayerLanguage initialDefaultItem) {
            preferenceKey = key;
            defaultItem = initialDefaultItem;
        }

        @Override
        public IPlayerLanguage getDefaultItem() {
            return defaultItem;
        }

        @Override
        public List<IPlayerLanguage> getTracksList() {
            // Callers get a read-only view, so they cannot add or remove tracks. A provider that
            // has not been loaded gives an empty list rather than null.
            return this.tracks == null ? Collections.<IPlayerLanguage>emptyList() : Collections.unmodifiableList(this.tracks);
        }

        @Override
        public boolean isAvailable() {
            // At least two entries are needed. A single audio track is not a choice, but a single
            // subtitle track plus the prepended default item is.
            return tracks != null && tracks.size() > 1;
        }

        @Override
        public void select(IPlayerLanguage track) {
            // Reselecting the current track does nothing: there is no config write, no preference
            // write and no listener call.
            if (track == null || track.equals(getCurrentTrack())) {
                return;
            }

            if (preferenceKey != null && track != null) {
                String languageCode = track.getLanguageCode();
                switch (preferenceKey) {
                    case LanguageType.AUDIO: {
                        HorizonConfig.getInstance().setPlayerAudioLanguage(languageCode);
                        break;
                    }
                    case LanguageType.SUBS: {
                        HorizonConfig.getInstance().setPlayerSubtitlesLanguage(languageCode);
                        break;
                    }
                }
                // The option name is stored next to the code, and getPreselectedTrack later passes
                // it to createPreselectedItem.
                PreferenceHelper.set(preferenceKey, track.getOptionName());
            }

            if (languageSelectionListener != null) {
                // Any key other than AUDIO is reported as a subtitle selection.
                if (StringUtil.isEquals(preferenceKey, LanguageType.AUDIO)) {
                    languageSelectionListener.onLanguageAudioSelect(track);
                } else {
                    languageSelectionListener.onLanguageSubtitlesSelect(track);
                }
            }
        }

        @Override
        public IPlayerLanguage getCurrentTrack() {
            if (capabilities == null) {
                return null;
            }
            IPlayerLanguage currentLanguage;
            if (StringUtil.isEquals(LanguageType.AUDIO, preferenceKey)) {
                currentLanguage = capabilities.getSelectedAudioLocale();
            } else {
                currentLanguage = capabilities.getSelectedSubtitlesLocale();
            }
            if (tracks == null || currentLanguage == null) {
                return currentLanguage;
            }
            // A reported default item is returned without any lookup. Otherwise, a track matching
            // both code and option name is rebuilt through createLanguage so the result carries
            // the index from the list. With no match, the reported language comes back unchanged.
            if (!currentLanguage.equals(defaultItem)) {
                for (int i = 0; i < tracks.size(); i++) {
                    IPlayerLanguage track = tracks.get(i);
                    if (track == null) {
                        continue;
                    }
                    String languageName = currentLanguage.getLanguageCode();
                    String optionName = currentLanguage.getOptionName();
                    if (sameString(languageName, track.getLanguageCode()) && sameString(optionName, track.getOptionName())) {
                        return createLanguage(track.getIndex(), track.getOptionName(), track.getLanguageCode());
                    }
                }
            }
            return currentLanguage;
        }

        @Override
        public IPlayerLanguage getPreselectedTrack() {
            IPlayerLanguage defaultItem = getDefaultItem();
            String initLanguageCode = null;
            switch (preferenceKey) {
                case LanguageType.AUDIO: {
                    initLanguageCode = HorizonConfig.getInstance().getPlayerAudioLanguage();
                    break;
                }
                case LanguageType.SUBS: {
                    initLanguageCode = HorizonConfig.getInstance().getPlayerSubtitlesLanguage();
                    break;
                }
            }

            // With nothing saved yet, the result is the default item, which for subtitles is the
            // off item.
            if(initLanguageCode == null) {
                return defaultItem;
            }

            int descriptionIndex = -1;

            // Returns the first track whose code equals the saved code exactly. Meanwhile it
            // remembers the last audio description track it saw.
            for (int i = 0; tracks != null && i < tracks.size(); i++) {
                IPlayerLanguage track = tracks.get(i);
                if (StringUtil.isEquals(track.getLanguageCode(), initLanguageCode)) {
                    return track;
                }
                if (languageCodes.isAudioDescription(track.getLanguageCode())) {
                    descriptionIndex = i;
                }
            }

            // A saved audio description code falls back to the last audio description track, even
            // when that track's code differs from the saved one.
            if (languageCodes.isAudioDescription(initLanguageCode) && descriptionIndex >= 0) {
                return tracks.get(descriptionIndex);
            }

            // With no match, the result is an item built from the saved code and the saved option
            // name, and it need not be in the track list.
            return createPreselectedItem(initLanguageCode, PreferenceHelper.getString(preferenceKey, null));
        }

        @Override
        public IPlayerLanguage findPreselectedInAvailable() {
            // Maps the preselected item back to an entry of the loaded list. An exact code match
            // is tried first, then a case-insensitive one, so a saved "EN" still finds a track
            // coded "en". Otherwise the default item is returned.
            IPlayerLanguage initItem = getPreselectedTrack();
            IPlayerLanguage defaultItem = getDefaultItem();
            if (initItem == null || tracks == null || tracks.isEmpty()) {
                return defaultItem;
            }

            final String initCode = initItem.getLanguageCode();
            if (!StringUtil.isEmpty(initCode)) {
                for (IPlayerLanguage lang : tracks) {
                    if (initCode.equals(lang.getLanguageCode())) {
                        return lang;
                    }
                }

                for (IPlayerLanguage lang : tracks) {
                    if (initCode.equalsIgnoreCase(lang.getLanguageCode())) {
                        return lang;
                    }
                }
            }
            return defaultItem;
        }

        @Nullable
        @Override
        public IPlayerLanguage findPreselectedOrByLocaleInAvailable(@Nullable Locale currentLocale) {
            // Runs the same two-pass code search as findPreselectedInAvailable, then tries a
            // locale match before falling back to the default.
            IPlayerLanguage initItem = getPreselectedTrack();
            IPlayerLanguage defaultItem = getDefaultItem();
            if (initItem == null || tracks == null || tracks.isEmpty()) {
                return defaultItem;
            }

            final String initCode = initItem.getLanguageCode();
            if (!StringUtil.isEmpty(initCode)) {
                for (IPlayerLanguage lang : tracks) {
                    if (initCode.equals(lang.getLanguageCode())) {
                        return lang;
                    }
                }

                for (IPlayerLanguage lang : tracks) {
                    if (initCode.equalsIgnoreCase(lang.getLanguageCode())) {
                        return lang;
                    }
                }
            }

            if (currentLocale != null) {
                // getDisplayLanguage names the locale's language in the default display locale.
                // That name is compared, ignoring case, with the names set by assignDisplayNames,
                // and the first matching track wins.
                String localeName = currentLocale.getDisplayLanguage();
                for (IPlayerLanguage lang : tracks) {
                    if (StringUtil.isEqualsIgnoreCase(localeName, lang.getDisplayName())) {
                        return lang;
                    }
                }
            }
            return defaultItem;
        }

    }
}
