/*
 * Shows a scrollable legal-text view inside an AlertDialog, with agree, close and decline
 * controls. The view first inflates its layout and finds its child views in onCreateView. Callers
 * then fill it through the setters, and createDialog wraps the view in a dialog and wires the
 * buttons. Click handling is handed to the listeners and ConfirmationDialog supplied through the
 * setters. setOnlyForRead changes how the dialog reacts to the back key, but only if it is called
 * before createDialog.
 */
package com.ralrevex.horizon.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.SizeLimitRecyclerView;
import com.ralrevex.ui.base.InflateFrameLayout;

public class TermOfServiceDialog extends InflateFrameLayout {
    private final int dialogStyle;
    private SizeLimitRecyclerView recyclerView;
    private View bottomContainer;

    private AlertDialog dialog;

    private Button agreeButton;
    private Button closeButton;

    private FragmentManager fragmentManager;
    private TextView disagreeView;
    private TextView messageView;
    private TextView titleView;

    /**
     * Read only when createDialog builds the dialog, so changing it afterwards has no effect on a
     * dialog that already exists.
     */
    private boolean onlyForRead;

    private View.OnClickListener closeClickListener;
    private View.OnClickListener agreeClickListener;

    /**
     * Shown when the decline text is tapped; it is not shown by any other path here.
     */
    private ConfirmationDialog confirmationDialog;

    public TermOfServiceDialog(Context context) {
        this(context, null);
    }

    public TermOfServiceDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TermOfServiceDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.TermOfServiceDialog);
    }

    /**
     * The style is kept until createDialog, where it becomes the AlertDialog theme; the shorter
     * constructors pass R.style.TermOfServiceDialog.
     */
    public TermOfServiceDialog(Context context, AttributeSet attrs, int defStyleAttr, int dialogStyle) {
        super(context, attrs, defStyleAttr);
        this.dialogStyle = dialogStyle;
    }

    /**
     * Each call builds a new AlertDialog around this same view and replaces the stored one, so
     * dismiss acts only on the latest dialog.
     */
    public Dialog createDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), dialogStyle);
        builder.setView(this);
        dialog = builder.create();
        // A read-only dialog stays cancelable and takes over the back key. Any other dialog is
        // made non-cancelable, so it can be left only through its own buttons.
        if (onlyForRead) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back closes the dialog and also pops the fragment back stack when a
                    // FragmentManager was given. Returning true consumes the key, while any other
                    // key returns false and gets default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        if (fragmentManager != null) {
                            fragmentManager.popBackStack();
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            dialog.setCancelable(false);
        }
        // These handlers call the stored listeners directly, so setCloseClickListener and
        // setAgreeClickListener must be called before the user can tap the buttons. The buttons
        // themselves must already have been found by onCreateView before createDialog runs.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeClickListener.onClick(view);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeClickListener.onClick(view);
            }
        });
        // Declining does not dismiss this dialog here; it only opens the confirmation dialog,
        // which must be set before the tap.
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmationDialog.show();
            }
        });
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_term_of_service;
    }

    public void hideBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Every view used later is looked up here. The setters check for null, so calls made before
     * this runs are silently ignored.
     */
    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        bottomContainer = findViewById(R.id.bottom_container);
        recyclerView = (SizeLimitRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setUseDefaultLayoutSize();
        recyclerView.setVisibility(VISIBLE);

        // setContentType casts this manager to LinearLayoutManager, so the manager set here must
        // be one.
        SmoothToStartLayoutManager layoutManager = new SmoothToStartLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        agreeButton = (Button) findViewById(R.id.agree);
        closeButton = (Button) findViewById(R.id.base_dialog_header_action);
        disagreeView = (TextView) findViewById(R.id.disagree);
        messageView = (TextView) findViewById(R.id.message);
        titleView = (TextView) findViewById(R.id.base_dialog_title);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setAgreeBtnText(CharSequence text) {
        if (agreeButton != null) {
            agreeButton.setVisibility(VISIBLE);
            agreeButton.setText(text);
        }
    }

    public void setAgreeClickListener(View.OnClickListener agreeClickListener) {
        this.agreeClickListener = agreeClickListener;
    }

    public void setCloseBtnText(CharSequence text) {
        if (closeButton != null) {
            closeButton.setVisibility(VISIBLE);
            closeButton.setText(text);
        }
    }

    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setConfirmationDialog(ConfirmationDialog confirmationDialog) {
        this.confirmationDialog = confirmationDialog;
    }

    /**
     * Jumps to the section matching the content type by adapter position, placing it flush with
     * the top (offset 0). For example, PRIVACY_POLICY scrolls to item 1. A null type, or any
     * constant without a case here, leaves the scroll position unchanged.
     */
    public void setContentType(EnumContentType contentType) {
        if (contentType == null) {
            return;
        }
        switch (contentType) {
            case TERMS_AND_CONDITIONS:
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                break;
            case PRIVACY_POLICY:
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                break;
            case IMPRESSUM:
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(2, 0);
                break;
        }
    }

    public void setDeclineBtnText(CharSequence text) {
        if (disagreeView != null) {
            disagreeView.setVisibility(VISIBLE);
            disagreeView.setText(text);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setHasBottomContainer() {
        if (recyclerView != null) {
            recyclerView.setHasBottomContainer();
        }
    }

    public void setHasTopContainer() {
        if (recyclerView != null) {
            recyclerView.setHasTopContainer();
        }
    }

    public void setMessage(CharSequence text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /**
     * Must be called before createDialog to affect back-key handling.
     */
    public void setOnlyForRead() {
        onlyForRead = true;
    }

    public void setTitle(CharSequence text) {
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(text);
        }
    }

    public void showBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }
}
