/*
 * Declares the state column, the state codes and the table name for a database table of per-user
 * state, with each row's id hashed from the user name.
 */
package com.ralrevex.orionandroid.xcore.impl.model

import android.provider.BaseColumns
import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.utils.HashUtils

class UserEosState : BaseColumns {

    companion object {

        @dbString
        const val EOS_STATE = "state"

        const val EOS_UNKNOWN = -1
        const val EOS_TRUE = 1
        const val EOS_FALSE = 2

        val TABLE: String = DBHelper.getTableName(UserEosState::class.java)

        /**
         * The id comes from HashUtils.generateId on the user name, which may be null.
         */
        fun getId(pUserName: String?): Long {
            return HashUtils.generateId(pUserName)
        }
    }
}
