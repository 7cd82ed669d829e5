/*
 * Callback that tells a host the TV guide date has changed.
 */
package com.ralrevex.orionandroid.ui.epg;

public interface EpgFragmentCallback {

    void onUpdateDate(Long timeInMillis);

}
