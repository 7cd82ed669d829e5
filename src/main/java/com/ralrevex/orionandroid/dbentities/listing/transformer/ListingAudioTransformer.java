/*
 * Provides the listing audio converter set to the "main" purpose, so the annotated field stores
 * the languages of the main audio tracks as one comma-joined string.
 */
package com.ralrevex.orionandroid.dbentities.listing.transformer;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.ralrevex.orionandroid.dbentities.listing.converter.ListingAudioConverter;

public class ListingAudioTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final IConverter<GsonConverter.Meta> CONVERTER = new ListingAudioConverter("main");

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }

}
