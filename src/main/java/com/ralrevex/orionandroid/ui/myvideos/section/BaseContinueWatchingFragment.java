package com.ralrevex.orionandroid.ui.myvideos.section;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.ui.myvideos.BaseSavedSectionFragment;
import com.ralrevex.orionandroid.ui.myvideos.model.EmptyStateSavedSectionModel;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.List;

/**
 * Continue watching section: the tiles of what was started and not finished. A swipe removes the
 * item from the list (dismissItem); the subclasses load the items and remove them on the server.
 * It uses the saved section frame of the rentals (header, list, empty state, progress).
 */
public abstract class BaseContinueWatchingFragment<ViewModel, Entity> extends BaseSavedSectionFragment<ViewModel, Entity> {

    private RecyclerView recyclerView;
    private View headerText;

    protected abstract RecyclerView.Adapter<?> createAdapter();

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
    protected void showItems(@Nullable List<Entity> items, ItemsSetter<Entity> setter) {
        if (items == null || items.isEmpty()) {
            showEmptyView();
            return;
        }
        hideEmptyView();
        hideProgressView();
        UiUtil.setVisibility(recyclerView, View.VISIBLE);
        UiUtil.setVisibility(headerText, View.VISIBLE);
        setter.set(items);
    }

    interface ItemsSetter<Entity> {
        void set(List<Entity> items);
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
        recyclerView.setAdapter(createAdapter());
        recyclerView.setLayoutManager(createLayoutManager());
        getBinder().bindAction(recyclerView, new BaseContinueWatchingFragment$1(this));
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
