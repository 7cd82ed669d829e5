/*
 * A labelled dropdown that opens a popup list of keyed options and writes the chosen key back to
 * its controller. The label comes from a required XML attribute. Tapping the value text builds a
 * fresh popup from controller.popupOptions, marks the current selection and anchors it at the
 * picker icon. Picking an item sets controller.selected and dismisses the stored menu. controller
 * must be assigned before the first tap, and the shown text changes only through setSelectedText.
 */
package com.ralrevex.horizon.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.ralrevex.horizon.ui.IDropdownViewController
import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.base.InflateConstraintLayout
import com.ralrevex.horizon.ui.base.popup.IDismissable
import com.ralrevex.horizon.ui.popup.v1.HznPopupListView
import com.ralrevex.ui.base.popup.HznPopupMenu

class DropdownView<Key> @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
    : InflateConstraintLayout(context, attrs, defStyleAttr) {

    override fun getViewLayout() = R.layout.view_padding_dropdown

    /**
     * Being lateinit, it throws if read before assignment, which the first tap or selection would
     * do.
     */
    lateinit var controller: IDropdownViewController<Key>

    /**
     * Holds the most recently shown menu so selectionCallback can close it.
     */
    private var dismissableHolder: IDismissable? = null
    private val selectionCallback = { key: Key, _: String ->
        controller.selected = key
        dismissableHolder?.dismiss()
    }

    override fun onCreateView(context: Context, attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DropdownView)
        // A missing labelText attribute aborts view creation with IllegalArgumentException.
        findViewById<TextView>(R.id.label)
                .text = attributes.getText(R.styleable.DropdownView_labelText)
                ?: throw IllegalArgumentException("Label text should be defined for DropdownView")
        attributes.recycle()

        findViewById<TextView>(R.id.dropDownText).setOnClickListener { showPopup(context) }
    }

    private fun showPopup(context: Context) {
        val options = controller.popupOptions
        // With no options nothing is shown and dismissableHolder keeps its previous value.
        if (options.isNotEmpty()) {
            val popup = HznPopupListView<Key>(context)

            popup.setItems(options, 0)

            // indexOfFirst gives -1 when the selected key is not among the options, and that -1
            // goes to setSelected unchanged.
            val selectedIndex = options.indexOfFirst { it.first == controller.selected }
            popup.setSelected(selectedIndex)
            popup.setOnItemClickListener { key, name ->
                selectionCallback(key, name)
            }

            val menu = HznPopupMenu(context, popup)
            menu.showAtLocationWithGravity(findViewById<ImageView>(R.id.pickerIcon), Gravity.NO_GRAVITY)
            // The menu is kept so that a selection can close it.
            dismissableHolder = menu
        }
    }

    fun setSelectedText(value: String) {
        findViewById<TextView>(R.id.dropDownText).text = value
    }
}
