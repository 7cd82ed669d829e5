/*
 * Turns app events into tracker calls. Each video-related method pulls a Video or IPlayVideoModel
 * out of a Bundle, gathers title, channel, source and a genre/subgenre pair, and forwards them to
 * the IOmnitureTracker given to the constructor. Nothing is sent when the bundle yields no model.
 * The genre pair comes from getGenrePair, which reads only the channel's first genre and yields
 * empty strings when the channel, its genres or the channel-genres feature are missing. Preference
 * selections are forwarded directly with fixed event and variable names.
 */
package com.ralrevex.m4w.ui.tools.tracking;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Genre;
import com.ralrevex.m4w.core.models.IPlayVideoModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.core.utils.FeaturesUtil;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public final class OmnitureHelper implements IOmnitureHelper {

    /**
     * Set once in the constructor and used by every tracking method.
     */
    private IOmnitureTracker tracker;

    public OmnitureHelper(IOmnitureTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Builds (genre, subgenre) from the first Genre only. For example, a channel whose first genre
     * has genre Music and an empty subgenre gives (Music, empty string). A null channel, or a
     * false hasGenres, leaves both strings empty rather than null.
     */
    @NonNull
    private static Pair<String, String> getGenrePair(@Nullable Channel channel) {
        StringBuilder genreText = new StringBuilder();
        StringBuilder subgenreText = new StringBuilder();
        if (channel != null) {
            if (hasGenres(channel)) {
                Iterator<Genre> iterator = channel.getMetadataChannel().getGenres().iterator();
                if (iterator.hasNext()) {
                    Genre g_first = iterator.next();
                    String subgenre = g_first.getSubGenre();
                    String genre = g_first.getGenre();
                    genreText.append(genre);
                    // The subgenre is added only when StringUtil reports it non-empty, while the
                    // genre is appended as it is.
                    if (!StringUtil.isEmpty(subgenre)) {
                        subgenreText.append(subgenre);
                    }
                }
            }
        }
        return new Pair<>(genreText.toString(), subgenreText.toString());
    }

    /**
     * Null checks come first so the && short-circuit stops before getGenres or isEmpty touches a
     * missing object; the feature flag can still switch genres off when the data exists.
     */
    private static boolean hasGenres(@NonNull Channel channel) {
        return channel.getMetadataChannel() != null &&
                channel.getMetadataChannel().getGenres() != null &&
                !channel.getMetadataChannel().getGenres().isEmpty() &&
                FeaturesUtil.isChannelGenresEnabled();
    }

    /**
     * Adding and removing favourites share trackFavoriteVideo and differ only in their fixed event
     * name.
     */
    @Override
    public final void trackAddFavoriteVideo(@NonNull Bundle arguments) {
        final Video video = BundleUtil.extractVideoModel(arguments);
        if (video != null) {
            final Channel channel = video.getChannel();
            // A video without a channel is still tracked, with a null channel title and empty
            // genres.
            String channelTitle = channel == null ? null : channel.getTitle();
            Pair<String, String> genres = OmnitureHelper.getGenrePair(channel);

            this.tracker.trackFavoriteVideo(
                    "m4w-favourite-add",
                    video.getTitle(),
                    channelTitle,
                    video.getSource(),
                    null,
                    genres.first,
                    genres.second,
                    null);
        }
    }

    @Override
    public final void trackPlayerEvents(String eventName, Bundle arguments) {
        final IPlayVideoModel videoModel = BundleUtil.extractPlayVideoModel(arguments);
        if (videoModel != null) {
            // The channel name comes straight from the model, while the genres need its channel
            // model.
            final Pair<String, String> genres = OmnitureHelper.getGenrePair(videoModel.getChannelModel());

            this.tracker.trackPlayerEvents(
                    eventName,
                    videoModel.getTitle(),
                    videoModel.getChannelName(),
                    videoModel.getSource(),
                    null,
                    genres.first,
                    genres.second,
                    null);
        }
    }

    @Override
    public final void trackPlayerStart(@NonNull Bundle arguments) {
        final IPlayVideoModel videoModel = BundleUtil.extractPlayVideoModel(arguments);
        if (videoModel != null) {
            final Pair<String, String> genres = OmnitureHelper.getGenrePair(videoModel.getChannelModel());

            this.tracker.trackPlayerStart(
                    videoModel.getTitle(),
                    videoModel.getChannelName(),
                    videoModel.getSource(),
                    null,
                    genres.first,
                    genres.second,
                    null);
        }
    }

    @Override
    public final void trackPlayerStop(@NonNull Bundle arguments, int position) {
        final IPlayVideoModel videoModel = BundleUtil.extractPlayVideoModel(arguments);
        if (videoModel != null) {
            final Pair<String, String> genres = OmnitureHelper.getGenrePair(videoModel.getChannelModel());

            this.tracker.trackPlayerStop(
                    videoModel.getTitle(),
                    videoModel.getChannelName(),
                    videoModel.getSource(),
                    null,
                    genres.first,
                    genres.second,
                    position,
                    null);
        }
    }

    @Override
    public final void trackRemoveFavoriteVideo(@NonNull Bundle arguments) {
        final Video video = BundleUtil.extractVideoModel(arguments);
        if (video != null) {
            final Channel channel = video.getChannel();
            String channelTitle = channel == null ? null : channel.getTitle();
            Pair<String, String> genres = OmnitureHelper.getGenrePair(channel);

            this.tracker.trackFavoriteVideo(
                    "m4w-favourite-remove",
                    video.getTitle(),
                    channelTitle,
                    video.getSource(),
                    null,
                    genres.first,
                    genres.second,
                    null);
        }
    }

    /**
     * Categories go under the genre preference variable and channels under the channel one; each
     * list is passed on as given.
     */
    @Override
    public final void trackSelectCategories(List<String> categories) {
        this.tracker.trackSelectedPreferences(
                "m4w-set-preferences",
                "preferences.m4wgenre",
                categories);
    }

    @Override
    public final void trackSelectChannels(List<String> channels) {
        this.tracker.trackSelectedPreferences(
                "m4w-done-preferences",
                "preferences.m4wchannel",
                channels);
    }

    /**
     * Uses the same extraction as the favourite methods, but trackSocialSharing takes one fewer
     * trailing argument.
     */
    @Override
    public final void trackSocialSharing(@NonNull Bundle arguments) {
        final Video video = BundleUtil.extractVideoModel(arguments);
        if (video != null) {
            final Channel channel = video.getChannel();
            String channelTitle = channel == null ? null : channel.getTitle();
            Pair<String, String> genres = OmnitureHelper.getGenrePair(channel);

            this.tracker.trackSocialSharing(
                    "m4w-share",
                    video.getTitle(),
                    channelTitle,
                    video.getSource(),
                    null,
                    genres.first,
                    genres.second
            );
        }
    }
}
