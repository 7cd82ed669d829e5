/*
 * Static helpers for the opt-in and consent flows. They serialize an opt-in flag to a JSON request
 * body, broadcast an opt-in result inside the process, and open the consent screens. The
 * activity-based screens all start DialogActivity for a result, choosing the screen through the
 * "keyDialogType" extra and one of the request codes below, so the caller's onActivityResult has
 * to match on those codes. The fragment-based screens are added over R.id.content on the back
 * stack.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.OptInStatus;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.dialogs.DialogActivity;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialog;
import com.ralrevex.orionandroid.ui.settings.terms.OptInDialogFragment;
import com.ralrevex.orionandroid.ui.settings.terms.OptInModel;
import com.ralrevex.orionandroid.ui.settings.terms.OptInReplayFragment;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;

import java.io.Serializable;

public final class OptedInHelper {

    /**
     * Request codes handed to startActivityForResult and returned to the launching activity's
     * onActivityResult. REQUEST_CODE_OPT_IN_TERMS (108) is used by both showOptInTermsScreen and
     * showReplayOptInTermsLinkScreen, so the code alone does not tell those two results apart.
     */
    public static final int REQUEST_CODE_OPT_IN_RECOMMENDATION = 107;
    public static final int REQUEST_CODE_OPT_IN_TERMS = 108;
    public static final int REQUEST_CODE_OPT_IN_REPLAY = 109;
    public static final int REQUEST_CODE_OPT_IN_SKO = 110;

    /**
     * The class holds only static members, and this private constructor means it is never
     * instantiated.
     */
    private OptedInHelper() {
    }

    /**
     * Serializes a new OptInStatus with the shared Gson instance from IGsonFactory, so the JSON
     * shape follows OptInStatus's fields.
     */
    public static String getOptInRequestBody(boolean isOptedIn) {
        return IGsonFactory.Impl.get()
                .getInstance()
                .toJson(new OptInStatus(isOptedIn));
    }

    /**
     * Sent through LocalBroadcastManager on the ContextHolder context, so it reaches only
     * receivers in this process registered for the "intent_sko_result" action, which read the flag
     * from "extra_opt_in_result".
     */
    public static void notifyOptInResultReceived(boolean isOptedIn) {
        Intent intent = new Intent("intent_sko_result")
                .putExtra("extra_opt_in_result", isOptedIn);
        LocalBroadcastManager.getInstance(ContextHolder.get())
                .sendBroadcast(intent);
    }

    public static void showBoxOptInReplayDailog(Context context, ISuccess<Boolean> iSuccess) {
        DialogHelper.showBoxOptInDialog(context, iSuccess);
    }

    /**
     * The model is built with fromActionButton set to true. The fragment is added over
     * R.id.content on the back stack with a null tag, so Back removes it.
     */
    public static void showDirectOptInReplayFragment(FragmentManager fragmentManager) {
        OptInReplayFragment optInFragment = OptInReplayFragment.
                newInstance(OptInModel.builder().setFromActionButton(true).build());
        FragmentManagerExtension.addFragmentWithBackStackTag(
                fragmentManager, R.id.content, optInFragment, null);
    }

    public static void showOptInRecommendationsScreen(FragmentActivity activity, Credentials credentials) {
        Intent intent = new Intent(activity, DialogActivity.class);
        // The launchers below differ only in the "keyDialogType" value and the request code; here
        // "recomendations" pairs with REQUEST_CODE_OPT_IN_RECOMMENDATION.
        intent.putExtra("keyDialogType", "recomendations");
        intent.putExtra("credentials", credentials);
        activity.startActivityForResult(intent, REQUEST_CODE_OPT_IN_RECOMMENDATION);
    }

    public static void showOptInReplayActivity(FragmentActivity activity, Credentials credentials) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("keyDialogType", "opt_in_replay");
        intent.putExtra("credentials", credentials);
        activity.startActivityForResult(intent, REQUEST_CODE_OPT_IN_REPLAY);
    }

    public static void showOptInSkoScreen(FragmentActivity activity, Credentials credentials) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("keyDialogType", "opt_in_sko");
        intent.putExtra("credentials", credentials);
        activity.startActivityForResult(intent, REQUEST_CODE_OPT_IN_SKO);
    }

    public static void showOptInTermsScreen(FragmentActivity activity, Credentials credentials) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("keyDialogType", "terms");
        intent.putExtra("credentials", credentials);
        activity.startActivityForResult(intent, REQUEST_CODE_OPT_IN_TERMS);
    }

    public static void showReplayOptInTermsLinkScreen(FragmentActivity activity) {
        Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("keyDialogType", "replay_terms");
        // Unlike the other launchers, this one sends no credentials, sets "FULL_SCREEN" to false
        // and reuses the terms request code.
        intent.putExtra("FULL_SCREEN", false);
        activity.startActivityForResult(intent, REQUEST_CODE_OPT_IN_TERMS);
    }

    /**
     * Opens the terms content for the given content type in read-only form (FOR_READ true),
     * choosing a dialog or a fragment by screen size.
     */
    public static void showTermsDialog(final FragmentActivity activity, final Serializable contentType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONTENT_TYPE", contentType);
        bundle.putBoolean("FOR_READ", true);

        // On large configurations the dialog manager shows dialog id 0, and the anonymous factory
        // forwards whatever bundle it is given to OptInDialog.newInstance.
        if (HorizonConfig.getInstance().isLarge()) {
            IDialogManager.Impl
                    .get()
                    .showDialog(0, activity.getSupportFragmentManager(), bundle, new IMakeNewDialogFragment() {
                        @Override
                        public DialogFragment makeNewInstance(Bundle bundle) {
                            return OptInDialog.newInstance(bundle);
                        }
                    });
        } else {
            // Other sizes ignore the bundle and carry the same content type and read flag in an
            // OptInModel, then add the fragment over R.id.content on the back stack.
            OptInDialogFragment optInFragment = OptInDialogFragment.newInstance(OptInModel.builder().setEnumContentType(contentType).setForRead(true).build());
            FragmentManagerExtension.addFragmentWithBackStackTag(activity.getSupportFragmentManager(), R.id.content, optInFragment, null);
        }
    }
}
