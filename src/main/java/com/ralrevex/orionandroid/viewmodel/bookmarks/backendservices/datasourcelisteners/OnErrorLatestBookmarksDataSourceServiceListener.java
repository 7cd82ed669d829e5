/*
 * On a failed latest-bookmarks load, runs the default error handling and then deletes every row of
 * the BookMark table, so no old bookmarks outlive a failed refresh.
 */
package com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.datasourcelisteners;

import android.os.Bundle;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.Core;

import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;

public class OnErrorLatestBookmarksDataSourceServiceListener extends Core.SimpleDataSourceServiceListener {

    @Override
    public void onDone(Bundle bundle) {

    }

    @Override
    public void onError(Exception exception) {
        super.onError(exception);
        ContentProvider.core().table(BookMark.TABLE).delete();
    }

}
