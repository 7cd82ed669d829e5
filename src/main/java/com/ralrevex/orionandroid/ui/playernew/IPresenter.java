/*
 * Lifecycle, input and saved-state callbacks that the player screen forwards to a presenter.
 */
package com.ralrevex.orionandroid.ui.playernew;

import android.view.KeyEvent;

import com.ralrevex.orionandroid.ui.player.model.PlayerRestoreInstanceModel;

/**
 * A presenter of the player screen, driven by the screen's lifecycle.
 */
public interface IPresenter<V> {

    /**
     * Implementations wire up their view here; the live controls call super first, then set the
     * start-over button's click handler.
     */
    void attachView(V view);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onUserInteraction();

    void onKeyUp(int keyCode, KeyEvent event);

    void onPictureInPictureModeChanged(boolean isInPictureInPictureMode);

    void onRestoreInstanceState(PlayerRestoreInstanceModel model);

    void onSaveInstanceState(PlayerRestoreInstanceModel.Builder builder);
}
