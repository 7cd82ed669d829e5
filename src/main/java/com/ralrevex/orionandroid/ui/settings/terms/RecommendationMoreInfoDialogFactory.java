package com.ralrevex.orionandroid.ui.settings.terms;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;

/**
 * Makes the recommendations "more info" dialog for IDialogManager.showDialog; it takes no
 * arguments, so one shared instance serves every call.
 */
public enum RecommendationMoreInfoDialogFactory implements IMakeNewDialogFragment {
    INSTANCE;

    @Override
    public DialogFragment makeNewInstance(Bundle params) {
        return RecommendationsMoreInfoDialogFragment.newInstance();
    }
}
