package com.ralrevex.orionandroid.remotecontrol

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field that tells its callback when back is pressed while the soft keyboard is open, so
 * that the screen can close with it.
 */
class EditTextWithBackPress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var dismissingKeyBoardCallback: IHandleDismissingKeyBoard? = null

    fun setDismissingKeyBoardCallback(callback: IHandleDismissingKeyBoard?) {
        dismissingKeyBoardCallback = callback
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val callback = dismissingKeyBoardCallback
            if (callback != null && callback.dismissKeyBoard()) {
                return true
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    interface IHandleDismissingKeyBoard {
        /**
         * True when the back press is consumed.
         */
        fun dismissKeyBoard(): Boolean
    }
}
