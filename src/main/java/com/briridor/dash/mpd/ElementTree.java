package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An element of a DASH manifest as it was read: its tag, its attributes (as written back to XML),
 * its text and the child elements that no model class reads. The model classes extend it, so the
 * engine can write each part of the manifest back out.
 */
public class ElementTree {

    public final String name;
    /** The attributes as XML: each one as {@code  name="value"}, escaped. */
    public final String attributes;
    public final String text;
    public final List<ElementTree> children;

    ElementTree(String name, String attributes, String text, List<ElementTree> children) {
        this.name = name;
        this.attributes = attributes == null ? "" : attributes;
        this.text = text;
        this.children = children == null ? Collections.<ElementTree>emptyList() : children;
    }

    /** The attributes of the tag the parser stands on, as XML. */
    static String parseAttributes(XmlPullParser parser) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            b.append(' ').append(parser.getAttributeName(i)).append("=\"")
                    .append(escape(parser.getAttributeValue(i))).append('"');
        }
        return b.toString();
    }

    /** Reads the element whose start tag the parser stands on, up to its end tag. */
    static ElementTree parseElementTree(XmlPullParser parser) throws XmlPullParserException, IOException {
        String name = parser.getName();
        String attributes = parseAttributes(parser);
        List<ElementTree> children = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        while (true) {
            parser.next();
            if (ParserUtil.isStartTag(parser)) {
                children.add(parseElementTree(parser));
            } else if (ParserUtil.isTextTag(parser)) {
                text.append(parser.getText());
            } else if (ParserUtil.isEndTag(parser, name) || parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                break;
            }
        }
        String t = text.toString().trim();
        return new ElementTree(name, attributes, t.isEmpty() ? null : t, children);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** This element's content as XML: its kept children, then its text. */
    protected String toXmlString(int tab) {
        return childrenXml(tab, true);
    }

    private String childrenXml(int tab, boolean withBaseUrl) {
        StringBuilder b = new StringBuilder();
        for (ElementTree child : children) {
            if (withBaseUrl || !"BaseURL".equals(child.name))
                b.append(child.elementXml(tab));
        }
        if (text != null)
            b.append(escape(text));
        return b.toString();
    }

    /** This element as XML, tag included. */
    String elementXml(int tab) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tab; i++)
            b.append('\t');
        String content = toXmlString(tab + 1);
        b.append('<').append(name).append(attributes);
        if (content.isEmpty())
            return b.append("/>\n").toString();
        return b.append('>').append(content).append("</").append(name).append(">\n").toString();
    }

    /** The content of this element as XML, with or without its BaseURL children. */
    public String rawChildrenData(boolean withBaseUrl) {
        return withBaseUrl ? toXmlString(0) : childrenXml(0, false);
    }

    public String rawChildrenDataNoBaseUrl() {
        return rawChildrenData(false);
    }

    private static final String WIDEVINE = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";

    /** Whether this element has a ContentProtection child. */
    public final boolean hasContentProtection() {
        return child("ContentProtection") != null;
    }

    /** Whether this element has a ContentProtection child of the Widevine scheme. */
    public final boolean hasWidevineProtection() {
        return widevineProtection() != null;
    }

    /** The base64 PSSH box of the Widevine ContentProtection child (its cenc:pssh), or null. */
    public final String cencPsshData() {
        ElementTree protection = widevineProtection();
        ElementTree pssh = protection != null ? protection.child("pssh") : null;
        return pssh != null ? pssh.text : null;
    }

    private ElementTree widevineProtection() {
        for (ElementTree c : children) {
            if (("ContentProtection".equals(c.name) || c.name.endsWith(":ContentProtection"))
                    && c.attributes.toLowerCase(java.util.Locale.US).contains(WIDEVINE))
                return c;
        }
        return null;
    }

    /** The first kept child of the given tag (prefix ignored), or null. */
    final ElementTree child(String tag) {
        for (ElementTree c : children) {
            if (tag.equals(c.name) || c.name.endsWith(":" + tag))
                return c;
        }
        return null;
    }
}
