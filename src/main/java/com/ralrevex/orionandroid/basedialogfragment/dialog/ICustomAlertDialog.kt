/*
 * Declares the contract for a custom alert dialog. Callers configure it with a title, a message,
 * up to three buttons with click listeners, an extra content view, show, key, cancel and dismiss
 * listeners, and flags for cancelling and auto-dismissal. They can also read back its view and
 * owner context, close it, and check whether it is showing. Most text setters take either a string
 * or a resource id.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View

import androidx.annotation.StringRes

interface ICustomAlertDialog {
    fun setShowListener(onShowListener: DialogInterface.OnShowListener?)
    fun setCanceledOnTouchOutsideAction(flag: Boolean)
    fun setKeyListener(onKeyListener: DialogInterface.OnKeyListener?)
    fun setTitleText(message: CharSequence?)
    fun setTitleText(titleId: Int)
    fun setAdditionalContent(view: View?)
    fun setCancelListener(onCancelListener: DialogInterface.OnCancelListener?)
    fun setDismissListener(onDismissListener: DialogInterface.OnDismissListener?)
    fun setNegativeButton(negativeText: String?, onClickListener: View.OnClickListener?)
    fun setNegativeButton(@StringRes negativeTextId: Int, onClickListener: View.OnClickListener?)
    fun setMessage(messageText: String?)
    fun setMessage(@StringRes messageTextId: Int)
    fun setPositiveButton(positiveText: String?, onClickListener: View.OnClickListener?)
    fun setPositiveButton(@StringRes positiveTextId: Int, onClickListener: View.OnClickListener?)
    /**
     * Unlike the positive and negative buttons, the neutral button takes only a string resource
     * id.
     */
    fun setNeutralButton(@StringRes neutralTextId: Int, onClickListener: View.OnClickListener?)
    fun setAutoDismissible(flag: Boolean)
    fun setCancelableDialog(flag: Boolean)

    fun getDialogView(): View
    fun getOwnerContext(): Context

    fun cancelAlertDialog()
    fun dismissAlertDialog()
    fun isShowingDialog(): Boolean
    fun cancelDialog()
}
