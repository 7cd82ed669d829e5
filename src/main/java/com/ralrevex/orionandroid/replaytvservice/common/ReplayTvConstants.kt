/*
 * Shared replay TV constants: filter ids and a day value set to -1, the first page number,
 * resolution labels, argument keys and layout sizes.
 */
package com.ralrevex.orionandroid.replaytvservice.common

object ReplayTvConstants {
    const val ALL_GENRES_FILTER_ID = "-1"
    const val ALL_CHANNELS_FILTER_ID = "-1"
    const val ALL_DAYS: Long = -1

    const val FIRST_PAGE = 1

    const val RESOLUTION_HD = "HD"
    const val RESOLUTION_4K = "4K"

    const val TABLET_PROGRAMS_MIN_SPAN_COUNT = 4

    const val PARAM_PROGRAM_ID = "program_id_param"
    const val PARAM_TAG = "tag_param"

    const val HZN_POPUP_ELEVATION = 10F
}
