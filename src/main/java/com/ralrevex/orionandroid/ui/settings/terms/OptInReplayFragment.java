package com.ralrevex.orionandroid.ui.settings.terms;

import android.os.Bundle;
import android.text.Spanned;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.settings.OptedInHelper;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;

/**
 * Asks the user to turn replay on. Replay is switched on at the TV box, so accepting tells the
 * user how to do it there and closes the screen; declining just closes it.
 */
public class OptInReplayFragment extends OptInFragment {

    /**
     * Opened from a title card's action button the screen offers accept and decline; else it
     * only shows the text.
     */
    public static OptInReplayFragment newInstance(OptInModel model) {
        OptInReplayFragment fragment = new OptInReplayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("opt_in_model", model);
        bundle.putBoolean(SHOW_ACCEPT_DECLINE_BUTTONS, model.isFromActionButton());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onAccept() {
        processAcceptRequest();
    }

    @Override
    protected void onDecline() {
        processDeclineRequest();
    }

    @Override
    protected void processAcceptRequest() {
        processRequest(true);
    }

    @Override
    protected void processDeclineRequest() {
        processRequest(false);
    }

    @Override
    protected void processRequest(boolean accept) {
        if (accept && getActivity() != null) {
            OptedInHelper.showBoxOptInReplayDailog(getActivity(), closed -> onBack());
        } else {
            onBack();
        }
    }

    @Override
    protected void onError() {
    }

    @Override
    protected String getConfirmDialogMessage() {
        return null;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.REP_OPTIN_ONBOX_TITLE);
    }

    @Override
    protected String getScreenText() {
        return getString(R.string.REP_OPTIN_ONBOX_BODY);
    }

    @Override
    protected Spanned getSpannedScreenText() {
        return HtmlUtils.prepareHtmlItem(getScreenText());
    }
}
