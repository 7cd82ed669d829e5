/*
 * Runs an auth flow in a browser-style web view and turns its results into calls on the hosting
 * AuthFlowActivity. onCreateView reads the flow URL from the arguments and gets the config
 * provider and error handler from the activity. It then builds a web client with this fragment as
 * both callback and storage, and loads the page only if the factory returns a client. Success
 * responses go to a registration or restore handler according to flow type, and errors go to the
 * activity's error handler. One value is stored encrypted in "IAF_PREF" using the activity's
 * cryptographer.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.externalbudnlemodule.inappmodule.R;
import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthViewCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.providers.CQ5Provider;
import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.AuthCredResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.services.InAppFlowErrorHandler;
import com.ralrevex.externalbudnlemodule.inappmodule.services.SecureStorageService;
import com.ralrevex.externalbudnlemodule.inappmodule.services.WebActionHandler;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.AuthFlowActivity;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.AbstractIAFWebClient;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.InAppFlowWebClientFactory;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.WebBrowserLifecycle;

public class WebFlowFragment extends Fragment implements AuthViewCallback<AuthCredResponse>,
        SecureStorageService, WebActionHandler, FlowFragment {

    private WebBrowserLifecycle webView;
    private AuthFlowActivity activity;
    private InAppFlowErrorHandler errorHandler;

    /**
     * The arguments hold only the flow URL, under "FLOW_URL".
     */
    public static Fragment newInstance(String flowUrl) {
        Bundle bundle = new Bundle();
        WebFlowFragment webFlowFragment = new WebFlowFragment();
        bundle.putString("FLOW_URL", flowUrl);
        webFlowFragment.setArguments(bundle);
        return webFlowFragment;
    }

    @Override
    public void clear() {
        SharedPreferences sharedPref = getContext().getSharedPreferences("IAF_PREF", Context.MODE_PRIVATE);
        // Clears the whole "IAF_PREF" file, including the encrypted value that save wrote.
        sharedPref.edit().clear().apply();
    }

    @Override
    public void handleAction(String action, Uri uri, WebView webView, InAppModuleConfig config) {
        // Only the "IAFHGOC002" action is handled here, and it closes the activity. Any other
        // action is ignored.
        if (action.equals("IAFHGOC002")) {
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The web view's history decides the outcome: with no history the activity closes, and
        // otherwise this method does nothing more.
        final boolean canGoBack = webView.canGoBack();
        if (!canGoBack) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_iaf_web_page, container, false);
        final String flowUrl = getArguments().getString("FLOW_URL");
        // The host must be an AuthFlowActivity. It supplies the provider, the error handler and,
        // later, the cryptographer.
        activity = (AuthFlowActivity) getActivity();
        CQ5Provider cq5Provider = activity.getCQ5Provider();
        errorHandler = activity.getErrorHandler();

        webView = (WebBrowserLifecycle) view.findViewById(R.id.iaf_web_view);

        // This fragment is passed as both the callback and the storage argument, and the final
        // constant goes to the factory unchanged.
        AbstractIAFWebClient webClient = InAppFlowWebClientFactory.createInAppFlowWebClient(cq5Provider.getInAppFlowConfig(), this, this, 1);
        // If the factory returns null, no components are set up, no page loads and the inflated
        // view stays empty.
        if (webClient != null) {
            webView.initComponents(webClient, cq5Provider.getInAppFlowConfig(), this);
            webView.loadUrlWithoutClearingFormData(flowUrl);
        }
        return view;
    }

    @Override
    public void onErrorReceived(int errorCode, CharSequence errorMessage, WebBrowserLifecycle webBrowserLifecycle) {
        errorHandler.onError(getActivity(), errorCode, webBrowserLifecycle);
    }

    @Override
    public void onSuccess(AuthCredResponse tokenResponse) {
        final String receivedLogin = tokenResponse.getReceivedLogin();
        final String receivedPassword = tokenResponse.getReceivedPassword();
        String flowType = tokenResponse.getFlowType();

        // A known flow type goes to the matching activity method. An unrecognized type just closes
        // the activity.
        if (flowType != null) {
            switch (flowType) {
                case "registration":
                    activity.onRegistered(receivedLogin, receivedPassword);
                    break;
                case "forgot_username":
                    activity.onRestoredUsername(receivedLogin);
                    break;
                case "forgot_password":
                    activity.onRestoredPassword(receivedLogin, receivedPassword);
                    break;
                default:
                    activity.finish();
                    break;
            }
        } else {
            // Without a flow type, a present password counts as a registration and a missing one
            // as a restored username. For example, login "u" with no password calls
            // onRestoredUsername("u").
            if (receivedPassword != null) {
                activity.onRegistered(receivedLogin, receivedPassword);
            } else {
                activity.onRestoredUsername(receivedLogin);
            }
        }
    }

    @Override
    public String restore() {
        SharedPreferences sharedPref = getContext().getSharedPreferences("IAF_PREF", Context.MODE_PRIVATE);
        // Reads the single value under "IN_APP_FLOW_KEY" and decrypts it with the activity's
        // cryptographer. save does the reverse.
        final String encoded = sharedPref.getString("IN_APP_FLOW_KEY", "");
        return activity.getCryptographer().decrypt(encoded);
    }

    @Override
    public void save(String value) {
        SharedPreferences pref = getContext().getSharedPreferences("IAF_PREF", Context.MODE_PRIVATE);
        // The value is encrypted before writing, so preferences hold only the encrypted form.
        final String encoded = activity.getCryptographer().encrypt(value);
        pref.edit().putString("IN_APP_FLOW_KEY", encoded).apply();
    }

}
