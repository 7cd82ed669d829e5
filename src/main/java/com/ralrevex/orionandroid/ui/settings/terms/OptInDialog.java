/*
 * onDialogCreated reads the arguments once, wires the buttons and picks where the text comes from.
 * The impressum and privacy texts come straight from the CQ5 config, while the terms are fetched
 * through DataSourceService. The terms fetch and the answer post share progressView, which each
 * shows when it starts and hides when it ends. An answer runs postTermsAnswer, whose callbacks
 * update the session and then call finishAnswer, which closes the dialog and tells a waiting login
 * view to continue or to stop its progress.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.horizon.ui.EnumContentType;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.websession.ProfileSettings;
import com.ralrevex.orionandroid.model.websession.TermsOptInParam;
import com.ralrevex.orionandroid.model.websession.TermsSettings;
import com.ralrevex.orionandroid.model.websession.WebSession;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.network.login.credentials.Credentials;
import com.ralrevex.orionandroid.ui.startup.ILoginView;
import com.ralrevex.orionandroid.xcore.gson.cq5.OptInTerms;

/**
 * The legal texts (terms, privacy policy, impressum) as a dialog, for large screens. With FOR_READ
 * it only shows the text; else the user accepts or declines the terms, the answer is posted, and a
 * login that waited for it ("credentials") goes on after the acceptance.
 */
public class OptInDialog extends BaseDialogFragment {

    private View progressView;

    public static OptInDialog newInstance(Bundle bundle) {
        OptInDialog dialog = new OptInDialog();
        // A null bundle becomes an empty one, so the later getArguments reads find a bundle and
        // fall back to their defaults.
        dialog.setArguments(bundle == null ? new Bundle() : bundle);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_full_screen_dialog_optin;
    }

    @Override
    public int getStyleId() {
        return R.style.BaseDialog;
    }

    @Override
    public void onDialogCreated(View decorationView) {
        super.onDialogCreated(decorationView);
        // With no decoration view nothing is wired and progressView stays null, which makes
        // setProgressVisible do nothing.
        if (decorationView == null) {
            return;
        }
        Bundle args = getArguments();
        // A missing CONTENT_TYPE shows the privacy policy, as the default branch does for any type
        // other than impressum and terms.
        EnumContentType contentType = (EnumContentType) args.getSerializable("CONTENT_TYPE");
        if (contentType == null) {
            contentType = EnumContentType.PRIVACY_POLICY;
        }
        // Without FOR_READ the dialog asks for an answer.
        boolean forRead = args.getBoolean("FOR_READ", false);
        progressView = decorationView.findViewById(android.R.id.progress);
        TextView title = decorationView.findViewById(R.id.page_title);
        Button accept = decorationView.findViewById(R.id.button_accept);
        Button decline = decorationView.findViewById(R.id.button_decline);
        // the layout hides both until they are wired, as OptInFragment shows them
        accept.setVisibility(View.VISIBLE);

        if (forRead) {
            decline.setVisibility(View.GONE);
            accept.setText(R.string.BUTTON_CLOSE_CAPS);
            // Closing in read mode posts nothing and leaves any login view untouched.
            accept.setOnClickListener(v -> mDialogManager.closeDialog());
        } else {
            decline.setVisibility(View.VISIBLE);
            accept.setText(R.string.AGREE_BUTTON_CAPS);
            decline.setText(R.string.DISAGREE_BUTTON);
            accept.setOnClickListener(v -> postTermsAnswer(true));
            decline.setOnClickListener(v -> postTermsAnswer(false));
        }

        // A missing CQ5 config passes null to showText, which hides the progress and leaves the
        // text view as the layout set it.
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        switch (contentType) {
            case IMPRESSUM:
                title.setText(R.string.IMPRESSUM_HEADER_NOCAPS);
                showText(cq5 == null ? null : cq5.getPolicy3Text());
                break;
            case TERMS_AND_CONDITIONS:
                title.setText(R.string.OPT_IN_SETTINGS_LEGAL_TITLE_NOCAPS);
                loadTerms();
                break;
            default:
                title.setText(R.string.PRIVACY_POLICY_HEADER_NOCAPS);
                showText(cq5 == null ? null : cq5.getPolicy2Text());
                break;
        }
    }

