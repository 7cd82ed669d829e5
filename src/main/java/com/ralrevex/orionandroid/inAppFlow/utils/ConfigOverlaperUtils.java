/*
 * Builds the URLs that the in-app registration, password recovery, username recovery and email
 * verification web flows open, and decides whether that flow is enabled. Each URL getter reads
 * InAppFlowParams from the CQ5 section of HorizonConfig. When BuildConfig.USE_OVERLAPER is set,
 * the base URL comes from the nested OverlaperUrls, chosen by country code, instead of the URI in
 * the params. The redirect parameter and then the locale are appended to that base.
 * isInAppFlowEnabled gates the feature by country and a CQ5 flag, and isRedirectUri recognises
 * URLs that should be treated as the flow's redirect target.
 */
package com.ralrevex.orionandroid.inAppFlow.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.externalbudnlemodule.inappmodule.tools.UriUtils;
import com.ralrevex.orionandroid.BuildConfig;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.cq5.InAppFlowParams;
import com.ralrevex.orionandroid.ui.lang.ResourcesLanguageImpl;

public final class ConfigOverlaperUtils {

    /**
     * Uses the language half of the resources locale pair and falls back to the CQ5 language only
     * when that half is null.
     */
    private static String getLanguage() {
        String language = new ResourcesLanguageImpl(ContextHolder.get()).getLocale().first;
        return language != null ? language : HorizonConfig.getInstance().getCQ5Language();
    }

    /**
     * The overlaper flag wins even when params are null, so a host is still returned. Otherwise
     * the host is parsed from the register URI, and null is returned when neither applies.
     */
    public static String getInAppFlowHost() {
        InAppFlowParams params = HorizonConfig.getInstance().getCq5().getInAppParams();
        if (BuildConfig.USE_OVERLAPER) {
            return OverlaperUrls.getHost2();
        } else if (params != null) {
            return Uri.parse(params.getRegisterUri()).getHost();
        }
        return null;
    }

    /**
     * Returns null when params are missing, even in overlaper mode, because the redirect name and
     * value come from params. The redirect parameter is appended before the locale, so locale ends
     * up last in the query.
     */
    public static String getInAppRecoveryPasswordUrl() {
        InAppFlowParams params = HorizonConfig.getInstance().getCq5().getInAppParams();
        if (params == null) {
            return null;
        }
        String url = BuildConfig.USE_OVERLAPER ?
                OverlaperUrls.getBaseUrl() + "/index#!/forgot-password" : params.getPasswordUri();
        url = UriUtils.appendQueryParameter(url, params.getParamsRedirect(), params.getEncodedRedirect());
        return UriUtils.appendQueryParameter(url, "locale", getLanguage());
    }

    /**
     * Unlike the password and registration getters, this returns an empty string rather than null
     * when params are missing, so callers must handle both conventions.
     */
    public static String getInAppRecoveryUsernameUrl() {
        String url;
        InAppFlowParams params = HorizonConfig.getInstance().getCq5().getInAppParams();
        if (params == null) {
            return "";
        }
        url = BuildConfig.USE_OVERLAPER ?
                OverlaperUrls.getBaseUrl() + "/index#!/home?flow=recoveruser" : params.getUsernameUri();
        url = UriUtils.appendQueryParameter(url, params.getParamsRedirect(), params.getEncodedRedirect());
        return UriUtils.appendQueryParameter(url, "locale", getLanguage());
    }

    public static String getInAppRegistrationUrl() {
        InAppFlowParams params = HorizonConfig.getInstance().getCq5().getInAppParams();
        if (params == null) {
            return null;
        }
        String url = BuildConfig.USE_OVERLAPER
                ? OverlaperUrls.getBaseUrl() + "/index#!/home"
                : params.getRegisterUri();
        url = UriUtils.appendQueryParameter(url, params.getParamsRedirect(), params.getEncodedRedirect());
        return UriUtils.appendQueryParameter(url, "locale", getLanguage());
    }

    /**
     * The redirect and locale parameters are appended first. Then redirectUri goes to
     * UriUtils.appendQueryParametersFromUrl together with the built URL, as the last step. In
     * overlaper mode the path is index.html rather than index.
     */
    public static String getInAppVerificationFinalLink(String redirectUri) {
        InAppFlowParams params = HorizonConfig.getInstance().getCq5().getInAppParams();
        if (params == null) {
            return "";
        }
        String url = BuildConfig.USE_OVERLAPER
                ? OverlaperUrls.getBaseUrl() + "/index.html#!/handle-verification-email" : params.getVerificationFinalUri();
        url = UriUtils.appendQueryParameter(url, params.getParamsRedirect(), params.getEncodedRedirect());

        url = UriUtils.appendQueryParameter(url, "locale", getLanguage());
        return UriUtils.appendQueryParametersFromUrl(url, redirectUri);
    }

    /**
     * No redirect or locale parameter is appended here, unlike the other link getters.
     */
    public static String getInAppVerificationReceivedLink() {
        InAppFlowParams params = HorizonConfig.getInstance().getCq5().getInAppParams();
        if (params == null) {
            return "";
        }
        return BuildConfig.USE_OVERLAPER
                ? OverlaperUrls.getBaseUrl() + "/index/inapp-im-redirect"
                : params.getVerificationReceivedUri();
    }

    /**
     * Returns true only when the country is CH or DE, that country's build flag is on, and CQ5
     * enables in-app registration. For example "de" becomes "DE" and reads IS_IAF_DE_ENABLED,
     * while "AT" or an empty code gives false.
     */
    public static Boolean isInAppFlowEnabled() {
        String countryCode = HorizonConfig.getInstance().getCountryCode();
        if (!StringUtil.isEmpty(countryCode)) {
            boolean isCountryExist;
            // Matching here ignores case, as OverlaperUrls does when comparing with "DE".
            switch (countryCode.toUpperCase()) {
                case "CH":
                    isCountryExist = BuildConfig.IS_IAF_CH_ENABLED;
                    break;

                case "DE":
                    isCountryExist = BuildConfig.IS_IAF_DE_ENABLED;
                    break;

                default:
                    isCountryExist = false;
                    break;
            }
            if (isCountryExist
                    && HorizonConfig.getInstance().getCq5().isEnableInAppRegistration()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is a prefix match against the configured redirect URI, despite the parameter name.
     * Because && binds tighter than ||, the fixed scheme prefix counts only when useLocalBundle is
     * true. In-app params must be present here.
     */
    public static boolean isRedirectUri(@NonNull String redirectUrlHost) {
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        return redirectUrlHost.startsWith(cq5.getInAppParams().getRedirectUri())
                || redirectUrlHost.startsWith("hgo://www.cable-de.example") && cq5.getInAppParams().useLocalBundle();
    }

    static final class OverlaperUrls {
        static String getBaseUrl() {
            return "https://" + getHost2() + OverlaperUrls.getPath();
        }

        static String getHost2() {
            return "DE".equalsIgnoreCase(HorizonConfig.getInstance().getCountryCode()) ?
                    "www.cable-de.example" : "www.cable-ch.example";
        }

        private static String getPath() {
            return "DE".equalsIgnoreCase(HorizonConfig.getInstance().getCountryCode()) ?
                    "/in-app-regs-hgode" : "/in-app-regs-hgoch";
        }
    }
}
