/*
 * Turns a title card model into the title, subtitle and image fields of an OutputInfo for external
 * streaming, and reports whether mirroring is granted by the current session. The subtitle helper
 * reads string resources through the context from ContextHolder, so that holder must be set before
 * it runs.
 */
package com.ralrevex.orionandroid.externalStreaming;

import android.content.Context;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;

import org.apache.commons.lang3.time.FastDateFormat;

public class OutputUtils {

    public static OutputInfo buildOutputItemInfo(final ITitleCardDetailsModel tileModel) {
        if (tileModel != null) {
            String secondaryTitle = null;
            String imageUrl = null;

            String title = getStringTitle(tileModel);
            final String subtitle = getStringSubtitle(tileModel);

            // Live items take the channel logo and no poster, and other items take the poster, so
            // only one of the two is filled from the model.
            if (tileModel.isLive()) {
                secondaryTitle = tileModel.getChannelLogo();
            } else {
                imageUrl = tileModel.getPoster();
            }

            return new OutputInfo(title, subtitle, imageUrl, secondaryTitle);
        }
        return null;
    }

    public static String getStringSubtitle(final ITitleCardDetailsModel tileModel) {
        if (tileModel == null) {
           return "";
       }
       final String stationTitle = tileModel.getStationTitle();
       // Without a station title, the model's own secondary title is returned as is, and no
       // resource formatting or context lookup happens.
       if (StringUtil.isEmpty(stationTitle)) {
           return tileModel.getSecondaryTitle();
       }
       final Context context = ContextHolder.get();
       // Stays "0" for items that are neither live nor replayable, so the linear template then
       // gets that literal in place of a time range.
       String startTime = "0";
       if (tileModel.isLive() || tileModel.isHasReplay()) {
           Long tileStartTime = tileModel.getStartTime();
           Long tileEndTime = tileModel.getEndTime();

           // The Long start and end times are formatted by FastDateFormat as epoch milliseconds.
           final FastDateFormat timeFormat = TimeFormatUtils.getBaseTimeFormat();
           startTime = context.getString(R.string.CHROMECAST_SUBTITLE_LINEAR_TIME_RANGE
                   , timeFormat.format(tileStartTime)
                   , timeFormat.format(tileEndTime));
       }
       return context.getString(R.string.CHROMECAST_SUBTITLE_LINEAR, stationTitle, startTime);
    }

    public static String getStringTitle(final IPlaybackRawData tileModel) {
       if (tileModel == null) {
           return "";
       }
       return tileModel.getTitle();
    }

    public static boolean isMirroringForcedEntitled() {
        final HorizonConfig horizonConfig = HorizonConfig.getInstance();
        // Entitlement depends only on the VIP flag of the session in the HorizonConfig singleton.
        return horizonConfig.getSession().isVip();
    }
}
