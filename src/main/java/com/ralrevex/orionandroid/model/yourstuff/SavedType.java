package com.ralrevex.orionandroid.model.yourstuff;

/**
 * Where a saved item comes from.
 */
public enum SavedType {
    CONTINUE_WATCHING,
    WATCHLIST,
    RENTED,
    RECORDING,
    DOWNLOAD
}
