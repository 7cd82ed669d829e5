/*
 * Shows the FAQ list in a vertical RecyclerView. getCall supplies the FAQ request to the base
 * class. Its result reaches onSuccess, which replaces the adapter's items, or onError, which swaps
 * the progress view for the empty view. The adapter is built in onViewCreated, and onSuccess reads
 * it, so the view must exist before data arrives. On non-large configurations the activity title
 * is also set.
 */
package com.ralrevex.orionandroid.ui.settings.faqsettings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.settings.model.FaqItem;

import java.util.List;

public class FAQSettingsFragment extends BaseFragment<List<FaqItem>> {

    /**
     * Created in onViewCreated and filled by onSuccess. The fragment writes its package-visible
     * list directly.
     */
    private FaqAdapter adapter;

    @Override
    public int getViewLayout() {
        return R.layout.fragment_settings_faq;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ILgiTracker.Impl.get().trackPageSettings("FAQ");
        final HorizonConfig config = HorizonConfig.getInstance();
        // Only non-large configurations set the full FAQ title on the activity. The activity can
        // already be detached, hence the null check.
        if (!config.isLarge()) {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.setTitle(R.string.FAQ_FULL_TITLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(R.id.faq_settings_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item changes never resize the RecyclerView itself, so it can skip re-measuring on data
        // updates.
        recyclerView.setHasFixedSize(true);
        adapter = new FaqAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getOmniturePage() {
        return "Settings";
    }

    @Override
    public ICall<List<FaqItem>> getCall(Context context) {
        return IViewModelFactory.Impl.get().getFaqCall();
    }

    @Override
    protected void onSuccess(View rootView, List<FaqItem> data) {
        hideProgressView();
        hideEmptyView();
        // Clearing and then adding replaces the whole list, so a repeated success never duplicates
        // entries. An empty result leaves zero rows.
        adapter.items.clear();
        adapter.items.addAll(data);
        // The entire list may have changed, so every row is rebound rather than notifying
        // individual ranges.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(View rootView, IUpdate<List<FaqItem>> listener, Throwable throwable) {
        hideProgressView();
        showEmptyView();
    }

    @Override
    public boolean isMenuItemsHidden() {
        return true;
    }

    @Override
    public boolean needShowDownloadBar() {
        return false;
    }

    @Override
    public boolean needShowMinicompanionBar() {
        return false;
    }
}
