package com.ralrevex.orionandroid.ui.settings.recordings

import androidx.annotation.StringRes
import com.ralrevex.orionandroid.R

/**
 * Why the recordings settings could not be loaded or saved, with the message shown for it.
 */
enum class RecordingErrorType(@StringRes val messageResId: Int) {
    PADDING_NOT_AVAILABLE(R.string.SETTINGS_RECORDINGS_SECTION_PADDING_NOT_AVAILABLE)
}
