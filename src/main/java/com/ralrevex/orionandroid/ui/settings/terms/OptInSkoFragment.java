/*
 * Shows the SKO consent text with accept and decline buttons and turns either tap into one status
 * update through IModelEditor. Success and failure both end with onBack; they differ in what they
 * record. Success writes the session's status and reports true to OptedInHelper, while failure
 * reports false unless the back office changed.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.service.SimpleStatusReceiver;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.exception.BackOfficeChangedException;
import com.ralrevex.orionandroid.ui.settings.OptedInHelper;

/**
 * The SKO consent that the session asks for ("noOptInSet"): accepting or declining sends the answer
 * (IModelEditor.updateSkoOptInStatus), which the session keeps once the back office took it, as the
 * consents page's switch does; the host gets RESULT_OK for an accepted consent and the screen closes.
 */
public class OptInSkoFragment extends OptInFragment {

    public static OptInSkoFragment newInstance(OptInModel model) {
        OptInSkoFragment fragment = new OptInSkoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("opt_in_model", model);
        // The buttons are always shown, whatever the model says.
        bundle.putBoolean(SHOW_ACCEPT_DECLINE_BUTTONS, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onAccept() {
        processRequest(true);
    }

    @Override
    protected void onDecline() {
        processRequest(false);
    }

    @Override
    protected void processRequest(final boolean accept) {
        IModelEditor.Impl.get().updateSkoOptInStatus(accept, new SimpleStatusReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onDone(Bundle resultData) {
                // The session changes only after the update succeeded, to "optedIn" or "optedOut".
                HorizonConfig.getInstance().getSession().setSkoOptInStatus(accept ? "optedIn" : "optedOut");
                OptedInHelper.notifyOptInResultReceived(true);
                final FragmentActivity activity = getActivity();
                if (activity != null && accept) {
                    // Only an acceptance sets RESULT_OK; a decline leaves the activity's result as
                    // it was.
                    activity.setResult(Activity.RESULT_OK);
                }
                onBack();
            }

            @Override
            public void onError(Exception exception) {
                // A BackOfficeChangedException closes the screen without reporting a failed
                // result.
                if (!(exception instanceof BackOfficeChangedException)) {
                    OptedInHelper.notifyOptInResultReceived(false);
                }
                onBack();
            }
        });
    }

    @Override
    protected void onError() {
    }

    @Override
    protected String getConfirmDialogMessage() {
        // No confirmation message is given.
        return null;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.OPT_IN_SETTINGS_MY_CONSENTS_TITLE);
    }

    @Override
    protected String getScreenText() {
        return getString(R.string.SKO_OPT_IN_SCREEN_BODY);
    }

    @Override
    protected Spanned getSpannedScreenText() {
        return HtmlUtils.prepareHtmlItem(getScreenText());
    }
}
