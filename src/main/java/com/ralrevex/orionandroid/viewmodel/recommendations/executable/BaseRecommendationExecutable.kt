/*
 * Fetches a recommendation list in two steps: RecommendationService loads the URL's data through
 * xcore and stores it, then execute reads the stored rows back from the local database and turns
 * each row into an item. Subclasses supply the URL, the numeric type and the force-update flag,
 * and may override order and expandable. The result is null when there is no URL or no stored
 * rows.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.executable

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.UriUtils

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.isNotEmpty
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel
import com.ralrevex.orionandroid.utils.RecommendationUtils
import com.ralrevex.orionandroid.viewmodel.recommendations.GeneralRecommendationModel

import java.util.ArrayList
import java.util.Collections

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseRecommendationExecutable constructor(val itemCount: Int) :
    BaseExecutable<IGeneralRecommendationModel?>(), KoinComponent {
    abstract val url: String?
    abstract val type: Int
    open val order = -1
    open val expandable = false
    abstract val isForceUpdate: Boolean

    private val latestBookmarksHolder: ILatestBookmarksHolder by inject()

    override fun execute(): IGeneralRecommendationModel? {
        // The URL is read once into a local because a subclass getter may compute it anew on each
        // access. A null URL ends the run with no network or database work.
        val recommendationUrl: String = url ?: return null
        // type 2 is the home page recommendation list
        val recommendationType = if (type == 2) {
            "recommended_for_you"
        } else {
            "title_card"
        }
        RecommendationService(recommendationUrl, recommendationType).forceUpdate(isForceUpdate).loadAndStore()
        // Rows are looked up by the URL after formatUriWithoutTimeRange, not by the raw URL that
        // was requested.
        val queryParam = UriUtils.formatUriWithoutTimeRange(recommendationUrl)
        ContentProvider.readableConnection()
            .rawQuery(RecommendationSql.SQL_QUERY, arrayOf(queryParam)).use { cursor ->
                if (cursor.isNotEmpty() && cursor.moveToFirst()) {
                    val recommendationItems = ArrayList<IGeneralRecommendationModel.IRecommendationItem>()
                    // The rent holder is fetched once before the loop and shared by every row.
                    val rentHolder = IRentHolder.Impl.get()
                    do {
                        val item: IGeneralRecommendationModel.IRecommendationItem = RecommendationUtils.createFromCursor(cursor,
                                rentHolder, latestBookmarksHolder)
                        recommendationItems.add(item)
                    } while (cursor.moveToNext())
                    // Returning inside use still closes the cursor. The list is wrapped read-only,
                    // so the model's items can't be changed later.
                    return GeneralRecommendationModel(order, type, expandable,
                            Collections.unmodifiableList(recommendationItems))
                }
            }
        return null
    }
}
