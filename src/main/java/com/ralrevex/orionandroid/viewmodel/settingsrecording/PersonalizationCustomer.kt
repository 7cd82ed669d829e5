/*
 * Immutable snapshot of one personalization customer record, as rebuilt from the local table by
 * PersonalizationCustomerExecutable.
 */
package com.ralrevex.orionandroid.viewmodel.settingsrecording

/**
 * When loadCustomer builds this, null columns become an empty string, 0, 0L or false, so
 * lockedChannels is the only field that can be null.
 */
data class PersonalizationCustomer(val customerId: String,
                                   val customerStatus: String,
                                   val statusModifiedDate: Long,
                                   val lastModified: Long,
                                   val pin: String,
                                   val ageLock: Int,
                                   val dvrPrePadding: Int,
                                   val dvrPostPadding: Int,
                                   val countryId: String,
                                   val cityId: String,
                                   val isFtiPassed: Boolean,
                                   val lockedChannels: String?) {}
