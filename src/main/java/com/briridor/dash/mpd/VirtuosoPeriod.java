/*
 * Parses one Period element, works out its duration and parses its adaptation sets. Its BaseURL
 * children resolve the base URL passed to later adaptation sets, and its segment elements set the
 * segment information those sets inherit. Other elements are kept as generic children.
 */
package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** A Period of a presentation. */
public final class VirtuosoPeriod extends ElementTree {

    /** The period's duration in ms (its duration attribute, else the presentation's rest). */
    public final long duration;
    public final List<VirtuosoAdaptationSet> adaptationSets;

    private VirtuosoPeriod(String attributes, String text, List<ElementTree> children, long duration,
                           List<VirtuosoAdaptationSet> adaptationSets) {
        super("Period", attributes, text, children);
        this.duration = duration;
        this.adaptationSets = adaptationSets;
    }

    /**
     * Multiplies the duration in milliseconds by 1000 to get the microsecond unit that the segment
     * methods take.
     */
    public long durationUs() {
        return duration * 1000;
    }

    static VirtuosoPeriod parse(XmlPullParser parser, String baseUrl, long presentationDurationMs)
            throws XmlPullParserException, IOException {
        String attributes = parseAttributes(parser);
        long start = VirtuosoMediaPresentationDescription.parseDurationMs(parser.getAttributeValue(null, "start"), 0);
        // Without a duration attribute, the period lasts for the rest of the presentation after
        // its start, never below 0. For example, a presentation of 600000 ms and a start of PT4M
        // (240000 ms) give 360000 ms. A manifest with neither duration gives 0.
        long duration = VirtuosoMediaPresentationDescription.parseDurationMs(parser.getAttributeValue(null, "duration"),
                Math.max(0, presentationDurationMs - start));
        List<ElementTree> children = new ArrayList<>();
        List<VirtuosoAdaptationSet> sets = new ArrayList<>();
        // This starts as null because no MPD-level segment information is passed down, and only
        // segment elements that come before an AdaptationSet reach that set.
        VirtuosoSegment segment = null;
        String text = null;
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "BaseURL")) {
                ElementTree base = parseElementTree(parser);
                children.add(base);
                if (base.text != null)
                    baseUrl = UriUtil.resolve(baseUrl, base.text);
            } else if (ParserUtil.isStartTag(parser, "AdaptationSet")) {
                // The set receives the duration in ms and passes it on to its representations'
                // segment parsers.
                sets.add(VirtuosoAdaptationSet.parse(parser, baseUrl, segment, duration));
            } else if (ParserUtil.isStartTag(parser, "SegmentBase")) {
                // Segment elements at period level are always read with no parent, and they are
                // not added to children.
                segment = SegmentBaseSegment.parseSegmentBase(parser, baseUrl, null);
            } else if (ParserUtil.isStartTag(parser, "SegmentList")) {
                segment = SegmentListSegment.parseSegmentList(parser, baseUrl, null, duration);
            } else if (ParserUtil.isStartTag(parser, "SegmentTemplate")) {
                segment = SegmentTemplateSegment.parseSegmentTemplate(parser, baseUrl, null, duration);
            } else if (ParserUtil.isTextTag(parser)) {
                text = parser.getText().trim().isEmpty() ? text : parser.getText();
            } else if (ParserUtil.isStartTag(parser)) {
                children.add(parseElementTree(parser));
            }
        } while (!ParserUtil.isEndTag(parser, "Period"));
        return new VirtuosoPeriod(attributes, text, children, duration, sets);
    }
}
