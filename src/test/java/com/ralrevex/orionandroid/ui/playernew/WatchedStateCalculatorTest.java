package com.ralrevex.orionandroid.ui.playernew;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WatchedStateCalculatorTest {

    @Test
    public void watchedStateFollowsTheBookmarkRules() {
        long hour = 60 * 60 * 1000L;
        assertEquals("Not watched", WatchedStateCalculator.getWatchedState(0, hour, 0));
        assertEquals("Partially watched", WatchedStateCalculator.getWatchedState(hour / 2, hour, 0));
        assertEquals("Fully watched", WatchedStateCalculator.getWatchedState(hour - 60_000, hour, 0));
    }
}
