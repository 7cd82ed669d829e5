/*
 * Runs full-screen video playback. On creation it injects dependencies, takes a PlayerModel from
 * saved state or the intent, and builds a VideoPlayer with a popup menu controller and an inline
 * error helper. It then either plays the model's video at once or asks PlayerPresenter to load the
 * channel. Result callbacks such as initPlayer, errorLoadingChannel and showProgress update the
 * screen. Lifecycle methods register the navigator only between onResume and onPause, pause or
 * stop the player, and switch system bars and orientation. Parental PIN state and mobile-network
 * permission live in the shared ComponentConfig singleton.
 */
package com.ralrevex.m4w.player.presentation.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.ralrevex.m4w.core.models.IPlayVideoModel
import com.ralrevex.m4w.core.models.PlayerModel
import com.ralrevex.m4w.core.models.Video
import com.ralrevex.m4w.core.models.mapper.TitleCardModelMapper
import com.ralrevex.m4w.core.utils.BundleUtil
import com.ralrevex.m4w.core.utils.LanguageUtil
import com.ralrevex.m4w.core.utils.LocaleUpdater
import com.ralrevex.m4w.coredi.di.findDependencies
import com.ralrevex.m4w.coredi.utils.IDeviceType
import com.ralrevex.m4w.coredi.utils.IFavoritesManager
import com.ralrevex.m4w.coredi.utils.INavigationHolder
import com.ralrevex.m4w.coredi.utils.IOmnitureHelper
import com.ralrevex.m4w.coredi.utils.IRouter
import com.ralrevex.m4w.coredi.utils.IShareUtil
import com.ralrevex.m4w.player.R
import com.ralrevex.m4w.player.di.M4WPlayerActivityComponent
import com.ralrevex.m4w.player.model.PlayVideoModel
import com.ralrevex.m4w.player.view.player.INextPlayVideos
import com.ralrevex.m4w.player.view.player.IVideoPlayer
import com.ralrevex.m4w.player.view.player.VideoPlayer
import com.ralrevex.m4w.ui.ComponentConfig
import com.ralrevex.m4w.ui.api.IPinChecker
import com.ralrevex.m4w.ui.error.IErrorMessageHelper
import com.ralrevex.m4w.ui.error.VideoErrorMessageHelper
import com.ralrevex.m4w.ui.network.IMobileNetworkPermission
import com.ralrevex.m4w.ui.network.MobileNetworkAccessListener
import com.ralrevex.m4w.ui.player.IPinVerificationListener
import com.ralrevex.m4w.ui.preferences.PreferenceHelper
import com.ralrevex.m4w.ui.utils.SystemUIUtil
import com.ralrevex.m4w.ui.view.popup.IPopupMenuController
import com.ralrevex.m4w.ui.view.popup.PopupMenuController
import com.ralrevex.orionandroid.featurenavigation.features.WebFeedIntents
import com.ralrevex.orionandroid.notifications.NotificationManager
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.common.INotificationManagerSupport

import javax.inject.Inject

import ru.terrakok.cicerone.android.SupportAppNavigator

/**
 * Acts as the presenter's view and as the PIN, network-permission and notification-manager host
 * that VideoPlayer receives in onCreate.
 */
