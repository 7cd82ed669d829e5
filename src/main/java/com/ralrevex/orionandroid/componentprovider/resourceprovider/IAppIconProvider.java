package com.ralrevex.orionandroid.componentprovider.resourceprovider;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;

/**
 * The icons that tiles put beside their text lines, looked up as an app service under
 * APP_SERVICE_KEY.
 */
public interface IAppIconProvider {

    String APP_SERVICE_KEY = "ICON_PROVIDER:APP_SERVICE_KEY";

    final class Holder {

        private Holder() {
        }

        public static IAppIconProvider get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    IDefaultIconProvider getDefaultIconProvider();

    IRecordingIconProvider getRecordingIconProvider();

    interface IDefaultIconProvider {

        int getReplayIcon();
    }

    interface IRecordingIconProvider {

        /**
         * The icon of a network recording in the given state ("ongoing", "recorded", ...).
         */
        int getIconByState(String recordingState);
    }
}
