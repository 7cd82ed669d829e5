/*
 * Edit page for an existing profile. It reads the preselected id from its arguments and loads that
 * profile on each resume. Choosing a colour reveals the save and delete buttons, and the presenter
 * enables or disables save. Save asks the presenter to update the profile. Delete opens a
 * confirmation dialog, and when that dialog reports the profile deleted, the presenter is asked to
 * finish the edit. The presenter is linked to the parent fragment when that parent implements the
 * edit controller.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.action.TitleCardSecondaryActionView;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserEditController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserModel;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesUserPageContract;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesBaseUserFragment;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

public class VirtualProfilesEditUserFragment
        extends VirtualProfilesBaseUserFragment<IVirtualProfilesUserPageContract.EditPresenter<IVirtualProfileUserModel>>
        implements VirtualProfilesDeleteDialogFragment.IVirtualProfileDeleteListener {

    /**
     * Protected so that subclasses can read the same argument key.
     */
    protected static final String PRESELECTED_PROFILE_ID_KEY = "PRESELECTED_PROFILE_ID_KEY";

    /**
     * Assigned in onViewCreated. onNextStepAvailable and onNextStepUnavailable assume the view
     * exists.
     */
    private TitleCardSecondaryActionView saveButton;
    private ViewGroup buttonsLayout;
    private String profileId;

    public static VirtualProfilesEditUserFragment newInstance(String title, String preselectedProfileId) {
        VirtualProfilesEditUserFragment fragment = new VirtualProfilesEditUserFragment();
        Bundle args = new Bundle();
        // The title uses the same literal key as the create page, so both pages store their title
        // under one name.
        args.putString("PAGE_TITLE_KEY", title);
        args.putString(PRESELECTED_PROFILE_ID_KEY, preselectedProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @LayoutRes
    @Override
    public int getContentLayoutId() {
        return R.layout.layout_virtual_profile_edit_user_page;
    }

    @Override
    public IVirtualProfilesUserPageContract.EditPresenter<IVirtualProfileUserModel> initPresenter() {
        return new VirtualProfileEditPresenter();
    }

    @Override
    public void onColorSelected(String colorCode) {
        // The whole button row is revealed, but save remains disabled until onNextStepAvailable.
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read before the presenter is linked, so the id is ready for onResume.
            profileId = args.getString(PRESELECTED_PROFILE_ID_KEY);
        }
        final Fragment targetFragment = getParentFragment();
        if (targetFragment instanceof IVirtualProfileUserEditController) {
            IVirtualProfileUserEditController<IVirtualProfileUserModel> editController
                    = (IVirtualProfileUserEditController<IVirtualProfileUserModel>) targetFragment;
            // Without a parent that implements IVirtualProfileUserEditController, the presenter
            // gets no controller.
            getPresenter().setController(editController);
        }
    }

    @Override
    public void onNextStepAvailable() {
        saveButton.setEnabled(true);
    }

    @Override
    public void onNextStepUnavailable() {
        saveButton.setEnabled(false);
    }

    @Override
    public void onProfileDeleted() {
        // Called by the delete dialog, which looks up this fragment as its parent listener.
        getPresenter().finishProfileEdit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no id, nothing is loaded and no progress is shown.
        if (StringUtil.isEmpty(profileId)) {
            return;
        }
        // Runs on every resume, so coming back to the page reloads the profile.
        getPresenter().prepareProfile(profileId);
        showProgress();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonsLayout = view.findViewById(R.id.view_profile_edit_buttons);
        saveButton = view.findViewById(R.id.view_profile_edit_save_button);
        saveButton.changeActionState(1, getString(R.string.VP_SAVE_BUTTON));
        saveButton.hideIcon();
        saveButton.hideProgress();
        saveButton.setOnClickListener(v -> {
            // Disabled and showing progress before the update, so repeated taps cannot send
            // duplicate updates.
            saveButton.setEnabled(false);
            saveButton.showProgress();
            getPresenter().updateProfile();
        });
        final View deleteButton = view.findViewById(R.id.view_profile_edit_delete_button);
        deleteButton.setOnClickListener(v -> {
            // The factory ignores the bundle it receives and reads the profileId field at click
            // time. The child fragment manager is passed so that the dialog's parent can be this
            // fragment, which makes onProfileDeleted reachable.
            IDialogManager.Impl.get().showDialog(
                    0,
                    getChildFragmentManager(),
                    new Bundle(),
                    (IMakeNewDialogFragment) args -> VirtualProfilesDeleteDialogFragment.newInstance(profileId));
        });
    }
}
