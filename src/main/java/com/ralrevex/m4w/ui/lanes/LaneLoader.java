/*
 * Base class for lane loaders. It turns a content model's URI into a request path and query
 * options, picks a paginated or plain call from the model's pagination flag, and enqueues it
 * through the module's view model factory. Subclasses supply the two calls, the wrapping, and the
 * conversion of a plain list into the paged model type, so one createWrapper serves both paths. On
 * success the deliverer receives the wrapper with a null exception; on failure it receives null
 * data with the exception.
 */
package com.ralrevex.m4w.ui.lanes;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.models.IContentModel;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.utils.URLValidatorUtil;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;

public abstract class LaneLoader<Model, SubModel> {

    private IAppModule mModule;

    public LaneLoader(IAppModule module) {
        mModule = module;
    }

    protected abstract ResponseDataWrapper<List<SubModel>> createWrapper(Model result, IContentModel promotedModel,
                                                                         String requestUrl, HashMap<String, String> queryOptions);

    protected abstract ICall<List<SubModel>> getCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions);

    protected abstract ICall<Model> getPaginationCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions);

    /**
     * Default path is the validated URI of the model; subclasses may replace it. A
     * MalformedURLException thrown here is reported by load.
     */
    protected String getRequestUrl(IContentModel model) throws MalformedURLException {
        return URLValidatorUtil.getValidPath(model.getUri());
    }

    public void load(final IContentModel model, @NonNull final IDeliverResult<SubModel> deliverer) {
        final String requestUrl;
        final HashMap<String, String> queryOptions;
        try {
            requestUrl = getRequestUrl(model);
            queryOptions = URLValidatorUtil.getQuery(model.getUri());
        } catch (MalformedURLException e) {
            deliverer.deliverResult(null, e);
            return;
        }

        // The pagination flag is a Boolean that may be null; null counts the same as false and
        // takes the plain path.
        if (model.getPagination() != null && model.getPagination()) {

            // Fixed page size of 24, added to the map that subclasses extend in their call hooks
            // and that is later stored in the wrapper.
            queryOptions.put("page_size", "24");

            getPaginationCallExecutable(mModule.getViewModelFactory(), requestUrl, queryOptions).enqueue(new IUpdate<Model>() {
                @Override
                public void onResult(Model result) {
                    ResponseDataWrapper<List<SubModel>> data = createWrapper(result, model, requestUrl, queryOptions);
                    deliverer.deliverResult(data, null);
                }

                @Override
                public void onError(Exception exc) {
                    deliverer.deliverResult(null, exc);
                }
            });
        } else {
            getCallExecutable(mModule.getViewModelFactory(), requestUrl, queryOptions).enqueue(new IUpdate<List<SubModel>>() {
                @Override
                public void onResult(List<SubModel> result) {
                    // The plain list is turned into the paged model first, so createWrapper always
                    // receives a Model.
                    ResponseDataWrapper<List<SubModel>> data = createWrapper(makeModelFromSubModel(result), model, requestUrl, queryOptions);
                    deliverer.deliverResult(data, null);
                }

                @Override
                public void onError(Exception exc) {
                    deliverer.deliverResult(null, exc);
                }
            });
        }
    }

    protected abstract Model makeModelFromSubModel(List<SubModel> data);

    /**
     * Callback for lane results; load itself only calls deliverResult, never deliverUpdate.
     */
    public interface IDeliverResult<SubModel> {

        void deliverResult(ResponseDataWrapper<List<SubModel>> data, Exception e);

        void deliverUpdate(ResponseDataWrapper<List<SubModel>> data, Exception e);

    }

}
