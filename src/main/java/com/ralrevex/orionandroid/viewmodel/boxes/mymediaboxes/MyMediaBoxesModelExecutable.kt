/*
 * Reads the DVR media box rows, turns each complete row into an immutable box model with
 * availability and capability flags from the box provider, and returns the list. execute does the
 * query and the mapping. handleUpdate runs execute again whenever content at DvrProfile.URI
 * changes. It then sends either the new list or the thrown exception to the subscribers.
 */
package com.ralrevex.orionandroid.viewmodel.boxes.mymediaboxes

import android.net.Uri

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile

import java.util.Collections

class MyMediaBoxesModelExecutable : BaseObserverExecutable<List<@JvmSuppressWildcards IMyMediaBoxesModel>>() {

    override fun execute(): List<IMyMediaBoxesModel> {
        // Only these five columns are read, and rows come back in physicalDeviceId order, so the
        // result keeps that order. When the query gives no cursor, execute falls through to the
        // empty list at the end.
        val url = ContentProvider.core()
            .table(DvrMediaBox.TABLE_NAME)
            .projection(
                    "boxType",
                    "smartCardIdAsString",
                    "physicalDeviceId",
                    "customerDefinedName",
                    "description")
            .order("physicalDeviceId")
            .cursor()
        // use closes the cursor when the block ends, including on the early return of the built
        // list.
        url?.use {
            val mediaBoxes = ArrayList<IMyMediaBoxesModel>()
            url.forEach {
                val boxType = url.getStringOrNull("boxType")
                val boxId = url.getStringOrNull("smartCardIdAsString")
                val physicalDeviceId = url.getStringOrNull("physicalDeviceId")
                // boxes without type, id or device id are skipped
                if (!boxType.isNullOrEmpty() && !boxId.isNullOrEmpty() && !physicalDeviceId.isNullOrEmpty()) {
                    val boxProvider = IBoxProvider.Impl.get()
                    val boxName = url.getStringOrNull("customerDefinedName")
                    val boxDescription = url.getStringOrNull("description")
                    // The same availability value drives both remote control availability and
                    // push-to-TV availability.
                    val available = boxProvider.isBoxAvailable(boxId)
                    val boxWCapable = boxProvider.isBoxCapable(boxId, 0)
                    val boxUCapable = boxProvider.isBoxCapable(boxId, 1)
                    val recordingAvailable = boxProvider.isBoxCapable(boxId, 3)
                    // The name falls back to the description when the customer name is null or
                    // empty. For example, with a name of "" and a description of "Living room",
                    // the name becomes "Living room". The push-to-TV badge shows when either
                    // capability 0 or 1 holds. The remote control badge also needs the box type to
                    // equal "HZN" exactly.
                    mediaBoxes.add(MyMediaBoxesModel.builder()
                        .setBoxId(boxId)
                        .setPhysicalDeviceId(physicalDeviceId)
                        .setBoxName(if (boxName.isNullOrEmpty()) boxDescription else boxName)
                        .setDescription(boxDescription)
                        .setRemoteControlAvailable(available)
                        .setRemoteControlBadgeVisible(boxType == "HZN" && (boxWCapable || boxUCapable))
                        .setPushToTvAvailable(available)
                        .setPushToTvBadgeVisible(boxWCapable || boxUCapable)
                        .setRecordingAvailable(true)
                        .setRecordingBadgeVisible(recordingAvailable)
                        .build())
                }
            }
            // The list is wrapped as unmodifiable, so subscribers cannot change it.
            return Collections.unmodifiableList(mediaBoxes)
        }
        return emptyList()
    }

    override fun getObservableUris(): List<Uri> {
        return mutableListOf(DvrProfile.URI)
    }

    /**
     * Both arguments are ignored. Any exception from execute is handed to the subscribers instead
     * of being thrown further.
     */
    override fun handleUpdate(pSelfChange: Boolean, pUri: Uri) {
        try {
            sendResultToSubscribers(execute())
        } catch (e: Exception) {
            sendErrorToSubscribers(e)
        }
    }
}
