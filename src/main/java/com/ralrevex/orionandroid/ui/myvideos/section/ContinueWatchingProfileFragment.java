/*
 * Loads the active virtual profile's continue-watching list through a call built from
 * VPContinueWatchingExecutable, and shows it through the base section. A tap opens the title card
 * from the item's ids. A swipe enqueues a server delete of the one removed item.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.view.View;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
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

    @Override
    public ICall<List<IVPContinueWatchingModel>> getCall(Context context) {
        // A new call is built each time getCall is called.
        return ICallBuilder.Impl.newInstance(new VPContinueWatchingExecutable()).build();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ContinueWatchingProfileAdapter createAdapter() {
        return new ContinueWatchingProfileAdapter(new RentedAdapter.SimpleEditModeFactory(), this, null);
    }

    @Override
    protected void deleteItem(IVPContinueWatchingModel item) {
        // The delete is enqueued with no callback, so its result never reaches this screen.
        ICallBuilder.Impl.newInstance(new VPContinueWatchingDeleteExecutable(Collections.singleton(item))).build().enqueue();
    }

    @Override
    public void onItemClick(View view, int position, IVPContinueWatchingModel item) {
        // A null item opens nothing.
        if (item != null) {
            openTitleCard(item.getRecordingId(), item.getListingId(), item.getMediaItemId());
        }
    }

    @Override
    protected void onSuccess(View view, List<IVPContinueWatchingModel> data) {
        // The list is passed on as it comes; showItems shows the empty state for null or empty.
        showItems(data);
    }
}
