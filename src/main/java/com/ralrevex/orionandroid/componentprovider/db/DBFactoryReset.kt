/*
 * Factory reset of the app's SQLite database. clearDatabase reads every table name from
 * sqlite_master, then deletes all rows of each table inside one transaction. The tables themselves
 * remain, and with isKeepEpgData so do the rows of the channel and listing tables.
 */
package com.ralrevex.orionandroid.componentprovider.db

import android.content.Context
import androidx.annotation.WorkerThread
import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.db.impl.DBHelper
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.xcore.impl.model.ListingShort

/**
 * Empties every table of the app's database. With isKeepEpgData the TV guide (channels and their
 * listings) stays.
 */
class DBFactoryReset : IDBFactoryReset {

    @WorkerThread
    override fun clearDatabase(context: Context, isKeepEpgData: Boolean) {
        val db = ContentProvider.writableConnection()
        val kept = if (isKeepEpgData) EPG_TABLES else emptySet()
        val tables = mutableListOf<String>()
        // The names are collected before the transaction opens. use() closes the cursor even when
        // reading fails.
        db.query("sqlite_master", arrayOf("name"), "type = ?", arrayOf("table"), null, null, null, null).use {
            while (it.moveToNext()) {
                tables.add(it.getString(0))
            }
        }
        db.beginTransaction()
        try {
            // android_metadata and the sqlite_ tables belong to Android and SQLite and are
            // skipped. For example, with isKeepEpgData the Listing table keeps its rows while
            // every other app table is emptied.
            tables.filter { it !in kept && it != "android_metadata" && !it.startsWith("sqlite_") }
                .forEach { db.delete(it, null, null) }
            // Without this call endTransaction rolls back every delete, so a failure on any table
            // leaves all of them as they were.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private companion object {
        val EPG_TABLES = setOf(Channel::class.java, Listing::class.java, ListingShort::class.java)
            .map { DBHelper.getTableName(it) }
            .toSet()
    }
}
