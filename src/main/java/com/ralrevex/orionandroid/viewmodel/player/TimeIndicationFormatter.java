package com.ralrevex.orionandroid.viewmodel.player;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.viewmodel.titlecard.AiringDateFormatter;

/**
 * The airing time as the player and the channel list show it: today's airings by their times
 * alone ("20:00 - 21:00"), without the word for today; other days as AiringDateFormatter gives
 * them.
 */
public class TimeIndicationFormatter extends AiringDateFormatter {

    @Override
    protected void formatToday(StringBuilder aBaseLabel, Long aStartTime, Long aEndTime) {
        aBaseLabel.append(StringUtil.capitalizeEachWord(TimeFormatUtils
                .createBaseDateFormat(mResourceDependencies.getValue().getTimeFormat())
                .format(aStartTime)));
        aBaseLabel.append(getLatestBroadcastEndTime(aEndTime));
    }
}
