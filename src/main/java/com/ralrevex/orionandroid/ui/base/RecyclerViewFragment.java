/*
 * Shows the rows of a content provider in the RecyclerView with id android.R.id.list, while a
 * DataSourceService request fills that store. onViewCreated starts the one CursorLoader and the
 * first request. The request's receiver gets a main-looper Handler: it toggles serviceWork and the
 * progress view, and on done restarts the loader. onLoadFinished then builds or swaps the adapter,
 * and checkEmpty sets the empty view. With paging, the scroll listener sets pageLoading and calls
 * onPageLoad, and setServiceWork(false) or onError clears pageLoading so a later scroll can ask
 * for the next page.
 */
package com.ralrevex.orionandroid.ui.base;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;

/**
 * A list of stored models: the rows are read from the content provider (getUri, getSelectionArgs)
 * into the adapter, and the data source (getUrl, getProcessorKey) fills the store; the loader
 * shows each change. With paging, reaching the end of the list asks for the next page.
 */
public abstract class RecyclerViewFragment<VH extends RecyclerView.ViewHolder, A extends RecyclerView.Adapter<VH>, C extends CursorModel>
        extends OmniturePageFragment implements DataSourceExecuteHelper.IDataSourceListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Both initLoader and restartLoader use this one id, so refresh replaces the same loader
     * rather than adding a second.
     */
    private static final int LOADER_ID = 0;
    /**
     * Rows left before the end that trigger the next page; with 20 rows, reaching visible position
     * 15 (20 - 5) asks for it.
     */
    private static final int PAGE_THRESHOLD = 5;

    private RecyclerView recyclerView;
    private A adapter;
    /**
     * True between the receiver's onStart and its onDone or onError; while true, paging and the
     * empty view both wait.
     */
    private boolean serviceWork;
    /**
     * Set when a page is asked for and cleared only when service work ends or fails, so steady
     * scrolling calls onPageLoad once per page.
     */
    private boolean pageLoading;
    /**
     * Never reset here, so the first page asked for is 1 and each later one is one more.
     */
    private int pagesRequested;

    /**
     * Called once, on the first finished load; the cursor is null if the loader delivered none.
     */
    public abstract A createAdapter(FragmentActivity context, C cursor);

    /**
     * Gets every later cursor, and null when the loader is reset, so it must accept null.
     */
    public abstract void swap(A adapter, @Nullable C cursor);

    public abstract Uri getUri();

    /**
     * Its model is cast to C in onLoadFinished, so it must create that type.
     */
    public abstract CursorModel.CursorModelCreator getCursorModelCreator();

    /**
     * Selection, arguments and order go straight to the CursorLoader query; null means no filter
     * and the provider's default order.
     */
    @Nullable
    public String getSelection() {
        return null;
    }

    @Nullable
    public String[] getSelectionArgs() {
        return null;
    }

    @Nullable
    public String getOrder() {
        return null;
    }

    /**
     * The cache control version of the requests (for example the reply's own cache headers); none
     * by default.
     */
    @Nullable
    public String getCachePolicy() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public long getCacheExpiration() {
        return 0L;
    }

    public boolean isPagingSupport() {
        return false;
    }

    /**
     * Called once per view, in onViewCreated.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Nullable
    public A getAdapter() {
        return adapter;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The layout must hold a RecyclerView with this id, since it is used on the next line
        // without a check.
        recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(createLayoutManager());
        if (isPagingSupport()) {
            addPagingSupport(view);
        }
        // After the view is recreated, initLoader reuses an existing loader and hands back its
        // last cursor instead of querying again.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        // The first request is not forced and has no parent; it does nothing if the activity or
        // getUrl is null.
        loadData(getActivity(), getUrl(), Boolean.FALSE, null);
    }

    /**
     * Asks for the next page when the last rows come into sight and no page is on its way.
     */
    public void addPagingSupport(View view) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
                // Only downward scrolls, with no page or request pending, and only a
                // LinearLayoutManager (or a subclass such as a grid) are checked.
                if (dy <= 0 || pageLoading || serviceWork || !(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int total = layoutManager.getItemCount();
                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (total > 0 && lastVisible >= total - PAGE_THRESHOLD) {
                    // Set before onPageLoad so that scroll events during the page's request return
                    // early.
                    pageLoading = true;
                    pagesRequested++;
                    onPageLoad(pagesRequested, total);
                }
            }
        });
    }

    public void onPageLoad(int currentPage, int totalItemsCount) {
    }

    /**
     * Runs the request of url into the store; parentUrl names the list that a page belongs to.
     */
    public void loadData(@Nullable Activity activity, String url, Boolean isForceUpdate, @Nullable String parentUrl) {
        if (activity == null || url == null) {
            return;
        }
        final String cachePolicy = getCachePolicy();
        // The two-argument request is used only when a cache policy is given.
        final DataSourceRequest request = (cachePolicy == null ? new DataSourceRequest(url) : new DataSourceRequest(url, cachePolicy))
                .setCacheable(isCacheable())
                .setCacheExpiration(getCacheExpiration())
                .setForceUpdateData(Boolean.TRUE.equals(isForceUpdate));
        if (parentUrl != null) {
            request.setParentUri(parentUrl);
        }
        DataSourceService.execute(activity, request, getProcessorKey(), getDataSourceKey(),
                new StatusResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onStart(Bundle resultData) {
                        setServiceWork(true);
                        showProgress();
                    }

                    @Override
                    public void onCached(Bundle resultData) {
                        onReceiverOnCached(resultData);
                    }

                    @Override
                    public void onDone(Bundle resultData) {
                        setServiceWork(false);
                        hideProgress();
                        onReceiverOnDone(resultData);
                    }

                    @Override
                    public void onError(Exception exception) {
                        setServiceWork(false);
                        hideProgress();
                        // Qualified so that the fragment's two-argument onError runs, not the
                        // receiver's own.
                        RecyclerViewFragment.this.onError(exception, request);
                    }
                });
    }

    /**
     * Asks for the list again from the data source, and the loader reads the store anew.
     */
    public void refresh() {
        if (getView() != null) {
            // Without a view nothing is restarted; otherwise the old loader's data is dropped and
            // onLoadFinished follows the new query.
            LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
        }
    }

    public void handleException(Exception exception, DataSourceRequest request, FragmentActivity activity) {
    }

    public void showEmptyView(View view) {
        setVisible(view, android.R.id.empty, true);
    }

    public void hideEmptyView(View view) {
        setVisible(view, android.R.id.empty, false);
    }

    @Override
    public void showProgress() {
        setVisible(getView(), android.R.id.progress, true);
    }

    @Override
    public void hideProgress() {
        setVisible(getView(), android.R.id.progress, false);
    }

    @Override
    public void setServiceWork(boolean isWork) {
        serviceWork = isWork;
        // The end of any request also releases the paging lock, so a failed or finished page lets
        // the next one be asked for.
        if (!isWork) {
            pageLoading = false;
        }
    }

    @Override
    public void onReceiverOnCached(Bundle resultData) {
    }

    /**
     * The request is through: the loader reads the store again (a change notified between its query and
     * its observing the cursor, CursorLoader's, is not heard), and its rows decide the empty view.
     */
    @Override
    public void onReceiverOnDone(Bundle resultData) {
        refresh();
    }

    @Override
    public void onError(Exception exception, DataSourceRequest request) {
        pageLoading = false;
        handleException(exception, request, getActivity());
        // The receiver has already cleared serviceWork, so an error with no rows shows the empty
        // view.
        checkEmpty();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Throws if the fragment is no longer attached.
        Context context = requireContext();
        return new CursorLoader(context, getUri(), null, getSelection(), getSelectionArgs(), getOrder());
    }

    /**
     * The first rows create the adapter; later ones are swapped into it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        FragmentActivity activity = getActivity();
        // A load arriving without an activity or list is dropped unwrapped.
        if (activity == null || recyclerView == null) {
            return;
        }
        C cursor = data == null ? null : (C) getCursorModelCreator().create(data);
        if (adapter == null) {
            adapter = createAdapter(activity, cursor);
        } else {
            swap(adapter, cursor);
        }
        // The adapter is set only when it changes, so swaps keep the list's position.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
        checkEmpty();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (adapter != null) {
            // Passing null drops the adapter's hold on the cursor that the reset loader closes.
            swap(adapter, null);
        }
    }

    /**
     * The empty view shows only once no request runs and no row came.
     */
    private void checkEmpty() {
        View view = getView();
        if (view == null || serviceWork) {
            return;
        }
        // No adapter yet counts as empty.
        if (adapter == null || adapter.getItemCount() == 0) {
            showEmptyView(view);
        } else {
            hideEmptyView(view);
        }
    }

    private static void setVisible(@Nullable View root, int id, boolean visible) {
        // A null root or a missing id makes this a no-op, so layouts may leave out the progress
        // and empty views.
        View view = root == null ? null : root.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
