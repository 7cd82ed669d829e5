/*
 * Shows one page's lanes in a RecyclerView, driven by the layout model passed in through the
 * fragment arguments. onCreate reads that model, and onViewCreated builds the SwimmingLinesManager
 * and a LayoutPresenter, then at once presents any lanes the BaseMenuActivity has stored for this
 * layout and language. getCall supplies the lanes request for the layout; onPreSuccess stores its
 * result in the activity and presents it, and onSuccess hides the progress view. The lines manager
 * is started in onResume, stopped in onPause and destroyed in onDestroyView, so these calls depend
 * on onViewCreated having built it.
 */
package com.ralrevex.orionandroid.ui.landing.generic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.landing.lines.SwimmingLinesManager;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionUtils;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.layout.ILanesModel;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;
import com.ralrevex.orionandroid.player.PlaybackException;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.utils.PlayerNavigator;
import com.ralrevex.orionandroid.utils.SystemUIUtils;
import com.ralrevex.ui.base.IPageConfiguration;

public class LaneFragment extends BaseFragment<ILanesModel> implements IPageConfiguration {
    public static final String LAYOUT_KEY = "layout_key";

    /**
     * Builds arguments holding only the layout model; with these the logo flag reads as false in
     * onViewCreated.
     */
    public static Bundle getBundle(ILayoutModel layoutModel) {
        Bundle args = new Bundle();
        args.putParcelable(LAYOUT_KEY, layoutModel);
        return args;
    }

    private static final String SHOW_LOGO_KEY = "show_logo_key";

    /**
     * Factory for the fragment; showLogo decides which SwimmingLinesManager constructor is used
     * when the view is built.
     */
    public static LaneFragment newInstance(ILayoutModel layoutModel, boolean showLogo) {
        Bundle args = new Bundle();
        args.putParcelable(LAYOUT_KEY, layoutModel);
        args.putBoolean(SHOW_LOGO_KEY, showLogo);
        LaneFragment fragment = new LaneFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Set in onViewCreated; every lifecycle method that touches it relies on the view having been
     * created first.
     */
    private SwimmingLinesManager linesManager;
    private ILayoutModel layoutModel;
    /**
     * Created in onViewCreated; the methods that check it for null may run before the view exists.
     */
    private LayoutPresenter layoutPresenter;
    private IPermissionManager permissionManager;
    private View progressView2;

    @Override
    public ICall<ILanesModel> getCall(Context context) {
        // The request is built from the permission manager and layout model, both of which
        // onCreate sets.
        return IConfigViewModelFactory.Impl.get().getLanesModel(permissionManager, layoutModel);
    }

    /**
     * Overridable so subclasses can supply another presenter; grid mode comes from the layout
     * configuration.
     */
    protected LayoutPresenter getLayoutPresenter(Layout layout) {
        return new LayoutPresenter(getActivity(), this, linesManager, layoutModel.getPageId(),
                layout.isGridMode());
    }

    @Override
    public int getToolbarColorBehaviour() {
        return 2;
    }

    @Override
    public int getToolbarContainerPosition() {
        return 2;
    }

    @Override
    public int getToolbarScrollBehaviour() {
        return 1;
    }

    @Override
    public String getToolbarTitle() {
        return layoutModel.getTitle();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_generic_content_single_tab;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only when the player returns without RESULT_OK and with an intent; the error is
        // then shown by the code of the PlaybackException in the "EXCEPTION" extra, if there is
        // one.
        if (requestCode == PlayerNavigator.REQUEST_CODE_PLAYER
            && resultCode != Activity.RESULT_OK
            && data != null) {
            PlaybackException exception = (PlaybackException) data.getSerializableExtra("EXCEPTION");
            if (exception != null) {
                CompanionUtils.showPlaybackError(exception.getCode(), getActivity());
            }
        }
    }

    @Override
    public void onBackOfficeChanged() {
        // The presenter's layout is cleared before the base class handles the change.
        layoutPresenter.clearLayout();
        super.onBackOfficeChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // layoutModel stays null if the fragment was created without arguments.
            layoutModel = arguments.getParcelable(LAYOUT_KEY);
        }
        permissionManager = IPermissionManager.Impl.get();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the status bar color when the view goes away.
        SystemUIUtils.setStatusBarColorDefault(getActivity());
        // The lines manager belongs to the view, so it is destroyed along with it.
        linesManager.destroy();
    }

    @Override
    public void onDrawerOpened() {
        // Drawer events reach the presenter only after the view has been created.
        if (layoutPresenter != null) {
            layoutPresenter.onDrawerOpened();
        }
        super.onDrawerOpened();
    }

    @Override
    public void onError(View view, IUpdate<ILanesModel> update, Throwable e) {
        LaneFragment.class.getSimpleName();
        progressView2.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        linesManager.stop();
    }

    @Override
    protected void onPreSuccess(View view, ILanesModel model) {
        super.onPreSuccess(view, model);

        Activity activity = getActivity();
        // Caching the fresh model in the activity lets a later onViewCreated present it before the
        // request completes again.
        if (activity instanceof BaseMenuActivity) {
            ((BaseMenuActivity) activity).storeLayoutModel(layoutModel.getId(), model);
        }

        layoutPresenter.presentLanes(model);
    }

    @Override
    public void onResume() {
        super.onResume();
        linesManager.start();
    }

    @Override
    public void onSuccess(View view, ILanesModel model) {
        progressView2.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        progressView2 = view.findViewById(R.id.progress);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(android.R.id.list);

        Context context = getActivity();

        Bundle arguments = getArguments();
        // Missing arguments or a missing flag both mean no logo.
        boolean shouldShowLogo = arguments != null && arguments.getBoolean(SHOW_LOGO_KEY, false);
        // With the logo, the manager is also given the action bar height in pixels; without it,
        // the two-argument constructor is used.
        linesManager = shouldShowLogo
                ? new SwimmingLinesManager(context, recyclerView, context.getResources().getDimensionPixelOffset(R.dimen.default_action_bar_height))
                : new SwimmingLinesManager(context, recyclerView);

        layoutPresenter = getLayoutPresenter(layoutModel.getLayout());

        // Stored lanes are keyed by layout id and current language, so a language change finds
        // nothing stored under the previous language.
        String lang = getResources().getConfiguration().locale.getLanguage();
        if (activity instanceof BaseMenuActivity) {
            // Presents the cached lanes at once; the fetched model is presented again later in
            // onPreSuccess.
            layoutPresenter.presentLanes(((BaseMenuActivity) activity).getStored(layoutModel.getId(), lang));
        }
    }

    /**
     * Forwards to the presenter; calls made before the view exists are ignored.
     */
    public void updateLane(String typeOfLine) {
        if (layoutPresenter != null) {
            layoutPresenter.updateLane(typeOfLine);
        }
    }
}
