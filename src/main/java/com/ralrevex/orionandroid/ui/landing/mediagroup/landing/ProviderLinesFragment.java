/*
 * Shows one provider's feeds as a vertical list of horizontally scrolling lines. onViewCreated
 * reads the provider item from the arguments and creates a SwimmingLinesManager over the layout's
 * list RecyclerView. getCall builds the load for that provider through the view model factory.
 * onSuccess turns each feed that has items into a ProviderFeedLine, and onError passes failures to
 * the injected error handler on the UI thread. The manager starts in onResume, stops in onStop and
 * is destroyed in onDestroyView, so it must exist before onResume runs.
 */
package com.ralrevex.orionandroid.ui.landing.mediagroup.landing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.ralrevex.horizon.ui.landing.lines.AbstractLine;
import com.ralrevex.horizon.ui.landing.lines.SwimmingLinesManager;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.landing.lines.basic.ProviderFeedLine;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.provider.IProviderModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ProviderLinesFragment extends BaseFragment<List<IFeedModel>> {

    /**
     * Resolved from Koin the first time getValue() is called.
     */
    private final Lazy<IErrorCallHandler> errorCallHandler = KoinJavaComponent.inject(IErrorCallHandler.class);

    private IProviderModel.IProviderItem providerItem;

    private SwimmingLinesManager swimmingLinesManager;

    /**
     * Kept so onError can hand the same call object to the error handler.
     */
    private ICall<List<IFeedModel>> call;

    /**
     * The item is put in the arguments with putSerializable; onViewCreated reads it back under the
     * same "providerItem" key.
     */
    public static ProviderLinesFragment newInstance(IProviderModel.IProviderItem item) {
        ProviderLinesFragment fragment = new ProviderLinesFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("providerItem", item);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public ICall<List<IFeedModel>> getCall(Context context) {
        // Localized strings that are handed to the view model together with the provider item.
        String mostWatched = getString(R.string.PROVIDER_GROUP_MOST_WATCHED);
        String recentlyAdded = getString(R.string.PROVIDER_GROUP_RECENTLY_ADDED);
        call = IViewModelFactory.Impl.get().getProviderLines(providerItem, mostWatched, recentlyAdded);
        return call;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_provider_lines;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, on the manager created in onViewCreated.
        swimmingLinesManager.destroy();
    }

    @Override
    public void onError(View view, IUpdate<List<IFeedModel>> caller, final Throwable error) {
        FragmentActivity activity = getActivity();
        // Skips handling when the activity is null or not alive, then posts the handler call onto
        // the UI thread.
        if (ContextKt.isContextAlive(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    errorCallHandler.getValue().onErrorCallHandle(context, call, null, error, true, false, null);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        swimmingLinesManager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        swimmingLinesManager.stop();
    }

    @Override
    protected void onSuccess(View view, List<IFeedModel> list) {
        // Feeds whose item list is null or empty are skipped, so fewer lines than feeds can reach
        // the manager.
        List<AbstractLine> swimmingLines = new ArrayList<>();
        for (IFeedModel feedModel : list) {
            if (!CollectionUtils.isEmpty(feedModel.getFeedItems())) {
                // valueOf needs the exact name of a Sorting constant: an unknown name throws
                // IllegalArgumentException and a null one throws NullPointerException.
                Api.MediaGroups.Sorting sorting =
                        Api.MediaGroups.Sorting.valueOf(feedModel.getDefaultSorting());
                swimmingLines.add(new ProviderFeedLine(getActivity(), feedModel, sorting, providerItem));
            }
        }
        // Passes the built lines, possibly an empty list, to the manager.
        swimmingLinesManager.updateLines(swimmingLines);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // providerItem stays null when the fragment was created without arguments.
            providerItem = (IProviderModel.IProviderItem) arguments.getSerializable("providerItem");
        }
        // Built here because it needs the inflated view, and onViewCreated runs before onResume
        // and onStop use the manager.
        swimmingLinesManager = new SwimmingLinesManager(getContext(), view.<RecyclerView>findViewById(android.R.id.list));
    }
}
