/*
 * Asks for the rating groups through a cacheable request that RatingProcessor handles, then
 * rebuilds the model from the ParentalRatingGroup table. The table is read whether or not the
 * request succeeded. One sorted cursor pass groups the flat rows into GroupModel objects.
 */
package com.ralrevex.orionandroid.viewmodel.parental

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.viewmodel.parental.models.GroupModel
import com.ralrevex.orionandroid.viewmodel.parental.models.RatingGroupModel
import com.ralrevex.orionandroid.viewmodel.parental.models.RatingModel
import com.ralrevex.orionandroid.xcore.impl.model.ParentalRatingGroup
import com.ralrevex.orionandroid.xcore.impl.processor.RatingProcessor

/**
 * Loads the age rating groups (RatingProcessor replaces the stored ones) and reads them back.
 * Group rows have position 0; a rating row carries its group's ordinal and a position from 1 on.
 * A failed load reads the groups stored before.
 */
class RatingExecutable : BaseExecutable<RatingGroupModel>() {

    override fun execute(): RatingGroupModel {
        // Any exception from the request or its processing is dropped, so a failure still yields
        // the groups already stored.
        try {
            Core.with<Any>(ContextHolder.get())
                    .setDataSourceRequest(DataSourceRequest(Api.User.getRatingGroups()).setCacheable(true))
                    .setProcessorKey(RatingProcessor.SYSTEM_SERVICE_KEY)
                    .setDataSourceKey("xcore:okhttpdatasource")
                    .executeSync()
        } catch (ignored: Exception) {
            // the stored groups are read below
        }
        val groups = ArrayList<GroupModel>()
        // Sorting by ordinal and then position puts each group's position-0 row directly before
        // its rating rows. The loop depends on that order.
        ContentProvider.core().table(ParentalRatingGroup.TABLE)
                .projection("name", "ordinal", "visible", "position", "rating")
                .order("ordinal ASC, position ASC")
                .cursor()?.use { cursor ->
                    var name: String? = null
                    // An order of -1 means no group row has been seen yet. Ratings met before the
                    // first group row are therefore never added to any group.
                    var order = -1
                    var visible = false
                    var ratings = ArrayList<RatingModel>()
                    do {
                        if (CursorUtils.getInt("position", cursor, 0) == 0) {
                            // A new group row closes the group in progress before its own fields
                            // overwrite the shared variables.
                            if (order >= 0) {
                                groups.add(GroupModel(name, order, visible, ratings))
                            }
                            name = CursorUtils.getString("name", cursor)
                            order = CursorUtils.getInt("ordinal", cursor, 0)
                            // Only a stored value of exactly 1 counts as visible.
                            visible = CursorUtils.getInt("visible", cursor, 0) == 1
                            ratings = ArrayList()
                        } else {
                            // Rows whose rating is null are skipped.
                            CursorUtils.getString("rating", cursor)?.let { ratings.add(RatingModel(it)) }
                        }
                    } while (cursor.moveToNext())
                    // The last group has no following group row to close it, so it is added here.
                    // Example: rows (A, ordinal 0, pos 0), (rating "12", pos 1), (B, ordinal 1,
                    // pos 0) give [A["12"], B[]].
                    if (order >= 0) {
                        groups.add(GroupModel(name, order, visible, ratings))
                    }
                }
        return RatingGroupModel(groups)
    }
}
