package com.ralrevex.orionandroid.viewmodel.conviva;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The content description that a playback session reports to Conviva and hands to a Chromecast
 * receiver. countryCode, streamType and viewerId are never null.
 */
public interface IBaseConvivaModel {

    boolean isAdult();

    @Nullable String getGenre();

    @Nullable String getPinAge();

    String getCountryCode();

    @Nullable String getAssetName();

    @Nullable String getPinEnteredValue();

    @Nullable String getNetworkType();

    @Nullable String getStreamingUrl();

    String getStreamType();

    String getViewerId();

    @Nullable String getContentId();

    @Nullable String getChannel();

    @Nullable String getEpisodeName();

    @Nullable String getEpisodeNumber();

    @Nullable String getSeason();

    @Nullable String getContentProvider();

    @Nullable String getContentProviderName();

    @Nullable String getDisplayProvider();

    @Nullable String getDisplayProviderName();

    @Nullable String getShow();

    /**
     * The custom tags of the Conviva session; the map is a new one that the caller may change.
     */
    Map<String, String> convertToHashMapForConviva(IResourceDependencies resourceProvider);

    void putToJsonObjectForChromecast(JSONObject jsonObject, IResourceDependencies resourceProvider) throws JSONException;
}
