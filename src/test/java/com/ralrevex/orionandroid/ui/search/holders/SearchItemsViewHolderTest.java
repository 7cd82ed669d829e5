/*
 * Checks that a search results section bound with five results shows three rows in its embedded
 * list, all five after show more, and three again after show less.
 */
package com.ralrevex.orionandroid.ui.search.holders;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchItemsViewHolderTest {

    @Test
    public void sectionShowsFirstResultsUntilShowMoreAndAgainAfterShowLess() {
        Context context = RuntimeEnvironment.getApplication();
        // A FrameLayout serves as the parent the holder's view is inflated against.
        SearchItemsViewHolder holder = new SearchItemsViewHolder(context, new FrameLayout(context));
        List<String> results = Arrays.asList("a", "b", "c", "d", "e");
        // The layout resource is used for the result rows, and the third argument is left null.
        holder.bind(results, R.layout.adapter_search_item_provider, null);
        RecyclerView list = holder.itemView.findViewById(R.id.search_embedded_recycler_view);

        // Five results are given but only three are shown until show more is used.
        assertEquals(3, list.getAdapter().getItemCount());
        holder.showMoreAction();
        assertEquals(5, list.getAdapter().getItemCount());
        holder.showLessAction();
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
