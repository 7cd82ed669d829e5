/*
 * Fetches a household's virtual profiles from the personalisation service in two synchronous xcore
 * requests. The first loads the available colours under ProfileChoicesProcessor's colours key. The
 * second loads the profiles, and its processed ContentValues are returned. Loading is allowed only
 * when the base check passes and the session customer has a non-empty household id.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import android.content.ContentValues
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.impl.processor.ProfileChoicesProcessor

class VirtualProfilesService : BaseVirtualProfileBackendService<Array<ContentValues>>() {

    override fun isLoadAllowed(): Boolean {
        return super.isLoadAllowed() && !horizonConfig.session.customer?.householdId.isNullOrEmpty()
    }

    override fun loadAndStoreChecked(): Array<ContentValues> {
        val personalizationServiceApi = Api.MicroServices.getPersonalizationServiceApi()
        // Throws NullPointerException if the session has no customer, a case isLoadAllowed
        // rejects.
        val householdId = horizonConfig.session.customer!!.householdId
        val uri = personalizationServiceApi.getVirtualProfilesUri(householdId)
        // The colours that the service offers, whose codes the profiles' colour names give
        // (BaseVirtualProfileExecutable's join).
        Core.with<Array<ContentValues>>(ContextHolder.get())
                .setDataSourceRequest(DataSourceRequest(personalizationServiceApi.getAvailableColorsUri(), "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION"))
                .setDataSourceKey("xcore:personalisationServiceHttpAndroidDatasource")
                .setProcessorKey(ProfileChoicesProcessor.COLORS_KEY)
                .executeSync()
        // Both requests share the data source key and cache-control version and differ only in URI
        // and processor. The colours result is discarded, and only this one is returned.
        return Core.with<Array<ContentValues>>(ContextHolder.get())
                .setDataSourceRequest(DataSourceRequest(uri, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION"))
                .setDataSourceKey("xcore:personalisationServiceHttpAndroidDatasource")
                .setProcessorKey("xcore:virtualProfilesProcessor:processor")
                .executeSync()
    }

}
