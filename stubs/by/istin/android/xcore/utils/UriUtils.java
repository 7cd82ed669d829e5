/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.utils;

import android.net.Uri;

import java.util.List;
import java.util.Set;

/** Helpers for request URIs and link paths. */
public final class UriUtils {

    private UriUtils() {
    }

    /** Gives the link path of a value. */
    public interface LinksHolder<T> {
        String getLink(T value);
    }

    public static Set<String> getQueryParameters(Uri uri) {
        return uri.getQueryParameterNames();
    }

    /**
     * The URI without its time-range parameters (values such as "1000~2000", "~2000" or "1000~"),
     * so that requests differing only in their time range give the same string.
     */
    public static String formatUriWithoutTimeRange(String uri) {
        Uri parsed = Uri.parse(uri);
        Uri.Builder builder = parsed.buildUpon().clearQuery();
        for (String name : parsed.getQueryParameterNames()) {
            for (String value : parsed.getQueryParameters(name)) {
                if (!value.matches("\\d*~\\d*")) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    /**
     * How well a page path serves a link path: the number of the page's path segments when they
     * all lead the link's segments (e.g. "/tv/guide" for "/tv/guide/today" gives 2), else 0.
     */
    public static int bestUriMatching(String link, String pagePath) {
        List<String> linkSegments = Uri.parse(link).getPathSegments();
        List<String> pageSegments = Uri.parse(pagePath).getPathSegments();
        if (pageSegments.isEmpty() || pageSegments.size() > linkSegments.size()
                || !linkSegments.subList(0, pageSegments.size()).equals(pageSegments)) {
            return 0;
        }
        return pageSegments.size();
    }

    /** The value with the shortest link (the first of equals), or null for none. */
    public static <T> T findShortestPath(List<T> values, LinksHolder<T> holder) {
        T shortest = null;
        int shortestLength = Integer.MAX_VALUE;
        for (T value : values) {
            String link = holder.getLink(value);
            int length = link == null ? Integer.MAX_VALUE : link.length();
            if (shortest == null || length < shortestLength) {
                shortest = value;
                shortestLength = length;
            }
        }
        return shortest;
    }
}
