/*
 * Alert dialog on a fixed theme that shows only the title, message, buttons and extra content its
 * methods fill in. Each button keeps the caller's listener in a field and is wired to a fixed
 * internal listener that calls it and, while autoDismissible holds, asks the dialog manager found
 * through AppUtils to dismiss the dialog. Cancel and dismiss callbacks also pass through internal
 * listeners, and Back goes to the manager unless a key listener was set.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IBaseDialogManager;
import com.ralrevex.orionandroid.componentprovider.AppUtils;

public class CustomUIAlertDialog extends Dialog implements IShowableCustomAlertDialog {


    /**
     * Context given at construction, used for default button strings and returned by
     * getOwnerContext.
     */
    private final Context ownerContext;
    /**
     * Once a key listener is set, onKeyUp no longer hands Back to the dialog manager.
     */
    private boolean keyListenerSet;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener neutralListener;
    /**
     * True by default, so every button click and every dismissal also dismisses through the dialog
     * manager.
     */
    private boolean autoDismissible = true;
    /**
     * Mirrors the last value passed to setCancelableDialog.
     */
    private boolean cancelable;
    private Message message;


    /**
     * The caller's listener runs before the auto-dismiss, so it acts while the dialog is still
     * open.
     */
    private final View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (positiveListener != null) {
                positiveListener.onClick(view);
            }
            if (autoDismissible) {
                getDialogManager().dismissDialog(CustomUIAlertDialog.this);
            }
        }
    };
    private final View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (negativeListener != null) {
                negativeListener.onClick(view);
            }
            if (autoDismissible) {
                getDialogManager().dismissDialog(CustomUIAlertDialog.this);
            }
        }
    };
    /**
     * Unlike the positive and negative handlers, this dismisses first and then calls the caller's
     * listener.
     */
    private final View.OnClickListener neutralClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (autoDismissible) {
                getDialogManager().dismissDialog(CustomUIAlertDialog.this);
            }
            if (neutralListener != null) {
                neutralListener.onClick(view);
            }
        }
    };

    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Installed by setOnCancelListener so the caller's listener can be swapped or cleared without
     * registering again with Dialog.
     */
    private final DialogInterface.OnCancelListener cancelInternalListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (cancelListener != null) {
                cancelListener.onCancel(dialog);
            }
        }
    };
    /**
     * Registered in both constructors; forwards to the caller's dismiss listener, then dismisses
     * through the manager when autoDismissible is on.
     */
    private final DialogInterface.OnDismissListener dismissInternalListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
            if (autoDismissible) {
                getDialogManager().dismissDialog(CustomUIAlertDialog.this);
            }
        }
    };

    /**
     * Uses the default alert layout; content is set here so findViewById works right after
     * construction.
     */
    public CustomUIAlertDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        ownerContext = context;
        setContentView(R.layout.alert_dialog_native);
        initDismissListener();
    }

    /**
     * Same with a caller-given layout, which must contain every id that the setters in use look
     * up.
     */
    public CustomUIAlertDialog(Context context, int resId) {
        super(context, R.style.Theme_Dialog);
        ownerContext = context;
        setContentView(resId);
        initDismissListener();
    }

    /**
     * Stores the listener and reveals the button; the lookup result is used without a null check,
     * so the layout needs alert_dialog_positive.
     */
    private Button bindPositiveButton(final View.OnClickListener listener) {
        this.positiveListener = listener;
        Button agreeButton = (Button) findViewById(R.id.alert_dialog_positive);
        agreeButton.setOnClickListener(positiveClickListener);
        agreeButton.setVisibility(View.VISIBLE);
        return agreeButton;
    }

    private void initDismissListener() {
        setOnDismissListener(dismissInternalListener);
    }

    private Button bindNegativeButton(final View.OnClickListener listener) {
        this.negativeListener = listener;
        Button disagreeButton = (Button) findViewById(R.id.alert_dialog_negative);
        disagreeButton.setOnClickListener(negativeClickListener);
        disagreeButton.setVisibility(View.VISIBLE);
        return disagreeButton;
    }

    @Override
    public void showDialog() {
        show();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // showing may fail when the window is no longer valid; ignored
        }

    }

    @Override
    public void setCancelListener(final DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    @Override
    public void setTitleText(final int resourceId) {
        setTitle(resourceId);
    }

    @Override
    public void setTitleText(final CharSequence text) {
        if (text != null) {
            setTitle(text);
        }
    }

    @Override
    public void setCancelableDialog(final boolean cancel) {
        setCancelable(cancel);
        cancelable = cancel;
    }

    @Override
    public void setCanceledOnTouchOutsideAction(final boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setKeyListener(final DialogInterface.OnKeyListener listener) {
        keyListenerSet = true;
        setOnKeyListener(listener);
    }

    @Override
    public void setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void setShowListener(final DialogInterface.OnShowListener listener) {
        setOnShowListener(listener);
    }

    @Override
    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        super.setOnCancelListener(cancelInternalListener);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string and reuses the CharSequence overload, which reveals the alert title
        // view.
        setTitle(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    @Override
    public void setMessage(@StringRes int resId) {
        setMessage(getContext().getString(resId));
    }

    @Override
    public void setMessage(@Nullable String message) {
        TextView tvMessage = (TextView) findViewById(R.id.alert_dialog_message);
        if (tvMessage != null) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
    }

    @Override
    public void setPositiveButton(@StringRes int resId, View.OnClickListener listener) {
        bindPositiveButton(listener).setText(resId);

    }

    @Override
    public void setPositiveButton(@Nullable String text, View.OnClickListener listener) {
        // A null text falls back to the platform's OK string; the negative button likewise falls
        // back to Cancel.
        if (text == null) {
            text = ownerContext.getString(android.R.string.ok);
        }
        bindPositiveButton(listener).setText(text);
    }

    @Override
    public void setNegativeButton(@StringRes int resId, View.OnClickListener listener) {
        bindNegativeButton(listener).setText(resId);
    }

    @Override
    public void setNegativeButton(@Nullable String text, View.OnClickListener listener) {
        if (text == null) {
            text = ownerContext.getString(android.R.string.cancel);
        }
        bindNegativeButton(listener).setText(text);
    }

    /**
     * Looks up the manager by key on each call instead of caching it; the stored object must
     * implement IBaseDialogManager or the cast fails.
     */
    protected IBaseDialogManager getDialogManager() {
        return (IBaseDialogManager) AppUtils.get(ContextHolder.get(), "dialog:manager:key");
    }

    @Override
    public View getDialogView() {
        return getWindow().getDecorView();
    }

    @Override
    public Context getOwnerContext() {
        return ownerContext;
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !keyListenerSet) {
            getDialogManager().dismissAlertDialogOnBackPressed(this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setNeutralButton(@StringRes int resId, View.OnClickListener listener) {
        this.neutralListener = listener;
        Button neutralButton = (Button) findViewById(R.id.alert_dialog_neutral);
        neutralButton.setOnClickListener(neutralClickListener);
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(resId);
    }

    @Override
    public void setAdditionalContent(View view) {
        RelativeLayout additionalContent = (RelativeLayout) findViewById(R.id.additional_content);
        additionalContent.addView(view);
        additionalContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelDialog() {
        if (!cancelable && message != null) {
            setCancelableDialog(true);
            Message.obtain(message).sendToTarget();
        }
        getDialogManager().dismissDialog(this);
    }

    @Override
    public void cancelAlertDialog() {
        cancel();
    }

    @Override
    public void dismissAlertDialog() {
        dismiss();
    }

    @Override
    public boolean isShowingDialog() {
        return isShowing();
    }

    @Override
    public void setAutoDismissible(boolean autoDismissible) {
        this.autoDismissible = autoDismissible;
    }
}
