package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** A SegmentURL element of a SegmentList: one media segment. */
public final class SegmentUrl extends ElementTree {

    private final String url;

    private SegmentUrl(String attributes, String url) {
        super("SegmentURL", attributes, null, null);
        this.url = url;
    }

    static SegmentUrl parseSegmentUrl(XmlPullParser parser, String baseUrl) throws XmlPullParserException, IOException {
        String attributes = parseAttributes(parser);
        String media = parser.getAttributeValue(null, "media");
        while (!ParserUtil.isEndTag(parser, "SegmentURL"))
            parser.next();
        return new SegmentUrl(attributes, media == null ? baseUrl : UriUtil.resolve(baseUrl, media));
    }

    /** The segment's URL: its media attribute resolved, or the base URL without one. */
    public String url() {
        return url;
    }

    /** The element itself, for its SegmentList's content. */
    @Override
    protected String toXmlString(int tab) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tab; i++)
            b.append('\t');
        return b.append("<SegmentURL").append(attributes).append("/>\n").toString();
    }
}
