package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * A network recording may be played as its channel may: the entitlement of the station it was
 * recorded from. An unknown recording is not entitled.
 */
class NdvrEntitlementsExecutable(private val recordingId: String) : BaseExecutable<IEntitlementsModel>() {

    override fun execute(): IEntitlementsModel {
        val stationId = ContentProvider.core().table(DvrRecording.TABLE)
                .projection(DvrRecording.STATION_ID)
                .where(DvrRecording.RECORDING_ID + " = ?")
                .whereArgs(recordingId)
                .cursor()?.use { it.getStringOrNull(DvrRecording.STATION_ID) }
        return if (stationId.isNullOrEmpty()) {
            IEntitlementsModel.Factory.getNotEntitledModel()
        } else {
            StationEntitlementsExecutable(stationId).execute()
        }
    }
}
