/*
 * Wraps the asset id in a fresh Video and posts it through APIService. The result is whether the
 * backend answered with a success status; the response body is discarded.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.network.APIService;

/**
 * Reports to the backend that the video was selected.
 */
public class ActionVideoSelectedExecutable extends ApiExecutable<Boolean> {

    private final String assetId;

    public ActionVideoSelectedExecutable(APIService apiService, String assetId) {
        super(apiService);
        this.assetId = assetId;
    }

    @Override
    public Boolean execute() throws Exception {
        Video video = new Video();
        video.setVideoId(assetId);
        return accepted(apiService.actionVideoSelected(video));
    }
}
