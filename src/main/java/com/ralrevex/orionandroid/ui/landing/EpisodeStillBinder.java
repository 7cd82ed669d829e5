/*
 * Picks an image URL and a blur flag for an episode or a grouped recording and hands both to
 * bind(). bind() then chooses a fallback drawable, a blurred render or a plain render.
 */
package com.ralrevex.orionandroid.ui.landing;

import com.ralrevex.horizon.ui.graphics.BitmapRendererView;
import com.ralrevex.horizon.ui.graphics.Rendering;
import com.ralrevex.horizon.ui.tiles.basic.EpisodeStillView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.recording.IGroupedRecordingItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;

/**
 * Puts an episode's still into its image view: the first image the episode has, blurred where the
 * content asks for it (adult content), the on-demand fallback where it has none.
 */
public class EpisodeStillBinder {

    public void bindEpisodeStill(BitmapRendererView imageView, IEpisode episode) {
        // The order sets the priority: the episode still wins, then the still, then the landscape
        // image and last the stream image.
        String url = firstNotEmpty(episode.getEpisodeStillUrl(), episode.getStillUrl(),
                episode.getImageUrlLand(), episode.getStreamImageUrl());
        bind(imageView, url, episode.isBlurredImage() || episode.isAdult());
    }

    /**
     * Recordings use only their background URL, blurred when the item is adult.
     */
    public void bindEpisodeRecordingStill(EpisodeStillView view, IGroupedRecordingItem item) {
        bind(view.getEpisodeStill(), item.getBackgroundUrl(), item.isAdult());
    }

    private static void bind(BitmapRendererView imageView, String url, boolean blurred) {
        // Without a URL, the blur flag picks the adult fallback drawable instead of blurring
        // anything.
        if (StringUtil.isEmpty(url)) {
            imageView.setRenderedImage(blurred ? R.drawable.ic_fallback_adult : R.drawable.ic_fallback_on_demand);
        } else if (blurred) {
            imageView.setRenderedImage(url, Rendering.blur());
        } else {
            imageView.setRenderedImage(url);
        }
    }

    /**
     * Returns null when every URL is empty.
     */
    private static String firstNotEmpty(String... urls) {
        for (String url : urls) {
            if (StringUtil.isNotEmpty(url)) {
                return url;
            }
        }
        return null;
    }
}
