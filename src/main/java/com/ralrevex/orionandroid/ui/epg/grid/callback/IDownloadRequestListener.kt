package com.ralrevex.orionandroid.ui.epg.grid.callback

/**
 * Asks the holder of the grid to load the listings of a station that came into view.
 */
interface IDownloadRequestListener {

    fun onDownloadRequest(stationId: String)

    fun resetRequest()
}
