/*
 * Loads one show's recordings using the show id, status filter and adult-unlock flag from the
 * fragment arguments. It turns them into tile items plus a list of season posters and hands both
 * to a tablet or phone adapter chosen by screen size. The last loaded list is kept in recordings.
 * A swipe removes an episode from that list, rebuilds the rows at once, then asks the back office
 * to delete the recording. A failed delete shows an error toast and forces a reload. getItems maps
 * swipe positions to episodes, allowing for the tablet's header rows.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.AbstractRecyclerViewAdapter;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.ui.myvideos.model.GroupedRecordingTileItem;
import com.ralrevex.orionandroid.ui.recycler.adapters.GroupedRecordingPhoneAdapter;
import com.ralrevex.orionandroid.ui.recycler.adapters.GroupedRecordingTabletAdapter;
import com.ralrevex.orionandroid.ui.swipes.BindType;
import com.ralrevex.orionandroid.ui.swipes.ISwipeActionBinder;
import com.ralrevex.orionandroid.ui.swipes.ISwipeToDismissHandler;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.GroupedRecordingsExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * The episodes of a grouped row of the recordings section (a show), in the section's state, by
 * season: the phone's list with a sticky season header, the tablet's with a header row per season.
 * An episode's tap opens it as a single recording's tap does; its row's delete (swiped open)
 * deletes it as a single recording's swipe does.
 */
