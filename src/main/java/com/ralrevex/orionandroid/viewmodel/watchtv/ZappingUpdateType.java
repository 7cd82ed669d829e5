/*
 * Names which path produced a zapping snapshot: first load, channel refresh, tile refresh.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

public enum ZappingUpdateType {
    CHANNEL_POSITION,
    WATCH_TV,
    ZAPPING_DETAILS
}
