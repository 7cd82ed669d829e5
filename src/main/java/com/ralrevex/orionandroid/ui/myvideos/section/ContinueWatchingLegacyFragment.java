/*
 * Loads continue-watching items from the view model factory and shows them through the base
 * section. A tap opens the item's title card from its recording, listing or media item id. After
 * the base has removed a swiped row, the fragment deletes that one item's legacy bookmark by its
 * id and type. The bookmark editor is injected lazily and resolved on the first delete.
 */
package com.ralrevex.orionandroid.ui.myvideos.section;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IOnBookmarkDeleteListener;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingItem;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingModel;

import org.koin.java.KoinJavaComponent;

import java.util.Collections;
import java.util.Set;

import kotlin.Lazy;

/**
 * Continue watching from the device's bookmarks (without virtual profiles). A swipe deletes the
 * item's bookmark.
 */
public class ContinueWatchingLegacyFragment extends BaseContinueWatchingFragment<IContinueWatchingModel, IContinueWatchingItem>
        implements IRecyclerViewClickListener<IContinueWatchingItem> {

    /**
     * Koin resolves the editor only when getValue is first called, in deleteItem.
     */
    private final Lazy<IBookmarkEditor> bookmarkEditor = KoinJavaComponent.inject(IBookmarkEditor.class);

    @Override
    public ICall<IContinueWatchingModel> getCall(Context context) {
        return IViewModelFactory.Impl.get().getContinueWatchingModel();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ContinueWatchingLegacyAdapter createAdapter() {
        // The fragment is passed as the adapter's click listener, so taps come back to
        // onItemClick.
        return new ContinueWatchingLegacyAdapter(new RentedAdapter.SimpleEditModeFactory(), this, null);
    }

    @Override
    protected void deleteItem(IContinueWatchingItem item) {
        // A set of one element: each swipe deletes exactly one bookmark, matched by the item's id
        // and bookmark type.
        Set<IBookmarkRequestBundle> bundles = Collections.<IBookmarkRequestBundle>singleton(BookmarkRequestBundle.builder()
                .setItemId(item.getId())
                .setBookmarkType(item.getType())
                .build());
        // Both callbacks do nothing, because the row is already gone and neither outcome changes
        // the list before the next load.
        bookmarkEditor.getValue().deleteLegacyBookmark(bundles, new IOnBookmarkDeleteListener() {
            @Override
            public void onBookmarkDeleteCompleted(@NonNull Set<? extends IBookmarkRequestBundle> deletedBookmarks) {
            }

            @Override
            public void onBookmarkDeleteError(@NonNull Exception exception) {
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, IContinueWatchingItem item) {
        // A null item opens nothing.
        if (item != null) {
            openTitleCard(item.getRecordingId(), item.getListingId(), item.getMediaItemId());
        }
    }

    @Override
    protected void onSuccess(View view, IContinueWatchingModel data) {
        // A null model is passed on as null, which showItems turns into the empty state.
        showItems(data == null ? null : data.getContinueWatchingItems());
    }
}
