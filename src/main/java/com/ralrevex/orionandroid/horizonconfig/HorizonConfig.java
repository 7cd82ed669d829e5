/*
 * Keeps the app's runtime configuration: a remote CQ5 config and the web session, each cached in a
 * field and also saved as JSON in preferences, plus language choices, app settings and mappings.
 * Most getters fill their field from preferences on first use and then reuse it, and the setters
 * write preferences and field together. Feature checks combine the CQ5 config, the session's
 * customer, named permissions from IPermissionManager, and build or feature switches. Setting the
 * session or app settings rebuilds permissions through PermissionResolver, and changing CQ5
 * recomputes the base URL. Subclasses supply brand, build URLs, device ids and screen size, and
 * getInstance looks the object up as an app service under SYSTEM_SERVICE_KEY.
 */
package com.ralrevex.orionandroid.horizonconfig;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.componentprovider.drm.IDrmHelper;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.constant.ConstantKeys;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.advertisement.AdvertisingIdProvider;
import com.ralrevex.orionandroid.horizonconfig.permission.PermissionResolver;
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.AuthorizationDataHolder;
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.ISsoContextDataHolder;
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.SsoContextDataHolder;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.horizonconfig.util.VersionUtils;
import com.ralrevex.orionandroid.model.FeatureSwitcher;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.cq.Mappings;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.model.cq5.JcrContent;
import com.ralrevex.orionandroid.model.cq5.m4w.Frequency;
import com.ralrevex.orionandroid.model.cq5.m4w.FrequencyPlayer;
import com.ralrevex.orionandroid.model.cq5.m4w.M4W;
import com.ralrevex.orionandroid.model.dvr.BoxType;
import com.ralrevex.orionandroid.model.settings.AppSettings;
import com.ralrevex.orionandroid.model.websession.Customer;
import com.ralrevex.orionandroid.model.websession.CustomerStatusCodes;
import com.ralrevex.orionandroid.model.websession.WebSession;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public abstract class HorizonConfig implements IAppServiceKey {
    public static final String PRODUCTION_URL = "https://www.horizon.tv";

    /**
     * Same key that getAppServiceKey returns and getInstance looks up, so the object is registered
     * and found under one name.
     */
    public static final String SYSTEM_SERVICE_KEY = "OrionAppServiceKey";

    private WebSession session;
    private CQ5 cq5;
    private AppSettings appSettings;
    private Mappings mappings;
    private AuthorizationDataHolder authorizationDataHolder;
    /**
     * Filled lazily by getBaseUrl and recomputed whenever the CQ5 config is set or cleared.
     */
    private String baseUrl;
    private ISsoContextDataHolder ssoContextDataHolder;
    private String cq5Language;
    private String countryCode;
    private String oespLanguage;
    private String playerSubtitlesLanguage;
    private String playerAudioLanguage;
    private boolean supportUserLocale = true;
    private boolean readyForActionAfterRestoring = false;
    private boolean firstConfigUsed;
    private boolean loggedIn;
    /**
     * Three states: null means the "cq5" preference has not been checked yet; true or false caches
     * the result of that check for getOespVersion.
     */
    private Boolean cq5Present;
    private int lastSelectedPage;

    /**
     * Resolved through Koin only on the first getValue call, which setCQ5 makes.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeVirtualProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);
    private final AdvertisingIdProvider advertisingIdProvider;

    public HorizonConfig(Context context) {
        advertisingIdProvider = new AdvertisingIdProvider(context);
    }

    /**
     * Writes an empty string, not null, so a later getCq5 finds no JSON to parse and builds a
     * fresh CQ5; updateBaseUrl then falls back to the build URL unless that fresh object carries a
     * base URL.
     */
    public void clearCQ5Cache() {
        cq5 = null;
        PreferenceHelper.set("cq5", "");
		updateBaseUrl();
    }

    /**
     * getCq5 never returns null, so the choice rests on whether the config has a non-empty base
     * URL; with none, the subclass's build URL is used.
     */
    private void updateBaseUrl() {
        CQ5 cq5 = getCq5();
        baseUrl = cq5 == null || StringUtil.isEmpty(cq5.getBaseUrl()) ? getBuildConfigUrl() : cq5.getBaseUrl();
    }

    /**
     * Reads the session field directly rather than getSession, so it stays false until the session
     * has been loaded or set.
     */
    public boolean customerHasBox(@NonNull BoxType boxType) {
        return session != null && session.getCustomer() != null && session.getCustomer().getStbType() == boxType;
    }

    public boolean customerHasEosBox() {
        return customerHasBox(BoxType.EOS);
    }

    public String getAdvertisingId() {
        return advertisingIdProvider.getAdvertisingId();
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Nullable
    public AppSettings getAppSettings() {
        return appSettings;
    }

    /**
     * Created on first request and then reused for the object's lifetime.
     */
    public AuthorizationDataHolder getAuthorizationDataHolder() {
        if (authorizationDataHolder == null) {
            authorizationDataHolder = new AuthorizationDataHolder();
        }
        return authorizationDataHolder;
    }

    public abstract String getBackOfficeBaseUrl(String brandName);

    @VisibleForTesting
    public abstract String getBuildConfigUrl();

    /**
     * Only the first call computes the value here; later changes come from setCQ5 and
     * clearCQ5Cache.
     */
    public String getBaseUrl() {
        if(baseUrl == null) {
			updateBaseUrl();
        }
        return baseUrl;
    }

    @Nullable
    public String getBookmarkServiceUrl() {
        return getCq5() != null ? getCq5().getBookmarkServiceUrl() : null;
    }

    public abstract String getBrand();

    public abstract Integer getBuildVersion();

    /**
     * Read from preferences only while the field is null, so a stored null is looked up again on
     * each call.
     */
    public String getCQ5Language() {
        if (cq5Language == null) cq5Language = PreferenceHelper.getString("CQ5Language", null);
        return cq5Language;
    }

    @Nullable
    public String getContinueWatchingServiceUrl() {
        return getCq5() != null ? getCq5().getContinueWatchingServiceUrl() : null;
    }

    public String getCountryCode() {
        if (countryCode == null) countryCode = PreferenceHelper.getString("countryCode", null);
        return countryCode;
    }

    public abstract String getCountrySuffix();

    /**
     * Restores the config from the "cq5" JSON preference on first use; if nothing is stored or
     * parsing yields null, an empty CQ5 is created and cached, so callers always get an object.
     */
    public CQ5 getCq5() {
        if (cq5 == null) {
            String sessionString = PreferenceHelper.getString("cq5", null);
            if (!StringUtil.isEmpty(sessionString)) {
                cq5 = JsonHelper.stringToObject(CQ5.class, sessionString);
            }
        }
        if (cq5 == null) {
            cq5 = new CQ5();
        }
        return cq5;
    }

    public abstract String getDrmDeviceId();

    public int getEpgHoursBackward() {
        CQ5 cq5 = this.getCq5();
        return cq5 == null ? 1 : cq5.getEpgHoursBackward();
    }

    public int getEpgHoursForward() {
        CQ5 cq5 = this.getCq5();
        // The replay permission is passed on so the CQ5 config can pick a forward window for users
        // with or without replay.
        return cq5 == null ? 168 : cq5.getEpgHoursForward(IPermissionManager.Impl.get().hasPermissions("replay"));
    }

    /**
     * Uses the no-replay window when a logged-in user lacks replay TV, or when the "replay"
     * permission is missing for anyone; e.g. logged in with isReplayTvAvailable false gives
     * getEpgHoursBackwardNoReplay.
     */
    public int getHoursBackward() {
        if (((isLoggedIn() && !isReplayTvEnabledUser()) || !IPermissionManager.Impl.get().hasPermissions("replay"))) {
            CQ5 cq5 = this.getCq5();
            return cq5 == null ? 1 : cq5.getEpgHoursBackwardNoReplay();
        } else {
            return getEpgHoursBackward();
        }
    }

    /**
     * Same choice as getHoursBackward, applied to the forward window.
     */
    public int getHoursForward() {
        if (((isLoggedIn() && !isReplayTvEnabledUser()) || !IPermissionManager.Impl.get().hasPermissions("replay"))) {
            CQ5 cq5 = this.getCq5();
            return cq5 == null ? 168 : cq5.getEpgHoursForwardNoReplay();
        } else {
            return getEpgHoursForward();
        }
    }

    public int getLastSelectedPage() {
        return lastSelectedPage;
    }

    /**
     * The CQ5 value is in seconds and is returned in milliseconds: 20 gives 20000; a missing value
     * gives 15000.
     */
    public int getLiveStillsUpdatePeriod() {
        CQ5 cq5 = this.getCq5();
        if (cq5 != null && cq5.getJcrContent() != null) {
            Integer value = cq5.getJcrContent().getLiveStillsUpdatePeriod();
            return value == null
                    ? 15000
                    : value * 1000;
        } else {
            return 15000;
        }
    }

    public abstract String getLocalDeviceId();

    @Nullable
    public String getM4WToken() {
        AppSettings appSettings = getAppSettings();
        if (appSettings != null) {
            AppSettings.M4W m4w = appSettings.getM4w();
            return m4w != null ? m4w.getToken() : null;
        }
        return null;
    }

    public Mappings getMappings() {
        return mappings;
    }

    /**
     * Returns 0 when the config has no jcr content or no limit set.
     */
    public Integer getMaxCustomerSegmentToReport() {
        return getCq5() != null
                && getCq5().getJcrContent() != null
                && getCq5().getJcrContent().getMaxCustomerSegmentToReport() != null
                ? getCq5().getJcrContent().getMaxCustomerSegmentToReport() : 0;
    }

    /**
     * The 60L makes the product long, so large hour counts cannot overflow int: 7 hours gives 7 *
     * 3600000 = 25200000 ms.
     */
    public long getMillisBackward() {
        return getHoursBackward() * 60L * 60 * 1000;
    }

    @Nullable
    public String getMqttBrokerUri() {
        CQ5 cq5 = getCq5();

        return cq5 != null ? cq5.getMessageBrokerUrl() : null;
    }

    public String getNuanceUserId() {
        AppSettings appSettings = getAppSettings();

        if (appSettings == null) {
            return null;
        }

        AppSettings.Nuance nuance = appSettings.getNuance();

        if (nuance == null) {
            return null;
        }

        return nuance.getUserId();
    }

    public String getOESPLanguage() {
        if (oespLanguage == null) {
            oespLanguage = PreferenceHelper.getString("oespLanguage", null);
        }
        return oespLanguage;
    }

    @Nullable
    public String getOespStreamingUrlPlaceholder() {
        CQ5 cq5 = getCq5();

        return cq5 != null ? cq5.getOespStreamingUrlPlaceholder() : null;
    }

    /**
     * Uses the stored version only when a config was saved, it carries a version, and ConstantKeys
     * lists that version as supported; anything else yields 2.
     */
    public int getOespVersion() {
        // Whether a CQ5 config was stored is looked up once and cached
        boolean cq5IsPresent = cq5Present != null
                ? cq5Present
                : (cq5Present = PreferenceHelper.getString("cq5", null) != null);
        if (cq5IsPresent
                && getCq5().getJcrContent() != null
                && getCq5().getJcrContent().getOespVersion() != null) {
            Integer value = getCq5().getJcrContent().getOespVersion();
            if (ConstantKeys.OESP_VERSION.getSupportedVersions().contains(
                    value)) {
                return value;
            }
        }
        return 2;
    }

    @Nullable
    public String getPersonalizationServiceUrl() {
        return getCq5() != null ? getCq5().getPersonalizationServiceUrl() : null;
    }

    @Nullable
    public String getPlayerAudioLanguage() {
        if (playerAudioLanguage == null) {
            playerAudioLanguage = PreferenceHelper.getString("languageCodeAudio", null);
        }
        return playerAudioLanguage;
    }

    @Nullable
    public String getPlayerSubtitlesLanguage() {
        if (playerSubtitlesLanguage == null) {
            playerSubtitlesLanguage = PreferenceHelper.getString("languageCodeSubs", null);
        }
        return playerSubtitlesLanguage;
    }

    public abstract String getPrefixCQ5();

    @Nullable
    public String getRecordingManagementServiceUrl() {
        return getCq5() != null ? getCq5().getRecordingManagementServiceUrl() : null;
    }

    public int getRecordingRetentionDays() {
        CQ5 cq5 = this.getCq5();
        return cq5 == null ? 0 : cq5.getRecordingRetentionDays();
    }

    @Nullable
    public String getReplayCatalogServiceUrl() {
        return this.getCq5() != null ? this.getCq5().getReplayCatalogServiceUrl() : null;
    }

    /**
     * Restores the session from the "pref_session" JSON preference on first use and falls back to
     * an empty WebSession, so the result is never null; after setSession(null) the stored empty
     * string leads to a fresh empty session here.
     */
    public WebSession getSession() {
        if (this.session == null) {
            String sessionString = PreferenceHelper.getString("pref_session", null);
            if (!StringUtil.isEmpty(sessionString)) {
                session = JsonHelper.stringToObject(WebSession.class, sessionString);
            }
            if (session == null) {
                session = new WebSession();
            }
        }
        return session;
    }

    public ISsoContextDataHolder getSsoContextDataHolder() {
        if (ssoContextDataHolder == null) {
            ssoContextDataHolder = new SsoContextDataHolder();
        }

        return ssoContextDataHolder;
    }

    public abstract String getSuffixCQ5();

    public boolean getSupportUserLocale() {
        return supportUserLocale;
    }

    @Nullable
    public String getThumbnailServiceUrlPrefix() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null ? cq5.getThumbnailServiceUrl() : null;
    }

    /**
     * Player type 1 forces DASH and 0 forces HSS; any other value lets Widevine support decide,
     * DASH when supported and HSS otherwise.
     */
    public VideoAssetType getVideoAssetType() {
        int playerType = IConfiguration.Impl.get().getPlayerType();
        if (playerType == 1) {
            return VideoAssetType.ORION_DASH;
        } else if (playerType == 0) {
            return VideoAssetType.ORION_HSS;
        } else {
            if (IDrmHelper.Impl.get().isDeviceSupportWideVine()) {
                return VideoAssetType.ORION_DASH;
            } else {
                return VideoAssetType.ORION_HSS;
            }
        }
    }

    @Nullable
    public String getWatchListServiceUrl() {
        return getCq5() != null ? getCq5().getWatchListServiceUrl() : null;
    }

    /**
     * Welcome data exists when the main feature list is non-empty or a welcome video URL is set;
     * && binds tighter than ||, so either group alone is enough.
     */
    public boolean hasWelcomeData() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && (cq5.getMainFeatures() != null && !cq5.getMainFeatures()
                .isEmpty() || cq5.getJcrContent() != null && !TextUtils.isEmpty(cq5.getJcrContent()
                .getWelcomeVideoUrl()));
    }

    public boolean hasWhatNewData() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && cq5.getNewFeatures() != null && !cq5.getNewFeatures()
                .isEmpty();
    }

    public boolean isAlternativeRepresentationType() {
        CQ5 cq5 = this.getCq5();
        if (cq5 == null) {
            return false;
        }
        JcrContent jcrContent = cq5.getJcrContent();
        // The representation counts as alternative only on an exact match with "alternative".
        return jcrContent != null && StringUtil.isEquals(jcrContent.getRecommendationSettingsRepresentation(),
                "alternative");
    }

    public boolean isBackOffice() {
        CQ5 cq5 = this.getCq5();
        // True when either the CQ5 jcr content enables back office or VersionUtils does; the build
        // flag alone is enough.
        return cq5 != null && cq5.getJcrContent() != null && cq5.getJcrContent().isBackOffice() || VersionUtils.isBackOfficeEnabled();
    }

    public abstract boolean isDebug();

    public boolean isDisplayLoginAcceptMessage() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && cq5.getJcrContent() != null && cq5.getJcrContent().isDisplayLoginAcceptMessage();
    }

    public boolean isEnableContentAttribution() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && cq5.getJcrContent() != null && cq5.getJcrContent().isEnableContentAttribution();
    }

    public boolean isEnableFutureReplayIcon() {
        return this.getCq5() != null && this.getCq5().isEnableFutureReplayIcon();
    }

    public boolean isFirstConfigUsed() {
        return firstConfigUsed;
    }

    public boolean isHideMediaboxSection() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && cq5.getJcrContent() != null && cq5.getJcrContent().isHideMediaboxSection();
    }

    public abstract boolean isLarge();

    /**
     * When the flag is false this loads the stored session, but the flag itself only changes
     * through setLoggedIn and updateLoggedInStatus.
     */
    public boolean isLoggedIn() {
        if (!loggedIn) getSession();
        return loggedIn;
    }

    /**
     * Requires the feature switch plus a CQ5 M4W block whose frequency has non-empty api path, app
     * name, base host and layout JSON, and whose player lists at least one base URL; any missing
     * piece gives false.
     */
    public boolean isM4WEnabled() {
        boolean isM4WEnabled = FeatureSwitcher.isM4WEnabled();
        if (isM4WEnabled) {
            CQ5 cq5 = getCq5();
            boolean hasCQ5M4w;
            if (cq5 != null) {
                M4W m4w = cq5.getM4w();
                if (m4w != null) {
                    Frequency frequency = m4w.getFrequency();
                    FrequencyPlayer frequencyPlayer = m4w.getFrequencyPlayer();
                    if (frequency != null && frequencyPlayer != null) {
                        hasCQ5M4w = StringUtil.isAllNotEmpty(frequency.getApiPath(), frequency.getAppName(), frequency.getBaseHost(), frequency.getLayoutJson())
                                && frequencyPlayer.getPlayerBaseUrls() != null
                                && !frequencyPlayer.getPlayerBaseUrls().isEmpty();
                    } else {
                        hasCQ5M4w = false;
                    }
                } else {
                    hasCQ5M4w = false;
                }
            } else {
                hasCQ5M4w = false;
            }
            return hasCQ5M4w;
        }
        return false;
    }

    public boolean isMappingNotNull() {
        return this.mappings != null;
    }

    public boolean isMySportsCountryAvailable() {
        JcrContent jcrContent = getCq5().getJcrContent();

        return jcrContent != null && jcrContent.isSportsPurchasesAvailable() && FeatureSwitcher.isMySportsEnabled();
    }

    /**
     * Entitled users are those without PPV available, while isMySportsPurchasesAvailable needs PPV
     * available, so for one customer at most one of the two is true.
     */
    public boolean isMySportsEntitledUser() {
        Customer customer = getSession().getCustomer();

        return customer != null && !customer.isPpvAvailable() && FeatureSwitcher.isMySportsEnabled();
    }

    public boolean isMySportsPurchasesAvailable() {
        JcrContent jcrContent = getCq5().getJcrContent();
        Customer customer = getSession().getCustomer();

        return jcrContent != null && customer != null && jcrContent.isSportsPurchasesAvailable() && customer.isPpvAvailable() && FeatureSwitcher.isMySportsEnabled();
    }

    public boolean isNDHUser() {
        return FeatureSwitcher.isNDHEnabled() && isSegmentAsNdh();
    }

    public boolean isNdvrFullProgramAvailabilityEnabled() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && cq5.getJcrContent() != null && cq5.getJcrContent().isNdvrFullProgramAvailabilityEnabled();
    }

    /**
     * Needs an OBO-provisioned customer and also back office being on, so the virtual profile
     * checks built on it inherit both conditions.
     */
    public boolean isOboUser() {
        return getSession() != null && getSession().getCustomer() != null && getSession().getCustomer().isOboProvisioned() && isBackOffice();
    }

    public boolean isOfflineViewingEnabled() {
        CQ5 cq5 = getCq5();

        // Read as (build flag and CQ5 flag) or the configuration's force flag; the force flag
        // alone enables offline viewing.
        return VersionUtils.isOfflineViewingEnabled() && cq5.isOfflineViewingEnabled() || IConfiguration.Impl.get().isOfflineViewingForceEnabled();
    }

    public boolean isReadyForActionAfterRestoring() {
        return readyForActionAfterRestoring;
    }

    public boolean isRecommendationTitlecardsAvailable() {
        // Title cards need both the "reng" permission and the session allowing recommendations.
        return IPermissionManager.Impl.get().hasPermissions("reng") && isRecommendationsNotBlockedForCountry();
    }

    public boolean isRecommendationsNotBlockedForCountry() {
        WebSession session = getSession();
        return session != null && session.isRecommendationAvailable();
    }

    public boolean isRecordingRetentionEnabled() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && cq5.isRecordingRetentionEnabled();
    }

    public boolean isReplayEnabled() {
        return IPermissionManager.Impl.get().hasPermissions("replay");
    }

    /**
     * An opt-in flow is needed only when the switch is on and the user has "replay" but not yet
     * "replayOptedIn".
     */
    public boolean isReplayOptInFlowNeeded() {
        return FeatureSwitcher.isReplayOptedInEnabled() && IPermissionManager.Impl.get().hasPermissions("replay")
                && !IPermissionManager.Impl.get().hasPermissions("replayOptedIn");
    }

    public boolean isReplayTvAvailable() {
        Customer customer = getSession().getCustomer();

        return customer != null && customer.isReplayTvAvailable();
    }

    public boolean isReplayTvCatalogAvailable() {
        return StringUtil.isNotEmpty(getReplayCatalogServiceUrl());
    }

    public boolean isReplayTvEnabledUser() {
        return isLoggedIn() && isReplayTvAvailable();
    }

    public boolean isReplayTvEntitled() {
        Customer customer = getSession().getCustomer();

        return customer != null && customer.isReplayTvEntitled();
    }

    /**
     * Counts as opted in unless all of these hold: the "replay" permission, a customer, and an
     * explicit false flag; a missing flag counts as opted in.
     */
    public boolean isReplayTvOptedIn() {
        if (!IPermissionManager.Impl.get().hasPermissions("replay")) {
            return true;
        }

        Customer customer = getSession().getCustomer();

        if (customer == null) {
            return true;
        }

        Boolean replayTvOptedIn = customer.isReplayTvOptedIn();

        return replayTvOptedIn == null || replayTvOptedIn;
    }

    public boolean isSegmentAsNdh() {
        Customer customer = getSession().getCustomer();

        return customer != null && customer.isSegmentAsNdh();
    }

    /**
     * Only the exact status "noOptInSet" starts the flow; any other status, including null, does
     * not.
     */
    public boolean isSkoOptInFlowNeeded() {
        return VersionUtils.isSkoOptedInEnabled() && "noOptInSet".equals(getSession().getSkoOptInStatus());
    }

    public boolean isThinkAnalyticsSearchEnabled() {
        return isBackOffice();
    }

    public boolean isUnrestrictedVipCustomer() {
        return getSession() != null && getSession().getCustomer() != null && getSession().getCustomer().getStatus() != null && getSession().getCustomer().getStatus().contains(CustomerStatusCodes.UNRESTRICTED_VIP);
    }

    /**
     * SSO is used only with the CQ5 flag and an OESP version of 3; the default of 2 from
     * getOespVersion turns it off.
     */
    public boolean isUseSso() {
        CQ5 cq5 = this.getCq5();
        return cq5 != null && cq5.getJcrContent() != null && cq5.getJcrContent().isUseSso() && getOespVersion() == 3;
    }

    public boolean isVPBookmarksAvailable() {
        return isVirtualProfileServiceAvailable(getBookmarkServiceUrl());
    }

    public boolean isVPContinueWatchingAvailable() {
        return isVirtualProfileServiceAvailable(getContinueWatchingServiceUrl());
    }

    /**
     * Limited mode is the default unless the CQ5 config enables virtual profiles.
     */
    public boolean isVPLimitedMode() {
        CQ5 cq5 = this.getCq5();
        return cq5 == null || !cq5.isVirtualProfilesEnabled();
    }

    public boolean isVPWatchlistAvailable() {
        return isVirtualProfileServiceAvailable(getWatchListServiceUrl());
    }

    /**
     * Shared by the bookmark, continue watching and watchlist checks: each needs virtual profiles
     * available and its own service URL non-empty.
     */
    private boolean isVirtualProfileServiceAvailable(String serviceUrl) {
        return isVirtualProfilesAvailable() && isOboUser() && StringUtil.isNotEmpty(serviceUrl);
    }

    /**
     * All four must hold: the feature switch, back office, an OBO user and a personalization
     * service URL.
     */
    public boolean isVirtualProfilesAvailable() {
        return FeatureSwitcher.isVirtualProfilesEnabled() && isBackOffice() && isOboUser() && StringUtil.isNotEmpty(getPersonalizationServiceUrl());
    }

    public boolean isVoiceSearchEnabled() {
        CQ5 cq5 = this.getCq5();
        AppSettings appSettings = getAppSettings();

        // Voice search needs the CQ5 flag, the build flag and app settings; then the Nuance block
        // must give app ID, key, context tag, user id and a host such as "host:443", while a bare
        // "host" fails the pattern.
        if (cq5 != null && cq5.isVoiceSearchEnabled() && VersionUtils.isVoiceSearchEnabled() && appSettings != null) {
            AppSettings.Nuance nuance = appSettings.getNuance();

            if (nuance == null) {
                return false;
            }

            String serverHost = nuance.getServerHost();

            // Server host must be given as host:port
            return !StringUtil.isEmpty(nuance.getAppID()) && !StringUtil.isEmpty(nuance.getAppKey())
                    && !StringUtil.isEmpty(nuance.getContextTag()) && !StringUtil.isEmpty(serverHost)
                    && serverHost.matches(".+:\\d+") && !StringUtil.isEmpty(nuance.getUserId());
        }
        return false;
    }

    /**
     * The next getSsoContextDataHolder call then creates a new empty SsoContextDataHolder.
     */
    public void resetSsoContextDataHolder() {
        ssoContextDataHolder = null;
    }

    public void refreshSsoContextDataHolder(ISsoContextDataHolder ssoContextDataHolder) {
        this.ssoContextDataHolder = ssoContextDataHolder;
    }

    /**
     * The field is assigned before PermissionResolver runs, and permissions are rebuilt on every
     * call, including with null.
     */
    public void setAppSettings(AppSettings appSettings) {
        this.appSettings = appSettings;
        new PermissionResolver().fillPermissions();
    }

    public void setCQ5(CQ5 cq5) {
        // A null argument leaves the stored JSON in place, so the getCq5 call inside updateBaseUrl
        // reloads the saved config; clearCQ5Cache is the path that erases it.
        this.cq5 = cq5;
        if (this.cq5 != null) {
            PreferenceHelper.set("cq5", IGsonFactory.Impl.get().getInstance().toJson(cq5));
            // stored now: getOespVersion reads its version (a first start looked before there was one)
            cq5Present = true;
        }
		updateBaseUrl();
        // The active virtual profile holder is notified after the base URL has been recomputed, so
        // it sees the new URL.
        activeVirtualProfileHolder.getValue().onCQ5Changed();
    }

    /**
     * Saved to preferences and cached together, so the getter returns this value without reading
     * preferences again.
     */
    public void setCQ5Language(String cq5Language) {
        PreferenceHelper.set("CQ5Language", cq5Language);
        this.cq5Language = cq5Language;
    }

    public void setCountryCode(String countryCode) {
        PreferenceHelper.set("countryCode", countryCode);
        this.countryCode = countryCode;
    }

    public void setFirstConfigUsed(boolean firstConfigUsed) {
        this.firstConfigUsed = firstConfigUsed;
    }

    public void setLastSelectedPage(int lastSelectedPage) {
        this.lastSelectedPage = lastSelectedPage;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setMappings(Mappings mappings) {
        this.mappings = mappings;
    }

    public void setOESPLanguage(String oespLanguage) {
        PreferenceHelper.set("oespLanguage", oespLanguage);
        this.oespLanguage = oespLanguage;
    }

    public void setPlayerAudioLanguage(String playerAudioLanguage) {
        PreferenceHelper.set("languageCodeAudio", playerAudioLanguage);
        this.playerAudioLanguage = playerAudioLanguage;
    }

    public void setPlayerSubtitlesLanguage(String playerSubtitlesLanguage) {
        PreferenceHelper.set("languageCodeSubs", playerSubtitlesLanguage);
        this.playerSubtitlesLanguage = playerSubtitlesLanguage;
    }

    public void setReadyForActionAfterRestoring(boolean readyForActionAfterRestoring) {
        this.readyForActionAfterRestoring = readyForActionAfterRestoring;
    }

    /**
     * A non-null session is saved as JSON and its tracking id goes to CrashSender; null stores an
     * empty string and clears the identifier. Permissions are rebuilt after the field changes in
     * both cases.
     */
    public void setSession(WebSession session) {
        if (session != null) {
            CrashSender.setUserIdentifier(session.getTrackingId());
            PreferenceHelper.set("pref_session", IGsonFactory.Impl.get().getInstance().toJson(session));
        } else {
            CrashSender.setUserIdentifier("");
            PreferenceHelper.set("pref_session", "");
        }
        this.session = session;
        new PermissionResolver().fillPermissions();
    }

    public void setSupportUserLocale(boolean supportUserLocale) {
        this.supportUserLocale = supportUserLocale;
    }

    /**
     * Large devices get sensor-driven landscape and all others sensor-driven portrait, so the
     * device can still flip within that orientation.
     */
    public void setupOrientation(Activity activity) {
        if (isLarge()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public boolean shouldUseDpsDependency() {
        CQ5 cq5 = getCq5();

        if (cq5 == null) {
            return false;
        }

        return cq5.hasDpsDependency();
    }

    /**
     * Reads the session field directly: with no loaded session the previous flag is kept;
     * otherwise the user counts as logged in exactly when the session has a customer.
     */
    public boolean updateLoggedInStatus() {
        if (session != null) {
            loggedIn = (session.getCustomer() != null);
        }
        return loggedIn;
    }

    /**
     * The cast assumes the service registered under SYSTEM_SERVICE_KEY is a HorizonConfig
     * subclass.
     */
    public static HorizonConfig getInstance() {
        return (HorizonConfig) AppUtils.get(ContextModule.context, SYSTEM_SERVICE_KEY);
    }

}
