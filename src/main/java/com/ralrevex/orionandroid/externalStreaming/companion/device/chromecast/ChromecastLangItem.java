/*
 * An IPlayerLanguage value for one cast track, holding its track index, option name, language code
 * and an editable display name, and able to travel in a Parcel. Equality and hashing use only the
 * display and option names.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import android.os.Parcel;

import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

class ChromecastLangItem implements IPlayerLanguage {

	public static final Creator<ChromecastLangItem> CREATOR = new Creator<ChromecastLangItem>() {

		@Override
		public ChromecastLangItem createFromParcel(Parcel p) {
			return new ChromecastLangItem(p);
		}

		@Override
		public ChromecastLangItem[] newArray(int size) {
			return new ChromecastLangItem[size];
		}

	};
	private final int index;
	private final String optionName;
	private final String languageCode;
	/**
	 * Starts equal to the option name and is the only field that can change after construction.
	 */
	private String displayName;

	ChromecastLangItem(int index, String optionName, String languageCode) {
		super();
		this.index = index;
		this.displayName = optionName;
		this.optionName = optionName;
		this.languageCode = languageCode;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them (index, language code, display
	 * name, option name); changing one order without the other swaps fields.
	 */
	private ChromecastLangItem(Parcel p) {
		super();
		this.index = p.readInt();
		this.languageCode = p.readString();
		this.displayName = p.readString();
		this.optionName = p.readString();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ChromecastLangItem) {
			IPlayerLanguage item = (IPlayerLanguage) obj;
			
			boolean checkName = true;
			String name = item.getDisplayName();
			if (displayName != null || name != null) {
				checkName = displayName != null && displayName.equals(name);
			}
		
			boolean checkOption = true;
			String option = item.getOptionName();
			if (optionName != null || option != null) {
				checkOption = optionName != null && optionName.equals(option);
			}
			return checkName && checkOption;
		}
		return false;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public String getLanguageCode() {
		return languageCode;
	}

	@Override
	public String getOptionName() {
		return optionName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result + ((optionName == null) ? 0 : optionName.hashCode());
		return result;
	}
	
	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(languageCode);
		dest.writeString(displayName);
		dest.writeString(optionName);
	}
}
