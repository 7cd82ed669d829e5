/*
 * Pairs the player screen's view and presenter. The presenter methods are the requests, and the
 * view methods report loading, failure, empty results and how the age check ended.
 */
package com.ralrevex.m4w.player.presentation.activity

import com.ralrevex.m4w.core.models.IPlayVideoModel
import com.ralrevex.m4w.core.models.PlayerModel
import com.ralrevex.m4w.core.models.Video
import com.ralrevex.ui.arch.mvp.BaseContract

/**
 * The player screen: the presenter loads a channel's videos and checks age rating, the view plays.
 */
interface PlayerContract {

    interface View : BaseContract.View {
        fun errorLoadingChannel(exception: Exception)

        fun hideProgress()

        fun initPlayer(video: Video, playerModel: PlayerModel)

        fun noContent()

        fun onAgeRatingVerified(playVideoModel: IPlayVideoModel)

        fun showAndroidStatusBar(isShow: Boolean)

        /**
         * showPinDialog and onAgeRatingVerified take the same model, so the view can play that
         * video whichever way verifyParentalSettings ends.
         */
        fun showPinDialog(playVideoModel: IPlayVideoModel)

        fun showProgress()
    }

    interface Presenter {
        fun loadChannel(playerModel: PlayerModel)

        fun selectCurrentVideo(video: Video)

        fun verifyParentalSettings(playVideoModel: IPlayVideoModel)
    }
}
