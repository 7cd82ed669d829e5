/*
 * Modal dialog built on the alert dialog with its own layout. The constructor picks the window
 * size from a large-screen resource flag and stores a mode; onCreate applies the size and centers
 * the window, then, by mode, shows and wires the header close and back icons. Each header icon
 * click dismisses through the dialog manager before calling the optional header listener.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrevex.orionandroid.basedialogfragment.R;

public class GenericModalDialog extends CustomUIAlertDialog implements IGenericModalDialog {

    private final int dialogWidth;
    private final int dialogHeight;

    private final int dialogMode;
    private View.OnClickListener headerButtonListener;
    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getDialogManager().dismissDialog(GenericModalDialog.this);
            if (headerButtonListener != null) {
                headerButtonListener.onClick(v);
            }
        }
    };

    /**
     * On large screens both width and height wrap content, otherwise both match parent; e.g. a
     * non-large screen yields a full-screen dialog.
     */
    GenericModalDialog(Context context, int mode) {
        super(context, R.layout.dialog_generic_modal);
        dialogMode = mode;
        final boolean isLargeScreen = context.getResources().getBoolean(R.bool.IS_LARGE);
        dialogWidth = isLargeScreen ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        dialogHeight = isLargeScreen ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(dialogWidth, dialogHeight);
            window.setGravity(Gravity.CENTER);
        }
        View backImageView = findViewById(R.id.back_image_view);
        View closeLeftImageView = findViewById(R.id.close_left_image_view);
        View closeRightImageView = findViewById(R.id.close_right_image_view);
        // Mode 3 shows a left close icon, mode 2 makes the dialog non-cancelable, mode 1 shows the
        // right close icon and the back icon, both wired to close; any other mode changes nothing.
        switch (dialogMode) {
            case 3:
                // close button on the left
                showView(closeLeftImageView);
                bindCloseListener(closeLeftImageView);
                break;
            case 2:
                setCancelableDialog(false);
                break;
            case 1:
                // close button on the right plus back button
                showView(closeRightImageView);
                bindCloseListener(closeRightImageView);
                showView(backImageView);
                bindCloseListener(backImageView);
                break;
            default:
                break;
        }
    }

    /**
     * Uses this layout's own title view, not the base alert title, and leaves its visibility
     * unchanged.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView tvTitle = (TextView) findViewById(R.id.title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setHeaderButtonClickListener(View.OnClickListener listener) {
        headerButtonListener = listener;
    }

    private static void showView(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null checks let a layout without one of the icons pass through without error.
     */
    private void bindCloseListener(View v) {
        if (v != null) {
            v.setOnClickListener(headerClickListener);
        }
    }

}
