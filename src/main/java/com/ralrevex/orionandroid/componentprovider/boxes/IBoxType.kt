/*
 * Source-only StringDef annotation that limits box type parameters to the five string constants in
 * its companion, so lint can check them.
 */
package com.ralrevex.orionandroid.componentprovider.boxes

import androidx.annotation.StringDef

@StringDef(IBoxType.EOS, IBoxType.D4A, IBoxType.DAWN, IBoxType.HZN, IBoxType.UNDEFINED)
@Retention(AnnotationRetention.SOURCE)
annotation class IBoxType {
    companion object {
        const val EOS = "EOS"
        const val D4A = "D4A"
        const val HZN = "HZN"
        const val DAWN = "DAWN"
        const val UNDEFINED = "UNDEFINED"
    }
}
