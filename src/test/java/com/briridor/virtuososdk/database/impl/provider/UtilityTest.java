/*
 * Checks that csvToList trims each entry, keeps order and blank entries as "", and returns an
 * empty list for null.
 */
package com.briridor.virtuososdk.database.impl.provider;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void csvToListKeepsOrderAndEmptyEntries() {
        assertEquals(Arrays.asList("a", "", "b"), Utility.csvToList("a, ,b"));
        assertEquals(Collections.emptyList(), Utility.csvToList(null));
    }
}
