/*
 * Fetches one page of categories from a caller-given path and options. When a compare key is set,
 * it revalidates with an ETag through cachedBody. The options map is built once and captured by
 * the EtagCall, so the request and the cache key see the same map.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Categories;
import com.ralrevex.m4w.core.network.APIService;

import java.util.Map;

import retrofit2.Call;

/**
 * One page of categories from the given path.
 */
public class CategoriesPaginationExecutable extends ApiExecutable<Categories> {

    private final String urlString;
    private final Map<String, String> parameters;
    /**
     * Null turns the ETag cache off for this request: no If-None-Match is sent and nothing is
     * stored.
     */
    private final String compareKey;

    public CategoriesPaginationExecutable(APIService apiService, String urlString, Map<String, String> parameters, String compareKey) {
        super(apiService);
        this.urlString = urlString;
        this.parameters = parameters;
        this.compareKey = compareKey;
    }

    @Override
    public Categories execute() throws Exception {
        final Map<String, String> options = options(parameters);
        return cachedBody(compareKey, urlString, options, new EtagCall<Categories>() {
            @Override
            public Call<Categories> create(String etag) {
                return apiService.getCategories(urlString, options, etag);
            }
        });
    }
}
