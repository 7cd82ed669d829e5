/*
 * Shows the recommendations opt-in prompt and sends the user's choice to the server. It reads an
 * OptInModel from its arguments and builds a recommendation dialog whose agree button opts in. It
 * also builds a confirmation dialog whose decline button opts out. Both choices send a PUT with
 * the matching opt-in body and, on success, store the choice in the session and the preferences.
 * Both then set the hosting activity's result with the credentials, dismiss the dialog and finish
 * the activity. The view callbacks share the progressView and dialog fields and run on the main
 * thread.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.preference.PreferenceHelper;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;

import com.ralrevex.horizon.ui.ConfirmationDialog;
import com.ralrevex.horizon.ui.RecommendationDialog;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.dialogs.IErrorDialogHelper;
import com.ralrevex.orionandroid.ui.settings.OptedInHelper;
import com.ralrevex.orionandroid.utils.RecommendationUtils;
import com.ralrevex.orionandroid.viewmodel.m4w.M4WAuthManager;
import com.ralrevex.orionandroid.xcore.impl.http.PutDataSourceRequest;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class OptInRecommendationFragment extends OmniturePageFragment {

    /**
     * Resolved lazily through Koin, so the error helper is only looked up the first time a request
     * fails.
     */
    final Lazy<IErrorDialogHelper> errorDialogHelper = KoinJavaComponent.inject(IErrorDialogHelper.class);

    View progressView;
    /**
     * Read inside the click and network callbacks, so it must be assigned (at createDialog below)
     * before any button can be pressed.
     */
    Dialog dialog;

    /**
     * Stores the model under "opt_in_model"; onViewCreated reads the same key, so the two must
     * stay in step.
     */
    public static OptInRecommendationFragment newInstance(OptInModel model) {
        OptInRecommendationFragment fragment = new OptInRecommendationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("opt_in_model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_opt_in_dialog;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        progressView = view.findViewById(android.R.id.progress);
        // getArguments() is only guaranteed non-null when the fragment was created through
        // newInstance.
        OptInModel optInModel = (OptInModel) getArguments().getSerializable("opt_in_model");
        assert optInModel != null;
        Credentials credentials = optInModel.getCredentials();
        // Used only to build the dialogs; the callbacks call getActivity() again and null-check
        // it, because the fragment may have been detached by the time a request finishes.
        final FragmentActivity activity = getActivity();
        RecommendationDialog recommendationDialog = new RecommendationDialog(activity);
        recommendationDialog.setAgreeBtnText(getString(R.string.RECOMMENDATION_OPT_IN_ACCEPT_BUTTON));
        recommendationDialog.setDisagreeBtnText(getString(R.string.RECOMMENDATION_OPT_IN_DECLINE_BUTTON));
        recommendationDialog.setText(R.id.header, getString(R.string.RECOMMENDATIONS_SCREEN_TITLE));
        @StringRes int descriptionId;
        // The body text depends on whether the "eos" permission is held.
        if (IPermissionManager.Impl.get().hasPermissions("eos")) {
            descriptionId = R.string.OPT_IN_SETTINGS_RECOMMENDATIONS_BODY_EOS;
        } else {
            descriptionId = R.string.OPT_IN_RENG_SCREEN_BODY;
        }
        recommendationDialog.setText(R.id.description, getString(descriptionId));

        // This dialog is handed to createDialog below together with the agree handler; its decline
        // button performs the opt-out.
        final ConfirmationDialog confirmationDialog = new ConfirmationDialog(activity);
        confirmationDialog.setCancelText(getString(R.string.BUTTON_CANCEL_CAPITALS));
        confirmationDialog.setTitle(getString(R.string.OPT_IN_NO_RECOMMENDATIONS_MESSAGE));
        confirmationDialog.setDeclineText(getString(R.string.OPT_IN_DO_NOT_ALLOW));
        confirmationDialog.setMessage(getString(R.string.OPT_IN_RECOMMENDATION_CONFIRMATION_MESSAGE));
        confirmationDialog.setDeclineClickListener(v -> {
            // With combined recommendations, the auth manager is also told to disable them, and
            // its callback closes with RESULT_CANCELED. The PUT request below is sent in either
            // case.
            if (RecommendationUtils.isCombinedRecommendations()) {
                M4WAuthManager.INSTANCE.setRecommendations(false, o -> {
                    Intent intent = new Intent();
                    intent.putExtra("credentials", credentials);
                    FragmentActivity activityAgain = getActivity();
                    if (activityAgain != null) {
                        activityAgain.setResult(Activity.RESULT_CANCELED, intent);
                    }
                    dialog.dismiss();
                    finishActivity();
                });
            }
            final PutDataSourceRequest request = new PutDataSourceRequest(Api.User.getRecommendationsOptInUrl(), OptedInHelper.getOptInRequestBody(false));
            // The receiver posts to a main-looper Handler, so these callbacks can touch views
            // directly.
            DataSourceService.execute(ContextHolder.get(), request, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onStart(Bundle resultData) {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDone(Bundle resultData) {
                    progressView.setVisibility(View.GONE);
                    final boolean isEnabled = false;
                    // Updates the in-memory session with the declined state plus the
                    // version-dependent flag.
                    HorizonConfig.getInstance().getSession().setRecommendationsOptedIn(isEnabled, VersionUtils.isRecommendationsOptedInEnabled());
                    // Marks that the user has made a choice at all, independent of which one.
                    PreferenceHelper.set("RECOMMENDATIONS_OPT_IN_SET", true);
                    Intent intent = new Intent();
                    intent.putExtra("credentials", credentials);
                    FragmentActivity activityAgain = getActivity();
                    if (activityAgain != null) {
                        // A decline reports RESULT_CANCELED even on success. The credentials
                        // travel with every result so the caller can continue.
                        activityAgain.setResult(Activity.RESULT_CANCELED, intent);
                    }
                    dialog.dismiss();
                    finishActivity();
                }

                @Override
                public void onError(Exception exception) {
                    FragmentActivity activityAgain = getActivity();
                    if (activityAgain != null) {
                        errorDialogHelper.getValue().onError(activityAgain, null, request, exception);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("credentials", credentials);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                    }
                    dialog.dismiss();
                    finishActivity();
                }
            });
        });
        // Agree handler; the returned Dialog is kept in the field that the callbacks dismiss.
        dialog = recommendationDialog.createDialog(confirmationDialog, v -> {
            if (RecommendationUtils.isCombinedRecommendations()) {
                M4WAuthManager.INSTANCE.setRecommendations(true, o -> {
                    Intent intent = new Intent();
                    intent.putExtra("credentials", credentials);
                    FragmentActivity activityAgain = getActivity();
                    if (activityAgain != null) {
                        activityAgain.setResult(Activity.RESULT_CANCELED, intent);
                    }
                    dialog.dismiss();
                    finishActivity();
                });
            }

            // Same request as the decline path but with an opt-in body of true.
            final PutDataSourceRequest request = new PutDataSourceRequest(Api.User.getRecommendationsOptInUrl(), OptedInHelper.getOptInRequestBody(true));
            DataSourceService.execute(ContextHolder.get(), request, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onStart(Bundle resultData) {
                    progressView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDone(Bundle resultData) {
                    progressView.setVisibility(View.GONE);
                    final boolean isEnabled = true;
                    HorizonConfig.getInstance().getSession().setRecommendationsOptedIn(isEnabled, VersionUtils.isRecommendationsOptedInEnabled());
                    PreferenceHelper.set("RECOMMENDATIONS_OPT_IN_SET", true);

                    Intent intent = new Intent();
                    intent.putExtra("credentials", credentials);
                    FragmentActivity activityAgain = getActivity();
                    if (activityAgain != null) {
                        // Only a successful opt-in PUT reports RESULT_OK; every other exit from
                        // this screen reports RESULT_CANCELED.
                        activityAgain.setResult(Activity.RESULT_OK, intent);
                    }
                    dialog.dismiss();
                    finishActivity();
                }

                @Override
                public void onError(Exception exception) {
                    FragmentActivity activityAgain = getActivity();
                    if (activityAgain != null) {
                        errorDialogHelper.getValue().onError(activityAgain, null, request, exception);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("credentials", credentials);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                    }
                    dialog.dismiss();
                    finishActivity();
                }
            });
        });
        // Shown immediately, because this fragment's own layout only carries the progress view.
        dialog.show();
    }
}
