/*
 * Tags for recording dialogs: UNKNOWN, LDVR UHD resolution or NDVR retention period.
 */
package com.ralrevex.orionandroid.ui.recordings

enum class RecordingDialogType {
    UNKNOWN,
    LDVR_UHD_RESOLUTION,
    NDVR_RETENTION_PERIOD
}
