/*
 * Holds the regular expressions that recognise HLS playlist tags and a parser for
 * EXT-X-PROGRAM-DATE-TIME values. Most tag patterns come from buildTagPattern, which tolerates
 * whitespace around the tag and its colon. Their capture groups carry the tag values to the
 * parsing code. The outer class cannot be instantiated.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Internal constants and patterns for M3U8 parsing.
 *
 */
public final class M3uConstants {
  public static final String URI_TAG = "URI_TAG";

  /** Patterns for parsing HLS tags. */
  static final class Patterns {

    /**
     * Group 1 is the duration: -1, or digits and dots, possibly empty. Groups 2 and 3 both hold
     * the optional title after the comma.
     */
    static final Pattern extInfPattern =
            Pattern.compile(buildTagPattern("#EXTINF") + "\\s*(-1|[0-9\\.]*)\\s*(?:,((.*)))?");

    /**
     * The first name=value pair uses groups 1 to 4: name, value, quoted alternative and unquoted
     * alternative. Each optional pair adds five groups: the whole pair, then the same four.
     * M3u8ParseUtils walks this layout.
     */
    static final Pattern mediaPattern =
            Pattern.compile("^#EXT-X-MEDIA\\s*:\\s*([^=]*)[=](([\"][^\"]*[\"])|([^,]+))([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?");

    static final Pattern streamInfPattern =
            Pattern.compile("^#EXT-X-STREAM-INF\\s*:\\s*([^=]*)[=](([\"][^\"]*[\"])|([^,]+))([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?([\\s,]*([^=]*)[=](([\"][^\"]*[\"])|([^,]+)))?");

    /**
     * Group 1 is METHOD, and group 3 is the URI inside its quotes when present.
     */
    static final Pattern keyPattern =
            Pattern.compile(
                    buildTagPattern("#EXT-X-KEY")
                            + "METHOD=([0-9A-Za-z\\-]*)"
                            + "(,URI=\"([^\\\\\"]*.*)\")?"
                            + "(?:,(.*))?"
                            + "(?:,IV=(.*))?");

    static final Pattern targetDurationPattern =
            Pattern.compile(buildTagPattern("#EXT-X-TARGETDURATION") + "([0-9]*)");

    static final Pattern mediaSequencePattern =
            Pattern.compile(buildTagPattern("#EXT-X-MEDIA-SEQUENCE") + "([0-9]*)");

    /**
     * The value needs a decimal point, so an integer such as 10 does not match.
     */
    static final Pattern mediaTimePattern =
            Pattern.compile(buildTagPattern("#EXT-X-MEDIA-TIME") + "([0-9]*\\.[0-9]*)");

    static final Pattern programDateTimePattern =
            Pattern.compile(buildTagPattern("#EXT-X-PROGRAM-DATE-TIME") + "(.*)");

    /**
     * Returns epoch milliseconds. A trailing Z is rewritten as +0000 because SimpleDateFormat's Z
     * letter reads numeric offsets, and fractions longer than three digits are cut to
     * milliseconds. Example: 2010-02-19T14:54:23.031123Z becomes 2010-02-19T14:54:23.031+0000,
     * which the first format rejects at the dot and the second accepts. A line without the tag
     * raises a ParseException carrying the line number.
     */
    @SuppressLint("SimpleDateFormat")
    static long parseDateTime(String line, int lineNumber) throws ParseException {

        long startTime;
        Matcher matcher = programDateTimePattern.matcher(line);
        if (matcher.find() && matcher.matches() && matcher.groupCount() > 0) {

            // try the format without fractional seconds first
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            System.out.println(sdf.format(new Date()));
            String source = matcher.group(1);
            // Use a numeric offset for the UTC designator, and keep at most millisecond precision.
            source = source.replaceFirst("Z$", "+0000");
            source = source.replaceFirst("(\\.\\d{3})\\d+", "$1");
            try {
                Date date = sdf.parse(source);
                startTime = date.getTime();
            } catch (java.text.ParseException e) {

                //if it fails, it may be milliseconds format, lets retry.
                try {
                    sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    System.out.println(sdf.format(new Date()));
                    Date date = sdf.parse(source);
                    startTime = date.getTime();
                } catch (java.text.ParseException anotherEx) {

                    //if it fails after reattempt, it may be microseconds format, lets retry.
                    try {
                        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
                        System.out.println(sdf.format(new Date()));
                        Date date = sdf.parse(source);
                        startTime = date.getTime();
                    } catch (java.text.ParseException streamEx){
                        // The error is reported only after all three layouts fail, and it carries
                        // the original line rather than the rewritten value.
                        throw new ParseException(line, lineNumber, streamEx);
                    }
                }
            }
        } else {
            throw new ParseException(line, lineNumber, " must specify date-time");
        }

        return startTime;
    }

    /**
     * Example: buildTagPattern("#EXTINF") accepts "#EXTINF:" as well as " #EXTINF : ".
     */
    private static String buildTagPattern(String tagIdentifier) {
      return "\\s*" + tagIdentifier + "\\s*:\\s*";
    }
  }

  /**
   * Throwing here also stops reflective instantiation from producing an instance.
   */
  private M3uConstants() {
    throw new AssertionError("Not allowed");
  }
}
