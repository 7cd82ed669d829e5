package com.ralrevex.orionandroid.ui.activity;

import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IAlternativeProvidersModel;

/**
 * Reloads the title card's main information for another provider of the same title.
 */
public interface ITitleCardRefresh {

    void refreshMainInfo(IAlternativeProvidersModel provider);
}
