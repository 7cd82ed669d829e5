/*
 * Caps list sections at 18 items; the see-all link shows only when there are more.
 */
package com.ralrevex.m4w.ui.utils;

import java.util.List;

public class SeeAllUtil {

    public static boolean isSeeAllVisible(List items) {
        return items.size() > 18;
    }

    public static List getSeeAllSubList(List items) {
        return items.subList(0, Math.min(items.size(), 18));
    }

}
