/*
 * Chooses a playlist or channel presenter from the TitleCardModel in the launch bundle and
 * attaches itself as that presenter's view. The presenter pushes ScreenModels, and each one
 * becomes an EasyAdapter list: the channel header row first, then one row per video. Loading
 * restarts on every onStart and stops on onStop. Navigation goes through the router. This
 * activity's navigator turns the player and channel keys into intents and is registered only while
 * the activity is resumed. Header favourite taps, video taps and retry clicks go to the presenter;
 * row menu taps open a new popup menu.
 */
package com.ralrevex.m4w.titlecard.presentation.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.paginate.Paginate
import com.ralrevex.m4w.core.models.Channel
import com.ralrevex.m4w.core.models.Playlist
import com.ralrevex.m4w.core.models.TitleCardModel
import com.ralrevex.m4w.core.models.Video
import com.ralrevex.m4w.core.models.mapper.TitleCardModelMapper
import com.ralrevex.m4w.core.utils.BundleUtil
import com.ralrevex.m4w.coredi.di.findDependencies
import com.ralrevex.m4w.coredi.utils.IDeviceType
import com.ralrevex.m4w.coredi.utils.IFavoritesManager
import com.ralrevex.m4w.coredi.utils.INavigationHolder
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder
import com.ralrevex.m4w.coredi.utils.IRouter
import com.ralrevex.m4w.coredi.utils.IShareUtil
import com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity
import com.ralrevex.m4w.titlecard.R
import com.ralrevex.m4w.titlecard.di.DaggerM4WTitleCardActivityComponent
import com.ralrevex.m4w.titlecard.presentation.adapter.ChannelHeaderController
import com.ralrevex.m4w.titlecard.presentation.adapter.ChannelVideosController
import com.ralrevex.m4w.titlecard.presentation.presenter.ChannelTitleCardPresenter
import com.ralrevex.m4w.titlecard.presentation.presenter.PlaylistTitleCardPresenter
import com.ralrevex.m4w.titlecard.presentation.presenter.ScreenModel
import com.ralrevex.m4w.titlecard.presentation.presenter.TitleCardContract
import com.ralrevex.m4w.titlecard.presentation.presenter.TitleCardPresenter
import com.ralrevex.m4w.ui.adapter.pagination.PaginateCreator
import com.ralrevex.m4w.ui.error.ErrorMessageHelper
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener
import com.ralrevex.m4w.ui.view.popup.PopupMenuController
import com.ralrevex.orionandroid.featurenavigation.common.Keys
import com.ralrevex.orionandroid.featurenavigation.features.WebFeedIntents

import ru.surfstudio.android.easyadapter.EasyAdapter
import ru.surfstudio.android.easyadapter.ItemList
import ru.terrakok.cicerone.android.SupportAppNavigator

import javax.inject.Inject

/**
 * The title card of a channel or a playlist: its header, then its videos page by page. A video
 * opens the player in place of the card; the channel can be made a favourite or shared.
 */
class M4WTitleCardActivity : AppCompatActivity(), TitleCardContract.View, IMenuClickListener {

    /**
     * The Dagger component in onCreate sets these fields before any code below reads them.
     */
    @Inject lateinit var mOmniturePathHolder: IOmniturePathHolder
    @Inject lateinit var mShareUtil: IShareUtil
    @Inject lateinit var mRouter: IRouter
    @Inject lateinit var mNavigationHolder: INavigationHolder
    @Inject lateinit var mFavoritesManager: IFavoritesManager
    @Inject lateinit var mDeviceType: IDeviceType

    private lateinit var titleCardModel: TitleCardModel
    private lateinit var presenter: TitleCardPresenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var errorMessageHelper: ErrorMessageHelper
    /**
     * One adapter serves the activity's whole life. render replaces its items in one step rather
     * than adding to them.
     */
    private val adapter = EasyAdapter()
    private lateinit var headerController: ChannelHeaderController
    private lateinit var videosController: ChannelVideosController

    /**
     * Retry reloads with the same model from the launch bundle. It reads presenter when clicked,
     * so it only works after onCreate has run.
     */
    private val retryClickListener = View.OnClickListener { presenter.restartLoading(titleCardModel) }

