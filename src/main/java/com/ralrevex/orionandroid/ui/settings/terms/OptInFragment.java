/*
 * Base for full-screen opt-in text screens built on FullScreenTextDialog, with its own layout and
 * hidden menu items. When the arguments set SHOW_ACCEPT_DECLINE_BUTTONS, onViewCreated reveals the
 * accept and decline buttons and routes their clicks to the subclass hooks onAccept and onDecline.
 * Subclasses also supply processRequest, onError and the confirmation message.
 * showConfirmationDialog shows that message and calls processDeclineRequest on its positive
 * button. The header shows getTitle in the page title on large layouts and as the activity title
 * otherwise.
 */
package com.ralrevex.orionandroid.ui.settings.terms;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.dialogs.fullscreen.FullScreenTextDialog;
import com.ralrevex.orionandroid.ui.dialogs.fullscreen.OnAcceptFilter;
import com.ralrevex.orionandroid.ui.dialogs.fullscreen.OnCloseFilter;
import com.ralrevex.orionandroid.utils.UiUtil;

public abstract class OptInFragment extends FullScreenTextDialog {

    public static final String SHOW_ACCEPT_DECLINE_BUTTONS = "SHOW_ACCEPT_DECLINE_BUTTONS";
    public static final String EXTRA_FROM_SETTINGS = "EXTRA_FROM_SETTINGS";

    @Override
    public boolean isMenuItemsHidden() {
        return true;
    }

    @Override
    public void onViewCreated(View v) {
        super.onViewCreated(v);
        // A missing key reads as false, so the buttons are bound only when the caller opts in;
        // getArguments must not be null here.
        boolean showButtons = getArguments().getBoolean(SHOW_ACCEPT_DECLINE_BUTTONS);
        if (showButtons) {
            bindButtons(v);
        }

    }

    /**
     * A layout without button_accept or button_decline fails here on a null view; both buttons are
     * forced visible before their listeners are set.
     */
    protected void bindButtons(View root) {
        View accept = root.findViewById(R.id.button_accept);
        accept.setVisibility(View.VISIBLE);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAccept();
            }
        });
        View decline = root.findViewById(R.id.button_decline);
        decline.setVisibility(View.VISIBLE);
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDecline();
            }
        });
    }

    protected abstract void onAccept();

    protected abstract void onDecline();

    @Override
    public int getViewLayout() {
        return R.layout.fragment_full_screen_dialog_optin;
    }


    protected abstract void processRequest(boolean accept);

    protected abstract void onError();

    protected abstract String getConfirmDialogMessage();

    /**
     * closeOnAccept and closeOnDecline only notify the filter listener provided by
     * FullScreenTextDialog; with no listener set, they do nothing.
     */
    protected void closeOnAccept() {
        final OnAcceptFilter filterListener = getAcceptFilterListener();
        if (filterListener != null) {
            filterListener.onAcceptFilter();
        }
    }

    protected void closeOnDecline() {
        final OnCloseFilter filterListener = getCloseFilterListener();
        if (filterListener != null) {
            filterListener.onCloseFilter();
        }
    }

    /**
     * No-op by default; showConfirmationDialog calls it on confirm, so confirming does nothing
     * unless a subclass overrides it.
     */
    protected void processDeclineRequest() {

    }

    protected void processAcceptRequest() {

    }

    /**
     * Returns early when detached, because the fragment manager is only used while an activity is
     * present.
     */
    protected void onBack() {
        if (getActivity() == null) {
            return;
        }
        getFragmentManager().popBackStack();
    }

    @Override
    public String getProcessorKey() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    /**
     * Returns without showing anything when no activity is attached. The positive button runs
     * processDeclineRequest, and the negative button gets no listener.
     */
    protected void showConfirmationDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        IDialogManager dialogManager = IDialogManager.Impl.get();
        ICustomAlertDialog confirmationDialog = dialogManager.getCustomAlertDialog(activity);
        confirmationDialog.setMessage(getConfirmDialogMessage());
        confirmationDialog.setPositiveButton(getPositiveText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processDeclineRequest();
            }
        });
        confirmationDialog.setNegativeButton(getNegativeText(), null);
        dialogManager.showAlertDialog(confirmationDialog);

    }

    /**
     * String resource ids for the confirmation buttons; subclasses may override them to change the
     * labels.
     */
    protected int getPositiveText() {
        return R.string.OPT_IN_DIALOG_CONFIRM_BUTTON;
    }

    protected int getNegativeText() {
        return R.string.OPT_IN_DIALOG_CANCEL_BUTTON;
    }

    @Override
    public void bindHeader(View header) {
        super.bindHeader(header);
        final String title = getTitle();
        // On large layouts the title goes into the header's page_title view, where setTextOrHide
        // is used; otherwise it becomes the activity title, which needs an attached activity.
        if (HorizonConfig.getInstance().isLarge()) {
            UiUtil.setTextOrHide((TextView) header.findViewById(R.id.page_title), title);
        } else {
            getActivity().setTitle(getTitle());
        }
    }

}
