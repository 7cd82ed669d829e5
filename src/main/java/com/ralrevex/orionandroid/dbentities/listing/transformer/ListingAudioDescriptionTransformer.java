/*
 * Provides the listing audio converter set to the "audioDescription" purpose, so the annotated
 * field stores the languages of audio-description tracks as one comma-joined string.
 */
package com.ralrevex.orionandroid.dbentities.listing.transformer;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.ralrevex.orionandroid.dbentities.listing.converter.ListingAudioConverter;

public class ListingAudioDescriptionTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final IConverter<GsonConverter.Meta> CONVERTER = new ListingAudioConverter("audioDescription");

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }

}
