/*
 * Parses the JSON reply into a ManifestUrlResponse with Gson, under a fixed key that
 * ManifestUrlSessionService passes as its processor key.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr

import android.content.Context
import by.istin.android.xcore.processor.impl.AbstractGsonProcessor
import by.istin.android.xcore.source.DataSourceRequest

class ManifestUrlProcessor : AbstractGsonProcessor<ManifestUrlResponse>(ManifestUrlResponse::class.java) {

    private val appServiceKey = SYSTEM_SERVICE_KEY

    override fun getAppServiceKey() = appServiceKey

    /**
     * Left empty, so parsed results are not stored anywhere.
     */
    override fun cache(context: Context?, dataSourceRequest: DataSourceRequest?, result: ManifestUrlResponse?) {}

    companion object {
        const val SYSTEM_SERVICE_KEY = ":manifest:url:processor"
    }
}
