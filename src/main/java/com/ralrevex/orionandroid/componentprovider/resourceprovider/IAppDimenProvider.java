package com.ralrevex.orionandroid.componentprovider.resourceprovider;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;

/**
 * Sizes in pixels that code outside the layouts needs, looked up as an app service under
 * APP_SERVICE_KEY.
 */
public interface IAppDimenProvider {

    String APP_SERVICE_KEY = "DIMEN_PROVIDER:APP_SERVICE_KEY";

    final class Impl {

        private Impl() {
        }

        public static IAppDimenProvider get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }
    }

    String getAppServiceKey();

    HighRes getHighResDimenProvider();

    int getInstagramSharingCoachmarkMargin();

    /**
     * Widths of the posters, for requesting images of the size they are shown at.
     */
    interface HighRes {

        int getBasicTilePosterWidth();

        int getDownloadPosterWidth();

        int getEpisodePosterWidth();

        int getGroupedRecordingPosterWidth();

        int getInfoPanelPosterWidth();

        int getSearchResultPosterWidth();

        int getTitleCardPosterWidth();

        int getTrailerPosterWidth();
    }
}
