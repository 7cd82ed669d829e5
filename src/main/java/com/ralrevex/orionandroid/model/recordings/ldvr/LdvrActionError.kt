package com.ralrevex.orionandroid.model.recordings.ldvr

/**
 * A failed local DVR action, handed to the action state listeners.
 */
abstract class LdvrActionError(message: String? = null) : Exception(message)
