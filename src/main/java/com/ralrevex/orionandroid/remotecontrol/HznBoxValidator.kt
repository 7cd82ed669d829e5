package com.ralrevex.orionandroid.remotecontrol

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IHznBoxValidator
import com.ralrevex.orionandroid.model.boxes.hzn.HznBoxDetails
import com.ralrevex.orionandroid.model.dvr.BoxType
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox

/**
 * Tells the customer's HZN boxes from other boxes on the network: a box is the customer's when its
 * smart card id is one of the boxes of the DVR profile. The address it answered from is stored with
 * that box, so the next discovery starts from the boxes already found.
 */
class HznBoxValidator : IHznBoxValidator {

    override fun isBoxTypeSupported(boxType: String): Boolean = BoxType.HZN.value() == boxType

    override fun checkIfIsUserBoxAndUpdateUrl(context: Context, url: String, smartCardId: String): Boolean {
        val values = ContentValues()
        values.put(DvrMediaBox.URL, url)
        return ContentProvider.writableConnection().update(DvrMediaBox.TABLE_NAME, values,
            "${DvrMediaBox.SMART_CARD_ID_AS_STRING} = ? AND ${DvrMediaBox.BOX_TYPE} = ?",
            arrayOf(smartCardId, BoxType.HZN.value())) > 0
    }

    override fun getListOfDevices(): List<HznBoxDetails> {
        val devices = ArrayList<HznBoxDetails>()
        ContentProvider.core().table(DvrMediaBox.TABLE_NAME)
            .projection(DvrMediaBox.SMART_CARD_ID_AS_STRING, DvrMediaBox.URL)
            .where("${DvrMediaBox.BOX_TYPE} = ? AND ${DvrMediaBox.URL} IS NOT NULL")
            .whereArgs(BoxType.HZN.value())
            .cursor()?.use {
                if (it.moveToFirst()) {
                    do {
                        val host = Uri.parse(CursorUtils.getString(DvrMediaBox.URL, it)).host ?: continue
                        devices.add(HznBoxDetails(CursorUtils.getString(DvrMediaBox.SMART_CARD_ID_AS_STRING, it), host))
                    } while (it.moveToNext())
                }
            }
        return devices
    }
}
