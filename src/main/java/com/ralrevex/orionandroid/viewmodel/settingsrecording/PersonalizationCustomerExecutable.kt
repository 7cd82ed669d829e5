/*
 * Loads the personalization customer for the current household from the local table, both before
 * and after a backend refresh. execute first publishes the cached record to subscribers, then runs
 * PersonalizationCustomerService().loadAndStore(), then reads the table again and returns that
 * result. Callers therefore get stored data early and refreshed data at the end. Reading a row
 * with a null DVR padding also starts UpdatePersonalizationCustomerExecutable to write zeros back.
 */
package com.ralrevex.orionandroid.viewmodel.settingsrecording

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getIntOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

class PersonalizationCustomerExecutable : BaseExecutable<PersonalizationCustomer?>() {

    override fun execute(): PersonalizationCustomer? {
        // The first value may be null when nothing is stored yet or the session has no household
        // id.
        sendResultToSubscribers(loadCustomer())
        PersonalizationCustomerService().loadAndStore()
        // This second read sees whatever loadAndStore has stored by the time it returns.
        return loadCustomer()
    }

    /**
     * Looks up at most one row whose customer_id equals the session's household id. It returns
     * null when there is no household id, the cursor is null, or the stored customer id is null or
     * empty.
     */
    private fun loadCustomer(): PersonalizationCustomer? {
        val instance = HorizonConfig.getInstance()
        val session = instance.session
        val houseHoldId = session.houseHoldId
        if(houseHoldId != null) {
            return ContentProvider.core().table(PersonalizationCustomerEntry.TABLE)
                    .projection(PersonalizationCustomerEntry.CUSTOMER_ID,
                            PersonalizationCustomerEntry.CUSTOMER_STATUS,
                            PersonalizationCustomerEntry.STATUS_MODIFIED_DATE,
                            PersonalizationCustomerEntry.LAST_MODIFIED,
                            PersonalizationCustomerEntry.PIN,
                            PersonalizationCustomerEntry.AGE_LOCK,
                            PersonalizationCustomerEntry.DVR_PRE_PADDING,
                            PersonalizationCustomerEntry.DVR_POST_PADDING,
                            PersonalizationCustomerEntry.COUNTRY_ID,
                            PersonalizationCustomerEntry.CITY_ID,
                            PersonalizationCustomerEntry.IS_FTI_PASSED,
                            PersonalizationCustomerEntry.LOCKED_CHANNELS)

                    .where(PersonalizationCustomerEntry.CUSTOMER_ID + " = ?")
                    .whereArgs(houseHoldId)
                    .limit(1)
                    .cursor()?.use { it ->
                val customerId = it.getStringOrNull(PersonalizationCustomerEntry.CUSTOMER_ID).orEmpty()

                if(customerId.isEmpty()) {
                    return null
                }

                // Both values are read as nullable so that a missing padding can be told apart
                // from a stored 0.
                var dvrPrePadding: Int? = it.getIntOrNull(PersonalizationCustomerEntry.DVR_PRE_PADDING)
                var dvrPostPadding: Int? = it.getIntOrNull(PersonalizationCustomerEntry.DVR_POST_PADDING)
                // Missing paddings are stored back as zero
                if (dvrPrePadding == null || dvrPostPadding == null) {
                    // For example, a pre padding of 5 and a null post padding become 5 and 0, and
                    // both values are passed to the update, not only the missing one.
                    dvrPrePadding = dvrPrePadding ?: 0
                    dvrPostPadding = dvrPostPadding ?: 0
                    // The update runs inside the read, so every load of a row that still has a
                    // null padding issues this write again.
                    UpdatePersonalizationCustomerExecutable(dvrPrePadding, dvrPostPadding).execute()
                }
                // Every column except lockedChannels gets a default here, so the model never holds
                // null for them.
                return PersonalizationCustomer(customerId,
                        it.getStringOrNull(PersonalizationCustomerEntry.CUSTOMER_STATUS).orEmpty(),
                        it.getLongOrNull(PersonalizationCustomerEntry.STATUS_MODIFIED_DATE) ?: 0L,
                        it.getLongOrNull(PersonalizationCustomerEntry.LAST_MODIFIED) ?: 0L,
                        it.getStringOrNull(PersonalizationCustomerEntry.PIN).orEmpty(),
                        it.getIntOrNull(PersonalizationCustomerEntry.AGE_LOCK) ?: 0,
                        dvrPrePadding ?: 0,
                        dvrPostPadding ?: 0,
                        it.getStringOrNull(PersonalizationCustomerEntry.COUNTRY_ID).orEmpty(),
                        it.getStringOrNull(PersonalizationCustomerEntry.CITY_ID).orEmpty(),
                        it.getBooleanOrNull(PersonalizationCustomerEntry.IS_FTI_PASSED) ?: false,
                        it.getStringOrNull(PersonalizationCustomerEntry.LOCKED_CHANNELS))
            }
        }
        // Reached only when the session has no household id, because every path through the cursor
        // branch already returns.
        return null
    }
}
