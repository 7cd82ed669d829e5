/*
 * Callbacks a voice handler reports to: tune a station, run a search, build a station model, or
 * show a string-resource error.
 */
package com.ralrevex.orionandroid.ui.voice.handlers;

import androidx.annotation.StringRes;

import com.ralrevex.orionandroid.ui.voice.VoiceRecognitionResponse;

public interface IRecognitionHandler {

    void buildVoiceStationModel(VoiceRecognitionResponse voiceRecognitionResponse);

    void onError(@StringRes int id, Object... args);

    void onSearch(String literal, String string);

    void onTune(String stationId);

}
