/*
 * Describes the video to offer in the binge view: a title, a subtitle, a still image URL and the
 * playback data used to start it. Impl holds the four values passed to its constructor in final
 * fields and returns them unchanged. The two binge executables build it either from a title card
 * model or from an episode.
 */
package com.ralrevex.orionandroid.viewmodel.bingeview;

import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;

public interface INextVideoAsset {
    IPlaybackRawData getNextVideoData();

    String getStillImageUrl();

    String getSubTitle();

    String getTitle();

    /**
     * The fields are package-visible but final, so each value is fixed once the object is
     * constructed.
     */
    class Impl implements INextVideoAsset {
        final String title;
        final String subTitle;
        final String stillImageUrl;
        final IPlaybackRawData nextVideoData;

        public Impl(String title, String subTitle, String stillImageUrl, IPlaybackRawData nextVideoData) {
            this.title = title;
            this.subTitle = subTitle;
            this.stillImageUrl = stillImageUrl;
            this.nextVideoData = nextVideoData;
        }

        @Override
        public IPlaybackRawData getNextVideoData() {
            return nextVideoData;
        }

        @Override
        public String getStillImageUrl() {
            return stillImageUrl;
        }

        @Override
        public String getSubTitle() {
            return subTitle;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }


}
