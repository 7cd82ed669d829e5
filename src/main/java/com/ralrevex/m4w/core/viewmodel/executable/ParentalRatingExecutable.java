package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;

/**
 * Tells whether a video may play without the parental PIN: true when its rating (the video's own,
 * else its channel's) is one of the given unrestricted rating codes, or when it has no rating.
 */
public class ParentalRatingExecutable extends ApiExecutable<Boolean> {

    private final Video video;
    private final List<String> restrictRating;

    public ParentalRatingExecutable(APIService apiService, Video video, List<String> restrictRating) {
        super(apiService);
        this.video = video;
        this.restrictRating = restrictRating;
    }

    @Override
    public Boolean execute() throws Exception {
        String rating = video.getParentalRating();
        Channel channel = video.getChannel();
        if ((rating == null || rating.isEmpty()) && channel != null) {
            rating = channel.getParentalRating();
        }
        if (rating == null || rating.isEmpty()) {
            return true;
        }
        return restrictRating != null && restrictRating.contains(rating);
    }
}
