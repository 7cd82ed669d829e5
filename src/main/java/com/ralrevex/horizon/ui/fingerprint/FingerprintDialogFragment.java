/*
 * Shows a fingerprint prompt whose icon, message and text colour follow the authentication state
 * passed to changeState. The view starts in the pending state once created. Both the positive
 * button and dismiss close the dialog only after 200 ms, through a handler tied to the thread that
 * created the fragment. onDestroyView cancels a close that has not yet run.
 */
package com.ralrevex.horizon.ui.fingerprint;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FingerprintDialogFragment extends DialogFragment {

    @IntDef({
            AuthenticationState.PENDING,
            AuthenticationState.SUCCEEDED,
            AuthenticationState.FAILED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthenticationState {

        int PENDING = 0;
        int SUCCEEDED = 1;
        int FAILED = 2;
    }

    private final Handler handler = new Handler();
    private ImageView iconView;
    private TextView statusText;
    /**
     * Calls the superclass dismiss directly, because this class's own dismiss only reschedules the
     * task and would never close the dialog.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public final void run() {
            FingerprintDialogFragment.super.dismiss();
        }
    };

    /**
     * Only valid after onViewCreated has bound iconView and statusText, since earlier calls would
     * hit null views; values outside the three states leave the view unchanged.
     */
    public void changeState(@AuthenticationState int status) {
        Context context = getContext();
        // When the fragment is not attached, getContext returns null, so the colour lookup falls
        // back to the context from ContextHolder.
        if (context == null) {
            context = ContextHolder.get();
        }

        switch (status) {
        case AuthenticationState.PENDING:
            iconView.setImageResource(R.drawable.ic_fingerprint);
            statusText.setText(R.string.FINGERPRINT_DIALOG_PENDING_TEXT);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.Gloom));
            break;
        case AuthenticationState.SUCCEEDED:
            iconView.setImageResource(R.drawable.ic_fingerprint_success);
            statusText.setText(R.string.FINGERPRINT_DIALOG_SUCCEEDED_TEXT);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.Interaction));
            break;
        case AuthenticationState.FAILED:
            iconView.setImageResource(R.drawable.ic_fingerprint_failed);
            statusText.setText(R.string.FINGERPRINT_DIALOG_FAILED_TEXT);
            statusText.setTextColor(ContextCompat.getColor(context, R.color.Error2));
            break;
        default:
            break;
        }
    }

    @Override
    public void dismiss() {
        handler.postDelayed(dismissTask, 200);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fingerprint, container);
    }

    @Override
    public void onDestroyView() {
        // Dropping the queued task keeps a delayed close from running after the view is gone.
        handler.removeCallbacks(dismissTask);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        iconView = view.findViewById(R.id.view_state_icon);
        statusText = view.findViewById(R.id.view_state_text);
        // Every new view starts in the pending state before any result is reported.
        changeState(AuthenticationState.PENDING);
        View positiveButton = view.findViewById(R.id.view_positive_button);
        positiveButton.setOnClickListener(clickedView -> dismiss());
    }
}
