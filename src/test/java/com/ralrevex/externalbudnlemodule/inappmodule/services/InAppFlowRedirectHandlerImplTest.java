/*
 * Exercises the in-app flow's redirect handling and web clients against a stub InAppModuleConfig.
 * The first test feeds one InAppFlowRedirectHandlerImpl four redirects and reads the outcomes from
 * a shared list by index, so each redirect must add exactly one entry. The other two tests build
 * clients through InAppFlowWebClientFactory. One turns an auth-code redirect into a code or an
 * error. The other reports a main-frame load error through the callback.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthCodeCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.auth.AuthViewCallback;
import com.ralrevex.externalbudnlemodule.inappmodule.configModels.InAppModuleConfig;
import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.AuthCodeResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.responseModel.AuthCredResponse;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.AbstractIAFWebClient;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.IAFWebViewState;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.InAppFlowWebClientFactory;
import com.ralrevex.externalbudnlemodule.inappmodule.ui.webViews.web.WebBrowserLifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InAppFlowRedirectHandlerImplTest {

    /**
     * Fixed answers for every config value. The query parameter names user, pass, target and error
     * are the ones the test URIs use, and every view id is 0.
     */
    private static final class Config extends InAppModuleConfig {
        @Override public String getInAppFlowHost() { return "flow.example"; }
        @Override public int getProgressViewId() { return 0; }
        @Override public int getWebViewId() { return 0; }
        @Override public int getLayoutId() { return 0; }
        @Override public String getRedirectUri() { return "app://done"; }
        @Override public String getParamTargetView() { return "target"; }
        @Override public String getParamRedirectUri() { return "redirect"; }
        @Override public String getParamUser() { return "user"; }
        @Override public String getParamPassword() { return "pass"; }
        @Override public String getParamError() { return "error"; }
        @Override public int getWebViewColor() { return 0; }
        @Override public boolean isSignoutFlow() { return false; }
    }

    @Test
    public void redirectEndsTheFlowWithCredentialsAnErrorOrAnAction() {
        // Success responses, error messages and action strings all land here in call order.
        List<Object> results = new ArrayList<>();
        AuthViewCallback<AuthCredResponse> callback = new AuthViewCallback<AuthCredResponse>() {
            @Override
            public void onSuccess(AuthCredResponse response) {
                results.add(response);
            }

            @Override
            public void onErrorReceived(int errorCode, CharSequence errorMessage, WebBrowserLifecycle lifecycle) {
                results.add(errorMessage.toString());
            }
        };
        InAppFlowRedirectHandlerImpl handler = new InAppFlowRedirectHandlerImpl(new Config(), callback,
                (action, uri, webView, config) -> results.add("action " + action));

        // User, password and target are all present, so the test expects a success whose flow type
        // is the target value.
        handler.handleRedirectUrl(Uri.parse("app://done?user=ann&pass=s3cret&target=registration"), null);
        AuthCredResponse response = (AuthCredResponse) results.get(0);
        assertEquals("ann", response.getReceivedLogin());
        assertEquals("s3cret", response.getReceivedPassword());
        assertEquals("registration", response.getFlowType());

        // An error parameter wins over a present user. Only the error value is recorded, as the
        // message; otherwise the indexes below would shift.
        handler.handleRedirectUrl(Uri.parse("app://done?user=ann&error=expired"), null);
        assertEquals("expired", results.get(1));
        // With only a target, the handler passes it on as an action instead of ending the flow
        // with credentials.
        handler.handleRedirectUrl(Uri.parse("app://done?target=IAFHGOC002"), null);
        assertEquals("action IAFHGOC002", results.get(2));
        // A user with no target still succeeds, with a null flow type.
        handler.handleRedirectUrl(Uri.parse("app://done?user=bob"), null);
        assertNull(((AuthCredResponse) results.get(3)).getFlowType());
    }

    @Test
    public void anAuthCodeRedirectEndsTheFlowWithTheCodeOrItsError() {
        List<Object> results = new ArrayList<>();
        AuthCodeCallback callback = new AuthCodeCallback() {
            @Override
            public void onSuccess(AuthCodeResponse response) {
                results.add(response.getAuthCode());
            }

            @Override
            public void onErrorReceived(int errorCode, CharSequence errorMessage, WebBrowserLifecycle lifecycle) {
                results.add(errorMessage.toString());
            }
        };
        // A client of type IN_APP_FLOW_VIRGIN, built with an action handler that does nothing.
        AbstractIAFWebClient client = InAppFlowWebClientFactory.createInAppFlowWebClient(new Config(), callback,
                (action, uri, webView, config) -> { }, InAppFlowWebClientFactory.WebClientType.IN_APP_FLOW_VIRGIN);
        // The WebView is null, so this path must not touch the view. The value of the code
        // parameter goes to onSuccess.
        client.shouldOverrideUrlLoading(null, "app://done?code=c0de");
        // An error parameter goes to onErrorReceived, with its value as the message.
        client.shouldOverrideUrlLoading(null, "app://done?error=access_denied");
        // Both calls report in order, one entry each.
        assertEquals(Arrays.asList("c0de", "access_denied"), results);
    }

    @Test
    public void aFlowPageThatFailsToLoadIsReportedOnce() {
        List<Integer> errors = new ArrayList<>();
        AuthViewCallback<AuthCredResponse> callback = new AuthViewCallback<AuthCredResponse>() {
            @Override
            public void onSuccess(AuthCredResponse response) {
            }

            @Override
            public void onErrorReceived(int errorCode, CharSequence errorMessage, WebBrowserLifecycle lifecycle) {
                errors.add(errorCode);
            }
        };
        // Every browser hook is a no-op, so only the callback records anything.
        WebBrowserLifecycle browser = new WebBrowserLifecycle() {
            @Override public void initComponents(AbstractIAFWebClient client, InAppModuleConfig config, SecureStorageService storage) { }
            @Override public void loadUrlWithoutClearingFormData(String url) { }
            @Override public boolean canGoBack() { return false; }
            @Override public void reload() { }
            @Override public void showProgress() { }
            @Override public void hideProgress() { }
        };
        // A client of type IN_APP_FLOW_ALL_C, wired to a Robolectric WebView, the stub browser and
        // a fresh view state before any callback arrives.
        AbstractIAFWebClient client = InAppFlowWebClientFactory.createInAppFlowWebClient(new Config(), callback,
                (action, uri, webView, config) -> { }, InAppFlowWebClientFactory.WebClientType.IN_APP_FLOW_ALL_C);
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        client.initializeWebViewClient(webView, browser, new IAFWebViewState());

        // A main-frame GET for a page on the configured flow host, the kind of load whose failure
        // the test expects to reach the callback.
        WebResourceRequest page = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://flow.example/register"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // A host lookup failure, given with its usual network description.
        client.onReceivedError(webView, page, new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        // Exactly one callback, carrying the WebView error code rather than the description.
        assertEquals(Collections.singletonList(WebViewClient.ERROR_HOST_LOOKUP), errors);
    }
}
