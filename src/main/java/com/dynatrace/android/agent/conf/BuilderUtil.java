package com.dynatrace.android.agent.conf;

/**
 * Helpers of the configuration builders.
 */
final class BuilderUtil {

    private static final String DEFAULT_SCHEME = "https://";

    private BuilderUtil() {
    }

    /**
     * The value without surrounding blanks, or null when nothing is left.
     */
    static String truncateString(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Splits a URL into its scheme with "://" (https when it has none) and the rest, which is
     * given a trailing '/': "https://live.example.com" gives {"https://", "live.example.com/"}.
     */
    static String[] getFormattedUrlParts(String url) {
        String trimmed = url.trim();
        int schemeEnd = trimmed.indexOf("://");
        String scheme = schemeEnd < 0 ? DEFAULT_SCHEME : trimmed.substring(0, schemeEnd + 3);
        String rest = schemeEnd < 0 ? trimmed : trimmed.substring(schemeEnd + 3);
        if (!rest.endsWith("/")) {
            rest = rest + "/";
        }
        return new String[] {scheme, rest};
    }
}
