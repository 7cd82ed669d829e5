/*
 * Exercises the header-prefixed expandable adapter with two groups and view holders that return
 * null, since only item counts, item types and the flat data list are checked. It follows the rows
 * through three states: the first group open, then the second open with the first closed, then the
 * second closed as well.
 */
package com.ralrevex.orionandroid.ui.base.components.expandableresyclerview;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A header row, then groups that open to show their children, one group open at a time. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableRecyclerAdapterTest {

    /**
     * Group backed by a fixed-size list of child strings.
     */
    static final class Group implements ExpandableRecyclerAdapter.DataSet {
        final List<String> children;

        Group(String... children) {
            this.children = Arrays.asList(children);
        }

        @Override
        public List<?> getChildren() {
            return children;
        }
    }

    /**
     * Every view-holder factory returns null; this test neither creates nor binds rows, so none of
     * them is called.
     */
    static final class Adapter extends ExpandableRecyclerAdapterWthHeader<Group> {
        Adapter(List<Group> groups, List<Boolean> expanded) {
            super(groups, expanded);
        }

        @Override
        public ViewHolderWithSetter getHeaderViewHolder(ViewGroup viewGroup) {
            return null;
        }

        @Override
        public ViewHolderWithSetter getGroupViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public ViewHolderWithSetter getChildViewHolder(ViewGroup parent) {
            return null;
        }
    }

    @Test
    public void expandingAGroupShowsItsChildrenAndClosesTheOther() {
        // The expanded flags pair with the groups by position: a is open and b is closed.
        Adapter adapter = new Adapter(Arrays.asList(new Group("a1", "a2"), new Group("b1")),
                Arrays.asList(true, false));
        // header, group a, a1, a2, group b
        assertEquals(5, adapter.getItemCount());
        // Position 3 is a2, a child row, and position 4 is group b.
        assertEquals(ItemType.CHILD, adapter.getItemViewType(3));
        assertEquals(ItemType.GROUP, adapter.getItemViewType(4));

        // With the next call, group a ends closed and group b open, which gives 1 header, 2 groups
        // and 1 child, so 4 rows.
        adapter.collapseOther(3);
        adapter.expandOrCollapse(1);
        // header, group a, group b, b1
        assertEquals(4, adapter.getItemCount());
        // b1 sits at dataList index 2 while its adapter position is 3, which shows the adapter
        // counts the header but dataList does not hold it.
        assertEquals("b1", adapter.dataList.get(2).getData());

        // The same call again closes group b, which leaves the header and two groups, so 3 rows.
        adapter.expandOrCollapse(1);
        assertEquals(3, adapter.getItemCount());
        // Position 0 still has the header type after all the changes.
        assertEquals(ExpandableRecyclerAdapterWthHeader.HEADER_TYPE, adapter.getItemViewType(0));
    }
}
