/*
 * Looks up the Listing row whose scCridImi equals the event id, reads its title, series number and
 * episode number, and wraps them with the message code in a DvrNotificationDetailsModel. The
 * cursor is closed by use once the values are read.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.viewmodel.recording.DvrNotificationDetailsModel

internal class LdvrNotificationDetailsExecutable(private val eventId: String,
                                                 private val messageCode: Int)
    : BaseExecutable<DvrNotificationDetailsModel?>() {

    /**
     * If the query gives back no cursor this throws IllegalStateException with "Cursor is null"
     * instead of returning null.
     */
    override fun execute() = ContentProvider.core().table(Listing.TABLE)
        .projection("program_title",
            "program_seriesNumber",
            "program_seriesEpisodeNumber")
        .where("scCridImi = ?").whereArgs(eventId)
        .cursor()?.use {
            DvrNotificationDetailsModel(messageCode, 
                DvrNotificationDetails(
                    it.getString("program_title"),
                    it.getLong("program_seriesNumber"),
                    it.getLong("program_seriesEpisodeNumber")))
        } ?: error("Cursor is null")
}
