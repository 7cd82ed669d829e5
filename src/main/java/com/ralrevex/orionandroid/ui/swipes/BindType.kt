package com.ralrevex.orionandroid.ui.swipes

/**
 * The lists whose rows get a delete action; each has its own ISwipeActionBinder.
 */
enum class BindType {
  SAVED_SECTION,
  RENTED,
  DOWNLOADS,
  GROUPED_RECORDINGS
}
