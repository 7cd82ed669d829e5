/*
 * Hosts a local web view for an auth flow. onCreateView connects the view to the hosting
 * AuthFlowActivity for responses and to this fragment for support actions, then loads the URL from
 * its arguments. After a page loads, onUrlLoaded can load a verification URL once (browse mode
 * only) and a bridge-initialization URL once. Key-value data for the page is kept in the private
 * "WEB_PREF" preferences. The progress overlay is opaque while loading and translucent during
 * in-page activity.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrevex.externalbudnlemodule.inappmodule.R;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.AuthFlowActivity;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.SupportActionCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewLifecycle;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.local.WebViewServices.bridge.Bridge;

import java.io.UnsupportedEncodingException;

public class LocalFlowFragment extends Fragment implements View.OnClickListener, FlowFragment, SupportActionCallback {
    /**
     * Default that restore returns when a key is absent.
     */
    public static final String EMPTY = "";
    private WebViewLifecycle webView;
    private TextView titleView;
    private View progressView;
    /**
     * Set only in browse mode. It is cleared after the verification URL has been loaded once.
     */
    private boolean needVerification;
    /**
     * Guards the one-time bridge initialization in onUrlLoaded. It is never reset in this class.
     */
    private boolean bridgeInitialized;
    private boolean isBrowse;

    private void showSpinner() {
        progressView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.iaf_spinner));
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the URL under "FLOW_URL" into the caller's bundle, then uses that same bundle as the
     * fragment arguments, so the caller's bundle is changed.
     */
    public static Fragment newInstance(@NonNull Bundle flags, @NonNull String url) {
        LocalFlowFragment flowFragment = new LocalFlowFragment();
        flags.putString("FLOW_URL", url);
        flowFragment.setArguments(flags);
        return flowFragment;
    }

    @Override
    public void clearStore() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("WEB_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Removes every key in "WEB_PREF", not only the keys that save wrote.
        editor.clear();
        editor.apply();
    }

    @Override
    public void hideActivity() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Both the host's back press and the back button go back in the web view, passing whether
        // the flow is in browse mode.
        webView.goBack(isBrowse);
    }

    @Override
    public void onClick(View v) {
        webView.goBack(isBrowse);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.local_fragment_registration, container, false);
        rootView.findViewById(R.id.back_button).setOnClickListener(this);
        progressView = rootView.findViewById(android.R.id.progress);
        titleView = rootView.findViewById(R.id.web_title);
        View webViewContainer = rootView.findViewById(R.id.registrationWebView);

        // The host must be an AuthFlowActivity, because it receives the flow's auth responses.
        AuthFlowActivity authFlowActivity = (AuthFlowActivity) getActivity();
        // The layout's web-view container must itself implement WebViewLifecycle. init runs after
        // both listeners are set.
        webView = (WebViewLifecycle) webViewContainer;
        webView.setAuthFlowResponseListener(authFlowActivity);
        webView.setSupportActionListener(this);
        webView.init();

        if (getArguments() != null) {
            if (getArguments().getBoolean("IS_BROWSE", false)) {
                showSpinner();
                needVerification = true;
                isBrowse = true;
            } else {
                isBrowse = false;
            }
            showSpinner();
            webView.loadUrl(getArguments().getString("FLOW_URL"));
        } else {
            // With no arguments there is no URL to load, so the host activity is closed.
            getActivity().finish();
        }

        return rootView;
    }

    @Override
    public void onUrlLoaded(String url) {
        if (needVerification) {
            // Takes the raw "VERIFICATION_URL" argument and converts it through the bridge into a
            // loadable URL. This happens only after the first load in browse mode.
            String urlVerification = Bridge.handleVerification(getArguments().getString("VERIFICATION_URL"));
            webView.loadUrl(urlVerification);
            needVerification = false;
        }
        // The bridge-initialization URL is loaded once, after the first page finishes, in either
        // mode.
        if (!bridgeInitialized) {
            String initializeBridge = Bridge.isNativeBridgeInitialized();
            webView.loadUrl(initializeBridge);
            bridgeInitialized = true;
        }
    }

    @Override
    public void resetTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public String restore(String key) throws UnsupportedEncodingException {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("WEB_PREF", Context.MODE_PRIVATE);
        return sharedPref.getString(key, EMPTY);
    }

    @Override
    public void save(String key, String value) throws UnsupportedEncodingException {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("WEB_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a restore that follows sees the new value.
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void showActivity(String title) {
        // Same overlay as the loading spinner, but with a translucent background so the page stays
        // visible.
        progressView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.iaf_spinner_transparent));
        progressView.setVisibility(View.VISIBLE);
    }
}
