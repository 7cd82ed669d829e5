/*
 * A PrimaryMetadataView tuned for the action menu, which changes the line spacing and the adapter
 * used to render the metadata entries.
 */
package com.ralrevex.orionandroid.actionmenu.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DimenRes
import com.ralrevex.horizon.ui.accessibility.SimpleContentDescriptionRefresh
import com.ralrevex.horizon.ui.primarymetadata.IPrimaryMetadata
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataAdapter
import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataView
import com.ralrevex.orionandroid.R

class ActionMenuPrimaryMetadataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PrimaryMetadataView(context, attrs, defStyleAttr) {

    /**
     * Supplies the dimension resource for the spacing between metadata lines in the action menu.
     */
    @get:DimenRes
    override val lineSpacingRes: Int
        get() = R.dimen.action_menu_primary_metadata_line_spacing

    /**
     * Passes the metadata list and the content description refresher straight to an
     * ActionMenuPrimaryMetadataAdapter.
     */
    override fun createMetadataAdapter(pPrimaryMetadataArray: List<IPrimaryMetadata>, pContentDescriptionRefresh: SimpleContentDescriptionRefresh): PrimaryMetadataAdapter {
        return ActionMenuPrimaryMetadataAdapter(pPrimaryMetadataArray, pContentDescriptionRefresh)
    }
}
