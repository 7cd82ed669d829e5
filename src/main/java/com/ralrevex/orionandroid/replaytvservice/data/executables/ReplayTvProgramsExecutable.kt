/*
 * Loads one page of replay TV programs for a catalog request and returns them with paging info.
 * execute first asks the service to fetch and store the page, keeping its response only for page
 * number and last-page flag, then runs a raw SQL join that reads the stored programs for that page
 * and tag along with channel name and logo. Each row is mapped to a model and gets its bookmark
 * through a separate per-row lookup, so one page costs one query plus one bookmark lookup per row.
 */
package com.ralrevex.orionandroid.replaytvservice.data.executables

import android.database.Cursor
import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.replaytvservice.data.entity.channel.ReplayTvChannelDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.program.ReplayTvProgramDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.request.ReplayTvCatalogRequestParams
import com.ralrevex.orionandroid.replaytvservice.data.request.toTag
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvProgramsResponse
import com.ralrevex.orionandroid.replaytvservice.data.services.ReplayTvProgramsService
import com.ralrevex.orionandroid.replaytvservice.domain.model.bookmark.ReplayTvBookmarkModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramModel
import com.ralrevex.orionandroid.replaytvservice.domain.model.programs.ReplayTvProgramsResponseModel

class ReplayTvProgramsExecutable(private val params: ReplayTvCatalogRequestParams,
                                 private val cityId: String? = null,
                                 private val profileId: String? = null) : BaseExecutable<ReplayTvProgramsResponseModel>() {

    override fun execute(): ReplayTvProgramsResponseModel {
        val page: Int?
        val isLastPage: Boolean?

        val response = loadResponse()

        // Page and last-page flag come from the network response, not the database; when loading
        // failed both are null, and isLastPage later falls back to false.
        page = response?.page
        isLastPage = response?.isLastPage

        // Bind arguments follow the placeholder order in query: page first, then tag. For
        // params.page = 2 they are "2" and params.toTag(), so only rows stored for that page and
        // tag are read.
        val cursor = ContentProvider.readableConnection().rawQuery(query,
                arrayOf(params.page.toString(), params.toTag()))

        val programs = ArrayList<ReplayTvProgramModel>()

        cursor?.use {
            it.forEach {
                getProgramModel(it)?.let { programs.add(it) }
            }
        }

        return ReplayTvProgramsResponseModel(programs, page, isLastPage ?: false)
    }

    @Suppress("TooGenericExceptionCaught")
    private fun loadResponse(): ReplayTvProgramsResponse? = try {
        ReplayTvProgramsService(params, cityId, profileId).loadAndStore()
    } catch (e: Exception) {
        // Load catalog from DB if any error occurs.
        null
    }

    @Suppress("TooGenericExceptionCaught")
    internal fun loadBookmark(programId: String?): ReplayTvBookmarkModel? = try {
        ReplayTvBookmarkByProgramIdExecutable(programId, params.toTag()).execute()
    } catch (e: Exception) {
        null
    }

    private fun getProgramModel(cursor: Cursor): ReplayTvProgramModel? {
        val id = cursor.getStringOrNull(ReplayTvProgramDbEntity.ID)
        val name = cursor.getStringOrNull(ReplayTvProgramDbEntity.NAME)
        val type = cursor.getStringOrNull(ReplayTvProgramDbEntity.TYPE)
        val channelId = cursor.getStringOrNull(ReplayTvProgramDbEntity.CHANNEL_ID)
        val channelName = cursor.getStringOrNull(ReplayTvChannelDbEntity.NAME)
        val channelLogo = cursor.getStringOrNull(ReplayTvChannelDbEntity.LOGO)
        val isAdult = cursor.getBooleanOrNull(ReplayTvProgramDbEntity.IS_ADULT)
        val image = cursor.getStringOrNull(ReplayTvProgramDbEntity.IMAGE)
        // The bookmark is looked up before the null check below, so it runs even for rows that are
        // then dropped.
        val bookmark = loadBookmark(id)

        // Only null id or name drops a row; empty strings are kept, unlike the genre mapping.
        return if (id == null || name == null) {
            null
        } else {
            ReplayTvProgramModel(id, name, type, channelId, channelName, channelLogo, isAdult, image, bookmark)
        }
    }

    companion object {
        private val projection = arrayOf(ReplayTvProgramDbEntity.ID, ReplayTvProgramDbEntity.NAME, ReplayTvProgramDbEntity.TYPE, ReplayTvProgramDbEntity.CHANNEL_ID, ReplayTvProgramDbEntity.IS_ADULT, ReplayTvProgramDbEntity.IMAGE)
        private val channelProjection = arrayOf(ReplayTvChannelDbEntity.LOGO, ReplayTvChannelDbEntity.NAME)
        /**
         * The LEFT OUTER JOIN keeps programs that have no matching channel row, in which case
         * channel name and logo read as null.
         */
        private val query =
                "SELECT " +
                        StringUtil.joinAll(",", "p.", null, *projection) + "," +
           StringUtil.joinAll(",", "c.", null, *channelProjection) + " " +
           "FROM ${ReplayTvProgramDbEntity.TABLE} p " +
           "LEFT OUTER JOIN ${ReplayTvChannelDbEntity.TABLE} c ON p.${ReplayTvProgramDbEntity.CHANNEL_ID} = c.${ReplayTvChannelDbEntity.ID} " +
           "WHERE p.${ReplayTvProgramDbEntity.PAGE} = ? AND p.${ReplayTvProgramDbEntity.TAG} = ?"
    }
}
