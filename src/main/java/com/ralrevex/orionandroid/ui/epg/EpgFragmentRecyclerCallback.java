package com.ralrevex.orionandroid.ui.epg;

/**
 * Lets the tv guide rows report the time and list position they were scrolled to back to the
 * fragment that holds them.
 */
public interface EpgFragmentRecyclerCallback {

    void onUpdateDate(Long newDate, int firstVisibleItemPosition);

    void onUpdateDate(Long newDate, int channelSelectedPosition, int firstVisibleItemPosition);
}
