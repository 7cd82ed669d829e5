/*
 * Builds SQL scalar subqueries that pick one Video column for the row being selected:
 * contentLocator, protectionKey or streamingUrl. The result is meant to be embedded in a larger
 * query that defines the aliases c, l and m. Each public getter passes a function object to
 * buildSubquery, which invokes it. Stream type chooses the join: 0 matches channel (or listing), 1
 * matches listing and 2 matches media item. Any other value leaves the WHERE condition empty.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard

import com.ralrevex.orionandroid.dbentities.video.Video
import com.ralrevex.orionandroid.model.asset.VideoAssetType

class TitleCardInfoSqlProvider {

    /**
     * The provider is passed as the first argument of each reference function.
     */
    private fun buildSubquery(pStreamType: Int, videoType: VideoAssetType, pReference: (TitleCardInfoSqlProvider, Int, VideoAssetType) -> String) = pReference.invoke(this, pStreamType, videoType)

    fun getContentLocator(streamType: Int, videoType: VideoAssetType) = buildSubquery(streamType, videoType, ContentLocatorReference)

    fun getProtection(pStreamType: Int, videoType: VideoAssetType) = buildSubquery(pStreamType, videoType, ProtectionReference)

    fun getVideoStream(streamType: Int, videoType: VideoAssetType) = buildSubquery(streamType, videoType, VideoStreamReference)

    private object ContentLocatorReference : (TitleCardInfoSqlProvider, Int, VideoAssetType) -> String {
        override fun invoke(p1: TitleCardInfoSqlProvider, pStreamType: Int, videoType: VideoAssetType): String {
            var whereCondition = ""
            when (pStreamType) {
                // For type 0 a video matches by either channel or listing. The streaming URL
                // subquery matches on channel alone.
                0 -> whereCondition = " (v.channel_id = c._id OR v.listing_id = l._id)"
                1 -> whereCondition = " v.listing_id = l._id"
                2 -> whereCondition = " v." + Video.MEDIA_ITEM_ID + " = m._id"
            }
            // Example: (1, t) yields "(SELECT v.contentLocator FROM <Video.TABLE> as v WHERE
            // v.listing_id = l._id AND v.assetType = '<t.value>' LIMIT 0,1)". LIMIT 0,1 keeps the
            // subquery to a single value.
            return "(SELECT v.contentLocator FROM " + Video.TABLE + " as v WHERE " + whereCondition + " AND v.assetType = '" + videoType.value + "' LIMIT 0,1)"
        }
    }

    private object ProtectionReference : (TitleCardInfoSqlProvider, Int, VideoAssetType) -> String {
        override fun invoke(p1: TitleCardInfoSqlProvider, pStreamType: Int, videoType: VideoAssetType): String {
            var whereCondition = ""
            when (pStreamType) {
                0 -> whereCondition = " (v.channel_id = c._id OR v.listing_id = l._id)"
                1 -> whereCondition = " v.listing_id = l._id"
                2 -> whereCondition = " v." + Video.MEDIA_ITEM_ID + " = m._id"
            }
            return "(SELECT v.protectionKey FROM " + Video.TABLE + " as v WHERE " + whereCondition + " AND v.assetType = '" + videoType.value + "' LIMIT 0,1)"
        }
    }

    private object VideoStreamReference : (TitleCardInfoSqlProvider, Int, VideoAssetType) -> String {
        override fun invoke(p1: TitleCardInfoSqlProvider, pStreamType: Int, videoType: VideoAssetType): String {
            var whereCondition = ""
            when (pStreamType) {
                // Unlike the other two builders, type 0 here ignores listing matches.
                0 -> whereCondition = " v.channel_id = c._id"
                1 -> whereCondition = " v.listing_id = l._id"
                2 -> whereCondition = " v." + Video.MEDIA_ITEM_ID + " = m._id"
            }

            return "(SELECT v.streamingUrl FROM " + Video.TABLE + " as v WHERE " + whereCondition + " AND v.assetType = '" + videoType.value + "' LIMIT 0,1)"
        }
    }
}
