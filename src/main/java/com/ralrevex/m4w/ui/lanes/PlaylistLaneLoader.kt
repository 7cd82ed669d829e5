/*
 * Adapts LaneLoader to playlist lanes. It fetches the playlists through the view model factory,
 * wraps them with the lane title and request data, and can rebuild a Playlists model from a bare
 * list. It offers no pagination call, and the additionalTag given at construction goes with every
 * list request.
 */
package com.ralrevex.m4w.ui.lanes

import com.ralrevex.m4w.core.images.ImageSizeMapping
import com.ralrevex.m4w.core.models.IContentModel
import com.ralrevex.m4w.core.models.Playlist
import com.ralrevex.m4w.core.models.Playlists
import com.ralrevex.m4w.core.network.IAppModule
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory
import com.ralrevex.m4w.core.viewmodel.base.ICall
import com.ralrevex.m4w.ui.adapter.aggregator.ResponseDataWrapper

class PlaylistLaneLoader(appModule: IAppModule, private val additionalTag: String) : LaneLoader<Playlists, Playlist>(appModule) {
    override fun createWrapper(
        playListsModel: Playlists?,
        contentModel: IContentModel,
        requestUrlParam: String?,
        options: HashMap<String, String>?
    ) = ResponseDataWrapper<List<Playlist>>().apply {
        titleCollection = contentModel.title
        requestUrl = requestUrlParam
        requestOptions = options
        // With a null model, data and page both stay null in the wrapper.
        data = playListsModel?.playlists
        page = playListsModel?.page
    }

    override fun getCallExecutable(
        viewModelFactory: IViewModelFactory,
        requestUrl: String?,
        options: HashMap<String, String>?
    ): ICall<List<Playlist>> {
        // This changes the caller's map in place; with null options the image size is skipped and
        // the request is sent without it.
        options?.put("playlist_image", ImageSizeMapping.CHANNEL.size)
        return viewModelFactory.getListPlaylists(requestUrl, options, additionalTag)
    }

    override fun getPaginationCallExecutable(
        viewModelFactory: IViewModelFactory?,
        requestUrl: String?,
        options: HashMap<String, String>?
    ): ICall<Playlists>? {
        // Null tells the caller that this lane has no paging request.
        return null
    }

    override fun makeModelFromSubModel(subModel: List<Playlist>?): Playlists {
        return Playlists().also { playlists -> playlists.playlists = subModel }
    }
}
