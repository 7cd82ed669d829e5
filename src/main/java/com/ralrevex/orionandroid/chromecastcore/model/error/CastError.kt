/*
 * Describes cast failures as one of two closed kinds.
 */
package com.ralrevex.orionandroid.chromecastcore.model.error

sealed class CastError {

    /**
     * Domain errors tie a code to where it arose; scenario and component may be null.
     */
    data class CastDomainError(val scenario: CastErrorScenario?,
                               val component: CastErrorComponent?,
                               val level: CastErrorLevel,
                               val code: Int) : CastError()

    /**
     * General errors carry a type, an optional message parameter and a recoverable flag.
     */
    data class CastGeneralError(val type: CastErrorType,
                                val level: CastErrorLevel,
                                val messageParam: String?,
                                val code: Int,
                                val isRecoverable: Boolean) : CastError()
}
