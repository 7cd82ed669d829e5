package com.ralrevex.orionandroid.model.recordings.ldvr

/**
 * What a local DVR action request gave.
 */
abstract class LdvrActionResult
