/*
 * Supplies PlayerLanguageObteria items to the shared track logic. A subtitles-off item with a
 * localized label and an audio "None" item serve as the two defaults.
 */
package com.ralrevex.orionandroid.player.language;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.player.model.PlayerLanguageObteria;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

public class ObteriaLangProvider extends AbstractLanguageProvider {

    private static int subtitlesOffId = -1;
    private static int noneAudioId = -2;

    public ObteriaLangProvider() {
        super(new PlayerLanguageObteria(subtitlesOffId, ContextHolder.get().getString(R.string.SUBTITLES_OFF), "None"),
                new PlayerLanguageObteria(noneAudioId, "None", null));
    }

    @Override
    protected IPlayerLanguage createLanguage(int index, String optionName, String language) {
        return new PlayerLanguageObteria(index, optionName, language);
    }

    @Override
    protected IPlayerLanguage createPreselectedItem(String code, String language) {
        // Preselected items reuse the audio "None" id for both stream types and carry the saved
        // option name and code.
        return new PlayerLanguageObteria(noneAudioId, language, code);
    }
}
