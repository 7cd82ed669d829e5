/*
 * Issues a plain text voice search for the query chosen by the base presenter and returns the
 * title and request params to the view. makeRequestCall runs after the base presenter has set
 * mSearchQuery and mSearchTitle and paused recording. The anonymous callback captures the final
 * params so they travel in the result Intent.
 */
package com.ralrevex.orionandroid.ui.search.voicesearch;

import android.content.Intent;

import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.ui.search.voicesearch.base.BaseVoiceSearchPresenter;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.search.model.SearchParams;

public class VoiceSearchPresenter extends BaseVoiceSearchPresenter {

    @Override
    public void makeRequestCall() {
        // Asks for results 0 through 250 with every search strategy, tagged as a voice search.
        final SearchParams params = SearchParams.builder()
                .setSearchQuery(mSearchQuery)
                .setStartRange(0)
                .setEndRange(250)
                .setSearchStrategyType(Api.SearchV2.SEARCH_STRATEGY_TYPE.all)
                .setSearchType(Api.SearchV2.SEARCH_TYPE.voice)
                .build();
        IViewModelFactory.Impl.get().getSearchModelWithBestMatch(params).enqueueAutoUnsubscribe(

                new IAliveUpdate() {

                    @Override
                    public final boolean isAlive() {
                        return isViewAttached();
                    }

                    @Override
                    public final void onError(final Throwable exception) {
                        // Both outcomes build the same Intent, so the receiver cannot tell a
                        // failed request from a successful one by the extras alone; only the title
                        // and params are passed.
                        Intent result = new Intent();
                        result.putExtra("EXTRA_VOICE_SEARCH_TITLE", mSearchTitle);
                        result.putExtra("EXTRA_VOICE_SEARCH_PARAMS", params);
                        view.sendResult(result);
                    }

                    @Override
                    public final void onResult(final Object aObject) {
                        Intent result = new Intent();
                        result.putExtra("EXTRA_VOICE_SEARCH_TITLE", mSearchTitle);
                        result.putExtra("EXTRA_VOICE_SEARCH_PARAMS", params);
                        view.sendResult(result);
                    }
                });
    }
}
