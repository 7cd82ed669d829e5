/*
 * Parses one Representation element and settles its base URL, mime type and segment information.
 * BaseURL children re-resolve the base URL used by segment elements after them. A segment element
 * of the same kind as the adaptation set's inherits from it, and other elements are kept as
 * generic children. When there is no segment element, the representation takes the inherited one,
 * or a single segment at its own base URL.
 */
package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** A Representation of an adaptation set: one encoding, with its segments. */
public final class VirtuosoRepresentation extends ElementTree {

    public final String identifier;
    public final int bandwidth;
    /**
     * This is package-visible so that VirtuosoAdaptationSet can fall back on the first
     * representation's mime type when it decides the set's type.
     */
    final String mimeType;
    /** The representation's segment information, its own or its adaptation set's. */
    public final VirtuosoSegment vsegment;

    private VirtuosoRepresentation(String attributes, String text, List<ElementTree> children, String identifier,
                                   int bandwidth, String mimeType, VirtuosoSegment vsegment) {
        super("Representation", attributes, text, children);
        this.identifier = identifier;
        this.bandwidth = bandwidth;
        this.mimeType = mimeType;
        this.vsegment = vsegment;
    }

    /**
     * Reads the Representation the parser stands on. Segment information of its own is read with
     * the inherited one as parent; without any, it is a single segment at its base URL.
     */
    static VirtuosoRepresentation parse(XmlPullParser parser, String baseUrl, VirtuosoSegment inherited, String mimeType,
                                         long periodDurationMs)
            throws XmlPullParserException, IOException {
        String attributes = parseAttributes(parser);
        String id = parser.getAttributeValue(null, "id");
        int bandwidth = ParserUtil.parseInt(parser, "bandwidth", 0);
        String mime = parser.getAttributeValue(null, "mimeType");
        List<ElementTree> children = new ArrayList<>();
        VirtuosoSegment segment = null;
        String text = null;
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "BaseURL")) {
                ElementTree base = parseElementTree(parser);
                children.add(base);
                if (base.text != null)
                    baseUrl = UriUtil.resolve(baseUrl, base.text);
            } else if (ParserUtil.isStartTag(parser, "SegmentBase")) {
                // A segment element inherits only from a parent of the same kind. For example, a
                // SegmentTemplate under a set that had a SegmentList is read with no parent.
                segment = SegmentBaseSegment.parseSegmentBase(parser, baseUrl,
                        inherited instanceof SegmentBaseSegment ? (SegmentBaseSegment) inherited : null);
            } else if (ParserUtil.isStartTag(parser, "SegmentList")) {
                segment = SegmentListSegment.parseSegmentList(parser, baseUrl,
                        inherited instanceof SegmentListSegment ? (SegmentListSegment) inherited : null, periodDurationMs);
            } else if (ParserUtil.isStartTag(parser, "SegmentTemplate")) {
                segment = SegmentTemplateSegment.parseSegmentTemplate(parser, baseUrl,
                        inherited instanceof SegmentTemplateSegment ? (SegmentTemplateSegment) inherited : null, periodDurationMs);
            } else if (ParserUtil.isTextTag(parser)) {
                text = parser.getText().trim().isEmpty() ? text : parser.getText();
            } else if (ParserUtil.isStartTag(parser)) {
                children.add(parseElementTree(parser));
            }
        } while (!ParserUtil.isEndTag(parser, "Representation"));
        // Without its own segment element, the representation uses the inherited object itself,
        // not a copy. Representations that share it therefore also share the id and bandwidth set
        // through withRepresentationId and withBandwidth.
        if (segment == null) {
            segment = inherited != null ? inherited
                    : new SegmentBaseSegment("", null, new ArrayList<ElementTree>(), 1, 0, null, baseUrl, 0, -1);
        }
        // A representation without a mimeType attribute takes the adaptation set's, which may be
        // null.
        return new VirtuosoRepresentation(attributes, text, children, id, bandwidth, mime != null ? mime : mimeType, segment);
    }
}
