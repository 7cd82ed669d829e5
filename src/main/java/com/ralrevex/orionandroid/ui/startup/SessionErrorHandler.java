/*
 * Turns a failed login or session call into a user-facing reaction, based on the HTTP status and
 * the parsed error body. onError first pulls the status and body out of an IOStatusException and
 * parses 400 and 403 bodies into a BadRequest code and reason. It then picks exactly one of four
 * reactions: a forced update dialog, the error callback, clearing the stored token and account
 * before an auth dialog, or a generic path that also clears SSO cookies. Last, it reports the
 * failure to the login listener, except in the token-clearing case. The error callback is kept in
 * a field that every call overwrites.
 */
package com.ralrevex.orionandroid.ui.startup;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.Intents;

import com.google.gson.reflect.TypeToken;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.http.BadRequestTypesEnum;
import com.ralrevex.orionandroid.network.login.ICredentialManager;
import com.ralrevex.orionandroid.ui.dialogs.AuthDialogHelper;
import com.ralrevex.orionandroid.ui.dialogs.UpdateDialogHelper;
import com.ralrevex.orionandroid.xcore.impl.model.BadRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class SessionErrorHandler implements LoginHelper.ISessionError {
    @Override
    public void onError(Context context,
                        Throwable throwable,
                        ISuccess<AuthDialogHelper.ErrorType> retryCallback,
                        ISuccess<AuthDialogHelper.ErrorType> goToFreeScreen,
                        LoginCompleteListener loginCompleteListener,
                        IErrorCallback errorCallback) {
        // Each call stores its own callback here, and the branches below read it back from the
        // field.
        this.errorCallback = errorCallback;
        boolean needToCallLoggedError = true;
        String entityValue = null;
        // Any throwable other than IOStatusException keeps status 0. Status 0 matches no specific
        // branch and takes the generic path.
        int statusCode = 0;
        if (throwable instanceof IOStatusException) {
            IOStatusException ex = (IOStatusException) throwable;
            statusCode = ex.getStatusCode();
            entityValue = ex.getEntityValue();
        }

        String type = "",
               reason = "";

        // A 400 or 403 whose body cannot be parsed is treated as 500, so it also takes the generic
        // path; for example, a 403 with an empty body ends up with status 500.
        if (statusCode == 403 || statusCode == 400) {
            final BadRequest br = parseBadRequest(entityValue);
            if (br != null) {
                type = br.getCode();
                reason = br.getReason();
            } else {
                statusCode = 500;
            }
        }

        FragmentActivity activity = context instanceof FragmentActivity
                ? (FragmentActivity) context
                : null;
        // For a context that is not a FragmentActivity, the method returns without calling the
        // error callback or the login listener.
        if (activity == null) {
            return;
        }

        // A 403 with reason "invalid application" forces an update, and the user cannot postpone
        // it.
        if (statusCode == 403 && (StringUtil.isEquals("invalid application", reason))) {
            new UpdateDialogHelper(activity, new ActivityUpdateListener(activity)).forceUpdate(); //Update dialog FORCED
        } else if (isInvalidToken(statusCode, reason)
                && (matchesType(BadRequestTypesEnum.INVALID_CREDENTIALS, type)
                || matchesType(BadRequestTypesEnum.USERNAME, type))) {
            // A 400 "invalid" response with a credentials or username code goes only to the
            // callback, and no dialog is shown.
            this.errorCallback.handleError(type);
        } else if ((isInvalidToken(statusCode, reason) && matchesType(BadRequestTypesEnum.REFRESH_TOKEN_EXPIRED, type))
                || StringUtil.isEquals(String.format(Locale.getDefault(),
                "Token-based authentication not available for country %s.",
                HorizonConfig.getInstance().getCountryCode().toUpperCase()), reason)) {
            // This runs when a refresh token has expired, or when the reason matches the text for
            // token login being unavailable for the country; for example, the country code "de"
            // becomes "DE" in that text. It clears the stored token and account. It is the only
            // branch that skips onLoggedError.
            HorizonConfig.getInstance().getSession().setOespToken("");
            ICredentialManager.Impl.get().updateAccount(activity, null, null);
            AuthDialogHelper.handleError(activity, statusCode, throwable, retryCallback, goToFreeScreen);
            needToCallLoggedError = false;
        } else if (isInvalidToken(statusCode, reason) && matchesType(BadRequestTypesEnum.AUTHORIZATION_GRANT, type)) {
            // An authorization-grant error shows the auth dialog only, and does not call the error
            // callback.
            AuthDialogHelper.handleError(activity, statusCode, throwable, retryCallback, goToFreeScreen);
        } else {
            // Generic path: clears SSO cookies, shows the auth dialog and calls the callback. The
            // type passed is "" when no body was parsed.
            SsoLoginActivity.clearCookies();
            AuthDialogHelper.handleError(activity, statusCode, throwable, retryCallback, goToFreeScreen);
            this.errorCallback.handleError(type);
        }
        if (needToCallLoggedError && loginCompleteListener != null) {
            loginCompleteListener.onLoggedError(throwable);
        }
    }

    private IErrorCallback errorCallback;
    /**
     * The body is first parsed as a list, and the first element is returned. If list parsing
     * throws, the body is parsed as a single object instead; for example, "[{..},{..}]" gives the
     * first entry. A null or empty list returns null without trying the single-object form.
     */
    private BadRequest parseBadRequest(String entityValue) {
        Type type = new TypeToken<ArrayList<BadRequest>>() {
        }.getType();
        boolean array = false;
        List<BadRequest> list;
        try {
            list = (List<BadRequest>) JsonHelper.stringToObject(type, entityValue);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            array = true;
        }
        try {
            return array ? IGsonFactory.Impl.get().getInstance().fromJson(entityValue, BadRequest.class) : null;
        } catch (Exception ignored) {
        }
        return null;
    }
    private static boolean isInvalidToken(int statusCode, String reason) {
        // Only status 400 with reason "invalid" counts, so a 403 never does.
        return statusCode == 400 && StringUtil.isEquals("invalid", reason);
    }
    private static boolean matchesType(BadRequestTypesEnum toCompare, String actual) {
        // A null code from the body never matches, because String.equals(null) is false.
        return toCompare.value().equals(actual);
    }

    /**
     * Handles the buttons of the forced update dialog: ignoring it closes the activity, and
     * updating opens the given URL in a browser.
     */
    final class ActivityUpdateListener implements UpdateDialogHelper.OnUpdateDialog {

        private final FragmentActivity activity;

        ActivityUpdateListener(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRemind() {
            // forced update - nothing to remind
        }

        @Override
        public void onIgnore() {
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onUpdate(String url) {
            if (activity == null) return;
            // An empty URL opens nothing, and the dialog choice has no effect.
            if (StringUtil.isEmpty(url)) return;
            Intents.openBrowser(activity, url);
        }
    }
}
