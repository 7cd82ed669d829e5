/*
 * Error whose optional message, null by default, is passed on to LdvrActionError.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

class LdvrExecutionActionError(message: String? = null) : LdvrActionError(message)
