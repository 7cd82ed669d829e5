/*
 * Supplies the audio-language converter for tracks whose audioPurpose is main, giving the regular
 * spoken languages of the selected video version. converter() always returns the same static
 * instance.
 */
package com.ralrevex.orionandroid.dbentities.mediaitem.transformer;

import by.istin.android.xcore.annotations.Config;
import by.istin.android.xcore.annotations.converter.IConverter;
import by.istin.android.xcore.annotations.converter.gson.GsonConverter;

import com.ralrevex.orionandroid.dbentities.mediaitem.converter.MediaItemAudioConverter;

public class MediaItemAudioTransformer extends Config.AbstractTransformer<GsonConverter.Meta> {

    public static final IConverter<GsonConverter.Meta> CONVERTER = new MediaItemAudioConverter("main");

    @Override
    public IConverter<GsonConverter.Meta> converter() {
        return CONVERTER;
    }

}
