/*
 * Declares the m4w backend requests. Each returns an ICall whose type argument is the result the
 * caller gets. OkHttpModule's authenticator still takes postRefreshToken from here and runs it
 * synchronously with execute. The paged requests return wrapper models that carry a Page, while
 * the list requests return bare lists.
 */
package com.ralrevex.m4w.core.viewmodel;

import com.ralrevex.m4w.core.models.Categories;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.models.DeviceResponse;
import com.ralrevex.m4w.core.models.IDeviceResponseModel;
import com.ralrevex.m4w.core.models.ILayoutApiModel;
import com.ralrevex.m4w.core.models.MetadataChannel;
import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Secret;
import com.ralrevex.m4w.core.models.Token;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import java.util.List;
import java.util.Map;

/**
 * The backend requests of the m4w module, each returned as an ICall to run or enqueue.
 */
@Deprecated
public interface IViewModelFactory {

    ICall<Boolean> actionVideoSelected(String assetId);

    ICall<Boolean> addFavoriteChannel(String channelCompositeId);

    ICall<Boolean> addVideoToFavorite(String assetId);

    ICall<Boolean> checkForAgeRating(Video video, List<String> restrictRating);

    ICall<Categories> getCategories(String urlString, Map<String, String> parameters, String compareKey);

    ICall<Channel> getChannelById(String urlString, Map<String, String> parameters);

    /**
     * Paged counterpart of getListChannels: its Channels result carries a Page along with the
     * channels.
     */
    ICall<Channels> getChannelsPagination(String urlString, Map<String, String> parameters, String compareKey);

    ICall<Channels> getChannelsPaginationSearch(String urlString, Map<String, String> parameters);

    ICall<List<Channel>> getDefaultChannels();

    ICall<List<Channel>> getFavoriteChannels();

    ICall<List<Video>> getFavoriteVideos();

    ICall<ILayoutApiModel> getLayoutApi(String urlPath);

    ICall<List<Channel>> getListChannels(String urlString, Map<String, String> parameters, String compareKey);

    ICall<List<Playlist>> getListPlaylists(String urlString, Map<String, String> parameters, String compareKey);

    ICall<List<Video>> getListVideos(String urlString, Map<String, String> parameters);

    ICall<MetadataChannel> getMetadataChannel(String channelCompositeId);

    ICall<List<Channel>> getOnBoardingChannels(List<String> channelsNeeded, Map<String, String> parametersUrlBody);

    ICall<OptIn> getPolicy();

    /**
     * The Videos result holds the list with its Page, and its getVideos returns an empty list in
     * place of null.
     */
    ICall<Videos> getVideosPagination(String urlString, Map<String, String> parameters);

    ICall<Videos> getVideosPaginationSearch(String urlString, Map<String, String> parameters);

    /**
     * When the result or its token is null, OkHttpModule's authenticator gives up on the failed
     * request. Otherwise it passes the result to IAppModule.authenticate and retries once with the
     * new access token.
     */
    ICall<DeviceResponse> postRefreshToken(Token refreshToken);

    ICall<IDeviceResponseModel> postSecretToken(Secret secretToken);

    ICall<Boolean> putProfile(OptIn optIn);

    /**
     * Void carries no value, so only whether the call succeeds or fails matters.
     */
    ICall<Void> refreshSession();

    ICall<Boolean> removeFavoriteChannel(String channelCompositeId);

    ICall<Boolean> removeVideoFromFavorite(String assetId);
}
