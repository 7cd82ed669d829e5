package com.ralrevex.orionandroid.viewmodel.titlecard.reminder.executables

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.ProgramReminders

/**
 * Deletes the reminders of programmes that have ended; true when there were any.
 */
class DeleteExpiredRemindersExecutable : BaseExecutable<Boolean>() {

    override fun execute(): Boolean = ContentProvider.getWritableConnection().delete(ProgramReminders.TABLE,
            ProgramReminders.END_TIME + " < ?", arrayOf(IServerTime.Impl.get().serverTime.toString())) > 0
}
