package com.briridor.exoplayer.com.google.android.exoplayer.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A DASH segment URL template (ISO/IEC 23009-1, 5.3.9.4.4): $RepresentationID$, $Number$,
 * $Bandwidth$ and $Time$, each optionally with a width format such as $Number%05d$, and $$ for a
 * dollar sign.
 */
public final class UrlTemplate {

    private static final String REPRESENTATION = "RepresentationID";
    private static final String NUMBER = "Number";
    private static final String BANDWIDTH = "Bandwidth";
    private static final String TIME = "Time";

    /** Literal text at even indexes, identifiers at odd ones. */
    private final List<String> parts;
    /** The format of each identifier (null where there is none). */
    private final List<String> formats;

    private UrlTemplate(List<String> parts, List<String> formats) {
        this.parts = parts;
        this.formats = formats;
    }

    /** @throws IllegalArgumentException for an unknown identifier or an unclosed '$' */
    public static UrlTemplate compile(String template) {
        List<String> parts = new ArrayList<>();
        List<String> formats = new ArrayList<>();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        while (i < template.length()) {
            int dollar = template.indexOf('$', i);
            if (dollar == -1) {
                literal.append(template.substring(i));
                break;
            }
            literal.append(template, i, dollar);
            int end = template.indexOf('$', dollar + 1);
            if (end == -1)
                throw new IllegalArgumentException("unclosed $ in " + template);
            if (end == dollar + 1) {
                literal.append('$');
            } else {
                String id = template.substring(dollar + 1, end);
                String format = null;
                int percent = id.indexOf('%');
                if (percent != -1) {
                    format = id.substring(percent);
                    id = id.substring(0, percent);
                }
                if (!id.equals(REPRESENTATION) && !id.equals(NUMBER) && !id.equals(BANDWIDTH) && !id.equals(TIME))
                    throw new IllegalArgumentException("unknown identifier " + id + " in " + template);
                parts.add(literal.toString());
                literal.setLength(0);
                parts.add(id);
                formats.add(format);
            }
            i = end + 1;
        }
        parts.add(literal.toString());
        return new UrlTemplate(parts, formats);
    }

    /** The URL of a segment: the template with each identifier replaced by its value. */
    public String buildUri(String representationId, int segmentNumber, int bandwidth, long time) {
        StringBuilder url = new StringBuilder(parts.get(0));
        for (int i = 1; i < parts.size(); i += 2) {
            String id = parts.get(i);
            String format = formats.get(i / 2);
            Object value;
            if (id.equals(REPRESENTATION)) {
                value = representationId;
                format = null;
            } else if (id.equals(NUMBER)) {
                value = (long) segmentNumber;
            } else if (id.equals(BANDWIDTH)) {
                value = (long) bandwidth;
            } else {
                value = time;
            }
            if (format != null) {
                // the width formats are for integers; %d takes the long value
                url.append(String.format(Locale.US, format.endsWith("d") ? format : format + "d", value));
            } else {
                url.append(value);
            }
            url.append(parts.get(i + 1));
        }
        return url.toString();
    }
}
