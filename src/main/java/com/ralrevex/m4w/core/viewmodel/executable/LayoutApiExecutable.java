/*
 * Fetches the layout model at the caller's path with no query options and no ETag cache. A
 * transport failure or a non-success status surfaces as NetworkException from body().
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.ILayoutApiModel;
import com.ralrevex.m4w.core.network.APIService;

/**
 * The layout (pages and their rows) at the given path.
 */
public class LayoutApiExecutable extends ApiExecutable<ILayoutApiModel> {

    private final String urlPath;

    public LayoutApiExecutable(APIService apiService, String urlPath) {
        super(apiService);
        this.urlPath = urlPath;
    }

    @Override
    public ILayoutApiModel execute() throws Exception {
        return body(apiService.getLayoutApi(urlPath));
    }
}
