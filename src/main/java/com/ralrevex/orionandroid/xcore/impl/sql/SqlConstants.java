/*
 * Cache expiration periods in milliseconds: one hour for channels, fifteen hours for the watch-TV
 * feed.
 */
package com.ralrevex.orionandroid.xcore.impl.sql;

public interface SqlConstants {

    long CHANNELS_FEED_EXPIRATION = 3600000L;
    long WATCH_TV_FEED_EXPIRATION = 54000000L;
}
