package com.ralrevex.orionandroid.model.recordings.ldvr

/**
 * What a local DVR action asks the box to do.
 */
enum class LdvrActionType {
    BOOK,
    START,
    RESUME,
    STOP,
    CANCEL,
    DELETE
}
