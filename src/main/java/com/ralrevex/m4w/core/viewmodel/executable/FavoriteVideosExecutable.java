/*
 * Fetches the saved videos with an empty options map and no ETag cache, so each call reaches the
 * backend. A non-success status throws NetworkException.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;

/**
 * The user's saved videos.
 */
public class FavoriteVideosExecutable extends ApiExecutable<List<Video>> {

    public FavoriteVideosExecutable(APIService apiService) {
        super(apiService);
    }

    @Override
    public List<Video> execute() throws Exception {
        return body(apiService.getFavoriteVideos(options(null)));
    }
}
