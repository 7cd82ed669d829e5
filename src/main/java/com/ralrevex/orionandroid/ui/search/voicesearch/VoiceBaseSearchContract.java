/*
 * Defines the two sides of the voice search screen. The view builds the speech session from a URI
 * and key, animates voice level and recognition, shows errors and returns results. The presenter
 * starts and stops recognition through onResume, onPause and restartRecognition.
 */
package com.ralrevex.orionandroid.ui.search.voicesearch;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.StringRes;

import com.ralrevex.ui.arch.mvp.BaseContract;
import com.ixnotec.speechkit.Session;

public interface VoiceBaseSearchContract {
    interface View extends BaseContract.View {
        Session getNuanceSession(Uri uri, String serverAppKey);

        void animateVoiceAmplitude(float voiceVolume);

        void showError(@StringRes int code, Object... args);

        void startRecognitionAnimation();

        void restartRecognitionAnimation();

        void sendRecognizedResultValue(String value);

        void sendResult(Intent result);

        void animateIntermediateText();

        void setIntermediateRecognizedText(String message);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void restartRecognition();

        void initNuanceLibrary();

        void onResume();

        void onPause();

        void handleResponse();
    }
}
