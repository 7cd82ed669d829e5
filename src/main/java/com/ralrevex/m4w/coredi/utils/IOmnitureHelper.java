/*
 * The favourite, player and sharing calls each take the screen's arguments bundle, so a caller
 * passes on what it already holds. Only the category and channel choices arrive as plain name
 * lists, and trackPlayerStop also takes the playback position.
 */
package com.ralrevex.m4w.coredi.utils;

import android.os.Bundle;

import java.util.List;

/**
 * Turns the models that screens carry in bundles into tracker calls.
 */
public interface IOmnitureHelper {

    void trackAddFavoriteVideo(Bundle arguments);

    void trackPlayerEvents(String eventName, Bundle arguments);

    void trackPlayerStart(Bundle arguments);

    void trackPlayerStop(Bundle arguments, int position);

    void trackRemoveFavoriteVideo(Bundle arguments);

    void trackSelectCategories(List<String> categories);

    void trackSelectChannels(List<String> channels);

    void trackSocialSharing(Bundle arguments);
}
