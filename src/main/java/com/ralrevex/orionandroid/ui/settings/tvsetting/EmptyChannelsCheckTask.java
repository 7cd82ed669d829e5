/*
 * Runs after a reload finds no channels. It queries the stored Channel entities on its own thread
 * and, if there are none, shows the empty-list message through the fragment's handler.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.content.ContentValues;
import android.view.View;

import by.istin.android.xcore.utils.ContentUtils;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.dbentities.channel.Channel;

import java.util.List;

final class EmptyChannelsCheckTask implements Runnable {
    final TVSettingsFragment fragment;

    EmptyChannelsCheckTask(TVSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<ContentValues> entities = ContentUtils.getEntities(fragment.getContext(), Channel.class, null);
        if (entities == null || entities.isEmpty()) {
            fragment.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have lost its view while the query ran, so a missing root
                    // view or message view is skipped without error.
                    View rootView = fragment.getView();
                    if (rootView == null) {
                        return;
                    }
                    View emptyView = rootView.findViewById(R.id.channelEmpty);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
