package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.ui.activity.TitleCardActivity;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IOnBookmarkDeleteListener;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingItem;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import org.koin.java.KoinJavaComponent;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Lazy;

/**
 * Continue watching from the device's bookmarks (without virtual profiles). A swipe deletes the
 * item's bookmark.
 */
public class ContinueWatchingLegacyFragment extends BaseContinueWatchingFragment<IContinueWatchingModel, IContinueWatchingItem>
        implements IRecyclerViewClickListener<IContinueWatchingItem> {

    private final Lazy<IBookmarkEditor> bookmarkEditor = KoinJavaComponent.inject(IBookmarkEditor.class);
    private ContinueWatchingLegacyAdapter adapter;

    @Override
    public ICall<IContinueWatchingModel> getCall(Context context) {
        return IViewModelFactory.Impl.get().getContinueWatchingModel();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new ContinueWatchingLegacyAdapter(new RentedAdapter.SimpleEditModeFactory(), this, null);
        return adapter;
    }

    @Override
    @NonNull
    public List<IContinueWatchingItem> getItems() {
        return adapter == null ? Collections.<IContinueWatchingItem>emptyList() : adapter.getAssets();
    }

    /**
     * The item leaves the list at once and its bookmark in the background; a failed delete shows
     * up at the next load.
     */
    @Override
    public void dismissItem(int removePosition) {
        List<IContinueWatchingItem> items = getItems();
        if (removePosition < 0 || removePosition >= items.size()) {
            return;
        }
        IContinueWatchingItem item = items.get(removePosition);
        adapter.removeAsset(item);
        Set<IBookmarkRequestBundle> bundles = Collections.<IBookmarkRequestBundle>singleton(BookmarkRequestBundle.builder()
                .setItemId(item.getId())
                .setBookmarkType(item.getType())
                .build());
        bookmarkEditor.getValue().deleteLegacyBookmark(bundles, new IOnBookmarkDeleteListener() {
            @Override
            public void onBookmarkDeleteCompleted(@NonNull Set<? extends IBookmarkRequestBundle> deletedBookmarks) {
            }

            @Override
            public void onBookmarkDeleteError(@NonNull Exception exception) {
            }
        });
        if (adapter.getAssets().isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void onItemClick(View view, int position, IContinueWatchingItem item) {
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
    protected void onSuccess(View view, IContinueWatchingModel data) {
        showItems(data == null ? null : data.getContinueWatchingItems(), new ItemsSetter<IContinueWatchingItem>() {
            @Override
            public void set(List<IContinueWatchingItem> items) {
                adapter.updateAssets(items);
            }
        });
    }
}
