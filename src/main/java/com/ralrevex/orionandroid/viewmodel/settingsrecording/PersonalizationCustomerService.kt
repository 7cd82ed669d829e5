package com.ralrevex.orionandroid.viewmodel.settingsrecording

import android.content.ContentValues

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

/**
 * Fetches the household's customer from the personalization service and stores it. Runs
 * synchronously on the calling thread.
 */
class PersonalizationCustomerService : BasePersonalizationService<ContentValues?>() {

    override fun loadAndStoreChecked(): ContentValues? = Core.with<ContentValues>(ContextHolder.get())
            .setDataSourceRequest(DataSourceRequest(url))
            .setDataSourceKey("xcore:personalisationServiceHttpAndroidDatasource")
            .setProcessorKey(PersonalizationCustomerProcessor.SYSTEM_SERVICE_KEY)
            .executeSync()
}
