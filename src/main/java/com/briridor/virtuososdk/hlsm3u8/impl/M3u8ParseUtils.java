/*
 * Turns the attribute list of an EXT-X-MEDIA or EXT-X-STREAM-INF line into a map from lowercase
 * attribute name to value. Each parser matches the whole line against its pattern from
 * M3uConstants.Patterns, whose groups alternate between an attribute name and its value. It walks
 * the groups, and when a group equals a known name it stores the following group as that
 * attribute's value. Quoted values lose their quotes and unknown attributes are skipped. Both
 * methods return null instead of a partial map when the line does not match or a value cannot be
 * read.
 */
package com.briridor.virtuososdk.hlsm3u8.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * M3u8 util helpers
 */
public final class M3u8ParseUtils {
    //media
    public final static String MEDIA_TYPE = "type";
    /**
     * These keys, like MEDIA_TYPE, are the lowercase EXT-X-MEDIA attribute names that
     * parseMediaInfLine compares against and uses as map keys.
     */
    public final static String MEDIA_LANGUAGE = "language";
    public final static String MEDIA_GROUP_ID = "group-id";
    public final static String MEDIA_NAME = "name";
    public final static String MEDIA_DEFAULT = "default";
    public final static String MEDIA_INSTREAM_ID = "instream-id";
    public final static String MEDIA_ASSOC_LANG = "assoc-language";
    public final static String MEDIA_AUTOSELECT = "autoselect";
    public final static String MEDIA_FORCED = "forced";
    public final static String MEDIA_CHARACTERISTICS = "characteristics";
    public final static String MEDIA_URI = "uri";

    //stream
    public final static String PROGRAM_ID_GROUP = "program-id";
    /**
     * These keys are the lowercase EXT-X-STREAM-INF attribute names used by parseStreamInfLine.
     * NAME_GROUP has the same value as MEDIA_NAME.
     */
    public final static String BANDWIDTH_GROUP = "bandwidth";
    public final static String RESOLUTION_GROUP = "resolution";
    public final static String CODECS_GROUP = "codecs";
    public final static String SUBTITLES_GROUP = "subtitles";
    public final static String NAME_GROUP = "name";
    public static final String CC_GROUP = "closed-captions";
    public final static String VIDEO_GROUP = "video";
    public final static String AVG_BANDWIDTH_GROUP = "average-bandwidth";
    public final static String AUDIO_GROUP = "audio";


