/*
 * Loads a lane of categories and supports only paginated requests: both hooks for the plain list
 * throw IllegalStateException, so LaneLoader.load must see a model whose pagination flag is true.
 * Before the factory is asked for categories with the auth token, the paginated call adds region,
 * locale and category image size to the query options. createWrapper then copies the categories,
 * page, title, URL, options and kids flag into the wrapper.
 */
package com.ralrevex.m4w.ui.lanes;

import android.content.Context;

import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Categories;
import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.core.models.IContentModel;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.utils.LanguageUtil;
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;

import java.util.HashMap;
import java.util.List;

public class CategoriesLaneLoader extends LaneLoader<Categories, Category> {

    private String mAuthToken;
    private boolean mKids;
    private Context mContext;

    public CategoriesLaneLoader(IAppModule module, Context context, String authToken, boolean kids) {
        super(module);
        mAuthToken = authToken;
        mContext = context;
        mKids = kids;
    }

    @Override
    protected ResponseDataWrapper<List<Category>> createWrapper(Categories result, IContentModel model, String requestUrl,
                                                                HashMap<String, String> queryOptions) {
        ResponseDataWrapper<List<Category>> data = new ResponseDataWrapper<>();
        // The data and page both come from the paged Categories response.
        data.setData(result.getCategories());
        data.setPage(result.getPage());
        data.setTitleCollection(model.getTitle());
        data.setRequestUrl(requestUrl);
        data.setRequestOptions(queryOptions);
        // Read through isKids, so a subclass that overrides it changes what the wrapper reports.
        data.setKids(isKids());
        return data;
    }

    @Override
    protected ICall<List<Category>> getCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions) {
        // Reached from LaneLoader.load when the model's pagination flag is null or false, which
        // ends that load with this exception.
        throw new IllegalStateException("Categories doesn't supported models without page");
    }

    @Override
    protected ICall<Categories> getPaginationCallExecutable(IViewModelFactory factory, String requestUrl, HashMap<String, String> queryOptions) {
        // The map is changed in place. load later passes the same map to createWrapper, so the
        // stored request options include region, locale and image size alongside the page size.
        queryOptions.put("region", LanguageUtil.getCountry(mContext));
        queryOptions.put("locale", LanguageUtil.getLanguage(mContext));
        queryOptions.put("category_image", ImageSizeMapping.CATEGORY.getSize());
        return factory.getCategories(requestUrl, queryOptions, mAuthToken);
    }

    public boolean isKids() {
        return mKids;
    }

    @Override
    protected Categories makeModelFromSubModel(List<Category> data) {
        // Only the plain-list branch calls this, and getCallExecutable throws before it can be
        // reached.
        throw new IllegalStateException("Categories doesn't supported models without page");
    }

}
