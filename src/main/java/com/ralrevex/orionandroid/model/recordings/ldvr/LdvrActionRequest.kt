package com.ralrevex.orionandroid.model.recordings.ldvr

/**
 * A request for local DVR actions, sent to the box (online) or through the backend (offline).
 */
abstract class LdvrActionRequest
