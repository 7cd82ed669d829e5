package com.ralrevex.orionandroid.ui.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.ISsoFlowDetails;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;

/**
 * The single sign-on pages (sign in, registration) of the operator's web site, in a web view.
 * The sign-in ends on the flow's redirect address with a code; the web view's cookies keep the
 * operator's web session, which a failed session clears.
 */
public class SsoLoginActivity extends BaseActivity {

    static final String EXTRA_URL = "SSO_URL";
    static final String EXTRA_CLEAR_COOKIES = "SSO_CLEAR_COOKIES";

    public static void start(Activity activity, int requestCode, String url, boolean clearCookies) {
        final Intent intent = new Intent(activity, SsoLoginActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CLEAR_COOKIES, clearCookies);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CLEAR_COOKIES, false)) {
            clearCookies();
        }
        final WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the flow stay in this view; reaching the flow's redirect address ends the sign in.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ISsoFlowDetails details = HorizonConfig.getInstance().getSsoContextDataHolder().getAuthorizationDetails();
                if (details != null && details.getRedirectUri() != null && url.startsWith(details.getRedirectUri())) {
                    // the flow's code, which the session is then asked for with
                    HorizonConfig.getInstance().getSsoContextDataHolder().setSsoData(Uri.parse(url).getQueryParameter("code"));
                    setResult(Activity.RESULT_OK);
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        final String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
