/*
 * Parses one AdaptationSet element from the pull parser and works out what kind of track it holds.
 * The loop reads the set's events up to its end tag. BaseURL children update the base URL that
 * later Representation and segment elements resolve against. Segment elements replace the segment
 * information handed to the representations that follow them. Any other element is kept as a
 * generic child. Representations and segment elements go into their own fields, not into children.
 */
package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** An AdaptationSet of a period: interchangeable encodings of one video, audio or text track. */
public final class VirtuosoAdaptationSet extends ElementTree {

    /**
     * These are the track kinds that parse chooses at its end; a content or mime type that none of
     * its tests matches gives TYPE_UNKNOWN.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_TEXT = 5;

    /** One of the TYPE_ values. */
    public final int type;
    public final String language;
    public final List<VirtuosoRepresentation> representations;

    private VirtuosoAdaptationSet(String attributes, String text, List<ElementTree> children, int type,
                                  String language, List<VirtuosoRepresentation> representations) {
        super("AdaptationSet", attributes, text, children);
        this.type = type;
        this.language = language;
        this.representations = representations;
    }

    /**
     * VirtuosoPeriod.parse calls this with the parser on the AdaptationSet start tag. inherited is
     * the period's segment information or null, and periodDurationMs is passed on to the segment
     * and representation parsers.
     */
    static VirtuosoAdaptationSet parse(XmlPullParser parser, String baseUrl, VirtuosoSegment inherited, long periodDurationMs)
            throws XmlPullParserException, IOException {
        String attributes = parseAttributes(parser);
        String contentType = parser.getAttributeValue(null, "contentType");
        String mimeType = parser.getAttributeValue(null, "mimeType");
        String language = parser.getAttributeValue(null, "lang");
        List<ElementTree> children = new ArrayList<>();
        List<VirtuosoRepresentation> representations = new ArrayList<>();
        // This starts as the period's segment information, and a later segment element replaces
        // it, so each representation gets whatever was read before its own start tag.
        VirtuosoSegment segment = inherited;
        String text = null;
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "BaseURL")) {
                ElementTree base = parseElementTree(parser);
                children.add(base);
                if (base.text != null)
                    baseUrl = UriUtil.resolve(baseUrl, base.text);
            } else if (ParserUtil.isStartTag(parser, "Representation")) {
                representations.add(VirtuosoRepresentation.parse(parser, baseUrl, segment, mimeType, periodDurationMs));
            } else if (ParserUtil.isStartTag(parser, "SegmentBase")) {
                // A SegmentBase at this level is always read with no parent, even when the period
                // supplied one.
                segment = SegmentBaseSegment.parseSegmentBase(parser, baseUrl, null);
            } else if (ParserUtil.isStartTag(parser, "SegmentList")) {
                // A list or template extends the current segment information only when that is of
                // the same kind; otherwise it is read with no parent.
                segment = SegmentListSegment.parseSegmentList(parser, baseUrl,
                        segment instanceof SegmentListSegment ? (SegmentListSegment) segment : null, periodDurationMs);
            } else if (ParserUtil.isStartTag(parser, "SegmentTemplate")) {
                segment = SegmentTemplateSegment.parseSegmentTemplate(parser, baseUrl,
                        segment instanceof SegmentTemplateSegment ? (SegmentTemplateSegment) segment : null, periodDurationMs);
            } else if (ParserUtil.isTextTag(parser)) {
                // Only the last text chunk that is not whitespace is kept; earlier chunks are
                // replaced, not joined.
                text = parser.getText().trim().isEmpty() ? text : parser.getText();
            } else if (ParserUtil.isStartTag(parser)) {
                children.add(parseElementTree(parser));
            }
        } while (!ParserUtil.isEndTag(parser, "AdaptationSet"));
        // The kind comes from contentType, else the set's mimeType, else the first
        // representation's. For example, no contentType and mimeType audio/mp4 give the kind
        // audio/mp4 and then TYPE_AUDIO. With none of the three, the kind is empty and the type is
        // TYPE_UNKNOWN.
        String kind = contentType != null ? contentType
                : mimeType != null ? mimeType
                : !representations.isEmpty() && representations.get(0).mimeType != null ? representations.get(0).mimeType : "";
        // Only prefixes are tested, plus the exact TTML mime type, so application/mp4 holding
        // subtitles stays TYPE_UNKNOWN.
        int type = kind.startsWith("video") ? TYPE_VIDEO
                : kind.startsWith("audio") ? TYPE_AUDIO
                : kind.startsWith("text") || kind.equals("application/ttml+xml") ? TYPE_TEXT : TYPE_UNKNOWN;
        return new VirtuosoAdaptationSet(attributes, text, children, type, language, representations);
    }
}
