package com.ralrevex.orionandroid.ui.settings.country;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.settings.AppSettings;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.okhttp.IHttp;
import com.ralrevex.orionandroid.ui.lang.ResourcesLanguageImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import by.istin.android.xcore.source.DataSourceRequest;
import kotlin.Lazy;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.koin.java.KoinJavaComponent;

/**
 * The app's language: the one stored as the CQ5 language, chosen among the languages that the
 * country supports (the string array SUPPORTED_LANGUAGES_ plus the country code), and applied to
 * the resources of the screens.
 */
public final class LocaleHelper {

    private LocaleHelper() {
    }

    /**
     * Applies the stored language to the context. When none is stored, or the stored one is not
     * supported by the country, the country's default is stored first; a language that changed
     * that way reloads the language-bound data.
     */
    public static void forceLocale(Context context, Lazy<IBulkListingManager> bulkListingManager,
                                   Lazy<IErrorCallHandler> errorCallHandler, ICacheHelper cacheHelper) {
        HorizonConfig config = HorizonConfig.getInstance();
        String language = config.getCQ5Language();
        List<String> supported = getSupportedLanguages(context, config.getCountryCode());
        if (StringUtil.isEmpty(language) || (!supported.isEmpty() && !supported.contains(language))) {
            String defaultLanguage = getDefaultLanguage(supported);
            if (defaultLanguage != null) {
                storeLanguage(config, defaultLanguage);
                if (!StringUtil.isEmpty(language)) {
                    processLocaleChanges(context, cacheHelper, bulkListingManager, errorCallHandler, null, null);
                }
                language = defaultLanguage;
            }
        }
        applyLocale(context, language, config.getCountryCode());
    }

    /**
     * Stores the new app language (also as the back office's language) and applies it to the context.
     */
    public static void updatedLanguage(Context context, String language) {
        HorizonConfig config = HorizonConfig.getInstance();
        storeLanguage(config, language);
        applyLocale(context, language, config.getCountryCode());
    }

    /**
     * The app language, and the same language as the back office names it in its paths (the
     * three-letter code, as Api's default "eng").
     */
    private static void storeLanguage(HorizonConfig config, String language) {
        config.setCQ5Language(language);
        config.setOESPLanguage(new Locale(language).getISO3Language());
    }

    /**
     * Listings and providers carry texts in the app language: bulk listing stops, onCacheCleared
     * clears what the caller keeps, the providers and data are loaded again and bulk listing
     * restarts; then onReloaded is told.
     */
    public static void processLocaleChanges(Context context, ICacheHelper cacheHelper,
                                            Lazy<IBulkListingManager> bulkListingManager,
                                            Lazy<IErrorCallHandler> errorCallHandler,
                                            @Nullable ISuccess<Boolean> onCacheCleared,
                                            @Nullable ISuccess<Boolean> onReloaded) {
        bulkListingManager.getValue().stop();
        if (onCacheCleared != null) {
            onCacheCleared.success(true);
        }
        cacheHelper.prepareProviders(context);
        cacheHelper.preloadData(context);
        bulkListingManager.getValue().restart();
        if (onReloaded != null) {
            onReloaded.success(true);
        }
    }

    /**
     * Loads the app settings (M4W token, voice search account) of the current language and country
     * on a background thread and stores them in HorizonConfig. A failed load keeps the old ones.
     */
    public static void loadAppSettings() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = Api.Settings.getAppSettings();
                IHttp http = KoinJavaComponent.get(IHttp.class);
                try (Response response = http.newCall(new DataSourceRequest(url),
                        new Request.Builder().url(url).build(), true)) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        return;
                    }
                    AppSettings settings = IGsonFactory.Impl.get().getInstance().fromJson(body.charStream(), AppSettings.class);
                    if (settings != null) {
                        HorizonConfig.getInstance().setAppSettings(settings);
                    }
                } catch (Exception e) {
                    // the old settings stay
                }
            }
        }, "AppSettingsLoader").start();
    }

    /**
     * The language's name as the app's strings give it (a string named by the language code), or
     * the locale's own name when there is none.
     */
    public static String getLanguageName(Context context, String language) {
        if (StringUtil.isEmpty(language)) {
            return "";
        }
        int id = context.getResources().getIdentifier(language, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        Locale locale = new Locale(language);
        return locale.getDisplayLanguage(locale);
    }

    /**
     * Stores the selected country and switches to its default language.
     */
    public static void processSelection(String countryCode, Activity activity) {
        HorizonConfig config = HorizonConfig.getInstance();
        config.setCountryCode(countryCode);
        String language = getDefaultLanguage(getSupportedLanguages(activity, countryCode));
        if (language != null) {
            updatedLanguage(activity, language);
        }
    }

    /**
     * The country's languages, in the order of its SUPPORTED_LANGUAGES_ array; empty when the
     * country has none.
     */
    @NonNull
    public static List<String> getSupportedLanguages(Context context, String countryCode) {
        List<String> languages = new ArrayList<>();
        if (StringUtil.isEmpty(countryCode)) {
            return languages;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("SUPPORTED_LANGUAGES_" + countryCode.toUpperCase(Locale.ROOT),
                "array", context.getPackageName());
        if (id != 0) {
            languages.addAll(Arrays.asList(resources.getStringArray(id)));
        }
        return languages;
    }

    /**
     * The device's language when the country supports it, else the country's first language.
     */
    @Nullable
    static String getDefaultLanguage(List<String> supported) {
        if (supported.isEmpty()) {
            return null;
        }
        String deviceLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        return supported.contains(deviceLanguage) ? deviceLanguage : supported.get(0);
    }

    /**
     * With a country, ResourcesLanguage applies the language and keeps it as the one in use (the
     * in-app flow's pages are opened in it).
     */
    @SuppressWarnings("deprecation")
    private static void applyLocale(Context context, String language, String countryCode) {
        if (StringUtil.isEmpty(language)) {
            return;
        }
        if (!StringUtil.isEmpty(countryCode)) {
            new ResourcesLanguageImpl(context).setLocale(language, countryCode);
            return;
        }
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
