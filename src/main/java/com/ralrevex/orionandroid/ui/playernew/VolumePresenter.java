/*
 * Presenter contract that adds a volume refresh and single-step volume up and down.
 */
package com.ralrevex.orionandroid.ui.playernew;

interface VolumePresenter extends IPresenter<IView> {

    void refreshVolume();

    void increaseVolume();

    void decreaseVolume();
}
