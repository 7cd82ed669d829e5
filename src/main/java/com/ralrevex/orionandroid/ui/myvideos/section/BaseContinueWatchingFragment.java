package com.ralrevex.orionandroid.ui.myvideos.section;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.ui.myvideos.BaseSavedSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.model.EmptyStateSavedSectionModel;
import com.ralrevex.orionandroid.ui.recycler.adapters.AbstractSelectableItemAdapter;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.Collections;
import java.util.List;

/**
 * Continue watching section: the tiles of what was started and not finished. A swipe removes the
 * item from the list (dismissItem); the subclasses load the items and delete them (deleteItem).
 * It uses the saved section frame of the rentals (header, list, empty state, progress).
 */
public abstract class BaseContinueWatchingFragment<ViewModel, Entity> extends BaseSavedSectionFragment<ViewModel, Entity> {

    private RecyclerView recyclerView;
    private View headerText;
    private AbstractSelectableItemAdapter<Entity, ?> adapter;

    protected abstract AbstractSelectableItemAdapter<Entity, ?> createAdapter();

    /**
     * Deletes the dismissed item in the background; a failed delete shows up at the next load.
     */
    protected abstract void deleteItem(Entity item);

    @Override
    public int getViewLayout() {
        return R.layout.fragment_rented_section;
    }

    @Override
    public EmptyStateSavedSectionModel getEmptyViewModel() {
        return EmptyStateSavedSectionModel.newBuilder()
                .setHeader(getString(R.string.NO_ITEMS_ARE_RECENTLY_WATCHED))
                .showImage().build();
    }

    @Override
    public String getSectionName() {
        return getString(R.string.COACHMARK_MS_CONTINUE_WATCHING_TITLE);
    }

    /**
     * Shows the items, or the empty state when there are none.
     */
    protected void showItems(@Nullable List<Entity> items) {
        if (items == null || items.isEmpty()) {
            showEmptyView();
            return;
        }
        hideEmptyView();
        hideProgressView();
        UiUtil.setVisibility(recyclerView, View.VISIBLE);
        UiUtil.setVisibility(headerText, View.VISIBLE);
        adapter.updateAssets(items);
    }

    @Override
    @NonNull
    public List<Entity> getItems() {
        return adapter == null ? Collections.<Entity>emptyList() : adapter.getAssets();
    }

    /**
     * The item leaves the list at once and is deleted in the background.
     */
    @Override
    public void dismissItem(int removePosition) {
        List<Entity> items = getItems();
        if (removePosition < 0 || removePosition >= items.size()) {
            return;
        }
        Entity item = items.get(removePosition);
        adapter.removeAsset(item);
        deleteItem(item);
        if (adapter.getAssets().isEmpty()) {
            showEmptyView();
        }
    }

    /**
     * Opens the title card of the item's recording, else of its listing, else of its media item.
     */
    protected void openTitleCard(@Nullable String recordingId, @Nullable String listingId, String mediaItemId) {
        TitleCardArguments.Builder arguments = TitleCardArguments.builder();
        if (recordingId != null) {
            arguments.setNdvrRecordingId(recordingId);
        } else if (StringUtil.isNotEmpty(listingId)) {
            arguments.setListingId(listingId);
        } else {
            arguments.setMediaItemId(mediaItemId);
        }
        TitleCardActivity.start(getContext(), arguments.build());
    }

    @Override
    public void onError(View view, IUpdate<ViewModel> from, Throwable e) {
        showEmptyView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rented_list);
        headerText = view.findViewById(R.id.header_text);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createLayoutManager());
        getBinder().bindAction(recyclerView, new ContinueWatchingDismissAction(this));
    }

    @Override
    public void showEmptyView() {
        hideProgressView();
        if (recyclerView != null) {
            UiUtil.setVisibility(recyclerView, View.GONE);
        }
        super.showEmptyView();
    }
}
