package com.ralrevex.orionandroid.viewmodel.editorials

import by.istin.android.xcore.db.impl.DBHelper
import com.ralrevex.orionandroid.dbentities.editorial.Editorial
import com.ralrevex.orionandroid.dbentities.mediagroup.MediaGroup

/**
 * The media groups stored under one editorial (the editorial's _id is the one argument), in the
 * feed's order.
 */
object EditorialQueries {

    /** The media group rows carry their editorial's _id in this column. */
    private val EDITORIAL_ID = DBHelper.getForeignKey(Editorial::class.java)

    @JvmStatic
    fun query(): String = "SELECT m.real_id AS real_id, m.title AS title, m.IMAGE_URL_PORTRAIT AS IMAGE_URL_PORTRAIT, " +
            "m.IMAGE AS IMAGE, m.groupType AS groupType, m.isAdult AS isAdult, m.duration AS duration, " +
            "m.currentChildMediaTypeCounts_Episode AS currentChildMediaTypeCounts_Episode " +
            "FROM " + DBHelper.getTableName(MediaGroup::class.java) + " AS m " +
            "WHERE m." + EDITORIAL_ID + " = ? ORDER BY m.position"
}
