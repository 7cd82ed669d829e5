/*
 * Hosts a dialog that cannot be cancelled and runs onboarding in a pager with three pages: welcome
 * at index 0, categories at 1 and channels at 2. The child pages move between them through the
 * IOnboardingListener methods. On devices that are not large, and whose activity is an
 * IToolbarActivity, the toolbar is hidden and the pager is built only once an app bar offset
 * listener reports COLLAPSED. Otherwise the pager is built directly in onViewCreated. The parent
 * fragment must implement IOnboardingNavigation. It receives menu clicks and then either the final
 * preference list or a skip, after which the dialog dismisses itself.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.ralrevex.m4w.core.models.Category;
import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.di.M4WBaseUIFragmentComponent;
import com.ralrevex.m4w.ui.fragments.IM4WActionBarBehavior;
import com.ralrevex.m4w.ui.view.IOnboardingListener;
import com.ralrevex.m4w.ui.view.NonSwipeableViewPager;
import com.ralrevex.m4w.ui.view.PageIndicatorAdapter;
import com.ralrevex.m4w.ui.view.PageIndicatorListener;
import com.ralrevex.ui.bar.AppBarStateChangeListener;
import com.ralrevex.ui.bar.IToolbarActivity;

import java.util.List;

import javax.inject.Inject;

public class OnboardingDialogFragment extends DialogFragment implements IOnboardingListener {

    /**
     * Stays null until initPager runs, which is why isWelcomePage treats a null pager as the first
     * page.
     */
    private NonSwipeableViewPager mPager;

    private PageIndicatorAdapter mAdapter;

    @Inject
    IDeviceType mDeviceType;

    /**
     * Holds the parent fragment, cast in onCreate; menu clicks and the two ways of finishing
     * onboarding are forwarded to it.
     */
    private IOnboardingNavigation mActivity;

    /**
     * Rebuilds the pager each time the app bar reaches COLLAPSED; every other state is ignored.
     */
    private AppBarStateChangeListener mAppBarListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(@NonNull final AppBarLayout appBarLayout, @NonNull final State state) {
            switch (state) {
                case COLLAPSED:
                    initPager();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Finds the pager in the current view, gives it a new adapter backed by the child fragment
     * manager, and links the page indicator to it. If the view does not exist yet, it returns and
     * leaves mPager and mAdapter as they were.
     */
    private void initPager() {
        View view = getView();
        if (view == null) {
            return;
        }
        mPager = (NonSwipeableViewPager) view.findViewById(R.id.pager);
        mAdapter = new PageIndicatorAdapter(getChildFragmentManager(), mPager);
        mPager.setAdapter(mAdapter);
        mPager.buildDrawingCache(false);
        ((PageIndicatorListener) view.findViewById(R.id.indicator)).setViewPager(mPager);
    }

    @Override
    public boolean isWelcomePage() {
        // True before the pager exists or while it shows index 0, so back handling upstream can
        // tell when onboarding is on its first page.
        return mPager == null || mPager.getCurrentItem() <= 0;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs here so that mDeviceType is set before onViewCreated and onDestroy read
        // it.
        M4WBaseUIFragmentComponent.Companion.init(getActivity()).inject(this);
        super.onAttach(context);
    }

    /**
     * Casts the fragment and rethrows a ClassCastException whose message names it. A null fragment
     * passes the cast and leaves mActivity null.
     */
    public void onAttachToParentFragment(final Fragment fragment) {
        try {
            mActivity = (IOnboardingNavigation) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement IOnboardingNavigation");
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back one page; on the welcome page nothing happens.
        if (mPager.getCurrentItem() > 0) {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onClickMenuButton(View view) {
        mActivity.onClickMenuButton(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must therefore be shown from a fragment's child fragment manager, so that a
        // parent exists here.
        onAttachToParentFragment(getParentFragment());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With both flags off, the dialog closes only through the dismiss calls in
        // preferencesConfigured and surpriseMe.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m4w_fragment_onboarding, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FragmentActivity activity = getActivity();
        // Uses the same condition as onViewCreated, so the listener is removed and the toolbar
        // restored only when they were added and hidden.
        if (!mDeviceType.isLarge() && activity instanceof IToolbarActivity) {
            IToolbarActivity toolbarActivity = (IToolbarActivity) activity;
            toolbarActivity.removeOffsetChangedListener(mAppBarListener);
            toolbarActivity.showToolbar();
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();
        // On these devices pager creation waits for the collapsed app bar; every other case builds
        // it at once.
        if (!mDeviceType.isLarge() && activity instanceof IToolbarActivity) {
            IToolbarActivity toolbarActivity = (IToolbarActivity) activity;
            toolbarActivity.addOffsetChangedListener(mAppBarListener);
            toolbarActivity.hideToolbar();
        } else {
            initPager();
        }
    }

    @Override
    public void openCategories() {
        // The refresh sits between startUpdate and finishUpdate so that the adapter can rebuild
        // its pages before the pager moves to the categories page.
        mAdapter.startUpdate(mPager);
        mAdapter.notifyDataSetChanged();
        mAdapter.finishUpdate(mPager);
        mPager.invalidate();
        mPager.setCurrentItem(1);
    }

    @Override
    public void openChannels(List<Category> selectedList) {
        // The adapter receives the chosen categories before the switch to the channels page, so
        // that page can use them.
        mAdapter.setCategories(selectedList);
        mPager.setCurrentItem(2);
    }

    @Override
    public void openWelcome() {
        mPager.setCurrentItem(0);
    }

    @Override
    public void preferencesConfigured(List<String> selectedList) {
        ((IM4WActionBarBehavior) getParentFragment()).initActionBar();
        // Runs after the parent's action bar is re-initialised; the chosen list is handed to
        // navigation before the dialog dismisses itself.
        mActivity.onPreferencesConfigured(selectedList);
        dismiss();
    }

    @Override
    public void surpriseMe() {
        ((IM4WActionBarBehavior) getParentFragment()).initActionBar();
        // Same order as preferencesConfigured, but navigation is told to skip onboarding instead
        // of receiving a list.
        mActivity.skipOnboarding();
        dismiss();
    }

}
