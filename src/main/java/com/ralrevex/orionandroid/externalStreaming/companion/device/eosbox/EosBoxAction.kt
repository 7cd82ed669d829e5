/*
 * Enumerates box actions; BACK_TO_LIVE is the only constant here.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox

enum class EosBoxAction {
    BACK_TO_LIVE
}
