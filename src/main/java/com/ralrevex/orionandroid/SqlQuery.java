package com.ralrevex.orionandroid;

import com.ralrevex.orionandroid.dbentities.channel.Channel;

/**
 * SQL fragments shared by the channel queries (the channel table is aliased "c").
 */
public final class SqlQuery {

    /** The channel's video streams column. */
    public static final String VIDEO_STREAMS = "c." + Channel.STATION_VIDEO;

    private SqlQuery() {
    }
}
