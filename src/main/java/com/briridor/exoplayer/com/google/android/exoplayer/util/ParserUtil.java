package com.briridor.exoplayer.com.google.android.exoplayer.util;

import com.google.android.exoplayer2.util.XmlPullParserUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML pull-parser helpers of the engine's manifest parsers; the tag tests hand on to ExoPlayer 2's
 * {@link XmlPullParserUtil}.
 */
public final class ParserUtil {

    private ParserUtil() {}

    public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
        return XmlPullParserUtil.isStartTag(parser, name);
    }

    public static boolean isStartTag(XmlPullParser parser) throws XmlPullParserException {
        return XmlPullParserUtil.isStartTag(parser);
    }

    public static boolean isEndTag(XmlPullParser parser, String name) throws XmlPullParserException {
        return XmlPullParserUtil.isEndTag(parser, name);
    }

    /** Whether the parser stands on text. */
    public static boolean isTextTag(XmlPullParser parser) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.TEXT;
    }

    /** The attribute's value as a long, or defaultValue when the tag lacks it. */
    public static long parseLong(XmlPullParser parser, String name, long defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }

    /** The attribute's value as an int, or defaultValue when the tag lacks it. */
    public static int parseInt(XmlPullParser parser, String name, int defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
