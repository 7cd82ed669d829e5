package com.ralrevex.orionandroid.componentprovider.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RentHolderTest {

    private static IRentHolder.RentItem item(long end, String id, String group) {
        return new IRentHolder.RentItem(end, id, "", group, "");
    }

    /**
     * A title is rented when a rental holds it; a group only when its children are all rented, until
     * the first of them ends. A new list replaces the old one.
     */
    @Test
    public void rentalsCoverTitlesAndWholeGroups() {
        RentHolder holder = new RentHolder();
        holder.updateRentalList(Arrays.asList(item(300, "movie", "movie-group"),
                item(500, "ep1", "series"), item(400, "ep2", "series")));

        assertEquals(new RentState(true, 300), holder.getRentStateForMediaGroup("movie-group", 0));
        assertEquals(new RentState(true, 400), holder.getRentStateForMediaGroup("series", 2));
        assertFalse(holder.getRentStateForMediaGroup("series", 3).isRented());
        assertFalse(holder.getRentStateForMediaGroup(null, 0).isRented());

        holder.updateRentalList(Collections.emptyList());
        assertEquals(new RentState(), holder.getRentStateForMediaGroup("movie-group", 0));
    }
}
