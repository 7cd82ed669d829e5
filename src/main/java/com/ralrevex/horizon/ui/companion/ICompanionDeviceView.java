/*
 * Defines the calls that drive a companion-device view: player status, metadata, position, padding
 * and volume, connection progress, and the cast app's active state. It also covers showing or
 * hiding the view and exposing its more-actions view.
 */
package com.ralrevex.horizon.ui.companion;

import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.action.ActionsCompactView;
import com.ralrevex.orionandroid.viewmodel.companiondevice.CompanionPlayerMetadata;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICastPlayerAppsStateModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

/**
 * T lets each implementation take its own listener type, as long as it extends
 * IBaseCompanionDeviceListener.
 */
public interface ICompanionDeviceView<T extends IBaseCompanionDeviceListener> {
    void setEventListener(T listener);

    ActionsCompactView getMoreActionsView();

    void makeInvisible();

    void makeVisible();

    void onCastPlayerStatusUpdated(int status);

    void onCastDeviceDetailsUpdated(ICompanionDeviceModel device);

    void onCastPlayerDetailsUpdated(CompanionPlayerMetadata metadata);

    void onCastPlayerBufferingStarted();

    void onCastPlayerBufferingEnded();

    void onCastPlayerPositionChanged(long start, long end, long currentPosition, long endTime);

    void onCastPaddingChanged(long padding, long maxPadding);

    void onConnectionStarted();

    void onConnectionFailed();

    void onConnectionFinished();

    void onCastPlayerAppActive(@Nullable ICastPlayerAppsStateModel model);

    void onCastPlayerAppInactive();

    void onVolumeUpdated(boolean isMuted, long currentVolume, long maxVolume);
}
