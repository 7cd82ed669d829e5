/*
 * Shows the legal opt-in terms and sends the user's accept or decline to the server. checkResult
 * takes the fetched OptInTerms and renders their HTML as the screen text. Accepting posts straight
 * away, while declining first shows a confirmation dialog. processRequest serialises a
 * TermsOptInParam carrying the session's terms header version and the choice, POSTs it, and on
 * success either records the opt-in in the profile's TermsSettings or closes as declined. Failures
 * go to a shared error helper together with a listener whose retry handling reuses the same error
 * path and whose progress calls are forwarded to this fragment.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.extensions.util.HtmlUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.websession.ProfileSettings;
import com.ralrevex.orionandroid.model.websession.TermsOptInParam;
import com.ralrevex.orionandroid.model.websession.TermsSettings;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.ui.dialogs.BaseListenerJustHandleErrorOnRetry;
import com.ralrevex.orionandroid.ui.dialogs.IErrorDialogHelper;
import com.ralrevex.orionandroid.xcore.gson.cq5.OptInTerms;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class TermsOptInFragment extends OptInFragment {

    private final Lazy<IErrorDialogHelper> errorDialogHelper = KoinJavaComponent.inject(IErrorDialogHelper.class);

    public static TermsOptInFragment newInstance(Bundle bundle) {
        TermsOptInFragment fragment = new TermsOptInFragment();
        // A null bundle is replaced with an empty one, so getArguments() is never null for
        // instances built here.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    @Override
    protected String getConfirmDialogMessage() {
        return getString(R.string.OPT_IN_LEGAL_DIALOG_BODY);
    }

    @Override
    public void checkResult(Bundle resultData) {
        final Object result = resultData.get("xcore:result_key");
        if (result instanceof OptInTerms) {
            OptInTerms obj = (OptInTerms) result;
            setText(obj.getTerms());
        }
        // Progress is hidden whether or not the result held terms, so a bad result leaves the
        // screen without text but with no spinner.
        hideProgress();
    }

    @NonNull
    @Override
    public String getUrl() {
        return Api.Settings.getOptInTermsUrl();
    }

    @Override
    public Spanned formatText(@NonNull String text) {
        return HtmlUtils.fromHtmlCompat(text);
    }

    @Override
    public String getTitle() {
        return getString(R.string.OPT_IN_SETTINGS_LEGAL_TITLE);
    }

    @Override
    public String getScreenText() {
        return null;
    }

    @Override
    public android.text.Spanned getSpannedScreenText() {
        return null;
    }

    @Override
    public String getProcessorKey() {
        return "xcore:optinterms:processor";
    }

    @Override
    protected void onAccept() {
        processAcceptRequest();
    }

    @Override
    protected void onDecline() {
        // Declining does not send a request here; it asks for confirmation first.
        showConfirmationDialog();
    }

    @Override
    protected void onError() {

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
    protected void processRequest(final boolean accept) {
        // The header version is read once and reused in onDone, so the stored version matches
        // exactly what was sent.
        final String headerVersion = HorizonConfig.getInstance().getSession().getTermsOptInHeaderVersion();
        final TermsOptInParam param = new TermsOptInParam(headerVersion, accept);
        // The Gson instance comes from the injected factory, so the JSON field names follow that
        // factory's configuration.
        final String json = IGsonFactory.Impl.get().getInstance().toJson(param);

        final PostDataSourceRequest request = new PostDataSourceRequest(Api.User.getTermsOptInUrl(), json);
        DataSourceService.execute(ContextHolder.get(), request, "xcore:post:empty:result:processor", "xcore:okhttpdatasource", new StatusResultReceiver(new Handler(Looper.getMainLooper())) {

            @Override
            public void onStart(Bundle resultData) {
                showProgress();
            }

            @Override
            public void onError(Exception exception) {
                hideProgress();
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Passes this fragment's listener, so any retry failure raised by the helper
                    // goes through the same hide-progress-and-report path.
                    errorDialogHelper.getValue().handleError(request, exception, activity, false, TermsOptInFragment.this.listener);
                }
                // Extra hook run after the error is reported; it is empty in this class.
                TermsOptInFragment.this.onError();
            }

            @Override
            public void onDone(Bundle resultData) {
                hideProgress();
                if (accept) {
                    // Only an accepted request touches the profile: TermsSettings is created and
                    // attached if absent, then marked opted in with the version that was posted.
                    ProfileSettings prifleSettings = HorizonConfig.getInstance().getSession().getProfileSettings();
                    TermsSettings termsSettings = prifleSettings.getTermsSettings();
                    if (termsSettings == null) {
                        termsSettings = new TermsSettings();
                        prifleSettings.setTermsSettings(termsSettings);
                    }
                    termsSettings.setIsOptedIn(true);
                    termsSettings.setVersion(headerVersion);
                    closeOnAccept();
                } else {
                    closeOnDecline();
                }
            }
        });
    }

    /**
     * Listener given to the error helper: errors from its retries are shown again with this same
     * listener, and progress calls are forwarded to this fragment. It is a field initialised at
     * construction, so it already exists when processRequest runs.
     */
    private final DataSourceExecuteHelper.IDataSourceListener listener = new BaseListenerJustHandleErrorOnRetry() {

        @Override
        public void onError(Exception exception, final DataSourceRequest request) {
            hideProgress();

            final FragmentActivity activity = getActivity();
            if (activity != null) {
                errorDialogHelper.getValue().handleError(request, exception, activity, false, TermsOptInFragment.this.listener);
            }
        }

        @Override
        public void showProgress() {
            // The base listener's showProgress runs first, then the fragment's own progress view
            // is shown.
            super.showProgress();
            TermsOptInFragment.this.showProgress();
        }

        @Override
        public void hideProgress() {
            // Unlike showProgress, this does not call the base listener's hideProgress.
            TermsOptInFragment.this.hideProgress();
        }
    };
}
