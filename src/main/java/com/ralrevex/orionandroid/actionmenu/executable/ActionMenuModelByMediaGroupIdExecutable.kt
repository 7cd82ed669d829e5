/*
 * Builds the action menu model for a media group by deciding whether to treat the group as a
 * listing or a media item, then resolving a concrete item id for it. execute dispatches on
 * titleCardType: 0 takes the listing path, 1 takes the media item path, and 2 asks whether the
 * group is replay TV and picks the matching path. Both resolvers try the last watched bookmark
 * first and fall back to defaults. Every lookup runs synchronously inside execute.
 */
package com.ralrevex.orionandroid.actionmenu.executable

import android.annotation.SuppressLint
import com.ralrevex.orionandroid.actionmenu.model.ActionMenuModel
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.viewmodel.titlecard.DefaultListingIdExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.DefaultMediaItemIdExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.MediaGroupIsReplayExecutable
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaGroupDetailsExecutable

class ActionMenuModelByMediaGroupIdExecutable(
        private val titleCardType: Int, // This is used to determine which actionMenuModel to prioritize
        private val mediaGroupId: String
) : BaseExecutable<ActionMenuModel>() {

    /**
     * The bookmark source is picked once, when the executable is constructed, from the VP
     * bookmarks flag in HorizonConfig.
     */
    private val bookmarksModelFactory = IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable)

    private fun resolveListingItemId(groupId: String): String {
        var itemId = ""
        try {
            // Any exception from the bookmark lookup is swallowed so the fallbacks still run; a
            // null bookmark or null itemId becomes an empty string.
            itemId = bookmarksModelFactory.getLastWatchedListingBookmarkByMediaGroupExecutable(groupId).execute()?.itemId ?: ""
        } catch (ignored: Exception) {
        }
        // No last watched bookmark: fall back to the default listing of the group, else (none stored, as for a
        // trending programme) to the airing that the group's card opens on
        if (itemId.isEmpty()) {
            itemId = DefaultListingIdExecutable(groupId).execute()
        }
        if (itemId.isEmpty()) {
            // If airingId yields null, orEmpty turns it into an empty string, which is returned as
            // is.
            itemId = MediaGroupDetailsExecutable.airingId(MediaGroupDetailsExecutable(DetailsParams.builder().setId(groupId).build()).execute()).orEmpty()
        }

        // Can be empty when the bookmark and both fallbacks find nothing; the empty id is still
        // passed to ListingActionMenuModelExecutable.
        return itemId
    }

    private fun resolveMediaItemId(groupId: String): String {
        var itemId = ""
        try {
            itemId = bookmarksModelFactory.getLastWatchedMediaItemBookmarkByMediaGroupExecutable(groupId).execute()?.itemId ?: ""
        } catch (ignored: Exception) {
        }
        // No last watched bookmark: fall back to the default media item of the group
        if (itemId.isEmpty()) {
            itemId = DefaultMediaItemIdExecutable(groupId, null).execute()
        }

        return itemId
    }

    @SuppressLint("SwitchIntDef")
    override fun execute(): ActionMenuModel {
        // Any titleCardType other than 0, 1 or 2 throws UnsupportedOperationException.
        return when (titleCardType) {
            0 -> {
                val listingItemId = resolveListingItemId(mediaGroupId)
                ListingActionMenuModelExecutable(listingItemId).execute()
            }
            1 -> {
                val mediaItemId = resolveMediaItemId(mediaGroupId)
                MediaItemActionMenuModelExecutable(mediaItemId).execute()
            }
            2 -> {
                // A replay group follows the same listing path as type 0; any other group follows
                // the media item path of type 1.
                val isReplayTv = MediaGroupIsReplayExecutable(mediaGroupId).execute()
                if (isReplayTv) {
                    val listingItemId = resolveListingItemId(mediaGroupId)
                    ListingActionMenuModelExecutable(listingItemId).execute()
                } else {
                    val mediaItemId = resolveMediaItemId(mediaGroupId)
                    MediaItemActionMenuModelExecutable(mediaItemId).execute()
                }
            }
            else -> throw UnsupportedOperationException("Unsupported type")
        }
    }
}
