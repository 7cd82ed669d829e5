/*
 * Builds an ActionMenuModel for one id from three loads: a details cursor, entitlements and a
 * recording summary. execute blocks the calling thread with runBlocking, starts the three loads as
 * async children, and waits for all of them. It then maps the cursor columns into a common model,
 * which the subclass can extend in createDetailedActionMenuModel. When no cursor comes back, the
 * model holds only the id, the title card type, the actions from an empty details model, and the
 * summary. Subclasses supply titleCardType, the three loaders, the availability text and the
 * detailed model.
 */
package com.ralrevex.orionandroid.actionmenu.executable

import android.database.Cursor

import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.actionmenu.model.ActionMenuModel
import com.ralrevex.orionandroid.actionmenu.model.AiringDate
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getIntOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.viewmodel.formatter.GenresFormatter
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.titlecard.AiringDateFormatter
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ActionDetails
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ActionMenuActions
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel

import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking

abstract class BaseActionMenuModelExecutable(val id: String) : BaseExecutable<ActionMenuModel>() {

    /**
     * Copied into every model built here, in both the cursor and the no-cursor branch.
     */
    abstract val titleCardType: Int

    internal abstract suspend fun getDetailsCursor(): CursorModel?
    internal abstract suspend fun getEntitlements(): IEntitlementsModel?
    internal abstract suspend fun getNdvrRecordingSummary(): INdvrRecordingSummary?

    abstract fun getAvailability(actions: IActions, cursor: Cursor, ndvrRecordingSummary: INdvrRecordingSummary?): String?

    abstract fun createDetailedActionMenuModel(commonActionModel: ActionMenuModel, cursor: CursorModel): ActionMenuModel

    /**
     * runBlocking holds the caller until all three children finish; if any child throws, the scope
     * cancels the others and the exception is rethrown from execute.
     */
    @Throws(InterruptedException::class)
    override fun execute(): ActionMenuModel = runBlocking {
        // All three deferreds start before the first await, so their suspending work can overlap;
        // awaiting each one right after starting it would run the loads one by one.
        val detailsCursorDeferred = async { getDetailsCursor() }
        val entitlementsDeferred = async { getEntitlements() }
        val ndvrSummaryDeferred = async { getNdvrRecordingSummary() }
        detailsCursorDeferred.await()
            .buildActionMenuModel(entitlementsDeferred.await(), ndvrSummaryDeferred.await())
    }

    /**
     * The entitlements and summary are passed in already awaited, so nothing here suspends.
     */
    private fun CursorModel?.buildActionMenuModel(entitlements: IEntitlementsModel?, ndvrRecordingSummary: INdvrRecordingSummary?) =
        if (this != null) {
            // use closes the cursor once the model is built, even if a getter or
            // createDetailedActionMenuModel throws; the subclass gets the same open cursor (this)
            // inside the block.
            use {
                // Actions come from the details read off this cursor combined with the
                // entitlements, which may be null.
                val actions = ActionMenuActions.fromActionDetails(ActionDetails.fromCursor(it).build(), entitlements)
                // Missing columns get defaults here, an empty year and a duration of 0, while both
                // series numbers stay null.
                val yearOfProduction = it.getStringOrNull("YEAR_OF_PRODUCTION") ?: ""
                val duration = it.getIntOrNull("DURATION") ?: 0
                val genresFormatter = GenresFormatter(it.getStringOrNull("GENRES").orEmpty())
                val mainGenre = genresFormatter.formatMainGenre()
                val subgenre = genresFormatter.formatSubGenre()
                // An airing date is set only when the formatter returns a pair; its first and
                // second values become the AiringDate fields.
                val airingDate: AiringDate? = AiringDateFormatter().formatAiringDate(CursorUtils.getSafeLong("START_TIME", it),
                    CursorUtils.getSafeLong("END_TIME", it))?.let { pair ->
                    AiringDate(pair.first, pair.second)
                }
                val logo = it.getStringOrNull("LOGO") ?: ""
                val seriesNumber = it.getLongOrNull("SERIES_NUMBER")
                val seriesEpisodeNumber = it.getLongOrNull("SERIES_EPISODE_NUMBER")
                // Availability is computed after the actions, so the subclass can base it on them.
                val availability = getAvailability(actions, it, ndvrRecordingSummary)

                ActionMenuModel(
                    titleCardType = titleCardType,
                    id = id,
                    actions = actions,
                    ndvrRecordingSummary = ndvrRecordingSummary,
                    airingDate = airingDate,
                    yearOfProduction = yearOfProduction,
                    duration = duration,
                    mainGenre = mainGenre,
                    subgenre = subgenre,
                    seriesNumber = seriesNumber,
                    seriesEpisodeNumber = seriesEpisodeNumber,
                    availability = availability,
                    logo = logo
                ).let { commonActionModel -> createDetailedActionMenuModel(commonActionModel, this) }
            }
        } else {
            // Only these four values are given, positionally; every other field keeps the
            // ActionMenuModel default.
            ActionMenuModel(
                titleCardType = titleCardType,
                id = id,
                ActionMenuActions.fromActionDetails(ActionDetails.getEmptyModel(), entitlements),
                ndvrRecordingSummary
            )
        }
}
