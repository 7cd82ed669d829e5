package com.ralrevex.orionandroid.companion;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionPlayerParams;
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage;

/**
 * The companion device (set-top box or Chromecast) that the app is connected to: its session,
 * what it plays and the remote control. Looked up as an app service under APP_SERVICE_KEY.
 */
public interface ICompanionDeviceController extends IAppServiceKey {

    String APP_SERVICE_KEY = "app:service:companion_controller";

    final class Impl {

        private Impl() {
        }

        public static ICompanionDeviceController get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    void addPlayerSubscriber(ICompanionDevicePlayerListener listener);

    void removePlayerSubscriber(ICompanionDevicePlayerListener listener);

    void addSessionSubscriber(ICompanionDeviceSessionListener listener);

    void removeSessionListener(ICompanionDeviceSessionListener listener);

    void connect(String id, String deviceType);

    void disconnect();

    ICompanionDeviceModel getConnectedDevice();

    boolean isConnected();

    boolean isConnecting();

    boolean isPlaying();

    void refreshActualPlayerMetadata();

    void requestActualPlayerStatus();

    void sendKeyboardChar(int ch);

    void sendPlayerAction(int action);

    void sendPlayerLanguages(IPlayerLanguage audioLanguage, IPlayerLanguage subtitlesLanguage);

    void sendPlayerPosition(long position);

    void sendPlayerShift(long shift);

    void sendRemoteAction(int action);

    void suspend();

    /**
     * Stops playing on the device and goes on playing on this one.
     */
    void watchOnDevice();

    void watchOnTv(ICompanionPlayerParams params);
}
