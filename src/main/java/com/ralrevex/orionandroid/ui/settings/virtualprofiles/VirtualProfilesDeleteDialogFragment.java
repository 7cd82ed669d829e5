/*
 * Confirmation dialog that deletes a single profile, given by id, through a presenter. The id
 * comes from the arguments. The presenter is created and attached in onCreate and detached in
 * onDestroy. The presenter's result callbacks are posted to a handler on the main looper, so the
 * view and dialog are touched on the main thread. When the parent fragment implements
 * IVirtualProfileDeleteListener, it is told when the profile is gone.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.action.TitleCardSecondaryActionView;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesDeleteContract;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.IVirtualProfileException;

public class VirtualProfilesDeleteDialogFragment extends BaseDialogFragment implements IVirtualProfilesDeleteContract.View {

    /**
     * Bundle key shared by newInstance and onCreate for the id of the profile to delete.
     */
    private static final String DELETE_PROFILE_ID_PARAM = "DELETE_PROFILE_ID_PARAM";

    private IVirtualProfilesDeleteContract.Presenter presenter;
    private IVirtualProfileDeleteListener deleteListener;
    private TitleCardSecondaryActionView deleteButton;
    private String profileId;
    /**
     * Tied to the main looper, so showError and showSuccessfulDelete can be called from any thread
     * and still run their UI work on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static VirtualProfilesDeleteDialogFragment newInstance(@NonNull String profileId) {
        VirtualProfilesDeleteDialogFragment fragment = new VirtualProfilesDeleteDialogFragment();
        Bundle args = new Bundle();
        args.putString(DELETE_PROFILE_ID_PARAM, profileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attachToPresenter() {
        presenter = new DeleteProfilePresenter();
        presenter.attachView(this);
    }

    @Override
    public void detachFromPresenter() {
        presenter.detachView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_virtual_profile_delete_dialog;
    }

    @Override
    public int getStyleId() {
        return R.style.VirtualProfileDeleteModal;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Fragment targetFragment = getParentFragment();
        if (targetFragment instanceof IVirtualProfileDeleteListener) {
            // With a parent that does not implement the listener, deleteListener stays null, and
            // success only dismisses the dialog.
            deleteListener = (IVirtualProfileDeleteListener) targetFragment;
        }
        final Bundle arg = getArguments();
        if (arg != null) {
            // Without arguments, profileId stays null, and that null is what deleteProfile
            // receives.
            profileId = arg.getString(DELETE_PROFILE_ID_PARAM);
        }
        // Attaching here means the presenter exists for the rest of the fragment's life until
        // onDestroy detaches it.
        attachToPresenter();
    }

    @Override
    public void onDestroy() {
        detachFromPresenter();
        super.onDestroy();
    }

    @Override
    public void onDialogCreated(View dialogView) {
        super.onDialogCreated(dialogView);
        final View closeButton = dialogView.findViewById(R.id.close_button);
        if (closeButton != null) {
            // Closing only dismisses the dialog. No delete request is made and the listener is not
            // called.
            closeButton.setOnClickListener(v -> getDialog().dismiss());
        }
        final TextView titleView = dialogView.findViewById(R.id.page_title);
        if (titleView != null) {
            titleView.setText(R.string.VP_DELETE_BUTTON);
        }

        deleteButton = dialogView.findViewById(R.id.view_profile_delete_button);
        // Sets the button's label to the delete text. The icon and the progress indicator are
        // hidden until a click.
        deleteButton.changeActionState(1, getString(R.string.VP_DELETE_BUTTON));
        deleteButton.hideIcon();
        deleteButton.hideProgress();
        deleteButton.setOnClickListener(v -> {
            // Progress is shown and the button is disabled before the request so that a second tap
            // cannot send a duplicate delete.
            deleteButton.showProgress();
            deleteButton.setEnabled(false);
            presenter.deleteProfile(profileId);
        });

        final Button cancelButton = dialogView.findViewById(R.id.view_profile_cancel_button);
        cancelButton.setOnClickListener(v -> getDialog().dismiss());
    }

    @Override
    public void showError(final @IVirtualProfileException.FailType int failType) {
        handler.post(() -> {
            // The posted task may run after the fragment has detached. In that case getContext()
            // is null and the error is skipped.
            final Context context = getContext();
            if (context == null) {
                return;
            }
            DialogHelper.showVirtualProfileErrorDialog(context, 1, failType, v -> {
                getDialog().dismiss();
                // When the error dialog is dismissed with fail type 100211, the listener is called
                // as if the delete had succeeded. Other fail types only dismiss.
                if (failType == 100211 && deleteListener != null) {
                    deleteListener.onProfileDeleted();
                }
            });
        });
    }

    @Override
    public void showSuccessfulDelete() {
        handler.post(() -> {
            // By the time the posted task runs, the dialog may already be gone, so this guard
            // stops a dismiss on null.
            if (getDialog() == null) {
                return;
            }
            getDialog().dismiss();
            if (deleteListener != null) {
                deleteListener.onProfileDeleted();
            }
        });
    }

    /**
     * Implemented by the fragment that hosts this dialog, which is found through getParentFragment
     * in onCreate.
     */
    public interface IVirtualProfileDeleteListener {
        void onProfileDeleted();
    }
}
