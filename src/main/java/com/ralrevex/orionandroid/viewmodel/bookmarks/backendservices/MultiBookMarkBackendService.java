/*
 * Sorts the given bundles into three id lists once, in the constructor. Each load then serializes
 * that same request object with the app's Gson instance and POSTs it to the bookmarks URL, and the
 * bookmark list processor handles the response. The lists keep the bundles' order, including any
 * duplicates.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.BookmarkListProcessor;
import com.ralrevex.orionandroid.viewmodel.bookmarks.responses.BookmarkListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the bookmarks of several items in one POST: the ids go in the body, sorted by what they
 * name (type 0 media items, 1 and 2 listings, 3 network recordings).
 */
public class MultiBookMarkBackendService extends BaseBookmarkBackendService<BookmarkListResponse> {

    private final MultiBookmarkRequest request = new MultiBookmarkRequest();

    public MultiBookMarkBackendService(List<IBookmarkRequestBundle> bundles) {
        for (IBookmarkRequestBundle bundle : bundles) {
            // Only 0 and 3 are picked out; every other value, including 1, 2 and any unexpected
            // type, goes into the listing ids.
            switch (bundle.getBookmarkType()) {
                case 0:
                    request.mediaItemIds.add(bundle.getItemId());
                    break;
                case 3:
                    request.recordingIds.add(bundle.getItemId());
                    break;
                default:
                    request.listingIds.add(bundle.getItemId());
                    break;
            }
        }
    }

    @Override
    protected BookmarkListResponse loadAndStoreForLoggedInUser() {
        // The JSON carries the three arrays under byMediaItemId, byListingId and byRecordingId; a
        // list with no ids is sent as an empty array.
        String json = IGsonFactory.Impl.get().getInstance().toJson(request);
        return execute(new PostDataSourceRequest(Api.Bookmarks.getBookmarks(), json), BookmarkListProcessor.APP_SERVICE_KEY, null);
    }

    static final class MultiBookmarkRequest {
        @SerializedName("byMediaItemId")
        final List<String> mediaItemIds = new ArrayList<>();
        @SerializedName("byListingId")
        final List<String> listingIds = new ArrayList<>();
        @SerializedName("byRecordingId")
        final List<String> recordingIds = new ArrayList<>();
    }
}
