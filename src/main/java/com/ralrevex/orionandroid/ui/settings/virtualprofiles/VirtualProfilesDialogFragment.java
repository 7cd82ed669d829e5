/*
 * Hosts the multi-page flow for creating or editing a profile inside a dialog. It implements the
 * controller interfaces that child pages look for on their parent fragment, and it passes each
 * call on to a manage presenter. The presenter then calls back to build the create or edit pages,
 * move forward, skip pages, show errors or close. In onViewCreated an optional profile id is
 * passed to the presenter and then preparePages is called. On large configurations the window gets
 * a fixed size from dimension resources; otherwise it fills the screen.
 */
package com.ralrevex.orionandroid.ui.settings.virtualprofiles;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.horizon.ui.epg.OnChannelsPersonaliseClickListener;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilePage;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserCreateController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserEditController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserGenresController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserModel;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfileUserPersonalizeTvController;
import com.ralrevex.horizon.ui.settings.virtualprofiles.IVirtualProfilesManageContract;
import com.ralrevex.horizon.ui.settings.virtualprofiles.VirtualProfilesView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.RecommendationUtils;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.IVirtualProfileGenre;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile.IVirtualProfileException;

import java.util.ArrayList;
import java.util.List;

public class VirtualProfilesDialogFragment
        extends DialogFragment
        implements IVirtualProfileUserCreateController<IVirtualProfileUserModel>,
        IVirtualProfileUserEditController<IVirtualProfileUserModel>,
        IVirtualProfileUserGenresController<IVirtualProfileGenre>,
        IVirtualProfileUserPersonalizeTvController,
        IVirtualProfilesManageContract.View {

    /**
     * This key is present only when newInstance got a non-empty id. Otherwise the fragment has no
     * arguments at all.
     */
    private static final String EDIT_PROFILE_ID_PARAM = "EDIT_PROFILE_ID_PARAM";
    private VirtualProfilesView profilesView;
    private IVirtualProfilesManageContract.Presenter presenter;
    /**
     * Bound to the looper of the thread that constructs the fragment. Posted tasks run on that
     * thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    public static VirtualProfilesDialogFragment newInstance() {
        // An empty id leaves the fragment without arguments, so onViewCreated skips
        // preselectProfile and only calls preparePages.
        return newInstance("");
    }

    public static VirtualProfilesDialogFragment newInstance(final String editProfileId) {
        VirtualProfilesDialogFragment profilesFragment = new VirtualProfilesDialogFragment();
        if (StringUtil.isNotEmpty(editProfileId)) {
            Bundle args = new Bundle();
            args.putString(EDIT_PROFILE_ID_PARAM, editProfileId);
            profilesFragment.setArguments(args);
        }
        return profilesFragment;
    }

    @Override
    public void attachToPresenter() {
        presenter = new VirtualProfileManagePresenter();
        presenter.attachView(this);
    }

    @Override
    public void closeManageView() {
        // Posted rather than run directly, so the dismiss happens on the handler's looper even
        // when the presenter calls from another thread.
        handler.post(() -> getDialog().dismiss());
    }

    @Override
    public void createProfileAndContinue(int personalizeWay) {
        // The personalizeWay value is passed through unchanged. This class does not interpret it.
        presenter.handlePersonalizeAction(personalizeWay);
    }

    @Override
    public void detachFromPresenter() {
        presenter.detachView();
    }

    @Override
    public void finishProfileEdit() {
        // Unlike closeManageView, this dismisses at once on the calling thread.
        getDialog().dismiss();
    }

    @Override
    public boolean isNextPageLast() {
        // Relies on profilesView, which is only assigned in onViewCreated. Calling this earlier
        // throws a NullPointerException.
        return profilesView.isNextPageLast();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // The presenter has to exist before setPersonaliseClickListener. The listener is set only
        // when the host activity implements OnChannelsPersonaliseClickListener.
        attachToPresenter();
        if (activity instanceof OnChannelsPersonaliseClickListener) {
            OnChannelsPersonaliseClickListener clickListener = (OnChannelsPersonaliseClickListener) activity;
            presenter.setPersonaliseClickListener(clickListener);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is removed before content is set on the dialog, which is the order
        // Window features require.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = getContext();
        Window window = dialog.getWindow();
        Resources resources = getResources();

        // Sizing is skipped when there is no window or context. The dialog then keeps its default
        // size.
        if (window != null && context != null) {

            // Both dimensions default to MATCH_PARENT. Only the large configuration replaces them
            // with fixed pixel sizes.
            int layoutWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
            int layoutHeight = RelativeLayout.LayoutParams.MATCH_PARENT;

            if (HorizonConfig.getInstance().isLarge()) {
                layoutWidth = resources.getDimensionPixelSize(R.dimen.DIALOG_CONTENT_FRAGMENT_WIDTH);
                layoutHeight = resources.getDimensionPixelSize(R.dimen.DIALOG_PROFILE_CREATE_HEIGHT);
            }

            RelativeLayout relativeLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            relativeLayout.setLayoutParams(relParams);
            dialog.setContentView(relativeLayout);
            // Setting the window layout to the same size as the root keeps the window and the
            // content in agreement.
            window.setLayout(layoutWidth, layoutHeight);

            View decorationView = window.getDecorView();
            // Removing the decor background and padding lets the content reach the window edges.
            decorationView.setBackground(null);
            decorationView.setPadding(0, 0, 0, 0);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_virtual_profiles_dialog, container, false);
        view.setClickable(true);
        // A touch outside the dialog will not dismiss it, so a tap cannot abandon a flow that is
        // half finished.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDestroy() {
        detachFromPresenter();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SystemUIUtils.setStatusBarMargin(getActivity(), view.findViewById(R.id.titleLayout));
        profilesView = view.findViewById(R.id.virtual_profiles_view);
        View closeButton = view.findViewById(R.id.close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> getDialog().dismiss());
        }
        Bundle args = getArguments();
        // The preselection has to happen before preparePages, since the presenter chooses which
        // page set to build.
        if (args != null) {
            presenter.preselectProfile(args.getString(EDIT_PROFILE_ID_PARAM));
        }
        presenter.preparePages();
    }

    @Override
    public void setUserDataForCreation(IVirtualProfileUserModel profile) {
        presenter.setVirtualProfileForCreation(profile);
    }

    @Override
    public void setUserDataForEdit(IVirtualProfileUserModel profile) {
        presenter.updateProfile(profile);
    }

    @Override
    public void setUserFavoriteGenres(List<IVirtualProfileGenre> genres) {
        presenter.setUserFavoriteGenres(genres);
    }

    @Override
    public void showCreatePages() {
        // Each page is a lambda that builds its fragment, so nothing is created until profilesView
        // asks for it.
        final List<IVirtualProfilePage<Fragment>> pages = new ArrayList<>();
        pages.add(() -> VirtualProfilesCreateUserFragment.newInstance(getString(R.string.VP_CREATE_PROFILE),
                getString(R.string.VP_SELECT_COLOR)));

        if (RecommendationUtils.isRecommendationEnabled()) {
            // Records the index before adding the page. The create page is at index 0, so the
            // genres page gets position 1.
            presenter.setGenresPagePosition(pages.size());
            pages.add(() -> VirtualProfilesGenresFragment.newInstance(getString(R.string.VP_CHOOSE_GENRE),
                    getString(R.string.VP_GET_STARTED)));
        }

        // The success page is always last. It sits at index 2 with genres and at index 1 without
        // them.
        pages.add(() -> VirtualProfilesSuccessFragment.newInstance(getString(R.string.VP_SUCCESSFUL_CREATION),
                getString(R.string.VP_SET_CHANNELS)));
        FragmentManager fragmentManager = getChildFragmentManager();
        profilesView.showPages(fragmentManager, pages);
    }

    @Override
    public void showEditPages(final String preselectedProfileId) {
        final List<IVirtualProfilePage<Fragment>> pages = new ArrayList<>();
        // Edit mode has a single page, built for the preselected profile id.
        pages.add(() -> VirtualProfilesEditUserFragment.newInstance(getString(R.string.VP_EDIT_PROFILE), preselectedProfileId));
        FragmentManager fragmentManager = getChildFragmentManager();
        profilesView.showPages(fragmentManager, pages);
    }

    @Override
    public void showError(final int dialogType, final @IVirtualProfileException.FailType int failType) {
        handler.post(() -> {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            // Dismissing the error dialog closes the whole profiles dialog, not just the error.
            DialogHelper.showVirtualProfileErrorDialog(context, dialogType, failType, v -> getDialog().dismiss());
        });
    }

    @Override
    public void showNextPage() {
        // Page navigation is posted, but skipPage below runs directly on the calling thread.
        handler.post(() -> profilesView.showNextPage());
    }

    @Override
    public void skipPage(final int pageSkipAmount) {
        profilesView.skipPage(pageSkipAmount);
    }
}
