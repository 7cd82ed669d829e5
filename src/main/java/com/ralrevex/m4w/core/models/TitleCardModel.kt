/*
 * Parcelable card data; text fields default to empty strings, while contentType and the
 * actionBarTitle string resource id must be given.
 */
package com.ralrevex.m4w.core.models

import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.StringRes
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TitleCardModel(
        var itemId: String = "",
        var title: String = "",
        var description: String = "",
        var imageUrl: String = "",
        var contentType: String,
        @StringRes
        var actionBarTitle: Int) : Parcelable {

    /**
     * Stores this model under the key TITLE_CARD_MODEL, so a reader must use the same key.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            putParcelable("TITLE_CARD_MODEL", this@TitleCardModel)
        }
    }
}