    /**
     * Built on the first onResume and then reused. createFragment gives no fragment for any key,
     * and createActivityIntent knows two keys and returns null for any other.
     */
    private val navigator by lazy {
        object : SupportAppNavigator(this, supportFragmentManager, R.id.m4wTitleCardRootView) {
            override fun createFragment(screenKey: String?, data: Any?): Any? = null

            /**
             * The channel key turns a channel bundle into a TitleCardModel with the title card
             * title string, so a channel opened from here starts another title card activity.
             */
            override fun createActivityIntent(context: Context, screenKey: String?, data: Any?): Intent? {
                return when (screenKey) {
                    "M4WPlayerActivity" -> Intent(context, M4WPlayerActivity::class.java).putExtras(data as Bundle)
                    "M4WTitleCardActivityChannel" -> WebFeedIntents.getTitleCardIntent(context,
                        TitleCardModelMapper.transform(BundleUtil.extractChannelModel(data as Bundle),
                            R.string.DIC_MFW_TITLE_CARD_TITLE).toBundle())
                    else -> null
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before mDeviceType and the other injected
        // fields are read below.
        DaggerM4WTitleCardActivityComponent.builder()
            .m4WComponentProvider(findDependencies())
            .build()
            .inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m4w_activity_title_card)
        // Large devices are held to landscape, either way round by sensor; all other devices are
        // held to portrait.
        requestedOrientation = if (mDeviceType.isLarge) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The launch intent must carry the arguments bundle with a TITLE_CARD_MODEL parcelable. If
        // either is missing, a !! check throws.
        titleCardModel = intent.getBundleExtra(Keys.TITLE_CARD_ARGUMENTS_KEY)!!.getParcelable("TITLE_CARD_MODEL")!!
        setTitle(titleCardModel.actionBarTitle)

        // Only the contentType PLAYLIST gets the playlist presenter. Any other value, null
        // included, gets the channel presenter.
        presenter = if (titleCardModel.contentType == "PLAYLIST") {
            PlaylistTitleCardPresenter(mRouter, mFavoritesManager)
        } else {
            ChannelTitleCardPresenter(mRouter, mFavoritesManager)
        }
        headerController = ChannelHeaderController(mFavoritesManager, mShareUtil,
            object : ChannelHeaderController.IFavoriteClickListener {
                override fun onClick(channel: Channel) {
                    presenter.checkFavorite(channel)
                }
            })
        // Video rows pass taps to presenter.onVideoClick. They also receive this activity, which
        // implements IMenuClickListener.
        videosController = ChannelVideosController({ video -> presenter.onVideoClick(video) }, this)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        errorMessageHelper = ErrorMessageHelper(findViewById<FrameLayout>(R.id.errorInlineMessageContainer))
        // The presenter is attached once here and detached in onDestroy; loading itself starts in
        // onStart.
        attachToPresenter()
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning from the player reloads the card from the same
        // model.
        presenter.restartLoading(titleCardModel)
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onResume() {
        super.onResume()
        mNavigationHolder.setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()
        mNavigationHolder.removeNavigator()
    }

    override fun onDestroy() {
        super.onDestroy()
        detachFromPresenter()
    }

    override fun onBackPressed() {
        mRouter.navigateBack()
    }

    override fun attachToPresenter() {
        presenter.attachView(this)
    }

    override fun detachFromPresenter() {
        presenter.detachView()
    }

    override fun render(screenModel: ScreenModel) {
        val items = ItemList.create()
        // A null channel leaves out the header row. Videos are added only when the ScreenModel
        // reports the video section as available.
        screenModel.channel?.let { items.add(it, headerController) }
        if (screenModel.isVideoSectionAvailable()) {
            screenModel.videos.forEach { items.add(it, videosController) }
        }
        adapter.setItems(items)
        // The error message is hidden only once there are videos; a header row alone leaves any
        // message showing.
        if (screenModel.videos.isNotEmpty()) {
            errorMessageHelper.hideMessage()
        }
    }

    override fun providePaginate(callbacks: Paginate.Callbacks): Paginate =
        PaginateCreator.with(recyclerView, callbacks, 1)

    override fun clearOmniturePath() {
        mOmniturePathHolder.clearPath()
    }

    override fun onLoadVideosError(exception: Exception) {
        // Example: a header plus one video gives two rows, so the error appears as a dialog and
        // the rows stay. With only the header (one row) or no rows at all, the inline error with
        // retry is shown.
        if (adapter.itemCount > 1) {
            errorMessageHelper.onDialogError(exception)
        } else {
            errorMessageHelper.onInlineError(exception, retryClickListener)
        }
    }

    override fun onLoadVideosEmpty() {
        // With at most one row, such as the header alone, the no-content message with retry is
        // shown. When videos are already listed, an empty page changes nothing.
        if (adapter.itemCount <= 1) {
            errorMessageHelper.noContent(retryClickListener)
        }
    }

    override fun onClickChannelItem(isGoChannelVisibility: Boolean, channel: Channel, view: View) {
        menu(isGoChannelVisibility).showChannelMenu(view, channel, null)
    }

    override fun onClickPlaylistItem(isGoChannelVisibility: Boolean, playlist: Playlist, view: View) {
        menu(isGoChannelVisibility).showPlaylistMenu(view, playlist, null)
    }

    override fun onVideoClickItem(isGoChannelVisibility: Boolean, video: Video, view: View) {
        menu(isGoChannelVisibility).showVideoMenu(view, video, null)
    }

    /**
     * A new popup controller is made for each tap, and it is told whether to show its
     * go-to-channel entry.
     */
    private fun menu(isGoChannelVisibility: Boolean) =
        PopupMenuController(mShareUtil, mFavoritesManager, mRouter).apply { setIsShowGoChannel(isGoChannelVisibility) }
}
