/*
 * Hosts a flexbox-based RecyclerView that lays out the entries of one metadata line. The builder
 * is made on first use and reports each new entry list to onMetadataUpdate, which fills the list
 * through its adapter. Subclasses may override onMetadataUpdate or the row spacing.
 */
package com.ralrevex.horizon.ui.primarymetadata

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.horizon.ui.flexbox.FlexBoxView

/**
 * A primary metadata line: its entries wrap over as many rows as they need, [lineSpacingRes]
 * apart. [getBuilder] gives the builder whose build() shows the entries here.
 */
open class DefaultMetadataView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField
    protected val mMetadataList: RecyclerView = FlexBoxView(context)

    private val metadataBuilder: PrimaryMetadataBuilder by lazy {
        // Created lazily on the first getBuilder call. Its listener routes every update to
        // onMetadataUpdate, including a subclass override of it.
        PrimaryMetadataBuilder(getContext(), MetadataUpdateListener { onMetadataUpdate(it) })
    }

    /**
     * The space between two rows of entries; 0 for none.
     */
    @get:DimenRes
    open val lineSpacingRes: Int
        get() = 0

    init {
        addView(mMetadataList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        mMetadataList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Read on each offset pass, not at construction, so a subclass override of
                // lineSpacingRes is honoured. The space is added below every entry.
                val res = lineSpacingRes
                outRect.bottom = if (res == 0) 0 else resources.getDimensionPixelOffset(res)
            }
        })
    }

    fun getBuilder(): PrimaryMetadataBuilder = metadataBuilder

    @JvmSuppressWildcards
    open fun onMetadataUpdate(metadatas: List<IPrimaryMetadata>) {
        val adapter = mMetadataList.adapter
        // An adapter already set, such as a BasePrimaryMetadataAdapter installed by a subclass,
        // keeps its own binding and only gets the new data. Otherwise the default adapter is
        // installed on the first update.
        if (adapter is BasePrimaryMetadataAdapter) {
            adapter.setData(metadatas)
        } else {
            mMetadataList.adapter = DefaultPrimaryMetadataAdapter(metadatas)
        }
    }
}
