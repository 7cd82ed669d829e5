/*
 * Builds share links for channels and videos from the share service's base URL. It hands each link
 * to that service with a title, a fixed localized description and an image, and also reports video
 * shares to analytics.
 */
package com.ralrevex.m4w.ui.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;
import com.ralrevex.m4w.coredi.utils.IShare;
import com.ralrevex.m4w.coredi.utils.IShareUtil;
import com.ralrevex.m4w.ui.R;

import org.jetbrains.annotations.NotNull;

public class ShareUtil implements IShareUtil {

    private final String channelDescription;
    private final String videoDescription;
    private final IShare share;
    private final IOmnitureHelper omnitureHelper;

    public ShareUtil(Context context, IShare share, IOmnitureHelper omnitureHelper) {
        this.share = share;
        this.omnitureHelper = omnitureHelper;
        // The descriptions are read once here, so they follow the locale of the context passed to
        // the constructor.
        channelDescription = context.getString(R.string.DIC_MFW_SHARING_CHANNEL_DESCRIPTION);
        videoDescription = context.getString(R.string.DIC_MFW_SHARING_VIDEO_DESCRIPTION);
    }

    @Override
    public void shareChannel(@NotNull String channelId, @NotNull String channelTitle, @NotNull String imageUrl) {
        // No slash is inserted, so the base URL must end with one; channel id 42 gives the base
        // followed by bestofweb/channel/42.
        String url = String.format("%sbestofweb/channel/%s", share.getBaseUrl(), channelId);
        share.onShare(url, channelTitle, channelDescription, imageUrl);
    }

    @Override
    public void shareVideo(@NonNull Bundle args) {
        Video video = BundleUtil.extractVideoModel(args);
        String url = String.format("%sbestofweb/channel/%s/video/%s", share.getBaseUrl(), video.getChannel().getChannelId(), video.getVideoId());
        share.onShare(url, video.getTitle(), videoDescription, video.getImageUrl());
        // Tracking receives the original bundle, not the extracted video.
        omnitureHelper.trackSocialSharing(args);
    }
}
