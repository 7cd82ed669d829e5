/*
 * Holds the arguments of a sorted and filtered media group screen and carries them through an
 * Android Bundle. Callers chain setters to fill an instance and call build(); the receiving side
 * calls init() on the Bundle and reads the getters. build() and init() use the same literal keys,
 * so a key renamed in one must be renamed in the other or that value silently comes back empty.
 * Field defaults only survive when init() is skipped or given null.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup.filter.data;

import android.os.Bundle;

import com.ralrevex.orionandroid.network.api.Api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SortFilterFragmentData {

    /**
     * Also serves as the feed id: getFeedId and setFeedId read and write this same field.
     */
    private String category;
    private String date;
    private String genreId;
    private String genreTitle;
    private String headerTitle;
    private String providerId;
    private String providerLogoUri;
    private String providerTitle;
    private String sectionTitle;
    /**
     * Stored as the decimal string of the Sorting constant's ordinal, so reordering the Sorting
     * enum changes what this default means.
     */
    private String sorting = String.valueOf(Api.MediaGroups.Sorting.NONE.ordinal());
    private String trackingCategory3;
    private boolean byParentProviderId;
    private boolean downloadableOnly;
    private boolean fullScreenFragment;
    private boolean showActionBar;
    private boolean showProviderTitle;
    /**
     * Holds one of the MovieSeriesFragmentType constants, 1 to 4; it defaults to
     * MY_PRIME_FRAGMENT.
     */
    private int typeFragment = MovieSeriesFragmentType.MY_PRIME_FRAGMENT;
    /**
     * The only boolean here that defaults to true.
     */
    private boolean downloadableFilterEnabled = true;

    /**
     * Every field is written even when null, except genreId, so a null title or provider id is
     * stored as an explicit null entry.
     */
    public Bundle build() {
        Bundle data = new Bundle();
        data.putString("category_key", category);
        data.putString("date_key", date);
        // A missing genre key and a null entry both read back as null through getString, so init()
        // ends with the same genreId either way.
        if (genreId != null) {
            data.putString("genre_id_key", genreId);
        }
        data.putString("genre_title_key", genreTitle);
        data.putString("provider_id_key", providerId);
        data.putString("provider_logo_uri", providerLogoUri);
        data.putString("provider_title_key", providerTitle);
        data.putString("sorting_key", sorting);
        data.putString("header_title_key", headerTitle);
        data.putString("section_title_key", sectionTitle);
        data.putInt("fragment_type_key", typeFragment);
        data.putString("fragment_tracking_category_3key", trackingCategory3);
        data.putBoolean("fragment_is_by_parent_provider_id_key", byParentProviderId);
        data.putBoolean("fragment_is_show_provider_title", showProviderTitle);
        data.putBoolean("downloadable_only_key", downloadableOnly);
        data.putBoolean("downloadable_filter_enabled", downloadableFilterEnabled);
        data.putBoolean("is_full_screen_fragment", fullScreenFragment);
        data.putBoolean("IS_SHOW_ACTION_BAR_FRAGMENT_KEY", showActionBar);
        return data;
    }

    public String getCategory() {
        return category;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns category, the same value as getCategory.
     */
    public String getFeedId() {
        return category;
    }

    public String getFilterProviderLogoUri() {
        return providerLogoUri;
    }

    public String getGenreId() {
        return genreId;
    }

    public String getGenreTitle() {
        return genreTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderTitle() {
        return providerTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSorting() {
        return sorting;
    }

    public String getTrackingCategory3() {return trackingCategory3;}

    public int getTypeFragment() {
        return typeFragment;
    }

    /**
     * A null Bundle leaves every field at its default. Otherwise every field is overwritten, and
     * an absent key yields null, 0 or false. So a Bundle without downloadable_filter_enabled sets
     * that flag to false rather than its default true, and a Bundle without fragment_type_key sets
     * typeFragment to 0, which matches no MovieSeriesFragmentType constant.
     */
    public void init(Bundle arguments) {
        if (arguments != null) {
            category = arguments.getString("category_key");
            date = arguments.getString("date_key");
            genreId = arguments.getString("genre_id_key");
            genreTitle = arguments.getString("genre_title_key");
            providerId = arguments.getString("provider_id_key");
            providerLogoUri = arguments.getString("provider_logo_uri");
            providerTitle = arguments.getString("provider_title_key");
            // The NONE ordinal default is replaced by null when sorting_key is absent.
            sorting = arguments.getString("sorting_key");
            headerTitle = arguments.getString("header_title_key");
            sectionTitle = arguments.getString("section_title_key");
            typeFragment = arguments.getInt("fragment_type_key");
            trackingCategory3 = arguments.getString("fragment_tracking_category_3key");
            byParentProviderId = arguments.getBoolean("fragment_is_by_parent_provider_id_key");
            showProviderTitle = arguments.getBoolean("fragment_is_show_provider_title");
            downloadableOnly = arguments.getBoolean("downloadable_only_key");
            downloadableFilterEnabled = arguments.getBoolean("downloadable_filter_enabled");
            fullScreenFragment = arguments.getBoolean("is_full_screen_fragment");
            showActionBar = arguments.getBoolean("IS_SHOW_ACTION_BAR_FRAGMENT_KEY");
        }
    }

    public boolean isByParentProviderId() {
        return byParentProviderId;
    }

    public boolean isDownloadableFilterEnabled() {
        return downloadableFilterEnabled;
    }

    public boolean isDownloadableOnly() {
        return downloadableOnly;
    }

    public boolean isFullScreenFragment() {
        return fullScreenFragment;
    }

    public boolean isShowActionBar() {
        return showActionBar;
    }

    public boolean isShowProviderTitle() {
        return showProviderTitle;
    }

    public SortFilterFragmentData setByParentProviderId(boolean byParentProviderId) {
        this.byParentProviderId = byParentProviderId;
        return this;
    }

    public SortFilterFragmentData setCategory(String category) {
        this.category = category;
        return this;
    }

    public SortFilterFragmentData setDate(String date) {
        this.date = date;
        return this;
    }

    public SortFilterFragmentData setDownloadableFilterEnabled(boolean downloadableFilterEnabled) {
        this.downloadableFilterEnabled = downloadableFilterEnabled;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it can only be the last call of a setter chain.
     */
    public void setDownloadableOnly(boolean downloadable) {
        this.downloadableOnly = downloadable;
    }

    /**
     * Overwrites category, so calling setCategory and setFeedId keeps only the value of whichever
     * runs last.
     */
    public SortFilterFragmentData setFeedId(String feedId) {
        this.category = feedId;
        return this;
    }

    public SortFilterFragmentData setFullScreenFragment(boolean fullScreenFragment) {
        this.fullScreenFragment = fullScreenFragment;
        return this;
    }

    public SortFilterFragmentData setGenreId(String genreId) {
        this.genreId = genreId;
        return this;
    }

    public SortFilterFragmentData setGenreTitle(String genreTitle) {
        this.genreTitle = genreTitle;
        return this;
    }

    public SortFilterFragmentData setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        return this;
    }

    public SortFilterFragmentData setProviderId(String providerId) {
        this.providerId = providerId;
        return this;
    }

    public SortFilterFragmentData setProviderLogoUri(String filterProviderLogoUri) {
        this.providerLogoUri = filterProviderLogoUri;
        return this;
    }

    public SortFilterFragmentData setProviderTitle(String providerTitle) {
        this.providerTitle = providerTitle;
        return this;
    }

    public SortFilterFragmentData setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
        return this;
    }

    public SortFilterFragmentData setShowActionBar(boolean showActionBar) {
        this.showActionBar = showActionBar;
        return this;
    }

    public SortFilterFragmentData setShowProviderTitle(boolean showProviderTitle) {
        this.showProviderTitle = showProviderTitle;
        return this;
    }

    public SortFilterFragmentData setSorting(String sorting) {
        this.sorting = sorting;
        return this;
    }

    public SortFilterFragmentData setTrackingCategory3(String trackingCategory3) {
        this.trackingCategory3 = trackingCategory3;
        return this;
    }

    public SortFilterFragmentData setTypeFragment(int typeFragment) {
        this.typeFragment = typeFragment;
        return this;
    }

    /**
     * A source-only int annotation whose constants name the screen types stored in typeFragment;
     * it is not kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MovieSeriesFragmentType {
        int MY_PRIME_FRAGMENT = 1;
        int PROVIDER = 2;
        int GROUP_PROVIDER = 3;
        int GENRES = 4;
    }
}
