/*
 * Builds request calls for an APIService: each public method pairs the shared apiService with its
 * own arguments inside one executable class, wraps that executable through
 * ICallBuilder.Impl.newInstance, and returns the built ICall. The factory holds no state besides
 * the service it was constructed with, so every call it builds uses that one service. Callers such
 * as ChannelsUtil, VideosUtil and OptInUtil run the returned ICall either with execute on a worker
 * thread, getting the result or an exception, or with enqueue and an IUpdate callback from the
 * main thread.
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
import com.ralrevex.m4w.core.network.APIService;
import com.ralrevex.m4w.core.viewmodel.base.ICall;
import com.ralrevex.m4w.core.viewmodel.base.ICallBuilder;
import com.ralrevex.m4w.core.viewmodel.executable.ActionVideoSelectedExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.AddFavoriteChannelExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.AddFavoriteVideoExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.AuthSecretTokenExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.CategoriesPaginationExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.ChannelExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.ChannelsExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.ChannelsPaginationExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.ChannelsPaginationSearchExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.DefaultChannelsExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.FavoriteChannelsExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.FavoriteVideosExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.GetPolicyExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.GetSessionOrRefreshExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.LayoutApiExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.MetadataChannelExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.OnBoardingChannelsExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.ParentalRatingExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.PlaylistsExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.PutProfileExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.RefreshTokenExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.RemoveFavoriteChannelExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.RemoveFavoriteVideoExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.VideosExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.VideosPaginationExecutable;
import com.ralrevex.m4w.core.viewmodel.executable.VideosPaginationSearchExecutable;

import java.util.List;
import java.util.Map;

@Deprecated
public class ViewModelFactory implements IViewModelFactory {

    /**
     * Shared by every executable this factory creates; assigned once in the constructor and never
     * replaced.
     */
    private final APIService apiService;

    /**
     * The service is stored as given, and each executable later receives this same reference.
     */
    public ViewModelFactory(APIService apiService) {
        this.apiService = apiService;
    }

    /**
     * Wraps ActionVideoSelectedExecutable for the given asset id in a Boolean call; the id is
     * passed on as is, with no null or empty check here.
     */
    @Override
    public ICall<Boolean> actionVideoSelected(final String assetId) {
        final ActionVideoSelectedExecutable executable =
                new ActionVideoSelectedExecutable(apiService, assetId);

        final ICallBuilder<Boolean> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        // A new executable and builder are made on every invocation, so two returned calls never
        // share either of them.
        return callBuilder.build();
    }

    /**
     * Takes a composite channel id and hands it to AddFavoriteChannelExecutable;
     * removeFavoriteChannel takes the same kind of id for the reverse action.
     */
    @Override
    public ICall<Boolean> addFavoriteChannel(final String channelCompositeId) {
        AddFavoriteChannelExecutable executable =
                new AddFavoriteChannelExecutable(apiService, channelCompositeId);

        final ICallBuilder<Boolean> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Counterpart of removeVideoFromFavorite; both take an asset id and return a Boolean call.
     */
    @Override
    public ICall<Boolean> addVideoToFavorite(final String assetId) {
        final AddFavoriteVideoExecutable executable =
                new AddFavoriteVideoExecutable(apiService, assetId);

        final ICallBuilder<Boolean> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Both the video and the list of restricted ratings go to ParentalRatingExecutable; how the
     * Boolean answer is decided is inside that executable, not in this method.
     */
    @Override
    public ICall<Boolean> checkForAgeRating(final Video video,
                                            final List<String> restrictRating) {
        final ParentalRatingExecutable executable =
                new ParentalRatingExecutable(apiService, video, restrictRating);

        final ICallBuilder<Boolean> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * The compareKey travels with the url and parameters into CategoriesPaginationExecutable, the
     * same three-argument shape as getChannelsPagination and getListChannels.
     */
    @Override
    public ICall<Categories> getCategories(final String urlString,
                                           final Map<String, String> parameters,
                                           final String compareKey) {
        final CategoriesPaginationExecutable executable =
                new CategoriesPaginationExecutable(apiService, urlString, parameters, compareKey);

        final ICallBuilder<Categories> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Unlike the paginated channel calls, no compare key is taken; the url string and parameter
     * map go straight to ChannelExecutable.
     */
    @Override
    public ICall<Channel> getChannelById(final String urlString,
                                         final Map<String, String> parameters) {
        final ChannelExecutable executable =
                new ChannelExecutable(apiService, urlString, parameters);

        final ICallBuilder<Channel> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Backs ChannelsUtil.getChannels and getAsyncChannels, which forward their url, params and
     * channelsCompareKey to this method unchanged.
     */
    @Override
    public ICall<Channels> getChannelsPagination(final String urlString,
                                                 final Map<String, String> parameters,
                                                 final String compareKey) {
        final ChannelsPaginationExecutable executable =
                new ChannelsPaginationExecutable(apiService, urlString, parameters, compareKey);

        final ICallBuilder<Channels> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Search form of getChannelsPagination; it returns the same Channels type but takes no compare
     * key.
     */
    @Override
    public ICall<Channels> getChannelsPaginationSearch(final String urlString,
                                                       final Map<String, String> parameters) {
        final ChannelsPaginationSearchExecutable executable =
                new ChannelsPaginationSearchExecutable(apiService, urlString, parameters);

        final ICallBuilder<Channels> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Needs only the service; the caller supplies no url, parameters or key.
     */
    @Override
    public ICall<List<Channel>> getDefaultChannels() {
        final DefaultChannelsExecutable executable =
                new DefaultChannelsExecutable(apiService);

        final ICallBuilder<List<Channel>> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Like getDefaultChannels, the executable receives nothing from the caller besides the shared
     * service.
     */
    @Override
    public ICall<List<Channel>> getFavoriteChannels() {
        final FavoriteChannelsExecutable executable =
                new FavoriteChannelsExecutable(apiService);

        final ICallBuilder<List<Channel>> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Video counterpart of getFavoriteChannels, returning a List<Video> call built from the
     * service alone.
     */
    @Override
    public ICall<List<Video>> getFavoriteVideos() {
        final FavoriteVideosExecutable executable =
                new FavoriteVideosExecutable(apiService);

        final ICallBuilder<List<Video>> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Returns the interface type ILayoutApiModel rather than a concrete model, and only a url path
     * is supplied.
     */
    @Override
    public ICall<ILayoutApiModel> getLayoutApi(final String urlPath) {
        final LayoutApiExecutable executable =
                new LayoutApiExecutable(apiService, urlPath);

        final ICallBuilder<ILayoutApiModel> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Same inputs as getChannelsPagination, but the call yields a plain List<Channel> instead of a
     * Channels page; ChannelsUtil.getListChannels and getAsyncListChannels go through here.
     */
    @Override
    public ICall<List<Channel>> getListChannels(final String urlString,
                                                final Map<String, String> parameters,
                                                final String compareKey) {
        final ChannelsExecutable executable =
                new ChannelsExecutable(apiService, urlString, parameters, compareKey);

        final ICallBuilder<List<Channel>> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Playlist form of the list calls, taking a url, parameters and a compare key like
     * getListChannels.
     */
    @Override
    public ICall<List<Playlist>> getListPlaylists(final String urlString,
                                                  final Map<String, String> parameters,
                                                  final String compareKey) {
        final PlaylistsExecutable executable =
                new PlaylistsExecutable(apiService, parameters, urlString, compareKey);

        final ICallBuilder<List<Playlist>> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Used by VideosUtil.getListVideos on a worker thread and by getAsyncListVideos on the main
     * thread; unlike the channel lists, it takes no compare key.
     */
    @Override
    public ICall<List<Video>> getListVideos(final String urlString,
                                            final Map<String, String> parameters) {
        final VideosExecutable executable =
                new VideosExecutable(apiService, urlString, parameters);

        final ICallBuilder<List<Video>> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Needs only the composite channel id; the result is the channel's metadata model rather than
     * a Channel.
     */
    @Override
    public ICall<MetadataChannel> getMetadataChannel(final String channelCompositeId) {
        final MetadataChannelExecutable executable =
                new MetadataChannelExecutable(apiService, channelCompositeId);

        final ICallBuilder<MetadataChannel> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * The list of needed channel ids and the parameter map are both handed to
     * OnBoardingChannelsExecutable.
     */
    @Override
    public ICall<List<Channel>> getOnBoardingChannels(final List<String> channelsNeeded,
                                                      final Map<String, String> parametersUrlBody) {
        final OnBoardingChannelsExecutable executable =
                new OnBoardingChannelsExecutable(apiService, channelsNeeded, parametersUrlBody);

        final ICallBuilder<List<Channel>> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Reads the OptIn settings; OptInUtil calls this only after M4WBaseCore reports it is
     * initialized, and otherwise returns null or skips the callback.
     */
    @Override
    public ICall<OptIn> getPolicy() {
        final GetPolicyExecutable executable = new GetPolicyExecutable(apiService);

        final ICallBuilder<OptIn> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Backs VideosUtil.getVideos through execute and getAsyncVideos through enqueue, both passing
     * url and params unchanged.
     */
    @Override
    public ICall<Videos> getVideosPagination(final String urlString,
                                             final Map<String, String> parameters) {
        final VideosPaginationExecutable executable =
                new VideosPaginationExecutable(apiService, urlString, parameters);

        final ICallBuilder<Videos> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Search form of getVideosPagination, used by VideosUtil.getSearchVideos; it returns the same
     * Videos type.
     */
    @Override
    public ICall<Videos> getVideosPaginationSearch(final String urlString,
                                                   final Map<String, String> parameters) {
        final VideosPaginationSearchExecutable executable =
                new VideosPaginationSearchExecutable(apiService, urlString, parameters);

        final ICallBuilder<Videos> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Returns the concrete DeviceResponse, while postSecretToken returns the IDeviceResponseModel
     * interface, so callers of the two get different static types.
     */
    @Override
    public ICall<DeviceResponse> postRefreshToken(final Token refreshToken)
    {
        final RefreshTokenExecutable executable =
                new RefreshTokenExecutable(apiService, refreshToken);

        final ICallBuilder<DeviceResponse> builder =
                ICallBuilder.Impl.newInstance(executable);

        return builder.build();
    }

    /**
     * Wraps the given Secret in AuthSecretTokenExecutable; the result is typed as the device
     * response interface.
     */
    @Override
    public ICall<IDeviceResponseModel> postSecretToken(final Secret secretToken) {
        final AuthSecretTokenExecutable executable =
                new AuthSecretTokenExecutable(apiService, secretToken);

        final ICallBuilder<IDeviceResponseModel> builder =
                ICallBuilder.Impl.newInstance(executable);

        return builder.build();
    }

    /**
     * Sends an OptIn as the profile. OptInUtil fills either the two opt-in flags or only the
     * preferred language before calling, so the executable receives whichever fields were set.
     */
    @Override
    public ICall<Boolean> putProfile(final OptIn optIn) {
        final PutProfileExecutable executable =
                new PutProfileExecutable(apiService, optIn);

        final ICallBuilder<Boolean> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Typed ICall<Void>, so running the call yields no value for the caller to use.
     */
    @Override
    public ICall<Void> refreshSession() {
        final GetSessionOrRefreshExecutable executable =
                new GetSessionOrRefreshExecutable(apiService);

        final ICallBuilder<Void> builder =
                ICallBuilder.Impl.newInstance(executable);

        return builder.build();
    }

    /**
     * Reverse of addFavoriteChannel, taking the same composite channel id and returning a Boolean
     * call.
     */
    @Override
    public ICall<Boolean> removeFavoriteChannel(final String channelCompositeId) {
        RemoveFavoriteChannelExecutable executable =
                new RemoveFavoriteChannelExecutable(apiService, channelCompositeId);

        final ICallBuilder<Boolean> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }

    /**
     * Reverse of addVideoToFavorite, taking the asset id and returning a Boolean call.
     */
    @Override
    public ICall<Boolean> removeVideoFromFavorite(final String assetId) {
        final RemoveFavoriteVideoExecutable executable =
                new RemoveFavoriteVideoExecutable(apiService, assetId);

        final ICallBuilder<Boolean> callBuilder =
                ICallBuilder.Impl.newInstance(executable);

        return callBuilder.build();
    }
}
