/*
 * Turns the last speech interpretation into a JSON query, sends it as a voice search request, and
 * hands the outcome back to the view as an Intent. The base presenter invokes makeRequestCall once
 * a search is recognized, after its interpretation callback has filled mLastResponse.
 * buildInterpretationPayload reads that object, and the nested callback class keeps the built
 * params so they can be returned with the search title.
 */
package com.ralrevex.orionandroid.ui.search.voicesearch;

import android.content.Intent;

import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.ui.search.voicesearch.base.BaseVoiceSearchPresenter;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkAnalyticsVoiceSearchPresenter extends BaseVoiceSearchPresenter {

    @Override
    public void makeRequestCall() {
        // The query is the wrapped interpretation JSON rather than mSearchQuery, and the offset
        // starts at zero.
        ThinkAnalyticsSearchParams params = ThinkAnalyticsSearchParams.builder()
                .setSearchQuery(buildInterpretationPayload())
                .setSearchQuerySource(1)
                .setOffset(0)
                .build();

        IViewModelFactory.IThinkAnalyticsSearchModelFactory.Impl.get().getThinkAnalyticsVoiceSearchResult(params).enqueueAutoUnsubscribe(new ThinkAnalyticsSearchCallback(params));
    }

    /**
     * Wraps the interpretations array of mLastResponse as
     * nlu_interpretation_results.payload.interpretations inside a new object. If mLastResponse has
     * no interpretations array, the JSONException is swallowed and the returned string holds only
     * the session id key.
     */
    private String buildInterpretationPayload() {
        JSONObject nuanceJson = new JSONObject();
        try {
            nuanceJson.put("NMAS_PRFX_SESSION_ID", "");
            JSONArray array = mLastResponse.getJSONArray("interpretations");
            JSONObject interpretationResults = new JSONObject();
            interpretationResults.put("interpretations", array);
            JSONObject payload = new JSONObject();
            payload.put("payload", interpretationResults);
            nuanceJson.put("nlu_interpretation_results", payload);
        } catch (JSONException ignored) {
        }
        return nuanceJson.toString();
    }

    final class ThinkAnalyticsSearchCallback implements IAliveUpdate {
        private final ThinkAnalyticsSearchParams searchParams;

        ThinkAnalyticsSearchCallback(final ThinkAnalyticsSearchParams thinkAnalyticsSearchParams) {
            searchParams = thinkAnalyticsSearchParams;
        }

        @Override
        public final boolean isAlive() {
            return isViewAttached();
        }

        @Override
        public final void onError(final Throwable exception) {
            // The error and result paths send identical Intents carrying the title and the request
            // params. The response object is never read, so whatever handles the Intent works from
            // the params.
            if (view != null) {
                Intent result = new Intent();
                result.putExtra("EXTRA_THINK_ANALYTICS_SEARCH_TITLE", mSearchTitle);
                result.putExtra("EXTRA_THINK_ANALYTICS_SEARCH_PARAMS", searchParams);
                view.sendResult(result);
            }
        }

        @Override
        public final void onResult(final Object aObject) {
            if (view != null) {
                Intent result = new Intent();
                result.putExtra("EXTRA_THINK_ANALYTICS_SEARCH_TITLE", mSearchTitle);
                result.putExtra("EXTRA_THINK_ANALYTICS_SEARCH_PARAMS", searchParams);
                view.sendResult(result);
            }
        }
    }
}
