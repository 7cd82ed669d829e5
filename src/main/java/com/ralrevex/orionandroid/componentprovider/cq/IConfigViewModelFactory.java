package com.ralrevex.orionandroid.componentprovider.cq;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.layout.ILanesModel;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;
import com.ralrevex.orionandroid.model.layout.IPageModel;
import com.ralrevex.orionandroid.model.websession.WebSession;

/**
 * The calls behind the configured (CQ) screens, looked up as an app service under
 * APP_SERVICE_KEY.
 */
public interface IConfigViewModelFactory extends IAppServiceKey {

    String APP_SERVICE_KEY = "app:service:config_view_model_factory";

    final class Impl {

        private Impl() {
        }

        public static IConfigViewModelFactory get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    /**
     * The page with the lanes that the permissions allow.
     */
    ICall<IPageModel> getPageModel(IPermissionManager permissionManager, Page page);

    ICall<ILanesModel> getLanesModel(IPermissionManager permissionManager, ILayoutModel layoutModel);

    /**
     * Loads the customer's web session again.
     */
    ICall<WebSession> updateWebSession();

    /**
     * The geosegment check of the customer's country; 1 when streaming is allowed there.
     */
    ICall<Integer> getGeosegmentsCountryCheck();
}
