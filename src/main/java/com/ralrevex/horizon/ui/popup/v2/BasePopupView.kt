/*
 * Shows a vertical list of popup rows: the layout is inflated once, its RecyclerView is given a
 * linear layout and one shared EasyAdapter, and setData replaces the rows.
 */
package com.ralrevex.horizon.ui.popup.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrevex.horizon.ui.R
import kotlinx.android.synthetic.main.view_base_popup_view.view.*
import ru.surfstudio.android.easyadapter.EasyAdapter
import ru.surfstudio.android.easyadapter.ItemList

class BasePopupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = EasyAdapter()

    init {
        View.inflate(context, R.layout.view_base_popup_view, this)
        with(popupRecyclerView) {
            layoutManager = LinearLayoutManager(context)
            // The qualified name is needed because inside with the bare adapter means the
            // RecyclerView's own property.
            adapter = this@BasePopupView.adapter
        }
    }

    fun setData(itemList: ItemList) {
        adapter.setItems(itemList)
    }
}
