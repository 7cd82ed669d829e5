package com.ralrevex.orionandroid.ui.settings.recordings

/**
 * Which recording padding a setting is about: the time added before the programme, or after it.
 */
enum class RecordingPadding {
    START,
    END
}