public class GroupedNdvrRecordingFragment extends BaseFragment<List<IDvrRecordingItem>>
        implements ISwipeToDismissHandler<GroupedRecordingTileItem> {

    /**
     * Either the tablet or the phone adapter, set in initOnViewCreated. Loads and swipes both go
     * through it.
     */
    private AbstractRecyclerViewAdapter<GroupedRecordingTileItem, ?> adapter;
    /**
     * Non-null only on a large screen, where getItems uses it to tell header rows from episode
     * rows.
     */
    private GroupedRecordingTabletAdapter<GroupedRecordingTileItem> tabletAdapter;
    /**
     * The list last given to onSuccess, changed in place by dismissItem, so a dismiss needs a
     * finished load first.
     */
    private List<IDvrRecordingItem> recordings;

    /**
     * args must hold the keys that getCall reads.
     */
    public static GroupedNdvrRecordingFragment newInstance(Bundle args) {
        GroupedNdvrRecordingFragment fragment = new GroupedNdvrRecordingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayout() {
        return R.layout.fragment_grouped_recordings;
    }

    @Override
    protected int getContentViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected void initOnViewCreated(View view, Bundle inState) {
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every tap, on a row or on its poster, opens the episode by its recording id.
        IProcedure<GroupedRecordingTileItem> open = item -> IOnNdvrSingleItemClickListener.Impl.get()
                .onSingleNdvrItemClicked(requireActivity(), item.getRecording().getRecordingId());
        if (HorizonConfig.getInstance().isLarge()) {
            tabletAdapter = new GroupedRecordingTabletAdapter<>();
            tabletAdapter.setOnItemClickListener(open);
            tabletAdapter.setOnPosterClickListener(open);
            adapter = tabletAdapter;
        } else {
            GroupedRecordingPhoneAdapter<GroupedRecordingTileItem> phoneAdapter = new GroupedRecordingPhoneAdapter<>(requireContext(), true);
            phoneAdapter.setOnItemClickListener(open);
            phoneAdapter.setOnPosterClickListener(open);
            // Only the phone list gets sticky season headers, which are drawn from the phone
            // adapter.
            list.addItemDecoration(new StickyRecyclerHeadersDecoration(phoneAdapter));
            adapter = phoneAdapter;
        }
        list.setAdapter(adapter);
        // The swipe binder from getBinder works on this list, and getItems maps its row positions.
        ISwipeToDismissHandler.Utils.initializeSwipes(this, list);
    }

    @Override
    public ISwipeActionBinder getBinder() {
        // A new binder is made on each call.
        return ISwipeActionBinder.Factory.newInstance(BindType.GROUPED_RECORDINGS);
    }

    /** The episodes by the positions of their rows (the tablet's season header rows hold none). */
    @Override
    public List<GroupedRecordingTileItem> getItems() {
        // On a phone, each position is an episode, so a copy of the adapter's items is enough.
        if (tabletAdapter == null) {
            return new ArrayList<>(adapter.getItems());
        }
        List<GroupedRecordingTileItem> rows = new ArrayList<>();
        for (int row = 0; row < tabletAdapter.getItemCount(); row++) {
            // Header rows map to null so that list indexes match row positions. For example, rows
            // header, episode, episode, header, episode give null, e1, e2, null, e3, so position 4
            // is e3.
            rows.add(tabletAdapter.isHeader(row) ? null : tabletAdapter.get(tabletAdapter.getSection(row), tabletAdapter.getPositionInSection(row)));
        }
        return rows;
    }

    /**
     * The episode leaves the list at once and the back office deletes its recording (a planned one
     * is cancelled); a failed delete loads the list again.
     */
    @Override
    public void dismissItem(int position) {
        IDvrRecordingItem recording = getItems().get(position).getRecording();
        // Removing the recording and replaying onSuccess rebuilds the rows and season posters
        // without waiting for the server.
        recordings.remove(recording);
        onSuccess(getView(), recordings);
        // DELETE_ALL is asked for each swiped episode, whatever its state.
        execute(IViewModelFactory.Impl.get().getNdvrRecordingViewModelFactory()
                .deleteNdvrRecordings(Collections.singletonList(recording), DvrDeleteSelection.DELETE_ALL), new IUpdate<Boolean>() {
            // A successful delete needs nothing more, because the row is already gone.
            @Override
            public void onResult(Boolean deleted) {
            }

            @Override
            public void onError(Throwable e) {
                GroupedNdvrRecordingFragment.this.onError(getView(), null, e);
                // The reload brings back the episode that the failed delete had already taken off
                // the list.
                forceRefresh();
            }
        });
    }

    @Override
    protected ICall<List<IDvrRecordingItem>> getCall(Context context) {
        // The status filter is read as a serializable RecordingState, and a missing adult flag
        // reads as false.
        Bundle args = requireArguments();
        return ICallBuilder.Impl.newInstance(new GroupedRecordingsExecutable(args.getString("recording_show_id"),
                (RecordingState) args.getSerializable("preselected_status_filter_state"),
                args.getBoolean("is_adult_section_unlocked"))).build();
    }

    @Override
    protected void onSuccess(View content, List<IDvrRecordingItem> recordings) {
        // The list is kept so that a later dismiss can remove from it.
        this.recordings = recordings;
        hideProgressView();
        List<GroupedRecordingTileItem> items = new ArrayList<>();
        // a poster per season, in the order the seasons come (the tablet's season headers show them)
        List<String> seasonPosters = new ArrayList<>();
        FastDateFormat dateFormat = TimeFormatUtils.getBaseFullDayAndMonthFormat();
        for (IDvrRecordingItem recording : recordings) {
            GroupedRecordingTileItem item = new GroupedRecordingTileItem(recording, getResources(), dateFormat);
            // A poster comes from the first episode of each run of equal season numbers, checked
            // only against the previous item. Seasons 1, 1, 2 give two posters, while 1, 2, 1 give
            // three.
            if (items.isEmpty() || !items.get(items.size() - 1).getSeasonNumber().equals(item.getSeasonNumber())) {
                seasonPosters.add(recording.getSeasonPosterUrl());
            }
            items.add(item);
        }
        // The posters are set before the items, so rows bound by setItems can already find them.
        adapter.setSeasonsPosterUrl(seasonPosters);
        adapter.setItems(items);
    }

    @Override
    protected void onError(View content, IUpdate<List<IDvrRecordingItem>> updateCallback, Throwable ex) {
        hideProgressView();
        // The toast needs an attached activity; with none, only the progress view is hidden.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DvrSectionFragmentNotificationsKt.showDvrErrorToast(activity);
        }
    }
}
