/*
 * Recording action set kinds with counts; PAIR_BOOK_ACTIONS selects the short button labels.
 */
package com.ralrevex.orionandroid.ui.recordings

enum class RecordingActionsType(val count: Int) {
    SINGLE_BOOK_ACTION(1),
    PAIR_BOOK_ACTIONS(2),
    MULTIPLE_ACTIONS(3)
}
