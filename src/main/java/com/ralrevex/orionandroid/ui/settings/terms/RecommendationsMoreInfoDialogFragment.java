/*
 * Shows a dialog of additional information about recommendations, with a background colour chosen
 * by screen class and a button that closes it.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public class RecommendationsMoreInfoDialogFragment extends BaseDialogFragment {

    public static RecommendationsMoreInfoDialogFragment newInstance() {
        return new RecommendationsMoreInfoDialogFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_recommendations_more_info;
    }

    @Override
    public int getStyleId() {
        return R.style.RecommendationsMoreInfo;
    }

    @Override
    public void onDialogCreated(View view) {
        super.onDialogCreated(view);
        int colorId;
        // Large-screen configurations get the Pitch colour; all others get Darkness.
        if (HorizonConfig.getInstance().isLarge()) {
            colorId = R.color.Pitch;
        } else {
            colorId = R.color.Darkness;
        }
        view.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));

        // The got-it button closes the dialog through the base class's dialog manager.
        view.findViewById(R.id.got_it_button).setOnClickListener(v -> mDialogManager.closeDialog());
    }
}
