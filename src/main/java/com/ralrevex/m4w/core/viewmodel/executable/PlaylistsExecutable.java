/*
 * Fetches the playlists at a path through cachedBody, so that with a compare key a 304 answer
 * returns the list stored for that key, path and options. Unlike the other list executables, the
 * constructor takes the options before the path.
 */
package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.Playlist;
import com.ralrevex.m4w.core.network.APIService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The playlists listed at the given path.
 */
public class PlaylistsExecutable extends ApiExecutable<List<Playlist>> {

    private final Map<String, String> parameters;
    private final String urlString;
    /**
     * Null sends no If-None-Match and stores nothing.
     */
    private final String compareKey;

    public PlaylistsExecutable(APIService apiService, Map<String, String> parameters, String urlString, String compareKey) {
        super(apiService);
        this.parameters = parameters;
        this.urlString = urlString;
        this.compareKey = compareKey;
    }

    @Override
    public List<Playlist> execute() throws Exception {
        final Map<String, String> options = options(parameters);
        return cachedBody(compareKey, urlString, options, new EtagCall<List<Playlist>>() {
            @Override
            public Call<List<Playlist>> create(String etag) {
                return apiService.getPlaylists(urlString, options, etag);
            }
        });
    }
}
