/*
 * Builds a confirmation popup from the inflated layout. Text setters fill in the title, message
 * and two buttons. show() lazily wraps the view in one non-cancelable AlertDialog, centered and
 * dimmed, and reuses it on later calls. The decline button runs the caller's listener and then
 * closes the dialog. The cancel button only closes it. onCreateView must have run before
 * setDeclineClickListener or show, since both use the buttons without a null check.
 */
package com.ralrevex.horizon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.ralrevex.ui.base.InflateFrameLayout;

public class ConfirmationDialog extends InflateFrameLayout {
    /**
     * Applied to the dialog window when the dialog is first created; it controls how dark the
     * screen behind the dialog becomes.
     */
    private final float dimAmount = 0.8f;
    private final int style;
    private TextView declineButton;
    private TextView cancelButton;
    private AlertDialog dialog;

    public ConfirmationDialog(Context context) {
        this(context, null);
    }

    public ConfirmationDialog(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ConfirmationDialog(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, R.style.ConfirmationDialogStyle);
    }

    public ConfirmationDialog(Context context, AttributeSet attributeSet, int defStyleAttr, int style) {
        super(context, attributeSet, defStyleAttr);
        this.style = style;
    }

    /**
     * Does nothing if the dialog has not been created yet or is already hidden.
     */
    public void dismiss() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_confirmation;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attributeSet) {
        declineButton = findViewById(R.id.decline);
        cancelButton = findViewById(R.id.cancel_action);
    }

    public void setCancelText(CharSequence text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
            // Appends the localized button suffix, so a screen reader announces the text together
            // with its role.
            cancelButton.setContentDescription(text + " " + getContext().getString(R.string.ACCESSIBILITY_BUTTON));
        }
    }

    public void setDeclineClickListener(@NonNull final View.OnClickListener listener) {
        // The caller's listener runs first, and the dialog is dismissed afterwards, even if the
        // listener shows something else.
        declineButton.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
    }

    public void setDeclineText(CharSequence text) {
        if (declineButton != null) {
            declineButton.setText(text);
            declineButton.setContentDescription(text + " " + getContext().getString(R.string.ACCESSIBILITY_BUTTON));
        }
    }

    public void setMessage(CharSequence text) {
        // The message and title views are looked up on each call rather than cached.
        TextView message = findViewById(R.id.confirmation_text);
        if (message != null) {
            message.setText(text);
        }
    }

    public void setTitle(CharSequence text) {
        TextView title = findViewById(R.id.confirmation_title);
        if (title != null) {
            title.setText(text);
        }
    }

    public void show() {
        // The lambda reads the dialog when the button is clicked, so it sees the instance created
        // below.
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        // Built only once; later show() calls reuse the same dialog and view, so text set in
        // between is what gets displayed.
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), style);
            builder.setView(this);
            dialog = builder.create();
            // The back key and outside touches do not close it; only the buttons or dismiss() do.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                params.dimAmount = dimAmount;
            }
        }
        dialog.show();
    }
}
