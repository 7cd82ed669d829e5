/*
 * Opens the date filter of the fragment it holds on click, first seeding an unset selected date
 * with the current server time so the filter always receives a non-null date.
 */
package com.ralrevex.orionandroid.ui.epg;

import android.view.View;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;

final class DateButtonClickListener implements View.OnClickListener {
    final TvGuideFilterFragment fragment;

    DateButtonClickListener(TvGuideFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.selectedDate == null) {
            fragment.selectedDate = IServerTime.Impl.get().getServerTime();
        }

        fragment.dateFilter.applyDatesChange(fragment.selectedDate);
    }
}
