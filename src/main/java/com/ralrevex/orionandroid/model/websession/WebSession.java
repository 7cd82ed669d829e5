/*
 * Holds the signed-in user's session as Gson fills it from JSON by the @SerializedName keys, and
 * it can be passed around as a Serializable. The list getters create and store an empty list on
 * first use, so callers of those getters never see null. The opt-in methods follow the chain
 * profileSettings → opt-in settings → sko or recommendations param. When any link in that chain is
 * missing, readers return null or false and writers do nothing. The terms opt-in answers also
 * depend on the global FeatureSwitcher.isTermsOptedInEnabled() switch, so the same stored data can
 * give different results while that switch changes.
 */
package com.ralrevex.orionandroid.model.websession;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.FeatureSwitcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson writes the annotated fields directly, so a setter is not needed for a value to arrive from
 * JSON. Fields without a setter, such as the refresh token pair and homeScreenHint, are only
 * filled by deserialization.
 */
public class WebSession implements Serializable {

    public static final String OPT_IN_HEADER_VALUE = "optInRequired";
    public static final String OPT_IN_HEADER_VERSION = "OptInVersion";
    @SerializedName("entitlements")
    protected List<String> entitlements;
    @SerializedName("locationId")
    protected String locationId;
    @SerializedName("availableLocationIds")
    protected List<String> availableLocationIds;
    @SerializedName("customer")
    protected Customer customer;
    @SerializedName("adultPinVerified")
    protected boolean adultPinVerified;
    @SerializedName("parentalPinVerified")
    protected boolean parentalPinVerified;
    @SerializedName("profilePinVerified")
    protected boolean profilePinVerified;
    @SerializedName("username")
    protected String username;
    @SerializedName("trackingId")
    protected String trackingId;
    @SerializedName("oespToken")
    protected String oespToken;
    /**
     * Read only through isTermsOptInHeaderRequired, which also checks the feature switch, so a
     * stored true can still be reported as false.
     */
    @SerializedName("isOptInRequired")
    protected boolean isOptInRequired;
    /**
     * The JSON key keeps the "m" prefix of the field name, while the accessors call this value the
     * terms opt-in header version.
     */
    @SerializedName("mOptInVersion")
    protected String mOptInVersion;
    @SerializedName("isRecommendationAvailable")
    protected boolean isRecommendationAvailable;
    @SerializedName("homeScreenHint")
    private String homeScreenHint;
    @SerializedName("profileSettings")
    protected ProfileSettings profileSettings;
    @SerializedName("passwordEncrypted")
    private String passwordEncrypted;
    @SerializedName("canStream3G")
    protected boolean canStream3G;
    /**
     * Stays 0 when the JSON has no such key, because nothing else assigns it at construction.
     */
    @SerializedName("timeToIdleSeconds")
    protected long timeToIdleSeconds;
    @SerializedName("refreshToken")
    private String refreshToken;
    @SerializedName("refreshTokenExpiry")
    private String refreshTokenExpiry;

    /**
     * Gson uses this no-argument constructor, so isRecommendationAvailable stays true when the
     * JSON lacks the key, while the other booleans default to false.
     */
    public WebSession() {
        isRecommendationAvailable = true;
    }

    @Deprecated
    public List<String> getAvailableLocationIds() {
        // The new list is stored in the field, so anything a caller adds to it stays in this
        // session.
        if (availableLocationIds == null) {
            availableLocationIds = new ArrayList<>();
        }
        return availableLocationIds;
    }

    @Nullable
    public Customer getCustomer() {
        return customer;
    }

    public List<String> getEntitlements() {
        // Lazily stored like the location list, so callers may add to the returned list and the
        // change sticks.
        if (entitlements == null) {
            entitlements = new ArrayList<>();
        }
        return entitlements;
    }

    public String getHomeScreenHint() {
        return homeScreenHint;
    }

