package com.ralrevex.orionandroid.extensions.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

@SuppressWarnings("deprecation")
public final class HtmlUtils {

    public static final String A_HREF_START = "<a href=\"%s\">";
    public static final String A_HREF_END = "</a>";

    private HtmlUtils() {
    }

    /**
     * From API 24 (N) the legacy mode is passed explicitly; older versions use the one-argument
     * form.
     */
    private static Spanned fromHtmlWithFlags(String html) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
    }

    /**
     * Parses the text as HTML, with {@link Html#FROM_HTML_MODE_LEGACY} where available;
     * null or empty text gives an empty result.
     */
    public static Spanned fromHtmlCompat(String text) {
        return StringUtil.isEmpty(text)
                ? fromHtmlWithFlags("")
                : fromHtmlWithFlags(text);
    }

    /**
     * Parses twice, so entity-escaped markup such as "&lt;b&gt;" becomes "<b>" on the first pass
     * and bold text on the second.
     */
    public static Spanned fromHtmlRepeatedlyCompat(String text) {
        return StringUtil.isEmpty(text)
                ? fromHtmlWithFlags("")
                : fromHtmlWithFlags(fromHtmlWithFlags(text).toString());
    }

    /**
     * url and text are inserted as given: ("u", "t") gives <a href="u">t</a>.
     */
    public static String getHrefAsString(String url, String text) {
        return StringUtil.format(A_HREF_START + "%s" + A_HREF_END, url, text);
    }

    /**
     * Null gives empty text. Escaped brackets are unescaped first; then the escaped empty nbsp
     * paragraph, U+2028 and "&nbsp;" are removed before parsing.
     */
    public static Spanned prepareHtmlItem(String s) {
        return s == null ? new SpannedString("") : HtmlUtils.fromHtmlCompat(((s.contains("&lt;") || s.contains("&gt;")) ?
                fromHtmlCompat(s).toString() : s)
                .replaceAll("&lt;p&gt;&amp;nbsp;&lt;/p&gt;", "")
                .replaceAll("\u2028", "")
                .replaceAll("&nbsp;", ""));
    }

}
