/*
 * Writes a virtual profile's options into the local virtual profile table under the given profile
 * and customer ids. insertOrReplace replaces a row that collides on a unique key, so running it
 * again for the same profile overwrites the earlier values.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import android.content.ContentValues
import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfileOptions

class InternalUpdateVPSettingsExecutable internal constructor(private val customerId: String,
															  private val profileId: String,
															  private val options: VirtualProfileOptions) : BaseExecutable<Unit>() {

    override fun execute() {
        doExecute()
    }

    fun doExecute() {
        val cv: ContentValues = options.toContentValues().apply {
            // Put after the options' own values, so these ids override any keys of the same name
            // from toContentValues.
            put("profile_id", profileId)
            put("customer_id", customerId)
        }
        ContentProvider.writableConnection().insertOrReplace(VirtualProfile.TABLE, cv)
    }
}