class M4WPlayerActivity : AppCompatActivity(), PlayerContract.View, IPinChecker,
    IMobileNetworkPermission, INotificationManagerSupport {

    private val componentConfig: ComponentConfig by lazy { ComponentConfig.getInstance() }

    /**
     * Retries loading with the current playerModel. It does nothing while playerModel is null.
     * errorLoadingChannel and noContent pass it to the inline error views.
     */
    private val reloadClickListener = View.OnClickListener {
        playerModel?.let {
            playerPresenter.loadChannel(it)
        }
    }

    @Inject
    lateinit var deviceType: IDeviceType
    /**
     * Holds the last value given to showAndroidStatusBar. The system UI listener in onCreate reads
     * it to decide whether bars that reappeared should be hidden again.
     */
    private var androidStatusBarShown = false

    /**
     * Large devices get sensor landscape and others get portrait. It runs in onStop and before the
     * PIN dialog, while onStart, onResume and the PIN callbacks force sensor landscape.
     */
    private fun updateOrientation() {
        requestedOrientation = if (deviceType.isLarge) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }


    @Inject
    lateinit var favoritesManager: IFavoritesManager
    private var popupMenuController: PopupMenuController? = null
    private var notificationManager: INotificationManager? = null


    /**
     * Is true when the video was opened from a title card. In that case the popup menu hides its
     * go-to-channel entry.
     */
    private var openFromTitleCard = false

    @Inject
    lateinit var router: IRouter

    @Inject
    lateinit var navigationHolder: INavigationHolder

    /**
     * Router commands reach this navigator only while the activity is resumed. createFragment
     * returns null, so no fragment screen is built here. Only the two title-card keys map to
     * activity intents.
     */
    private val navigator = object : SupportAppNavigator(this, supportFragmentManager, R.id.m4wActivityPlayerRootView) {

        override fun createFragment(screenKey: String?, data: Any?): Void? {
            return null
        }

        // For both title-card keys, data must be a Bundle, or the cast throws. Any other key
        // returns null.
        override fun createActivityIntent(context: Context, screenKey: String?, data: Any): Intent? {
            when (screenKey) {
                "M4WTitleCardActivityChannel" -> {
                    return WebFeedIntents.getTitleCardIntent(
                        context,
                        TitleCardModelMapper.transform(BundleUtil.extractChannelModel(data as Bundle),
                            R.string.DIC_MFW_TITLE_CARD_TITLE).toBundle())
                }
                "M4WTitleCardActivityPlaylist" -> {
                    return WebFeedIntents.getTitleCardIntent(
                        context,
                        TitleCardModelMapper.transform(BundleUtil.extractPlaylistModel(data as Bundle),
                        R.string.DIC_MFW_TITLE_CARD_PLAYLIST_TITLE).toBundle())
                }
            }
            return null
        }
    }


    @Inject
    lateinit var omnitureHelper: IOmnitureHelper
    @Inject
    lateinit var playerPresenter: PlayerPresenter


    @Inject
    lateinit var shareUtil: IShareUtil

    private var errorMessageHelper: IErrorMessageHelper? = null
    private var videoPlayer: IVideoPlayer? = null
    private var playerModel: PlayerModel? = null

    private var country: String? = null
    private var language: String? = null

    override fun attachToPresenter() {
        playerPresenter.attachView(this)
    }

    override fun detachFromPresenter() {
        playerPresenter.detachView()
    }

    /**
     * On large devices, a volume key press sends a broadcast and still falls through to super, so
     * normal volume handling also runs. The menu key is consumed on both press and release.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode

        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP ->
                    if (deviceType.isLarge) {
                        sendBroadcast(Intent(ACTION_VOLUME_UP))
                    }

                KeyEvent.KEYCODE_VOLUME_DOWN ->
                    if (deviceType.isLarge) {
                        sendBroadcast(Intent(ACTION_VOLUME_DOWN))
                    }

                KeyEvent.KEYCODE_MENU -> return true
                else -> {
                    // ignore
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun errorLoadingChannel(exception: Exception) {
        errorMessageHelper?.onInlineError(exception, reloadClickListener)
    }

    /**
     * Creates the manager on first use and registers it once as a lifecycle observer. The cast
     * requires Impl.create to return a NotificationManager.
     */
    override fun getNotificationManager(): INotificationManager {
        if (null == notificationManager) {
            notificationManager =
                INotificationManager.Impl.create(this)
            lifecycle.addObserver(notificationManager as
                    NotificationManager)
        }
        return notificationManager as INotificationManager
    }

    override fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * Attaches the player to the root layout, then initialises it, starts it and sets up the
     * following videos in that order. The INextPlayVideos cast requires the player to implement
     * it. Nothing happens while videoPlayer is null.
     */
    override fun initPlayer(video: Video, playerModel: PlayerModel) {
        val playVideoModel: IPlayVideoModel = PlayVideoModel(video)

        videoPlayer?.let { videoPlayer ->
            videoPlayer.initView(findViewById<RelativeLayout>(R.id.m4wActivityPlayerRootView))
            videoPlayer.initPlayer(playVideoModel)
            videoPlayer.playVideo(playVideoModel)
            (videoPlayer as INextPlayVideos).initNextPlayVideos(playerModel, playVideoModel)

        }
    }

    /**
     * Streaming is allowed when no permission object is configured.
     */
    override fun is3GSteamingAllowed(): Boolean {
        return null == componentConfig.mobileNetworkPermission ||
                componentConfig.mobileNetworkPermission!!.is3GSteamingAllowed()
    }

    override fun noContent() {
        errorMessageHelper?.noContent(reloadClickListener)
    }


    override fun onAgeRatingVerified(playVideoModel: IPlayVideoModel) {
        videoPlayer?.onPinVerified(playVideoModel)
    }

    /**
     * Pops the fragment back stack while it holds entries; otherwise the router handles going
     * back.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            router.navigateBack()
        }
    }



    /**
     * Injection runs before super.onCreate and before any injected field is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        M4WPlayerActivityComponent.init(findDependencies()).inject(this)

        favoritesManager.setCurrentActivity(this)
        PreferenceHelper.init(this)

        // A value of 0 means the system bars became visible. If the last request was to hide them,
        // they are hidden again.
        window.decorView.setOnSystemUiVisibilityChangeListener { i ->
            if (i == 0) {
                if (!androidStatusBarShown) {
                    showAndroidStatusBar(false)
                }
            }
        }



        super.onCreate(savedInstanceState)
        attachToPresenter()
        setContentView(R.layout.m4w_activity_player)

        // Saved state takes priority over intent extras, and both sources use the same keys.
        // Without saved state the intent must carry extras, or the !! throws.
        playerModel = if (null != savedInstanceState) {

            openFromTitleCard = savedInstanceState.getBoolean("Extra open video from titlecard", false)

            savedInstanceState.getParcelable("EXTRA_PLAYER_MODEL")
        } else {
            val bundle = intent.extras!!
            openFromTitleCard = bundle.getBoolean("Extra open video from titlecard", false)
            BundleUtil.extractPlayerModel(bundle)
        }

        popupMenuController = PopupMenuController(shareUtil, favoritesManager, router)
        popupMenuController?.apply {
            setIsShowGoChannel(!openFromTitleCard)
            setIsNeedReplace(true)
        }

        videoPlayer = VideoPlayer(
            popupMenuController as IPopupMenuController, this@M4WPlayerActivity,
            omnitureHelper, router, this@M4WPlayerActivity, deviceType)

        errorMessageHelper = VideoErrorMessageHelper(findViewById<FrameLayout>(R.id.errorInlineMessageContainer))

        country = LanguageUtil.getCountry(this)
        language = LanguageUtil.getLanguage(this)
        val playerModel = this.playerModel

        // A media URL means the video can play at once, and the presenter is told which video is
        // current. Otherwise a channel id starts a channel load. With neither, nothing is loaded.
        if (playerModel?.videoModel?.mediaUrl != null) {
            initPlayer(playerModel.videoModel!!, playerModel)
            playerModel.videoModel?.let { video ->
                playerPresenter.selectCurrentVideo(video)
            }
        } else if (playerModel?.channelId != null) {
            playerPresenter.loadChannel(playerModel)
        }

        LocaleUpdater.setLocale(this, language!!, country!!)

        // Once the back stack empties, landscape is forced again and the bars are hidden.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                showAndroidStatusBar(false)
            }
        }


    }

    /**
     * Setting the player to null after destroying it turns later player callbacks into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoPlayer?.destroy()

        videoPlayer = null
        detachFromPresenter()
    }



    /**
     * Removes the navigator so router commands stop reaching this screen. A prepared player saves
     * its state and pauses; one not yet prepared is stopped. onResume mirrors this by restoring or
     * restarting.
     */
    override fun onPause() {
        super.onPause()
        navigationHolder.removeNavigator()
        showAndroidStatusBar(true)

        videoPlayer?.let {
            if (it.isPrepared) {
                it.savePlayingState()
                it.pause()
            } else {
                it.stop()
            }
        }
    }


    /**
     * When the shared config already marks the PIN as verified, playback goes on. Otherwise the
     * presenter checks the parental settings. If the model is null and the PIN is unverified,
     * nothing happens.
     */
    override fun onPinCheck(pVideoModel: IPlayVideoModel?) {
        if (componentConfig.isParentalPinVerified) {
            videoPlayer?.onPinVerified(pVideoModel)
        } else {
            pVideoModel?.let {
                playerPresenter.verifyParentalSettings(it)
            }
        }
    }


    /**
     * Forces sensor landscape, registers the navigator and hides the system bars each time the
     * activity comes to the front.
     */
    override fun onResume() {
        super.onResume()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        navigationHolder.setNavigator(navigator)
        showAndroidStatusBar(false)

        videoPlayer?.let {
            if (it.isPrepared) {
                it.restorePlayingState()
            } else {
                it.restart()
            }
        }
    }



    /**
     * Uses the same keys that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("EXTRA_PLAYER_MODEL", playerModel)
        outState.putBoolean("Extra open video from titlecard", openFromTitleCard)
    }

    override fun onStart() {
        super.onStart()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    }

    /**
     * Switches to the device-type orientation while the activity is not visible.
     */
    override fun onStop() {
        super.onStop()
        updateOrientation()
    }

    /**
     * Passes this activity to the permission object instead of the activity argument. When no
     * permission object exists, the listener is accepted at once.
     */
    override fun requestStreamingPermission(listener: MobileNetworkAccessListener?,
                                            activity: AppCompatActivity?) {
        if (null != componentConfig.mobileNetworkPermission) {
            componentConfig.mobileNetworkPermission!!.requestStreamingPermission(listener, this)
        } else {

            listener?.accepted()
        }
    }

    override fun set3GStreamingOption(canUse3G: Boolean) {
        componentConfig.mobileNetworkPermission?.set3GStreamingOption(canUse3G)
    }



    /**
     * Stores the requested state before changing the bars so the visibility listener sees the new
     * value.
     */
    override fun showAndroidStatusBar(isShow: Boolean) {
        androidStatusBarShown = isShow

        if (isShow) {
            SystemUIUtil.showDefaultControls(this)
        } else {
            SystemUIUtil.hideDefaultControls(this)
        }
    }

    /**
     * Shows the bars and switches to the device-type orientation before the PIN screen appears. A
     * wrong PIN clears the shared verified flag, restores landscape with hidden bars and navigates
     * back. A correct PIN sets the flag and resumes this video.
     */
    override fun showPinDialog(playVideoModel: IPlayVideoModel) {
        showAndroidStatusBar(true)

        updateOrientation()
        componentConfig.pinListener.onShowPin(
            supportFragmentManager, object : IPinVerificationListener {
            override fun onInvalid() {
                componentConfig.setParentalPinVerified(false)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                showAndroidStatusBar(false)
                router.navigateBack()
            }

            override fun onVerified() {
                componentConfig.setParentalPinVerified(true)
                videoPlayer?.onPinVerified(playVideoModel)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                showAndroidStatusBar(false)
            }
        })
    }

    override fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    /**
     * These action strings name the volume broadcasts sent from dispatchKeyEvent on large devices.
     */
    companion object {
        private const val ACTION_VOLUME_UP = "com.ralrevex.m4w.ui.VolumeUp"
        private const val ACTION_VOLUME_DOWN = "com.ralrevex.m4w.ui.VolumeDown"
    }
}