    /**
     * The whole line must match mediaPattern, which allows only a fixed number of attribute pairs,
     * so a longer line returns null. Example: TYPE=AUDIO,GROUP-ID="aac" gives group 1 "TYPE" and
     * group 2 "AUDIO", then group 6 "GROUP-ID" and group 7 "\"aac\"". The result is type=AUDIO and
     * group-id=aac.
     */
    public static Map<String, String> parseMediaInfLine(final String Line) {

        Map<String, String> MediaGroup = new HashMap<>();

        //Lets apply the pattern to the line being parsed.
        Matcher matcher = M3uConstants.Patterns.mediaPattern.matcher(Line);

        //lets find it! and check if is matching the pattern.
        if (matcher.find() && matcher.matches()) {
            // The loop stops before the last group, so group i+1 always exists. Group 0 is the
            // whole line, which starts with the tag and never equals a name.
            for (int i = 0; i < matcher.groupCount(); i++) {

                // Optional pairs that took no part in the match leave their groups null.
                if (matcher.group(i) != null) {
                    try {
                        // Names are lowercased before comparison, so TYPE, Type and type all
                        // select the same case.
                        switch (matcher.group(i).toLowerCase()) {
                            // String attributes have every double quote removed after trimming.
                            // Enumerated ones such as TYPE, DEFAULT and AUTOSELECT are only
                            // trimmed.
                            case MEDIA_URI: {
                                MediaGroup.put(MEDIA_URI, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case MEDIA_TYPE: {
                                MediaGroup.put(MEDIA_TYPE, matcher.group(i + 1).trim());
                                break;
                            }
                            case MEDIA_AUTOSELECT: {
                                MediaGroup.put(MEDIA_AUTOSELECT, matcher.group(i + 1).trim());
                                break;
                            }
                            case MEDIA_NAME: {
                                MediaGroup.put(MEDIA_NAME, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case MEDIA_DEFAULT: {
                                MediaGroup.put(MEDIA_DEFAULT, matcher.group(i + 1).trim());
                                break;
                            }
                            case MEDIA_FORCED: {
                                MediaGroup.put(MEDIA_FORCED, matcher.group(i + 1).trim());
                                break;
                            }
                            case MEDIA_GROUP_ID: {
                                MediaGroup.put(MEDIA_GROUP_ID, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case MEDIA_LANGUAGE: {
                                MediaGroup.put(MEDIA_LANGUAGE, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case MEDIA_INSTREAM_ID: {
                                MediaGroup.put(MEDIA_INSTREAM_ID, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case MEDIA_ASSOC_LANG: {
                                MediaGroup.put(MEDIA_ASSOC_LANG, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case MEDIA_CHARACTERISTICS: {
                                MediaGroup.put(MEDIA_CHARACTERISTICS, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                        }

                    } catch (Exception ex) {
                        // Any exception while reading a value discards everything gathered so far
                        // and ends the loop, so callers never receive a partial map.
                        MediaGroup = null;
                        break;
                    }
                }
            }
        } else {
            // A line that is not a complete EXT-X-MEDIA tag gives null, not an empty map.
            MediaGroup = null;
        }

        //return the parsed attributes, or null if parsing failed
        return MediaGroup;
    }

    /**
     * Uses the same group walk as parseMediaInfLine, against streamInfPattern. Example:
     * BANDWIDTH=1280000,CODECS="avc1.4d401f,mp4a.40.2" yields bandwidth=1280000,
     * codecs=avc1.4d401f,mp4a.40.2 and the default program-id=0. The quoted alternative of the
     * value group keeps the comma inside the codecs value.
     */
    public static Map<String, String> parseStreamInfLine(final String Line) {

        Map<String, String> StreamGroup = new HashMap<>();

        //Lets apply the pattern to the line being parsed.
        Matcher matcher = M3uConstants.Patterns.streamInfPattern.matcher(Line);

        //lets find it! and check if is matching the pattern.
        if (matcher.find() && matcher.matches()) {

            //assign default value always.
            StreamGroup.put(PROGRAM_ID_GROUP, "0");

            // As in parseMediaInfLine, the last group is only ever read as a value.
            for (int i = 0; i < matcher.groupCount(); i++) {

                if (matcher.group(i) != null) {
                    try {
                        switch (matcher.group(i).toLowerCase()) {
                            case AVG_BANDWIDTH_GROUP: {
                                StreamGroup.put(AVG_BANDWIDTH_GROUP, matcher.group(i + 1).trim());
                                break;
                            }
                            case VIDEO_GROUP: {
                                StreamGroup.put(VIDEO_GROUP, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case CC_GROUP: {
                                StreamGroup.put(CC_GROUP, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case AUDIO_GROUP: {
                                StreamGroup.put(AUDIO_GROUP, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case NAME_GROUP: {
                                StreamGroup.put(NAME_GROUP, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            // When the line carries PROGRAM-ID, this replaces the default of 0
                            // stored before the loop.
                            case PROGRAM_ID_GROUP: {
                                StreamGroup.put(PROGRAM_ID_GROUP, matcher.group(i + 1).trim());
                                break;
                            }
                            // Numeric and enumerated attributes are trimmed but keep any quotes.
                            // String attributes such as CODECS and AUDIO are unquoted.
                            case BANDWIDTH_GROUP: {
                                StreamGroup.put(BANDWIDTH_GROUP, matcher.group(i + 1).trim());
                                break;
                            }
                            case RESOLUTION_GROUP: {
                                StreamGroup.put(RESOLUTION_GROUP, matcher.group(i + 1).trim());
                                break;
                            }
                            case CODECS_GROUP: {
                                StreamGroup.put(CODECS_GROUP, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                            case SUBTITLES_GROUP: {
                                StreamGroup.put(SUBTITLES_GROUP, matcher.group(i + 1).trim().replaceAll("\"", ""));
                                break;
                            }
                        }

                    } catch (Exception ex) {
                        // A failure discards the default program-id along with everything else and
                        // returns null.
                        StreamGroup = null;
                        break;
                    }
                }
            }
        } else {
            StreamGroup = null;
        }

        //return the parsed attributes, or null if parsing failed
        return StreamGroup;
    }

}
