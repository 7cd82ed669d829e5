package com.ralrevex.orionandroid.ui.search.voicesearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.search.voicesearch.base.BaseVoiceSearchActivity;
import com.ralrevex.orionandroid.ui.search.voicesearch.base.BaseVoiceSearchPresenter;
import com.ixnotec.speechkit.Session;

/**
 * The voice search screen: it listens while shown, shows what was recognised or why not, and hands
 * the search (or the station to tune to) back to the screen that started it. EXTRA_PRESENTER_TYPE 1
 * (the search page's) searches through the back office's search; any other type through
 * ThinkAnalytics.
 */
public class VoiceBasedSearchActivity extends BaseVoiceSearchActivity implements VoiceBaseSearchContract.View {

    private BaseVoiceSearchPresenter presenter;
    private TextView message;
    private View level;

    @Override
    public void createPresenter() {
        presenter = getIntent().getIntExtra("EXTRA_PRESENTER_TYPE", 1) == 1
                ? new VoiceSearchPresenter() : new ThinkAnalyticsVoiceSearchPresenter();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_search);
        message = findViewById(R.id.voice_search_message);
        level = findViewById(R.id.voice_search_level);
        presenter.initNuanceLibrary();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void attachToPresenter() {
        presenter.attachView(this);
    }

    @Override
    public void detachFromPresenter() {
        presenter.detachView();
    }

    @Override
    public Session getNuanceSession(final Uri uri, final String serverAppKey) {
        return Session.Factory.session(this, uri, serverAppKey);
    }

    @Override
    public void animateVoiceAmplitude(final float voiceVolume) {
        // 0 dB (silence) shows the level at half size, 90 dB and more at full size
        final float scale = 0.5f + Math.min(Math.max(voiceVolume, 0f), 90f) / 180f;
        level.setScaleX(scale);
        level.setScaleY(scale);
    }

    @Override
    public void showError(final int code, final Object... args) {
        message.setText(getString(code, args));
    }

    @Override
    public void startRecognitionAnimation() {
        level.setAlpha(1f);
    }

    @Override
    public void restartRecognitionAnimation() {
        level.setAlpha(0.5f);
        message.setText(R.string.VOICE_RECOGNITION_SPEAK_NOW);
    }

    @Override
    public void sendRecognizedResultValue(final String value) {
        message.setText(value);
    }

    @Override
    public void sendResult(final Intent result) {
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void animateIntermediateText() {
        message.setAlpha(1f);
    }

    @Override
    public void setIntermediateRecognizedText(final String text) {
        message.setText(text);
    }
}
