/*
 * Shows a fixed list of diagnostic properties as label-value rows in a RecyclerView and renders
 * the same values as copyable text. Values live in an array indexed by each InfoProperty's
 * ordinal, so the enum's order sets both the row order and the text order. showProperty stores a
 * value and refreshes its row. The adapter shows unset or empty slots as an empty Space and set
 * ones as a label-value item, while getDiagnosticsInfo prints every property, set or not.
 */
package com.ralrevex.orionandroid.ui.settings.diagnostics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrevex.orionandroid.R
import kotlinx.android.synthetic.main.view_diagnostics_info.view.*
import ru.surfstudio.android.easyadapter.holder.BaseViewHolder

class DiagnosticsInfoView : LinearLayoutCompat {

    /**
     * Declaration order matters: the ordinal is both the array slot and the adapter position, and
     * adding an entry grows the array and the row count.
     */
    enum class InfoProperty(@StringRes val titleRes: Int) {
        BUILD(R.string.DIAGNOSTICS_INFO_PROPERTY_BUILD),
        DEVICE(R.string.DIAGNOSTICS_INFO_PROPERTY_DEVICE),
        OS(R.string.DIAGNOSTICS_INFO_PROPERTY_OS),
        PLAYER(R.string.DIAGNOSTICS_INFO_PROPERTY_PLAYER),
        BRIRIDOR(R.string.DIAGNOSTICS_INFO_PROPERTY_BRIRIDOR),
        CONVIVA(R.string.DIAGNOSTICS_INFO_PROPERTY_CONVIVA)
    }

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Every slot starts as null; the array is sized from the enum, so each property has exactly
     * one slot.
     */
    private val infoValues = arrayOfNulls<String?>(InfoProperty.values().size)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = LinearLayoutCompat.HORIZONTAL
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Inflation must come before the next lines, because recyclerView is looked up inside the
        // inflated layout.
        View.inflate(context, R.layout.view_diagnostics_info, this)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = Adapter()
    }

    /**
     * Unset slots are appended as the text null. In plain text each row is the title, " : ", the
     * value and a newline; with isHtml the title is bold, rows end in <br/> and the whole text is
     * wrapped in one paragraph.
     */
    fun getDiagnosticsInfo(isHtml: Boolean): String {
        val sb = StringBuilder()
        if (isHtml) {
            sb.append("<p>")
        }
        infoValues.forEachIndexed { index, s ->
            sb.append(if (isHtml) "<b>" else "")
            sb.append(context.getString(InfoProperty.values()[index].titleRes))
            sb.append(if (isHtml) "</b>" else "")
            sb.append(" : ").append(s)
            sb.append(if (isHtml) "<br/>" else "\n")
        }
        if (isHtml) {
            sb.append("</p>")
        }
        return sb.toString()
    }

    @UiThread
    fun showProperty(property: InfoProperty, info: String) {
        infoValues[property.ordinal] = info
        // Notifying this single row makes the adapter call getItemViewType again, so the row can
        // switch from placeholder to filled.
        recyclerView.adapter?.notifyItemChanged(property.ordinal)
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // 0: no value yet (empty placeholder), 1: filled property row
        override fun getItemViewType(position: Int): Int {
            // An empty string counts as unset here, though getDiagnosticsInfo still prints it as
            // an empty value.
            return if (infoValues[position].isNullOrEmpty()) 0 else 1
        }

        override fun getItemCount() = infoValues.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 1) {
                Holder(inflater.inflate(R.layout.adapter_item_diagnostics_info, parent, false))
            } else {
                BaseViewHolder(Space(context))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder.itemViewType == 1) {
                val h = holder as Holder
                InfoProperty.values()[position].let {
                    h.labelView.setText(it.titleRes)
                    h.infoView.text = infoValues[it.ordinal]
                }
            }
        }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val labelView = view.findViewById<View>(R.id.labelView) as TextView
            val infoView = view.findViewById<View>(R.id.infoView) as TextView
        }
    }

    companion object
}
