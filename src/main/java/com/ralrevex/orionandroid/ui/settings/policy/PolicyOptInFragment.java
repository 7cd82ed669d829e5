/*
 * Shows the privacy policy text from the configuration's getCq5 section as a full-screen opt-in
 * screen. getSpannedScreenText turns getScreenText into HTML-styled text through formatText and
 * HtmlUtils.prepareHtmlItem, and getTitle supplies the privacy title. The accept, decline, request
 * and error hooks inherited from OptInFragment do nothing, and the confirm message, processor key
 * and URL are all null.
 */
package com.ralrevex.orionandroid.ui.settings.policy;

import android.os.Bundle;
import android.text.Spanned;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.settings.terms.OptInFragment;

public class PolicyOptInFragment extends OptInFragment {
    public static PolicyOptInFragment newInstance(Bundle args) {
        PolicyOptInFragment fragment = new PolicyOptInFragment();
        // Missing arguments become an empty Bundle, so OptInFragment.onViewCreated can still call
        // getArguments().getBoolean; it reads false and the accept and decline buttons are never
        // bound.
        if(args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAccept() {

    }

    @Override
    public void onDecline() {

    }

    @Override
    public String getScreenText() {
        return HorizonConfig.getInstance().getCq5().getPolicy2Text();
    }

    @Override
    public Spanned getSpannedScreenText() {
        return formatText(getScreenText());
    }

    @Override
    public void processRequest(boolean accepted) {

    }

    @Override
    public void onError() {

    }

    @Override
    public String getTitle() {
        return getString(R.string.OPT_IN_SETTINGS_PRIVACY_TITLE);
    }

    @Override
    public String getConfirmDialogMessage() {
        return null;
    }

    @Override
    public String getProcessorKey() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Spanned formatText(String text) {
        return HtmlUtils.prepareHtmlItem(text);
    }

}
