package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.IVPContinueWatchingModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.VPContinueWatchingDeleteExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.VPContinueWatchingExecutable;

import java.util.Collections;
import java.util.List;

/**
 * Continue watching of the active virtual profile. A swipe deletes the item on the server.
 */
public class ContinueWatchingProfileFragment extends BaseContinueWatchingFragment<List<IVPContinueWatchingModel>, IVPContinueWatchingModel>
        implements IRecyclerViewClickListener<IVPContinueWatchingModel> {

    private ContinueWatchingProfileAdapter adapter;

    @Override
    public ICall<List<IVPContinueWatchingModel>> getCall(Context context) {
        return ICallBuilder.Impl.newInstance(new VPContinueWatchingExecutable()).build();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ContinueWatchingProfileAdapter(new RentedAdapter.SimpleEditModeFactory(), this, null);
        return adapter;
    }

    @Override
    @NonNull
    public List<IVPContinueWatchingModel> getItems() {
        return adapter == null ? Collections.<IVPContinueWatchingModel>emptyList() : adapter.getAssets();
    }

    @Override
    public void dismissItem(int removePosition) {
        List<IVPContinueWatchingModel> items = getItems();
        if (removePosition < 0 || removePosition >= items.size()) {
            return;
        }
        IVPContinueWatchingModel item = items.get(removePosition);
        adapter.removeAsset(item);
        ICallBuilder.Impl.newInstance(new VPContinueWatchingDeleteExecutable(Collections.singleton(item))).build().enqueue();
        if (adapter.getAssets().isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void onItemClick(View view, int position, IVPContinueWatchingModel item) {
        if (item == null) {
            return;
        }
        TitleCardArguments.Builder arguments = TitleCardArguments.builder();
        if (item.getRecordingId() != null) {
            arguments.setNdvrRecordingId(item.getRecordingId());
        } else if (item.getListingId() != null) {
            arguments.setListingId(item.getListingId());
        } else {
            arguments.setMediaItemId(item.getMediaItemId());
        }
        TitleCardActivity.start(getContext(), arguments.build());
    }

    @Override
    protected void onSuccess(View view, List<IVPContinueWatchingModel> data) {
        showItems(data, new ItemsSetter<IVPContinueWatchingModel>() {
            @Override
            public void set(List<IVPContinueWatchingModel> items) {
                adapter.updateAssets(items);
            }
        });
    }
}
