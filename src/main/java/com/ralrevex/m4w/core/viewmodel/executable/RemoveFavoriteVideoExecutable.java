/*
 * Asks the backend to drop the asset from the favourites. True means a success status and false an
 * error status, while a failed transport throws NetworkException.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.network.APIService;

/**
 * Removes a video from the user's favourites.
 */
public class RemoveFavoriteVideoExecutable extends ApiExecutable<Boolean> {

    private final String assetId;

    public RemoveFavoriteVideoExecutable(APIService apiService, String assetId) {
        super(apiService);
        this.assetId = assetId;
    }

    @Override
    public Boolean execute() throws Exception {
        return accepted(apiService.removeVideoFromFavorite(assetId));
    }
}
