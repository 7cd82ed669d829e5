/*
 * Checks that SearchParams and ThinkAnalyticsSearchParams survive a round trip as Parcelable
 * Intent extras. The intent is written to a Parcel, the read position is rewound, and the intent
 * is rebuilt through Intent.CREATOR, so the extras are read back from the parcel data.
 */
package com.ralrevex.orionandroid.viewmodel.search.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams;

@RunWith(RobolectricTestRunner.class)
public class SearchParamsTest {

    @Test
    public void voiceSearchParamsComeBackFromTheResultIntent() {
        Intent result = new Intent();
        result.putExtra("EXTRA_VOICE_SEARCH_PARAMS", SearchParams.builder().setSearchQuery("news").setStartRange(1)
                .setEndRange(100).setSearchStrategyType(Api.SearchV2.SEARCH_STRATEGY_TYPE.catalog)
                .setSearchType(Api.SearchV2.SEARCH_TYPE.voice).build());
        result.putExtra("EXTRA_THINK_ANALYTICS_SEARCH_PARAMS", ThinkAnalyticsSearchParams.builder()
                .setSearchQuery("{}").setSearchQuerySource(1).setOffset(20).build());
        // Parcels come from a pool, so this one is recycled once the intent has been rebuilt.
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Reading starts at the current data position, which sits at the end after writing, so it
        // must be reset to 0 first.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Unparceling the extras needs a class loader that can find the app's Parcelable classes;
        // the default one may not find them.
        received.setExtrasClassLoader(getClass().getClassLoader());

        SearchParams params = received.getParcelableExtra("EXTRA_VOICE_SEARCH_PARAMS");
        assertEquals("news", params.getSearchQuery());
        assertEquals(1, params.getStartRange());
        assertEquals(100, params.getEndRange());
        assertEquals(Api.SearchV2.SEARCH_STRATEGY_TYPE.catalog, params.getSearchStrategyType());
        assertEquals(Api.SearchV2.SEARCH_TYPE.voice, params.getSearchType());
        // Both extras come back from the same bundle independently, each under its own key.
        ThinkAnalyticsSearchParams thinkAnalytics = received.getParcelableExtra("EXTRA_THINK_ANALYTICS_SEARCH_PARAMS");
        assertEquals("{}", thinkAnalytics.getSearchQuery());
        assertEquals(1, thinkAnalytics.getSearchQuerySource());
        assertEquals(20, thinkAnalytics.getOffset());
    }
}
