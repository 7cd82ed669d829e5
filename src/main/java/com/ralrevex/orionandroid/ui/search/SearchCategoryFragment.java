/*
 * Shows the full result list for one search category and loads it in pages of 100 as the user
 * scrolls. onViewCreated reads the arguments that newInstance stored. getCall uses the adapter's
 * current item count to set the range of each request. onSuccess hands results to the adapter and
 * sets a flag once a short page or an "all" search ends paging, and after that the scroll listener
 * stops asking for more. On large layouts, a tap on the header container pops the whole back
 * stack.
 */
package com.ralrevex.orionandroid.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.search.ISearchModel;
import com.ralrevex.orionandroid.viewmodel.search.model.SearchParams;
import com.ralrevex.orionandroid.xcore.gson.search.SearchCollection;

import java.io.Serializable;
import java.util.Locale;

public class SearchCategoryFragment extends BaseSearchFragment {
    /**
     * Loops once per back-stack entry. popBackStack is asynchronous, so the count does not drop
     * during the loop and one pop is queued for each entry.
     */
    private final View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i ++) {
                fragmentManager.popBackStack();
            }
        }
    };

    private SearchCategoriesAdapter mAdapter;

    private String mSearchQuery;
    private String mSectionTitle;
    private String mSearchTitle;
    private Api.SearchV2.SEARCH_TYPE mSearchType;
    private Api.SearchV2.SEARCH_STRATEGY_TYPE mSearchStrategyType;
    /**
     * Set once no further page should be requested. It is never reset, so this fragment instance
     * stops paging for good.
     */
    private boolean mAllFilesLoaded;

    /**
     * Stores each value under the keys that onViewCreated reads back. searchType and
     * searchStrategyType must be the Api.SearchV2 enum types, because they are cast when read.
     */
    public static SearchCategoryFragment newInstance(String searchQuery, String sectionTitle, String searchTitle, Serializable searchType, Serializable searchStrategyType) {
        SearchCategoryFragment fragment = new SearchCategoryFragment();
        Bundle args = new Bundle();
        args.putString("KEY_SEARCH_QUERY", searchQuery);
        args.putString("KEY_SECTION_TITLE", sectionTitle);
        args.putString("KEY_SEARCH_TITLE", searchTitle);
        args.putSerializable("KEY_SEARCH_TYPE", searchType);
        args.putSerializable("KEY_SEARCH_STRATEGY_TYPE", searchStrategyType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory hook that a subclass can override; onViewCreated calls it once and keeps the result
     * in mAdapter.
     */
    protected SearchCategoriesAdapter getAdapter() {
        return new SearchCategoriesAdapter(getContext());
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_search_category;
    }

    @Override
    public ICall<ISearchModel> getCall(Context context) {
        // mAdapter must already exist, so this can only run after onViewCreated has set it.
        int start = mAdapter.getItemCount();
        // Ranges are 1-based. With 0 items loaded the range is 1..100. After 100 items it is
        // 101..200.
        return IViewModelFactory.Impl.get().getSearchModelWithBestMatch(SearchParams.builder()
                .setStartRange(start + 1)
                .setEndRange(start + 100)
                .setSearchType(mSearchType)
                .setSearchStrategyType(mSearchStrategyType)
                .setSearchQuery(mSearchQuery)
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        hideProgressView();
    }

    @Override
    protected String getSearchQuery() {
        return mSearchQuery;
    }

    @Override
    protected String getSearchTitle() {
        return mSearchTitle;
    }

    @Override
    protected void onSuccess(View view, ISearchModel searchModel) {
        super.onSuccess(view, searchModel);

        SearchCollection presentationsByType = searchModel.getCollection(mSearchType);

        // Evaluates as (collection present and under 100 items) or type is all. A page of 37 items
        // ends paging, while exactly 100 leaves it open. A null collection ends paging only when
        // the type is all.
        if (presentationsByType != null && presentationsByType.getSize() < 100
                || mSearchType == Api.SearchV2.SEARCH_TYPE.all){
            mAllFilesLoaded = true;
        }

        // Every page triggers a full rebind rather than a ranged insert.
        mAdapter.updateItems(searchModel, mSearchStrategyType);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without arguments every field stays null, and the query label then reads "null" in
        // quotes.
        Bundle args = getArguments();
        if (args != null) {
            mSearchQuery = args.getString("KEY_SEARCH_QUERY");
            mSectionTitle = args.getString("KEY_SECTION_TITLE");
            mSearchTitle = args.getString("KEY_SEARCH_TITLE");
            mSearchType = (Api.SearchV2.SEARCH_TYPE) args.getSerializable("KEY_SEARCH_TYPE");
            mSearchStrategyType = (Api.SearchV2.SEARCH_STRATEGY_TYPE) args.getSerializable("KEY_SEARCH_STRATEGY_TYPE");
        }
        ((TextView) view.findViewById(R.id.query)).setText(String.format(Locale.getDefault(),"\"%s\"", mSearchTitle));
        ((TextView) view.findViewById(R.id.section)).setText(mSectionTitle);

        // A one-column grid, so it lays out like a vertical list; the scroll listener below is
        // built on this same manager.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        RecyclerView recyclerView = view.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = getAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public final void onLoadMore(int page, int totalItemsCount) {
                // page and totalItemsCount are ignored; the next range comes from the adapter
                // count in getCall.
                if (!mAllFilesLoaded) {
                    forceRefresh();
                }
            }
        });

        if (HorizonConfig.getInstance().isLarge()) {
            view.findViewById(R.id.mediabox_relative_container).setOnClickListener(backButtonListener);
        }
        // Runs last, after mAdapter and the argument fields have been set.
        super.onViewCreated(view, savedInstanceState);
    }
}
