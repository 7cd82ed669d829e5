/*
 * Builds URLs by appending query parameters. It can append one key=value pair, or copy every
 * well-formed pair from another URL's query string, and the second routine sends each pair through
 * the first.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.tools;

import androidx.annotation.NonNull;

public final class UriUtils {

    public static String appendQueryParameter(final String uri, @NonNull final String key, @NonNull final String value) {
        // If "key=" already occurs anywhere in the URI, the URI is returned unchanged, so a
        // present parameter is neither overwritten nor duplicated.
        if (uri == null || uri.contains(key + "=")) {
            return uri;
        }

        final StringBuilder sb = new StringBuilder(uri);
        // A trailing ? or & already serves as the separator. For example, "a" gives "a?k=v",
        // "a?x=1" gives "a?x=1&k=v", and "a?" gives "a?k=v".
        if (!uri.endsWith("?") && !uri.endsWith("&")) {
            if (uri.contains("?")) {//If there is already one parameter
                sb.append("&");
            } else {
                sb.append("?");
            }
        }
        sb.append(key).append("=").append(value);
        return sb.toString();
    }

    public static String appendQueryParametersFromUrl(String urlToAppend, String urlFromExtractParameters) {
        if (urlFromExtractParameters == null || urlToAppend == null) {
            return urlToAppend;
        }

        final int delimiter = urlFromExtractParameters.indexOf("?");
        if (delimiter == -1) {
            return urlToAppend;
        }

        final String everythingAfter = urlFromExtractParameters.substring(delimiter + 1);

        for (String queryParam : everythingAfter.split("&")) {
            final String[] keyAndValue = queryParam.split("=");
            // Pieces without exactly one '=', such as "flag" or "a=b=c", are skipped.
            if (keyAndValue.length == 2) {
                urlToAppend = UriUtils.appendQueryParameter(urlToAppend, keyAndValue[0], keyAndValue[1]);
            }
        }
        return urlToAppend;
    }


}
