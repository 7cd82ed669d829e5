/*
 * Reports whether a request succeeded, with optional error details; it is Serializable rather than
 * Parcelable, unlike its sibling responses.
 */
package com.ralrevex.orionandroid.xcore.gson.response

import com.ralrevex.orionandroid.xcore.impl.model.ErrorResponse
import java.io.Serializable

data class SuccessfulStatusResponse(val isRequestSuccessful: Boolean,
                               val errors: ErrorResponse?) : Serializable
