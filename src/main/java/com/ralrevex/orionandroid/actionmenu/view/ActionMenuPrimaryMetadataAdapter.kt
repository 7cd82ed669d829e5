package com.ralrevex.orionandroid.actionmenu.view

import com.ralrevex.horizon.ui.accessibility.SimpleContentDescriptionRefresh
import com.ralrevex.horizon.ui.primarymetadata.IPrimaryMetadata
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataAdapter

/**
 * The metadata line of the action menu, shown as the title card shows it.
 */
class ActionMenuPrimaryMetadataAdapter(
        primaryMetadataArray: List<IPrimaryMetadata>,
        contentDescriptionRefresh: SimpleContentDescriptionRefresh
) : PrimaryMetadataAdapter(primaryMetadataArray, contentDescriptionRefresh)
