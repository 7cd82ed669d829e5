/*
 * Finds the event id stored for a program. It first tries to refresh that data from the service,
 * ignoring any failure, then reads one matching row from the local table; with no program id it
 * returns null without touching the network or database.
 */
package com.ralrevex.orionandroid.replaytvservice.data.executables

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.extensions.isNotEmpty
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams
import com.ralrevex.orionandroid.replaytvservice.data.entity.mostrelevant.ReplayTvMostRelevantDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.services.ReplayTvMostRelevantService

class ReplayTvMostRelevantEventIdExecutable(private val params: ReplayTvMostRelevantRequestParams) : BaseExecutable<String?>() {

    @Suppress("TooGenericExceptionCaught")
    override fun execute(): String? = if (!params.programId.isNullOrEmpty()) {
        try {
            ReplayTvMostRelevantService(params).loadAndStore()
        } catch (e: Exception) {
            // Load catalog from DB if any error occurs.
        }

        // Rows are matched on PARENT_ID equal to the program id, and limit(1) keeps at most one;
        // no ordering is set here, so with several matches the row returned is not fixed by this
        // query.
        ContentProvider.core()
                .table(ReplayTvMostRelevantDbEntity.TABLE)
                .projection(ReplayTvMostRelevantDbEntity.EVENT_ID)
                .where("${ReplayTvMostRelevantDbEntity.PARENT_ID} = ?")
                .whereArgs(params.programId)
                .limit(1)
                .cursor()
                ?.use {
                    // An empty cursor yields null, and a null cursor makes the whole safe-call
                    // chain null too.
                    if (it.isNotEmpty()) {
                        it.getStringOrNull(ReplayTvMostRelevantDbEntity.EVENT_ID)
                    } else {
                        null
                    }
                }
    } else {
        null
    }

}
