/*
 * Carries an LdvrActionResult inside an LdvrActionError, with data-class equality on that result.
 */
package com.ralrevex.orionandroid.model.recordings.ldvr

data class LdvrActionGeneralError(val actionResult: LdvrActionResult) : LdvrActionError()
