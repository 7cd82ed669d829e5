/*
 * Parses the personalization service's JSON as a PersonalizationCustomerEntry and writes it as
 * ContentValues through the given database support. Callers select this processor by passing
 * SYSTEM_SERVICE_KEY as the processor key, which is also the value getAppServiceKey returns.
 */
package com.ralrevex.orionandroid.viewmodel.settingsrecording

import android.content.ContentValues

import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor

/**
 * Stores the personalization service's customer (including its DVR paddings) as a
 * PersonalizationCustomerEntry row.
 */
class PersonalizationCustomerProcessor(holderContext: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<ContentValues>(PersonalizationCustomerEntry::class.java, ContentValues::class.java, holderContext) {

    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:PersonalizationCustomerProcessor:processor"
    }
}
