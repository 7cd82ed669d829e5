/*
 * Loads the stored recent searches, newest first by timestamp, and converts each cursor row into a
 * search result model. The cursor is closed in a finally block even if a conversion fails, and a
 * null cursor yields an empty list. The executable observes the recent-search URI, and each change
 * there re-runs the query. The fresh list, or the exception raised while building it, is then
 * pushed to subscribers.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchModelConverter;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.xcore.impl.model.RecentSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThinkAnalyticsRecentSearchExecutable extends BaseObserverExecutable<List<IThinkAnalyticsSearchResultModel>> {

    @Override
    public List<IThinkAnalyticsSearchResultModel> execute() throws Exception {
        // "TIMESTAMP DESC" puts the most recent search first.
        CursorModel cursor = ContentProvider.core().table(RecentSearch.TABLE).order("TIMESTAMP DESC ").cursor();
        if (cursor != null) {
            List<IThinkAnalyticsSearchResultModel> list = new ArrayList<>();
            try {
                // Converts the row at the cursor's current position, then each following row until
                // moveToNext returns false.
                do {
                    list.add(ThinkAnalyticsSearchModelConverter.convert(cursor));
                } while (cursor.moveToNext());
            } finally {
                CursorUtils.close(cursor);
            }

            return list;
        }
        return Collections.emptyList();
    }

    @Override
    public List<Uri> getObservableUris() {
        // Only changes to the recent-search table trigger handleUpdate.
        return Collections.singletonList(RecentSearch.URI);
    }

    @Override
    public void handleUpdate(boolean force, Uri uri) {
        try {
            sendResultToSubscribers(execute());
        } catch (Exception e) {
            sendErrorToSubscribers(e);
        }
    }
}
