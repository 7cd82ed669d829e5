package com.ralrevex.orionandroid.tracking.executable

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox

/**
 * The smart card id that a box is tracked by, looked up by the box's physical device id among the
 * stored media boxes. A box that is not stored, or has no smart card id, is tracked by its device
 * id.
 */
class SmartCardByDeviceIdExecutable(private val deviceId: String) : BaseExecutable<String>() {

    override fun execute(): String {
        val smartCardId = ContentProvider.core().table(DvrMediaBox.TABLE_NAME)
                .projection(DvrMediaBox.SMART_CARD_ID_AS_STRING)
                .where("${DvrMediaBox.PHYSICAL_DEVICE_ID} = ?")
                .whereArgs(deviceId)
                .cursor()?.use { it.getStringOrNull(DvrMediaBox.SMART_CARD_ID_AS_STRING) }
        return if (smartCardId.isNullOrEmpty()) deviceId else smartCardId
    }
}
