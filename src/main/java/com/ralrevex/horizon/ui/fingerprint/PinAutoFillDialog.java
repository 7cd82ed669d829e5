/*
 * Shows a dialog with positive and negative buttons whose click handlers the caller supplies, and
 * reports to registered listeners once it closes. Handlers set before the view exists are held in
 * fields and attached in onViewCreated; those set later are attached at once. dismiss postpones
 * both the real close and the listener calls by 200 ms.
 */
package com.ralrevex.horizon.ui.fingerprint;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralrevex.horizon.ui.R;

import java.util.HashSet;
import java.util.Set;

public class PinAutoFillDialog extends DialogFragment {

    public static final String TAG = "PinAutoFillDialog";

    private final Handler handler = new Handler();
    /**
     * A set, so registering the same listener twice still yields one callback; null entries are
     * skipped when notifying.
     */
    private final Set<OnDismissListener> dismissListeners = new HashSet<>();
    private OnClickListener negativeListener;
    private OnClickListener positiveListener;
    private View negativeButton;
    private View positiveButton;

    public void addDismissListener(OnDismissListener onDismissListener) {
        dismissListeners.add(onDismissListener);
    }

    @Override
    public void dismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The fragment is dismissed before the listeners run, so each callback sees a
                // dialog already told to close.
                PinAutoFillDialog.super.dismiss();
                for (OnDismissListener dismissListener : dismissListeners) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(PinAutoFillDialog.this);
                    }
                }
            }
        }, 200);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pin_auto_fill_dialog, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        negativeButton = view.findViewById(R.id.view_negative_button);
        positiveButton = view.findViewById(R.id.view_positive_button);
        negativeButton.setOnClickListener(negativeListener);
        positiveButton.setOnClickListener(positiveListener);
    }

    public void setOnNegativeButtonClickListener(OnClickListener listener) {
        this.negativeListener = listener;
        // The button exists only after onViewCreated; before that the listener is just stored, and
        // onViewCreated applies it.
        if (negativeButton != null) {
            this.negativeButton.setOnClickListener(this.negativeListener);
        }
    }

    public void setOnPositiveButtonClickListener(OnClickListener listener) {
        this.positiveListener = listener;
        if (positiveButton != null) {
            this.positiveButton.setOnClickListener(this.positiveListener);
        }
    }
}
