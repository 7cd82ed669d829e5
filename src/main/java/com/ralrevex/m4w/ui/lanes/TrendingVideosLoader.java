/*
 * A videos lane for a single channel. The request path is always built from the channel id rather
 * than the model's URI, while query options still come from that URI in load. The lane title is a
 * localized format string filled with the model title, and the image options are the
 * channel-for-videos and video sizes.
 */
package com.ralrevex.m4w.ui.lanes;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.IContentModel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.HashMap;
import java.util.List;

public class TrendingVideosLoader extends VideosLaneLoader {

    private Channel mChannel;
    private Context mContext;

    public TrendingVideosLoader(final IAppModule module, final Context context, final boolean kids, final Channel channel) {
        super(module, kids);
        mContext = context;
        mChannel = channel;

    }

    @NonNull
    @Override
    public ResponseDataWrapper<List<Video>> createWrapper(final Videos result, final IContentModel model, final String requestUrl, final HashMap<String, String> queryOptions) {
        ResponseDataWrapper<List<Video>> data = super.createWrapper(result, model, requestUrl, queryOptions);
        // Replaces only the title; every other wrapper field comes from VideosLaneLoader.
        data.setTitleCollection(StringUtil.format(mContext.getString(R.string.DIC_MFW_DISCOVER_COLL_TRENDING), model.getTitle()));
        return data;
    }

    @Override
    protected String getRequestUrl(IContentModel model) {
        // For a channel id abc this gives channels/abc/videos. The path cannot throw, so a
        // MalformedURLException in load can come only from parsing the query of the model URI.
        return StringUtil.format("channels/%s/videos", mChannel.getChannelId());
    }

    @Override
    protected void updateOptions(HashMap<String, String> queryOptions) {
        // Sets the same two keys and sizes as VideosLaneLoader.updateOptions.
        queryOptions.put("channel_image", ImageSizeMapping.CHANNEL_FOR_VIDEOS.getSize());
        queryOptions.put("video_image", ImageSizeMapping.VIDEO.getSize());
    }

}
