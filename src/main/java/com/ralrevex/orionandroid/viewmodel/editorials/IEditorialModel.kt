package com.ralrevex.orionandroid.viewmodel.editorials

/**
 * An editorial feed: its title, the number of titles the backend reports and the media groups
 * stored for it.
 */
interface IEditorialModel {
    val title: String
    val itemCount: Int
    val mediaGroups: List<IEditorialItem>

    interface IEditorialItem {
        val realId: String
        val title: String
        val imagePortrait: String?
        val episodePoster: String?
        val isAdult: Boolean
        val isWatched: Boolean
        val progressPercent: Int
        val isSeries: Boolean
        val episodeCount: Int
    }
}
