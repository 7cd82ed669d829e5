package com.ralrevex.m4w.core.network;

import com.ralrevex.m4w.core.models.Categories;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Channels;
import com.ralrevex.m4w.core.models.DeviceResponse;
import com.ralrevex.m4w.core.models.LayoutAPI;
import com.ralrevex.m4w.core.models.MetadataChannel;
import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.models.Secret;
import com.ralrevex.m4w.core.models.Token;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.core.models.Videos;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit client for the backend API.
 */
public interface APIService {

    /**
     * Returns the raw body with no Gson conversion, so callers read and close it themselves.
     */
    @GET("auth/session")
    Call<ResponseBody> getSessionOrRefresh();

    @POST("auth/login/secret")
    Call<DeviceResponse> postLoginSecret(@Body Secret secret);

    @POST("auth/refresh")
    Call<DeviceResponse> postRefreshToken(@Body Token model);

    /**
     * Reads the same users/profile resource that putProfile writes.
     */
    @GET("users/profile")
	Call<OptIn> getPolicy();
    
    /**
     * With encoded = true the path is inserted as given, so '/' is not escaped and nested paths
     * work. A leading '/' resolves against the host root and drops the API path from the base URL.
     * Retrofit sends no If-None-Match header when etag is null. A 304 reply leaves body() null.
     */
    @GET("{path}")
    Call<List<Playlist>> getPlaylists(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> options, @Header("If-None-Match") String etag);

    @GET("{path}")
    Call<List<Video>> getListVideos(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> options, @Header("If-None-Match") String eTag);

    @GET("{path}")
    Call<Videos> getVideosPagination(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> options, @Header("If-None-Match") String eTag);
    
    /**
     * Takes no query map or ETag, so this is always an unconditional fetch.
     */
    @GET("{path}")
    Call<LayoutAPI> getLayoutApi(@Path(value = "path", encoded = true) String path);
    
    @GET("{path}")
    Call<List<Channel>> getChannels(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> options, @Header("If-None-Match") String eTag);

    /**
     * This is just like {@link APIService#getChannels} but returns a {@link Channels} object.
     */
    @GET("{path}")
    Call<Channels> getChannelsPagination(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> options, @Header("If-None-Match") String eTag);

    /**
     * @return The default channels.
     */
    @GET("app/default/channels")
    Call<List<Channel>> getDefaultChannels(@QueryMap Map<String, String> options);

    /**
     * @return The channels a user has favorited.
     */
    @GET("users/channels")
    Call<List<Channel>> getFavoriteChannels(@QueryMap Map<String, String> options);

    /**
     * Add a channel to the user's favorites.
     */
    @POST("users/channels/{channel_id}")
    Call<ResponseBody> addChannelToFavorite(@Path("channel_id") String channelId);

    /**
     * Remove a channel from the user's favorites.
     */
    @DELETE("users/channels/{channel_id}")
    Call<ResponseBody> removeChannelFromFavorite(@Path("channel_id") String channelId);

    /**
     * @return The list of videos a user has favorited.
     */
	@GET("users/save/videos")
    Call<List<Video>> getFavoriteVideos(@QueryMap Map<String, String> options);

    /**
     * Add a video to the user's favorites.
     */
    @POST("users/save/videos/{video_id}")
    Call<ResponseBody> addVideoToFavorite(@Path("video_id") String videoId);

    /**
     * Remove a video from the user's favorites.
     */
    @DELETE("users/save/videos/{video_id}")
    Call<ResponseBody> removeVideoFromFavorite(@Path("video_id") String videoId);

    /**
     * Get the channels list used during the onboarding process.
     */
    @GET("onboarding/channels")
    Call<List<Channel>> getOnBoardingChannels(@Query("category_ids") List<String> ids, @QueryMap Map<String, String> options);

    /**
     * Get a single channel object.
     */
    @GET("channels/{channel_id}")
    Call<Channel> getChannel(@Path(value = "channel_id", encoded = true) String url, @QueryMap Map<String, String> options, @Header("If-None-Match") String eTag);
    
    /**
     * @return The categories list.
     */
    @GET("{path}")
    Call<Categories> getCategories(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> options, @Header("If-None-Match") String eTag);

    /**
     * Updates the user profile with the given opt-in.
     */
    @PUT("users/profile")
    Call<ResponseBody> putProfile(@Body OptIn optIn);

    /**
     * Logs a video start on the backend.
     */
    @POST("activities/video/start")
    Call<ResponseBody> actionVideoStart(@Body Video video);

    /**
     * Logs the watch10 activity of a video on the backend.
     */
    @POST("activities/video/watch10")
    Call<ResponseBody> actionVideoWatched10(@Body Video video);

    /**
     * Logs that a video has been completed on the backend.
     */
    @POST("activities/video/complete")
    Call<ResponseBody> actionVideoComplete(@Body Video video);

    /**
     * Logs that a video has been selected on the backend.
     */
    @POST("activities/video/selected")
    Call<ResponseBody> actionVideoSelected(@Body Video video);

    /**
     * Unlike getChannel, the id is percent-encoded here, so pass a plain id and not a pre-encoded
     * path.
     */
    @GET("channels/{channel_id}/metadata")
    Call<MetadataChannel> getMetadata(@Path("channel_id") String url, @Header("If-None-Match") String eTag);
}
