/*
 * Parses a whole DASH manifest from a stream into the model tree that downloading works from. The
 * parser skips to the MPD start tag, reads the presentation duration and then walks the MPD's
 * children. BaseURL elements re-resolve the base URL handed to the periods that follow. Period
 * elements are parsed by VirtuosoPeriod, which is given the presentation duration. Any other
 * element is kept as a generic child so it can be written back. VirtuosoPeriod also uses the
 * xs:duration parser here for its start and duration attributes.
 */
package com.briridor.dash.mpd;

import android.util.Xml;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A DASH manifest (MPD) as the engine downloads it: its periods, adaptation sets and
 * representations with their segment URLs, and every element kept so that it can be written back.
 */
public final class VirtuosoMediaPresentationDescription extends ElementTree {

    /**
     * Groups 1 to 6 are years, months, days, hours, minutes and seconds, and only seconds may have
     * a fraction. Because every group is optional, a bare P or PT matches and gives 0.
     */
    private static final Pattern DURATION = Pattern.compile(
            "P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?");

    /** The mediaPresentationDuration in ms, or 0 without one. */
    public final long presentationDuration;
    public final List<VirtuosoPeriod> periods;

    private VirtuosoMediaPresentationDescription(String attributes, String text, List<ElementTree> children,
                                                 long presentationDuration, List<VirtuosoPeriod> periods) {
        super("MPD", attributes, text, children);
        this.presentationDuration = presentationDuration;
        this.periods = periods;
    }

    /**
     * Reads a manifest.
     *
     * @param url the manifest's URL, which relative URLs in it resolve against
     */
    public static VirtuosoMediaPresentationDescription parse(String url, InputStream in)
            throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, a prefixed tag keeps its prefix in getName, as in cenc:pssh, which
        // is why ElementTree.child also matches names ending in :tag.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);
        // Everything before the first MPD start tag is skipped, and the method throws if the
        // document ends first.
        while (!ParserUtil.isStartTag(parser, "MPD")) {
            if (parser.next() == XmlPullParser.END_DOCUMENT)
                throw new XmlPullParserException("no MPD element");
        }
        String attributes = parseAttributes(parser);
        // This is 0 when the attribute is absent or doesn't match the pattern, and each period
        // derives its own duration from it.
        long duration = parseDurationMs(parser.getAttributeValue(null, "mediaPresentationDuration"), 0);
        List<ElementTree> children = new ArrayList<>();
        List<VirtuosoPeriod> periods = new ArrayList<>();
        // Relative URLs start from the manifest URL. Each BaseURL resolves against the current
        // value, and a period sees the value as it stood at its start tag.
        String baseUrl = url;
        String text = null;
        do {
            parser.next();
            if (ParserUtil.isStartTag(parser, "BaseURL")) {
                ElementTree base = parseElementTree(parser);
                children.add(base);
                if (base.text != null)
                    baseUrl = UriUtil.resolve(baseUrl, base.text);
            } else if (ParserUtil.isStartTag(parser, "Period")) {
                periods.add(VirtuosoPeriod.parse(parser, baseUrl, duration));
            } else if (ParserUtil.isTextTag(parser)) {
                text = parser.getText().trim().isEmpty() ? text : parser.getText();
            } else if (ParserUtil.isStartTag(parser)) {
                children.add(parseElementTree(parser));
            }
        } while (!ParserUtil.isEndTag(parser, "MPD") && parser.getEventType() != XmlPullParser.END_DOCUMENT);
        return new VirtuosoMediaPresentationDescription(attributes, text, children, duration, periods);
    }

    /** An xs:duration such as PT1H2M3.5S in ms (years as 365 days, months as 30), or defaultMs. */
    static long parseDurationMs(String value, long defaultMs) {
        if (value == null)
            return defaultMs;
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches())
            return defaultMs;
        // For example, PT1H2M3.5S gives 0 days and ((0·24+1)·60+2)·60+3.5 = 3723.5 seconds, so
        // 3723500 ms; P1D gives 86400000 ms.
        double days = num(m.group(1)) * 365 + num(m.group(2)) * 30 + num(m.group(3));
        double seconds = ((days * 24 + num(m.group(4))) * 60 + num(m.group(5))) * 60 + num(m.group(6));
        return Math.round(seconds * 1000);
    }

    /**
     * A seconds group such as 1.2.3 matches the pattern but makes Double.parseDouble throw
     * NumberFormatException.
     */
    private static double num(String group) {
        return group == null ? 0 : Double.parseDouble(group);
    }
}
