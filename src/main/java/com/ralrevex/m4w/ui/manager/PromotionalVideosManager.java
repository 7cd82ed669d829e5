/*
 * A lazily created singleton that requests the videos of a player model's channel. It builds the
 * path from the channel id, adds the video image size to the model's options and enqueues the
 * paginated call. The result or error goes straight to the caller's IUpdate callback.
 */
package com.ralrevex.m4w.ui.manager;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.images.ImageSizeMapping;
import com.ralrevex.m4w.core.models.PlayerModel;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.Map;

public final class PromotionalVideosManager {

    private static volatile PromotionalVideosManager instance;

    private PromotionalVideosManager() {
    }

    public static PromotionalVideosManager getInstance() {
        if (instance == null) {
            synchronized (PromotionalVideosManager.class) {
                if (instance == null) {
                    instance = new PromotionalVideosManager();
                }
            }
        }
        return instance;
    }

    /**
     * playerModel must not be null; its channel id fills the %s in the request path.
     */
    public final void getVideos(final PlayerModel playerModel,
                                    final IUpdate<Videos> callback) {
        final String videoUrl = StringUtil.format(
                "channels/%s/videos", playerModel.getChannelId());
        final Map<String, String> options = playerModel.getOptions();
        options.put("video_image",
                ImageSizeMapping.VIDEO.getSize());

        M4WBaseCore.getInstance().getAppModule().getViewModelFactory()
                .getVideosPagination(videoUrl, options).enqueue(callback);
    }
}
