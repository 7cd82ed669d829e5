/*
 * Source-only annotation for int capability codes: TUNE_CAPABLE is 0 and PUSH_CAPABLE is 1.
 */
package com.ralrevex.orionandroid.componentprovider.boxes

@Retention(AnnotationRetention.SOURCE)
annotation class IBoxCapability {
    companion object {
        const val UNDEFINED = -1
        const val TUNE_CAPABLE = 0
        const val PUSH_CAPABLE = 1 shl 0
        /**
         * REMINDER_CAPABLE, RECORDING_CAPABLE and LDVR_CAPABLE are 2, 3 and 4, as multiples of
         * PUSH_CAPABLE.
         */
        const val REMINDER_CAPABLE = PUSH_CAPABLE*2
        const val RECORDING_CAPABLE = PUSH_CAPABLE*3
        const val LDVR_CAPABLE = PUSH_CAPABLE*4
    }
}
