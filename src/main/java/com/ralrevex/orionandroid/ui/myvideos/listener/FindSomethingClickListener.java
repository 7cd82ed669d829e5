package com.ralrevex.orionandroid.ui.myvideos.listener;

import android.content.Context;
import android.view.View;

import com.ralrevex.orionandroid.xcore.gson.cq.navigation.ILayoutNavigator;

/**
 * The button of the empty recordings list: opens the tv guide, where recordings are set. Does
 * nothing where the screen cannot navigate.
 */
public class FindSomethingClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (context instanceof ILayoutNavigator) {
            ((ILayoutNavigator) context).goToEPGListWithPreselectChannel(null);
        }
    }
}