    @Nullable
    public String getHouseHoldId() {
        // Gives null both when there is no customer and when the customer has no household id.
        if (customer != null) {
            return customer.getHouseholdId();
        }
        return null;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getOespToken() {
        return oespToken;
    }

    public void setOespToken(String oespToken) {
        this.oespToken = oespToken;
    }

    public String getPasswordEncrypted() {
        return passwordEncrypted;
    }

    public void setPasswordEncrypted(String passwordEncrypted) {
        this.passwordEncrypted = passwordEncrypted;
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    public void setProfileSettings(ProfileSettings profileSettings) {
        this.profileSettings = profileSettings;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRefreshTokenExpiry() {
        return refreshTokenExpiry;
    }

    @Nullable
    public String getSkoOptInStatus() {
        // Returns null if profileSettings, its opt-in settings or the sko param is missing; only a
        // full chain yields the stored status.
        if (profileSettings != null && profileSettings.getOptInSettings() != null) {
            SkoOptInParam skoOptInParam = profileSettings.getOptInSettings().getSko();
            if(skoOptInParam != null) {
                return skoOptInParam.getStatus();
            }
        }
        return null;
    }

    public void setSkoOptInStatus(String status) {
        // When any link is missing this does nothing, and no sko param is created, so a later
        // getSkoOptInStatus still returns null.
        if (profileSettings != null && profileSettings.getOptInSettings() != null &&
                profileSettings.getOptInSettings().getSko() != null) {
            profileSettings.getOptInSettings().getSko().setStatus(status);
        }
    }

    public String getTermsOptInHeaderVersion() {
        return mOptInVersion;
    }

    public String getTermsOptInSessionVersion() {
        // Null when there are no profile settings or when the terms feature switch is off;
        // otherwise the version comes from the terms settings.
        if (profileSettings != null && FeatureSwitcher.isTermsOptedInEnabled()) {
            return profileSettings.getTermsSettings().getVersion();
        }
        return null;
    }

    public long getTimeToIdleSeconds() {
        return timeToIdleSeconds;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getUserFullName() {
        // An absent customer gives an empty string, not null, so callers can display the result
        // directly.
        if (customer == null) {
            return "";
        }
        String title = customer.getGivenName();
        String name = customer.getFamilyName();
        // Given name "Anna" and family name "Lee" give "Anna Lee". An empty given name with "Lee"
        // gives "Lee". "Anna" with an empty family name gives "Anna " with the space kept.
        return (TextUtils.isEmpty(title) ? "" : title + " ") + (TextUtils.isEmpty(name) ? "" : name);
    }

    public String getUsername() {
        // Lowercases using the default locale; a null username is returned as null.
        return username == null ? null : username.toLowerCase();
    }

    public boolean isAdultPinVerified() {
        return adultPinVerified;
    }

    public void setAdultPinVerified(boolean adultPinVerified) {
        this.adultPinVerified = adultPinVerified;
    }

    public boolean isCanStream3G() {
        return canStream3G;
    }

    public void setCanStream3G(boolean canStream3G) {
        this.canStream3G = canStream3G;
    }

    public boolean isParentalPinVerified() {
        return parentalPinVerified;
    }

    public void setParentalPinVerified(boolean parentalPinVerified) {
        this.parentalPinVerified = parentalPinVerified;
    }

    @Deprecated
    public boolean isProfilePinVerified() {
        return profilePinVerified;
    }

    @Deprecated
    public void setProfilePinVerified(boolean profilePinVerified) {
        this.profilePinVerified = profilePinVerified;
    }

    public boolean isRecommendationAvailable() {
        return isRecommendationAvailable;
    }

    public void setIsRecommendationAvailable(boolean isRecommendationAvailable) {
        this.isRecommendationAvailable = isRecommendationAvailable;
    }

    /**
     * Both flags must be true: a false featureEnable makes the lookup return null, and a false
     * profileOptInIsSupport short-circuits the result.
     */
    public boolean isRecommendationsStatusNoOptInRequiredEnable(boolean profileOptInIsSupport, boolean featureEnable) {
        RecommendationsOptInParam recommendationsOptInParam = getRecommendationsStatus(featureEnable);
        return profileOptInIsSupport && recommendationsOptInParam != null && recommendationsOptInParam.isNoOptInRequired();
    }

    /**
     * Shared lookup for every recommendations query; it returns null for missing profile settings,
     * a false flag or missing opt-in settings.
     */
    private RecommendationsOptInParam getRecommendationsStatus(boolean featureEnable) {
        if (profileSettings == null || !featureEnable) {
            return null;
        }
        OptInSettings optInSettings = profileSettings.getOptInSettings();
        if (optInSettings == null) {
            return null;
        }
        return optInSettings.getRecommendations();
    }

    public boolean isRecommendationsStatusNoOptInSet(boolean isSupport) {
        RecommendationsOptInParam recommendationsOptInParam = getRecommendationsStatus(isSupport);
        return recommendationsOptInParam != null && recommendationsOptInParam.isNoOptInSet();
    }

    public boolean isRecommendationsStatusOptInEnable(boolean isSupport) {
        RecommendationsOptInParam recommendationsOptInParam = getRecommendationsStatus(isSupport);
        // True only when a param exists, its status is non-empty, and it is in one of the
        // no-opt-in-set, opted-in or opted-out states.
        return recommendationsOptInParam != null
                && !StringUtil.isEmpty(recommendationsOptInParam.getStatus())
                && (recommendationsOptInParam.isNoOptInSet() || recommendationsOptInParam.isOptedIn() || recommendationsOptInParam.isOptedOut());
    }

    public boolean isRecommendationsStatusOptedIn(boolean isSupport) {
        RecommendationsOptInParam recommendationsOptInParam = getRecommendationsStatus(isSupport);
        return recommendationsOptInParam != null && recommendationsOptInParam.isOptedIn();
    }

    /**
     * Follows the same null chain as getRecommendationsStatus, but as a writer it returns silently
     * instead of creating any missing object.
     */
    public void setRecommendationsOptedIn(boolean isOptedIn, boolean isSupport) {
        if (profileSettings == null || !isSupport) {
            return;
        }
        OptInSettings optInSettings = profileSettings.getOptInSettings();
        if (optInSettings == null) {
            return;
        }
        RecommendationsOptInParam mRecommendations = optInSettings.getRecommendations();
        if (mRecommendations != null) {
            mRecommendations.setOptedIn(isOptedIn);
        }
    }

    public boolean isRecommendationsStatusOptedOut(boolean isSupport) {
        RecommendationsOptInParam recommendationsOptInParam = getRecommendationsStatus(isSupport);
        return recommendationsOptInParam != null && recommendationsOptInParam.isOptedOut();
    }

    public boolean isTermsOptInHeaderRequired() {
        // Both the stored flag and the global switch must be on.
        return isOptInRequired && FeatureSwitcher.isTermsOptedInEnabled();
    }

    public void setTermsOptInHeaderRequired(boolean isOptInHeaderRequired) {
        this.isOptInRequired = isOptInHeaderRequired;
    }

    public void setTermsOptInHeaderVersion(String optInVersion) {
        this.mOptInVersion = optInVersion;
    }

    public boolean isVip() {
        // Reads the field, not getEntitlements, so no empty list is created here. The match is
        // exact and case-sensitive.
        List<String> list = entitlements;
        return list != null && list.contains("VIP");
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setTimeToIdleSeconds(long timeToIdleSeconds) {
        this.timeToIdleSeconds = timeToIdleSeconds;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
