package com.ralrevex.orionandroid.deeplink.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.deeplink.model.BestOfWebArguments;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the channel and video of a best-of-web link path, as the app's share links write them:
 * ".../bestofweb/channel/{channelId}" or ".../bestofweb/channel/{channelId}/video/{videoId}".
 */
public class BestOfWebLinkParser {

    private static final Pattern PATTERN =
            Pattern.compile("bestofweb/channel/([^/?#]+)(?:/video/([^/?#]+))?");

    /**
     * Null when the path is no best-of-web channel link.
     */
    @Nullable
    public BestOfWebArguments parse(@NonNull String path) {
        Matcher matcher = PATTERN.matcher(path);
        if (!matcher.find()) {
            return null;
        }
        BestOfWebArguments arguments = new BestOfWebArguments();
        arguments.setChannelId(matcher.group(1));
        arguments.setVideoId(matcher.group(2));
        return arguments;
    }
}
