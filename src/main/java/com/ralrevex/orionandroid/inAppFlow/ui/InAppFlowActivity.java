/*
 * Hosts the in-app web flow as an AuthFlowActivity. It lazily creates and caches the provider,
 * cryptographer, error handler and analytics service the module asks for, and delegates fragment
 * setup and back handling to a WebFlowPresenterImpl built in onCreate. On each resume it may
 * rewrite the intent data from a redirect parameter before handing the intent to the presenter,
 * and when the flow reports registration or recovery it finishes with a result intent carrying the
 * flow type and, for anonymous sessions, the credentials.
 */
package com.ralrevex.orionandroid.inAppFlow.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.externalbudnlemodule.inappmodule.providers.CQ5Provider;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowAnalyticsService;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowCryptographer;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowErrorHandler;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.AuthFlowActivity;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.presenters.WebFlowPresenter;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.presenters.WebFlowPresenterImpl;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.inAppFlow.services.CQ5ProviderImpl;
import com.ralrevex.orionandroid.inAppFlow.services.InAppFlowAnalyticsServiceImpl;
import com.ralrevex.orionandroid.inAppFlow.services.InAppFlowCryptographerImpl;
import com.ralrevex.orionandroid.inAppFlow.services.InAppFlowErrorHandlerImpl;
import com.ralrevex.orionandroid.inAppFlow.utils.LandingUtils;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;

public class InAppFlowActivity extends BaseActivity implements AuthFlowActivity {

    /**
     * Sent as the toast title extra when no title is wanted.
     */
    public static final int EMPTY_VALUE = 0;

    private CQ5Provider cq5Provider;
    private InAppFlowCryptographer cryptographer;
    private InAppFlowErrorHandler errorHandler;
    private InAppFlowAnalyticsService analyticsService;

    private WebFlowPresenter webFlowPresenter;

    @Override
    public CQ5Provider getCQ5Provider() {
        // Each service getter creates its instance on first use and returns the same one
        // afterwards; the cryptographer is built with this activity as its context.
        if (cq5Provider == null)
            cq5Provider = new CQ5ProviderImpl();
        return cq5Provider;
    }

    @Override
    public InAppFlowCryptographer getCryptographer() {
        if (cryptographer == null)
            cryptographer = new InAppFlowCryptographerImpl(this);
        return cryptographer;
    }

    @Override
    public InAppFlowErrorHandler getErrorHandler() {
        if (errorHandler == null)
            errorHandler = new InAppFlowErrorHandlerImpl();
        return errorHandler;
    }

    @Override
    public InAppFlowAnalyticsService getAnalyticsService() {
        if (analyticsService == null)
            analyticsService = new InAppFlowAnalyticsServiceImpl();
        return analyticsService;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_registration);
        // The presenter is created after the layout is set, and every later lifecycle method
        // assumes it exists.
        webFlowPresenter = new WebFlowPresenterImpl(this);
    }

    @Override
    public int getFragmentContainer() {
        return R.id.registration_container;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Flags the presenter for verification before the state is saved.
        webFlowPresenter.setNeedVerificationTrue();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the one read through getIntent in the following onResume.
        webFlowPresenter.setNeedVerificationTrue();
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebFlowPresenter presenter = webFlowPresenter;
        Uri intentData = getIntent().getData();
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        // Only data with a scheme other than http or https is rewritten, and only when the params
        // do not use the local bundle. The query parameter named by the config's
        // getParamRedirectUri is read; if present, its value is parsed and becomes the intent
        // data, so a custom-scheme return link is replaced by the URI it carries. If absent, the
        // data is left as it is.
        if (intentData != null && !"https".equals(intentData.getScheme())
                && !"http".equals(intentData.getScheme()) && !cq5.getInAppParams().useLocalBundle()) {

            String parameterUri = intentData
                    .getQueryParameter(
                            getCQ5Provider().getInAppFlowConfig().getParamRedirectUri());
            if (parameterUri != null) {
                intentData = Uri.parse(parameterUri);
                getIntent().setData(intentData);
            }
        }
        // Runs on every resume, with the original or the rewritten intent.
        presenter.setUpWebFlowFragment(getIntent());
    }

    @Override
    public void onBackPressed() {
        // Back presses go only to the presenter; super is not called, so the activity does not
        // close on its own here.
        webFlowPresenter.onBackPressed();
    }

    @Override
    public void onRegistered(@NonNull String username, @Nullable String password) {
        Intent intent = new Intent();
        // Registration sets no title, using EMPTY_VALUE, and the registration success body as the
        // message.
        intent.putExtra("TOAST_FINISH_FLOW_TOAST_TITLE", EMPTY_VALUE);
        intent.putExtra("TOAST_FINISH_FLOW_TOAST_MESSAGE", R.string.IAF_SUCCESS_REGISTRATION_TOAST_BODY);
        String action = "login";
        String type = "registration";
        finishWithResult(intent, action, type, username, password);
    }

    @Override
    public void onRestoredUsername(@NonNull String username) {
        Intent intent = new Intent();
        // Username recovery adds no toast extras and passes a null password.
        String action = "prefield";
        String type = "forgot_username";
        finishWithResult(intent, action, type, username, null);
    }

    @Override
    public void onRestoredPassword(@NonNull String username, @Nullable String password) {
        Intent intent = new Intent();
        intent.putExtra("TOAST_FINISH_FLOW_TOAST_TITLE", R.string.IAF_SUCCESS_PASSWORD_TOAST_TITLE);
        intent.putExtra("TOAST_FINISH_FLOW_TOAST_MESSAGE", R.string.IAF_SUCCESS_PASSWORD_TOAST_BODY);
        String action = "login";
        String type = "forgot_password";
        finishWithResult(intent, action, type, username, password);
    }

    private void finishWithResult(@NonNull Intent intent, @NonNull String action,
                                  @NonNull String type, @NonNull String username,
                                  @Nullable String password) {
        // Landing is marked complete and FLOW_TYPE is set for every flow.
        LandingUtils.setLandingCompleted();
        intent.putExtra("FLOW_TYPE", type);
        // Action and credentials are added only when the current credentials are anonymous;
        // otherwise the result carries just the flow type and any toast extras.
        if (ICredentialManager.Impl.get().getCredentials().isAnon()) {
            intent.putExtra("action", action);
            intent.putExtra("response login", username);
            intent.putExtra("response password", password);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
