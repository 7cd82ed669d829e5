/*
 * Declares sharing from a ShareModel, or from a title, message and optional image.
 */
package com.ralrevex.orionandroid.componentprovider.share

import android.graphics.Bitmap
import com.ralrevex.orionandroid.model.sharing.ShareModel

interface IShareManager {

    fun share(shareModel: ShareModel)

    fun shareM4W(dialogTitle: String, message: String, image: Bitmap?)
}
