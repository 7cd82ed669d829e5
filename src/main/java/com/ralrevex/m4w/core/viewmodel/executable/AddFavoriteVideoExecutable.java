/*
 * Sends the asset id to the favourite-video endpoint. A success status gives true and an error
 * status false, while a failed transport throws NetworkException.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.network.APIService;

/**
 * Saves a video to the user's favourites.
 */
public class AddFavoriteVideoExecutable extends ApiExecutable<Boolean> {

    private final String assetId;

    public AddFavoriteVideoExecutable(APIService apiService, String assetId) {
        super(apiService);
        this.assetId = assetId;
    }

    @Override
    public Boolean execute() throws Exception {
        return accepted(apiService.addVideoToFavorite(assetId));
    }
}
