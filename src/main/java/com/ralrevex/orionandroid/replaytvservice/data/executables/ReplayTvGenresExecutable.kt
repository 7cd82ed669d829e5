/*
 * Refreshes the replay TV genre catalog for a city, then reads every stored genre row from the
 * local database into genre models. The network load-and-store step runs first and its failures
 * are swallowed, so the list reflects whatever the table holds afterwards, fresh or stale.
 */
package com.ralrevex.orionandroid.replaytvservice.data.executables

import android.database.Cursor
import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.replaytvservice.data.entity.genre.ReplayTvGenreDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.services.ReplayTvGenresService
import com.ralrevex.orionandroid.replaytvservice.domain.model.genre.ReplayTvGenreModel

class ReplayTvGenresExecutable(private val cityId: String?) : BaseExecutable<List<ReplayTvGenreModel>>() {

    @Suppress("TooGenericExceptionCaught")
    override fun execute(): List<ReplayTvGenreModel> {
        try {
            ReplayTvGenresService(cityId).loadAndStore()
        } catch (e: Exception) {
            // Load catalog from DB if any error occurs.
        }

        // No where clause is set, so every genre row in the table is read, not only rows for
        // cityId.
        val cursor = ContentProvider.core()
                .table(ReplayTvGenreDbEntity.TABLE)
                .projection(ReplayTvGenreDbEntity.ID, ReplayTvGenreDbEntity.NAME)
                .cursor()

        val genres = ArrayList<ReplayTvGenreModel>()

        // A null cursor skips the loop and returns an empty list.
        cursor?.use {
            it.forEach {
                getGenreModel(it)?.let { genres.add(it) }
            }
        }

        return genres
    }

    private fun getGenreModel(cursor: Cursor): ReplayTvGenreModel? {
        val id = cursor.getStringOrNull(ReplayTvGenreDbEntity.ID)
        val name = cursor.getStringOrNull(ReplayTvGenreDbEntity.NAME)

        // Rows with a null or empty id or name are dropped.
        return if (id.isNullOrEmpty() || name.isNullOrEmpty()) {
            null
        } else {
            ReplayTvGenreModel(id, name)
        }
    }
}
