/*
 * Fetches the trailer for one media item and returns it as an ITrailer, or null when nothing
 * usable is found. It first refreshes the item's details through MediaItemDetailsService. It then
 * reads a single media item row by real_id and picks the first non-empty image from a fixed
 * priority list. Finally it builds the result with TrailerBuilder. It returns null for a null or
 * empty id, a null cursor, or a missing video URL.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.trailer

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getDoubleOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaItemDetailsService

class TrailerExecutable(private val mediaItemId: String?) : BaseExecutable<ITrailer>() {
    override fun execute(): ITrailer? {
        if (mediaItemId.isNullOrEmpty()) {
            return null
        }
        try {
            // A failed refresh is ignored, so the query below still runs against whatever rows are
            // already stored locally.
            MediaItemDetailsService(mediaItemId).loadAndStore()
        } catch (ignored: Exception) {
        }
        return ContentProvider.core().table(MediaItem.TABLE)
                .projection("IMAGE_URL_LAND_PRODUCTION_STILL_URL",
                        "IMAGE_URL_SCREEN_GRAB_1",
                        "IMAGE_URL_STILL",
                        "IMAGE_LAND",
                        "IMAGE_PORTRAIT",
                        "MEDIA_ITEM_VIDEO_URL",
                        "duration")
                .where("real_id = ?")
                .whereArgs(mediaItemId)
                .limit(1)
                .cursor()
                ?.use { cursor ->
                    val duration = cursor.getDoubleOrNull("duration") ?: 0.0
                    // The list order is the priority order, and the position of the winning image
                    // is reused below to set the landscape flag.
                    val imageUrlsList = listOf(
                            cursor.getStringOrNull("IMAGE_URL_LAND_PRODUCTION_STILL_URL"),
                            cursor.getStringOrNull("IMAGE_URL_SCREEN_GRAB_1"),
                            cursor.getStringOrNull("IMAGE_URL_STILL"),
                            cursor.getStringOrNull("IMAGE_LAND"),
                            cursor.getStringOrNull("IMAGE_PORTRAIT"))

                    // first non-empty image wins; the last two fallbacks are landscape/portrait images
                    val index = imageUrlsList.indexOfFirst { !it.isNullOrEmpty() }
                    val image = if (index >= 0) imageUrlsList[index] ?: "" else ""
                    // The flag is true only when the image came from IMAGE_LAND (index 3) or
                    // IMAGE_PORTRAIT (index 4). For example, if the first three URLs are empty and
                    // IMAGE_LAND is set, index is 3 and the flag is true. If every URL is empty,
                    // index is -1, the image is "" and the flag is false.
                    val isLandscapeOrPortrait = index == 3 || index == 4
                    // A missing video URL makes the whole cursor expression null, so no trailer is
                    // built even if images and duration exist.
                    val videoUrl = cursor.getStringOrNull("MEDIA_ITEM_VIDEO_URL") ?: return@use null
                    // This returns from execute directly, out of the use block; duration falls
                    // back to 0.0 when the column is null.
                    return TrailerBuilder.create().mediaItemId(mediaItemId).videoUrl(videoUrl).imageUrl(image).isLandscape(isLandscapeOrPortrait).duration(duration).build()
                }
    }
}
