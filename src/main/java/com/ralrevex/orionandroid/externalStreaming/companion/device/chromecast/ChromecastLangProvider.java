/*
 * Language provider for cast tracks that builds every item as a ChromecastLangItem. The two base
 * items get indexes -1 and -2 and preselected items get -2, so updateSelectedIndexes never adds
 * any of them.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.player.language.AbstractLanguageProvider;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

public class ChromecastLangProvider extends AbstractLanguageProvider {

	ChromecastLangProvider() {
		super(new ChromecastLangItem(-1, ContextHolder.get().getString(R.string.SUBTITLES_OFF), "None"),
				new ChromecastLangItem(-2, "None", null));
	}

	@Override
	public IPlayerLanguage createLanguage(int id, String name, String lang) {
		return new ChromecastLangItem(id, name, lang);
	}
	
	@Override
	public IPlayerLanguage createPreselectedItem(String lang, String name) {
		return new ChromecastLangItem(-2, name, lang);
	}
}
