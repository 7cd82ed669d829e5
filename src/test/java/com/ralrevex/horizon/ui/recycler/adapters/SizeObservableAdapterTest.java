/*
 * Tests the looping behaviour of SizeObservableAdapter through a minimal subclass with a cap of
 * three items. Before any data arrives, the adapter is empty. Once filled, it reports
 * Integer.MAX_VALUE items so a carousel can scroll without end. Any position maps back to one of
 * the kept items, and size listeners hear the kept count.
 */
package com.ralrevex.horizon.ui.recycler.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SizeObservableAdapterTest {

    @Test
    public void itemsLoopWithoutEndUpToTheCapAndSizeListenersHearTheCount() {
        Adapter adapter = new Adapter(3);
        List<Integer> sizes = new ArrayList<>();
        adapter.addSizeListener(sizes::add);
        // Before any data arrives, position 5 has no corrected index (-1) and the count is zero.
        assertEquals(-1, adapter.getCorrectedPosition(5));
        assertEquals(0, adapter.getItemCount());

        adapter.replaceAll(Arrays.asList("a", "b", "c", "d"));

        // Four items go in, but the cap of 3 keeps three, and the listener hears that count once.
        assertEquals(Arrays.asList(3), sizes);
        // Once filled, the count is Integer.MAX_VALUE, so the list can be scrolled as if endless.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());
        // The carousel starts at 1073741820, which shows the first item.
        assertEquals("a", adapter.get(1073741820));
        // 1073741822 mod 3 is 2, which is the third kept item.
        assertEquals(2, adapter.getCorrectedPosition(1073741822));
        // 4 mod 3 is 1, so position 4 reads b; had all four items been kept, 4 mod 4 would give a.
        assertEquals("b", adapter.get(4));
    }

    /**
     * Holders wrap a blank View and binding does nothing, because only the base class's item and
     * size logic is under test.
     */
    private static final class Adapter extends SizeObservableAdapter<String, RecyclerView.ViewHolder> {
        Adapter(int maxSize) {
            super(maxSize);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }
    }
}
