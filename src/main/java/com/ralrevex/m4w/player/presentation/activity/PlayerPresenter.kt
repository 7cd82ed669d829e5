/*
 * Loads a channel's promotional videos for the player view, picks the video to play and starts the
 * view's player with it, or reports no content or an error. Each chosen video also starts a
 * background metadata request whose result is written onto that video's channel object.
 * selectCurrentVideo also reports the selection through the view model factory.
 * verifyParentalSettings runs an age-rating check and opens the PIN dialog unless the check
 * returns true. Every view call goes through view?, so callbacks do nothing while view is null.
 */
package com.ralrevex.m4w.player.presentation.activity

import com.ralrevex.m4w.core.M4WBaseCore
import com.ralrevex.m4w.core.models.IPlayVideoModel
import com.ralrevex.m4w.core.models.MetadataChannel
import com.ralrevex.m4w.core.models.PlayerModel
import com.ralrevex.m4w.core.models.Video
import com.ralrevex.m4w.core.models.Videos
import com.ralrevex.m4w.core.viewmodel.IViewModelFactory
import com.ralrevex.m4w.core.viewmodel.base.IUpdate
import com.ralrevex.m4w.ui.ComponentConfig
import com.ralrevex.m4w.ui.manager.PromotionalVideosManager
import com.ralrevex.ui.arch.mvp.BasePresenter

class PlayerPresenter : BasePresenter<PlayerContract.View?>(), PlayerContract.Presenter {
    /**
     * Resolved from the core singleton on first use rather than at construction.
     */
    private val viewModelFactory: IViewModelFactory by lazy {
        M4WBaseCore.getInstance().appModule.viewModelFactory
    }
    private val promotionalVideosManager: PromotionalVideosManager by lazy {
        PromotionalVideosManager.getInstance()
    }

    /**
     * Runs in the background: the result is assigned onto the same Video object that may already
     * have been passed to the view, so the view sees it only if it reads the channel later; on
     * error the field keeps its old value.
     */
    private fun loadChannelMetaData(video: Video) {
        viewModelFactory.getMetadataChannel(video.channel.channelId)
            .enqueue(object : IUpdate<MetadataChannel> {
                override fun onError(pException: Exception?) {
                    javaClass.simpleName
                    pException?.cause
                }

                override fun onResult(pModel: MetadataChannel?) {
                    video.channel.metadataChannel = pModel
                }
            })
    }

    /**
     * Progress is shown first, and the error and no-content paths hide it and show the status bar
     * again; the paths that call initPlayer leave progress as it is.
     */
    override fun loadChannel(playerModel: PlayerModel) {
        view?.showProgress()
        promotionalVideosManager.getVideos(playerModel, object : IUpdate<Videos> {
            override fun onError(exception: Exception) {
                view?.showAndroidStatusBar(true)
                view?.errorLoadingChannel(exception)
                view?.hideProgress()
            }

            override fun onResult(videos: Videos?) {
                if (videos != null && videos.videos.size > 0) {
                    // A selected video without a media URL is looked up by id; otherwise play the first one
                    if (playerModel.videoModel == null || playerModel.videoModel?.mediaUrl != null) {
                        view?.showAndroidStatusBar(false)
                        // Index 0 is in range because the list size was checked above.
                        val firstVideo: Video = videos.videos[0]
                        loadChannelMetaData(firstVideo)
                        view?.initPlayer(firstVideo, playerModel)
                        selectCurrentVideo(firstVideo)
                    } else {
                        // Linear search where the first id match wins; if nothing matches, the
                        // view is told there is no content.
                        var video: Video? = null
                        for (vid in videos.videos) {
                            if (vid.videoId == playerModel.videoModel?.videoId) {
                                video = vid
                                break
                            }
                        }
                        video?.let {
                            loadChannelMetaData(it)
                            // The model is replaced by the matched list entry, so initPlayer
                            // receives the full video rather than the id-only selection.
                            playerModel.videoModel = it
                            view?.initPlayer(it, playerModel)
                        }
                        if (video == null) {
                            view?.showAndroidStatusBar(true)
                            view?.noContent()
                            view?.hideProgress()
                        }
                    }
                } else {
                    view?.showAndroidStatusBar(true)
                    view?.noContent()
                    view?.hideProgress()
                }
            }
        })
    }

    /**
     * A null videoId skips the selection report but still requests metadata; passing null to
     * enqueue means the report's result is not observed.
     */
    override fun selectCurrentVideo(video: Video) {
        loadChannelMetaData(video)
        if (video.videoId != null) {
            viewModelFactory.actionVideoSelected(video.videoId)
                .enqueue(null)
        }
    }

    override fun verifyParentalSettings(playVideoModel: IPlayVideoModel) {
        // The video's rating is checked against the rating codes that ComponentConfig lists as
        // unrestricted.
        viewModelFactory.checkForAgeRating(
            playVideoModel.videoModel,
            ComponentConfig.getInstance().unrestrictedContentRatingCodes
        )
            .enqueue(object : IUpdate<Boolean> {
                override fun onError(pException: Exception) {
                    view?.showPinDialog(playVideoModel)
                }

                // Only an explicit true counts as verified; false and null both fall through to
                // the PIN dialog, as does an error.
                override fun onResult(result: Boolean?) {
                    if (result == true) {
                        view?.onAgeRatingVerified(playVideoModel)
                    } else {
                        view?.showPinDialog(playVideoModel)
                    }
                }
            })
    }

    companion object
}
