/*
 * Shows a long-press action menu anchored to a view, fills it with metadata once a model arrives,
 * and opens the title card when the menu is clicked. showActionMenu checks two feature switches,
 * stores the params and anchor, shows the view with a provisional view model, then requests the
 * model either by listing id or by the full params. onResult keeps the model and rebinds the view
 * on its message queue. The view calls back into bindActions to set up action buttons from that
 * stored model. The params must be set by a successful showActionMenu before onClick, onResult or
 * bindActions run.
 */
package com.ralrevex.orionandroid.actionmenu.presenter

import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager
import com.ralrevex.horizon.ui.action.TitleCardActionsBuilder
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.actionmenu.executable.ActionMenuModelFactory
import com.ralrevex.orionandroid.actionmenu.model.ActionMenuModel
import com.ralrevex.orionandroid.actionmenu.params.ActionMenuParams
import com.ralrevex.orionandroid.actionmenu.view.ActionMenuView
import com.ralrevex.orionandroid.actionmenu.viewmodel.ActionMenuMetadata
import com.ralrevex.orionandroid.actionmenu.viewmodel.ActionMenuViewModel
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.extensions.isContextAlive
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.horizonconfig.cq5.features.CqFeatureSwitcher
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.model.FeatureSwitcher
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity
import com.ralrevex.orionandroid.viewmodel.formatter.DurationFormatter
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.EpisodeIndicatorFormatter

/**
 * Acts as click listener, view actions binder and result receiver for the model request, so one
 * instance serves one menu at a time.
 */
class ActionMenuPresenter(private val context: Context, notificationManager: INotificationManager, supportFragmentManager: FragmentManager) : View.OnClickListener, IActionMenuPresenter, ActionMenuView.ActionsBinder, IAliveUpdate<ActionMenuModel> {

    private val view: ActionMenuView = ActionMenuView(context)
    private val actionInitializer = ActionMenuActionInitializer(context, supportFragmentManager, notificationManager)

    private val seasonShortTitle = context.getString(R.string.EPISODES_PICKER_EPISODE_TITLE_SEASON_SHORT)
    private val episodeShortTitle = context.getString(R.string.EPISODES_PICKER_EPISODE_TITLE_EPISODE_SHORT)

    /**
     * Stays null until onResult receives a non-null model; a later result replaces it.
     */
    private var model: ActionMenuModel? = null

    /**
     * Read by onClick, onResult and bindActions; reading it before showActionMenu has passed the
     * feature check throws UninitializedPropertyAccessException.
     */
    private lateinit var params: ActionMenuParams
    private lateinit var anchorView: View

    /**
     * Reports true only while the menu view is attached and the context is still alive.
     */
    override fun isAlive(): Boolean =
            view.isAttached && isContextAlive(context)

    override fun onClick(v: View?) {
        val args = TitleCardArguments.builder()
                .setMediaGroupId(params.mediaGroupId)
                .setMediaGroupType(if (params.type == 0) "LINEAR" else if (params.type == 1) "VOD" else "UNDEFINED")
                .build()
        view.hide()
        TitleCardActivity.start(context, args)
    }

    override fun showActionMenu(actionMenuParams: ActionMenuParams, anchorView: View): Boolean {
        // Both switches must be on; if either is off, nothing is stored or shown and the method
        // returns false.
        val actionMenuEnabled = FeatureSwitcher.isLongPressWithActionMenuEnabled() && CqFeatureSwitcher.isLongPressWithActionMenuEnabled()

        if (actionMenuEnabled) {
            params = actionMenuParams
            this.anchorView = anchorView
            // Shown before the model is asked for, with only title, poster and fallback; onResult
            // rebinds with the metadata (a cached model may come at once).
            view.show(anchorView, this, ActionMenuViewModel(actionMenuParams.title, actionMenuParams.posterUrl, fallbackDrawable(actionMenuParams.type == 0)), this)

            // With an empty listing id the model is looked up from the whole params; otherwise
            // only the listing id is passed.
            if (actionMenuParams.listingId.isEmpty()) {
                ActionMenuModelFactory.get().getActionMenuModel(actionMenuParams).enqueueAutoUnsubscribe(this)
            } else {
                ActionMenuModelFactory.get()
                        .getActionMenuModel(actionMenuParams.listingId)
                        .enqueueAutoUnsubscribe(this)
            }
            return true
        }
        return false
    }

    /**
     * A null result is ignored, so the provisional content stays and the stored model is
     * unchanged.
     */
    override fun onResult(result: ActionMenuModel?) {
        result?.let {
            // The model is stored before posting, so bindActions can already use it even before
            // the rebind below runs.
            model = it
            view.post {

                val date = it.airingDate
                val year = it.yearOfProduction
                val duration = it.duration?.let { DurationFormatter().formatDuration(it.toInt()) }
                val mainGenre = it.mainGenre
                val subGenre = it.subgenre
                // Yields null only when both genres are null; otherwise the two are joined with a
                // comma.
                val genres = if (mainGenre == null && subGenre == null) null else StringUtil.join(",", true, mainGenre, subGenre)
                val episode = it.seriesEpisodeNumber
                val season = it.seriesNumber
                // A missing part defaults to 0, so season 3 with no episode number is formatted
                // from 3 and 0; null only when both are missing.
                val episodeNumber = if (episode == null && season == null) null else EpisodeIndicatorFormatter(seasonShortTitle, episodeShortTitle).formatSeriesAndEpisodesIndicator(
                        season ?: 0L, episode ?: 0L)
                val availability = it.availability
                val channelLogo = it.logo
                val channelTitle = it.stationTitle
                val price = it.price

                // Title, poster and fallback come from the stored params, matching the provisional
                // view model shown earlier.
                view.bind(ActionMenuViewModel(params.title,
                        params.posterUrl,
                        fallbackDrawable(params.type == 0),
                        ActionMenuMetadata(
                                date,
                                year,
                                duration,
                                genres,
                                episodeNumber,
                                availability,
                                channelLogo,
                                channelTitle,
                                price
                        ),
                        it.actions
                ))
            }
        }
    }

    /**
     * Errors are dropped, so the menu keeps its provisional title, poster and fallback.
     */
    override fun onError(throwable: Throwable?) {
    }

    override fun bindActions(actions: IActions, actionsBuilder: TitleCardActionsBuilder) {
        // Does nothing until a model has arrived; an empty media group id is replaced by the
        // model's id.
        model?.let {
            actionInitializer.initialize(ActionMenuActionInitializer.Params(it.titleCardType, it.id, params.title, it.ndvrRecordingSummary, actions,
                    params.mediaGroupId.ifEmpty { it.id }), actionsBuilder)
        }
    }


    @DrawableRes
    private fun fallbackDrawable(linear: Boolean): Int {
        return if (linear) {
            R.drawable.ic_fallback_linear

        } else {
            R.drawable.ic_fallback_on_demand
        }
    }
}
