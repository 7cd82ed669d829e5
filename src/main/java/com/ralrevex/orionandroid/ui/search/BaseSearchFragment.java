/*
 * Base for search result screens. A loaded ISearchModel shows either the results or a no-results
 * message built from the subclass's query and title, and failures are reported to the tracker. On
 * view creation it saves the tracking page's first category and then sets that category to Search.
 */
package com.ralrevex.orionandroid.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.legacy.fragment.BaseFragment;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.impl.TrackingPage;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;
import com.ralrevex.orionandroid.viewmodel.search.ISearchModel;

public abstract class BaseSearchFragment extends BaseFragment<ISearchModel> {
    /**
     * Category the tracking page had before this fragment set it to Search, kept here for
     * subclasses.
     */
    protected String mPersistedCategory1;

    protected abstract String getSearchQuery();

    protected abstract String getSearchTitle();

    @Override
    public boolean needShowMinicompanionBar() {
        return false;
    }

    @Override
    public boolean needShowDownloadBar() {
        return false;
    }


    @Override
    protected void onSuccess(View view, ISearchModel model) {
        hideProgressView();
        if (!model.isEmpty()) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void showEmptyView() {
        View view = getView();

        if (view == null) {
            return;
        }

        final String query = getSearchQuery();
        // Short queries show no message at all: a null, empty or one-character query returns
        // before the empty view is shown.
        if (StringUtil.isEmpty(query) || query.length() < 2) {
            return;
        }

        final TextView emptyText = (TextView) view.findViewById(R.id.empty_text);

        final String title = getSearchTitle();
        int maxLength = title.length();
        // The title is cut to the smaller of its own length and the search_no_data_length integer;
        // with a 30-character title and a limit of 12, only the first 12 characters go into the
        // message.
        emptyText.setText(StringUtil.format(getString(R.string.NO_SEARCH_RESULT), title.substring(0, Math.min(maxLength, getResources().getInteger(R.integer.search_no_data_length)))));
        super.showEmptyView();
    }

    @Override
    public void onError(View view, IUpdate<ISearchModel> updater, Throwable ex) {
        hideProgressView();
        // Only the cause is checked: an IOStatusException cause has its host, path, status and
        // body tracked, while any other error only hides the progress view.
        Throwable throwable = ex.getCause();
        if (throwable instanceof IOStatusException) {
            IOStatusException ioStatusException = (IOStatusException) throwable;
            ILgiTracker.Impl.get().trackErrorNoService("Search", ioStatusException.getRequestHost(), ioStatusException.getRequestPath(), ioStatusException.getStatusCode(), ioStatusException.getEntityValue());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TrackingPage currentPage = CurrentPage.get();
        mPersistedCategory1 = currentPage.getCategory1();
        currentPage.setCategory1("Search");
    }
}
