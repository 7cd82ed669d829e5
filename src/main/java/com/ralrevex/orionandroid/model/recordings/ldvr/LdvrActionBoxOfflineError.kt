package com.ralrevex.orionandroid.model.recordings.ldvr

/**
 * The box that should perform the action is offline.
 */
class LdvrActionBoxOfflineError : LdvrActionError("box is offline")
