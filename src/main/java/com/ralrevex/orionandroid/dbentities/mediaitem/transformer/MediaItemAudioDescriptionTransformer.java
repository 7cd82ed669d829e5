/*
 * Supplies the audio-language converter for tracks whose audioPurpose is audioDescription, so the
 * column holds only described-audio languages. One static converter instance serves every use of
 * this transformer.
 */
package com.ralrevex.orionandroid.dbentities.mediaitem.transformer;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.ralrevex.orionandroid.dbentities.mediaitem.converter.MediaItemAudioConverter;

public class MediaItemAudioDescriptionTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final IConverter<GsonConverter.Meta> CONVERTER = new MediaItemAudioConverter("audioDescription");

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }

}