    private void loadTerms() {
        DataSourceRequest request = new DataSourceRequest(Api.Settings.getOptInTermsUrl());
        request.setForceUpdateData(true);
        request.setCacheable(true);
        // The receiver gets a main-looper Handler, so its callbacks can touch the dialog's views.
        DataSourceService.execute(getActivity(), request, "xcore:optinterms:processor", "xcore:okhttpdatasource",
                new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onStart(Bundle data) {
                        setProgressVisible(true);
                    }

                    @Override
                    public void onDone(Bundle data) {
                        // A missing or null result shows nothing but still hides the progress.
                        OptInTerms terms = (OptInTerms) data.get("xcore:result_key");
                        showText(terms == null ? null : terms.getTerms());
                    }

                    @Override
                    public void onError(Exception ex) {
                        // On a failed fetch the progress is hidden and the text view keeps what it
                        // had.
                        showText(null);
                    }
                });
    }

    private void showText(String html) {
        setProgressVisible(false);
        // Once the dialog's view is gone, or when there is no text, only the progress is changed.
        if (mDecorationView != null && html != null) {
            TextView text = mDecorationView.findViewById(R.id.text);
            text.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        }
    }

    /**
     * The answer is kept in the session once the back office took it. An acceptance lets the
     * waiting login go on; a decline leaves the login where it was.
     */
    private void postTermsAnswer(final boolean accepted) {
        final WebSession session = HorizonConfig.getInstance().getSession();
        // Without a session the version is null, but the answer is still posted.
        final String version = session == null ? null : session.getTermsOptInHeaderVersion();
        String body = IGsonFactory.Impl.get().getInstance().toJson(new TermsOptInParam(version, accepted));
        PostDataSourceRequest request = new PostDataSourceRequest(Api.User.getTermsOptInUrl(), body);
        DataSourceService.execute(getActivity(), request, "xcore:post:empty:result:processor", "xcore:okhttpdatasource",
                new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onStart(Bundle data) {
                        setProgressVisible(true);
                    }

                    @Override
                    public void onDone(Bundle data) {
                        setProgressVisible(false);
                        // A decline, or a session without profile settings, leaves the session
                        // unchanged; finishAnswer still runs below.
                        if (accepted && session != null && session.getProfileSettings() != null) {
                            ProfileSettings profileSettings = session.getProfileSettings();
                            TermsSettings termsSettings = profileSettings.getTermsSettings();
                            if (termsSettings == null) {
                                // Terms settings are created when absent, so the opt-in can be
                                // recorded.
                                termsSettings = new TermsSettings();
                                profileSettings.setTermsSettings(termsSettings);
                            }
                            termsSettings.setIsOptedIn(true);
                            termsSettings.setVersion(version);
                        }
                        finishAnswer(accepted);
                    }

                    @Override
                    public void onError(Exception ex) {
                        setProgressVisible(false);
                        // A failed post counts as a decline: the login is not continued, only its
                        // progress is hidden.
                        finishAnswer(false);
                    }
                });
    }

    private void finishAnswer(boolean accepted) {
        ILoginView loginView = findFirstResponderFor(ILoginView.class);
        Credentials credentials = (Credentials) getArguments().getSerializable("credentials");
        mDialogManager.closeDialog();
        if (loginView == null) {
            return;
        }
        // An acceptance without stored credentials also only hides the login progress.
        if (accepted && credentials != null) {
            // The session is read again here, so the login goes on with the opted-in terms that
            // onDone just wrote.
            loginView.continueLoginAfterOptInCheck(HorizonConfig.getInstance().getSession(), credentials);
        } else {
            loginView.hideProgress();
        }
    }

    /**
     * progressView is null when onDialogCreated returned early.
     */
    private void setProgressVisible(boolean visible) {
        if (progressView != null) {
            progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
