/*
 * Runs the first page of profile creation. Each resume asks the presenter for the available
 * colours and shows progress. Choosing a colour makes the next-step button visible, and the
 * presenter's next-step callbacks enable or disable it. A click hands creation to the presenter,
 * which is linked in onCreate to the parent fragment when that parent implements the create
 * controller.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserCreateController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserModel;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesUserPageContract;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesBaseUserFragment;
import com.ralrevex.orionandroid.R;

/**
 * Create page whose presenter type is fixed to the create contract, so getPresenter() returns a
 * CreatePresenter.
 */
public class VirtualProfilesCreateUserFragment
        extends VirtualProfilesBaseUserFragment<IVirtualProfilesUserPageContract.CreatePresenter<IVirtualProfileUserModel>> {

    /**
     * Set in onViewCreated, so the presenter callbacks that touch it assume the view already
     * exists.
     */
    private Button genreButton;

    /**
     * Stores the title and message under plain string keys in the arguments bundle, and the
     * fragment reads them after recreation.
     */
    public static VirtualProfilesCreateUserFragment newInstance(String title, String message) {
        VirtualProfilesCreateUserFragment fragment = new VirtualProfilesCreateUserFragment();
        Bundle args = new Bundle();
        args.putString("PAGE_TITLE_KEY", title);
        args.putString("PAGE_MESSAGE_KEY", message);
        fragment.setArguments(args);
        return fragment;
    }

    @LayoutRes
    @Override
    public int getContentLayoutId() {
        return R.layout.layout_virtual_profile_create_user_page;
    }

    @Override
    public IVirtualProfilesUserPageContract.CreatePresenter<IVirtualProfileUserModel> initPresenter() {
        return new VirtualProfileCreatePresenter();
    }

    @Override
    public void onColorSelected(String colorCode) {
        // Only the visibility changes here. The button stays disabled until the presenter calls
        // onNextStepAvailable, so choosing a colour alone does not allow creation.
        genreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is set only when the parent fragment implements
        // IVirtualProfileUserCreateController. With any other parent the presenter is given no
        // controller.
        final Fragment targetFragment = getParentFragment();
        if (targetFragment instanceof IVirtualProfileUserCreateController) {
            IVirtualProfileUserCreateController<IVirtualProfileUserModel> createController
                    = (IVirtualProfileUserCreateController<IVirtualProfileUserModel>) targetFragment;
            getPresenter().setController(createController);
        }
    }

    @Override
    public void onNextStepAvailable() {
        genreButton.setEnabled(true);
    }

    @Override
    public void onNextStepUnavailable() {
        genreButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not just the first one, so returning to the page asks for the
        // colours again and shows the progress indicator again.
        getPresenter().prepareAvailableColors();
        showProgress();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        genreButton = view.findViewById(R.id.view_profile_create_choose_genre_button);
        // Starts disabled so that creation cannot begin before the presenter reports that the next
        // step is available.
        genreButton.setEnabled(false);
        genreButton.setOnClickListener(v -> {
            showProgress();
            // Disabled at once on click so that repeated taps cannot call createProfile more than
            // once while the request shows progress.
            genreButton.setEnabled(false);
            getPresenter().createProfile();
        });
    }
}
