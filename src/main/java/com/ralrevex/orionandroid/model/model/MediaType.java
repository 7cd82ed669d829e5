/*
 * Media kinds, each tied to its capitalised data string.
 */
package com.ralrevex.orionandroid.model.model;

import androidx.annotation.Nullable;

public enum MediaType {

	FEATURE_FILM("FeatureFilm"),
	TRAILER("Trailer"),
	PREVIEW("Preview"),
	EPISODE("Episode"),
	LINEAR("Linear"),
	OTHER("Other");

	MediaType(String value) {
		this.value = value;
	}

	public final String value() {
		return this.value;
	}
    
    @Nullable
	public static MediaType fromValue(String v) {
		for (MediaType c : MediaType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Compares by reference, so a null media type simply gives false.
	 */
	public static boolean isPreviewOrTrailer(MediaType mediaType) {
		return TRAILER == mediaType || PREVIEW == mediaType;
	}
	private final String value;

}
