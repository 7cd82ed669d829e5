/*
 * Callback that receives the updated ReplayTvState when filters change.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation

interface OnFilterChanged {
    fun applyFilterChanges(replayTvState: ReplayTvState)
}
