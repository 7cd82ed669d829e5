package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** The Initialization element of a segment: where the initialization segment is. */
public final class VirtuosoInitialization extends ElementTree {

    private final String url;

    private VirtuosoInitialization(String attributes, String url) {
        super("Initialization", attributes, null, null);
        this.url = url;
    }

    static VirtuosoInitialization parseInitialization(XmlPullParser parser, String baseUrl)
            throws XmlPullParserException, IOException {
        String attributes = parseAttributes(parser);
        String source = parser.getAttributeValue(null, "sourceURL");
        while (!ParserUtil.isEndTag(parser, "Initialization"))
            parser.next();
        return new VirtuosoInitialization(attributes, source == null ? baseUrl : UriUtil.resolve(baseUrl, source));
    }

    /** The initialization segment's URL: its sourceURL resolved, or the base URL without one. */
    public String url() {
        return url;
    }
}
