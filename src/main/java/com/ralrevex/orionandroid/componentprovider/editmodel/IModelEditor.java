package com.ralrevex.orionandroid.componentprovider.editmodel;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.extensions.common.IError;
import com.ralrevex.orionandroid.model.unspecified.LearnEventModel;
import com.ralrevex.orionandroid.model.websession.ParentalSettings;

import by.istin.android.xcore.service.StatusResultReceiver;

/**
 * Changes the customer's data, on the backend and in the app's stored models. Looked up as an app
 * service under APP_SERVICE_KEY.
 */
public interface IModelEditor extends IAppServiceKey {

    String APP_SERVICE_KEY = "app:service:model_editor";

    final class Impl {

        private Impl() {
        }

        public static IModelEditor get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    /**
     * Tells the screens that show actions or episodes to load them again
     * ("ACTION_UPDATE_ACTIONS", "ACTION_UPDATE_EPISODES").
     */
    void onActionEvent(String action);

    void postLearnEvents(LearnEventModel learnEventModel);

    void postParentalSettings(ParentalSettings parentalSettings);

    void clearSearchCache();

    /**
     * Sends the channel list (order and visibility) that is stored in the app.
     */
    void updateChannels(IError errorListener);

    void resetChannels(IError errorListener);

    void updateChannelVisibility(String stationId, IError errorListener);

    void updateStationEntitledState(String stationId, boolean isEntitled);

    void updateSkoOptInStatus(boolean optedIn, StatusResultReceiver statusReceiver);
}
