/*
 * Writes the new pre and post paddings to the stored customer row whose id is the household id. It
 * then POSTs the paddings as JSON to the personalization service's authorisation URI for that
 * household. PersonalizationCustomerProcessor stores the service's answer in the same table.
 * Because the local update comes first, the stored paddings change before the request returns; the
 * stored answer then replaces them with the service's values.
 */
package com.ralrevex.orionandroid.viewmodel.settingsrecording

import android.content.ContentValues

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core

import com.google.gson.JsonObject
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest

/**
 * Sets the household's DVR recording paddings (in minutes): the stored customer row is updated at
 * once, then the paddings are sent to the personalization service, whose answer is stored again.
 * Without a household id nothing happens.
 */
class UpdatePersonalizationCustomerExecutable(private val dvrPrePadding: Int,
                                              private val dvrPostPadding: Int) : BaseExecutable<Unit>() {

    override fun execute() {
        val householdId = HorizonConfig.getInstance().session.houseHoldId
        if (householdId.isNullOrEmpty()) {
            return
        }
        val values = ContentValues()
        values.put(PersonalizationCustomerEntry.DVR_PRE_PADDING, dvrPrePadding)
        values.put(PersonalizationCustomerEntry.DVR_POST_PADDING, dvrPostPadding)
        // Rows are matched by customer id. If no customer row is stored yet, nothing changes
        // locally and only the request below takes effect.
        ContentProvider.writableConnection().update(PersonalizationCustomerEntry.TABLE, values,
                "${PersonalizationCustomerEntry.CUSTOMER_ID} = ?", arrayOf(householdId))
        val body = JsonObject()
        // With paddings of 2 and 5, the body is {"dvrPrePadding":2,"dvrPostPadding":5}.
        body.addProperty("dvrPrePadding", dvrPrePadding)
        body.addProperty("dvrPostPadding", dvrPostPadding)
        Core.with<ContentValues>(ContextHolder.get())
                .setDataSourceRequest(PostDataSourceRequest(
                        Api.MicroServices.getPersonalizationServiceApi().getAuthorisationUri(householdId), body.toString()))
                .setDataSourceKey("xcore:personalisationServiceHttpAndroidDatasource")
                .setProcessorKey(PersonalizationCustomerProcessor.SYSTEM_SERVICE_KEY)
                .executeSync()
    }
}
