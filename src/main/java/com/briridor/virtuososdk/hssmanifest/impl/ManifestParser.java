/*
 * Parses a Smooth Streaming XML manifest in one forward pass of an XmlPullParser, building the
 * Manifest as it goes. The SmoothStreamingMedia root must be the first start tag; any other start
 * tag before it fails. Each StreamIndex start tag becomes the current stream, and QualityLevel and
 * c tags attach to it until its end tag clears it. ProtectionHeader text is added to the manifest
 * wherever it appears. Missing numeric attributes fall back to defaults, while a malformed number
 * raises NumberFormatException, which parse wraps in ParserException like any other failure.
 */
package com.briridor.virtuososdk.hssmanifest.impl;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Reads a SmoothStreamingMedia document into a Manifest: its stream indices with their quality
 * levels and chunks, and its protection headers.
 */
final class ManifestParser
{
    /**
     * Reads the stream with the given encoding and does not close it. Throws ParserException for a
     * missing or wrong root element, or wraps any other exception raised while reading.
     */
    Manifest parse(InputStream in, String fileEncoding) throws ParserException
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, fileEncoding);

            Manifest manifest = null;
            StreamIndex stream = null;
            String systemId = null;
            // Running start time and index for the chunks of the current stream; both restart at
            // zero at each StreamIndex.
            long nextStartTime = 0;
            long chunkIndex = 0;

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                // Only start tags carry data. Of the other events, only the end of a StreamIndex
                // matters: it clears the current stream, so QualityLevel and c tags after it are
                // ignored until the next StreamIndex.
                if (event != XmlPullParser.START_TAG)
                {
                    if (event == XmlPullParser.END_TAG && "StreamIndex".equals(parser.getName()))
                    {
                        stream = null;
                    }
                    continue;
                }
                String tag = parser.getName();
                if ("SmoothStreamingMedia".equals(tag))
                {
                    // When an attribute is absent, the defaults are major version 2, minor version
                    // 0, duration 0 and a time scale of 10000000.
                    manifest = new Manifest(intAttr(parser, "MajorVersion", 2), intAttr(parser, "MinorVersion", 0),
                            longAttr(parser, "Duration", 0), longAttr(parser, "TimeScale", 10000000));
                }
                else if (manifest == null)
                {
                    throw new ParserException("Not a SmoothStreamingMedia manifest: " + tag);
                }
                else if ("StreamIndex".equals(tag))
                {
                    stream = new StreamIndex(attr(parser, "Type"), attr(parser, "Name"), attr(parser, "Subtype"),
                            attr(parser, "Language"), attr(parser, "Url"), longAttr(parser, "TimeScale", 0),
                            intAttr(parser, "Chunks", 0), intAttr(parser, "QualityLevels", 0),
                            intAttr(parser, "MaxWidth", 0), intAttr(parser, "MaxHeight", 0));
                    manifest.addStreamIndex(stream);
                    nextStartTime = 0;
                    chunkIndex = 0;
                }
                else if ("QualityLevel".equals(tag) && stream != null)
                {
                    stream.addQualityLevel(qualityLevel(stream.type(), parser));
                }
                else if ("c".equals(tag) && stream != null)
                {
                    // A chunk without t starts where the one before it ended.
                    long fragmentTime = longAttr(parser, "t", -1);
                    long startTime = fragmentTime >= 0 ? fragmentTime : nextStartTime;
                    long duration = longAttr(parser, "d", -1);
                    // When n is present it sets the index; otherwise the index continues from the
                    // chunk before, so chunks without n are numbered 0, 1, 2 and so on.
                    long index = longAttr(parser, "n", chunkIndex);
                    stream.addChunk(new Chunk(index, duration, stream.url(), startTime, fragmentTime, stream.type()));
                    // A missing or negative d adds nothing. For example, chunks t=100 d=20, then
                    // d=30 without t, start at 100 and 120, and a next chunk without t would start
                    // at 150.
                    nextStartTime = startTime + Math.max(duration, 0);
                    chunkIndex = index + 1;
                }
                else if ("ProtectionHeader".equals(tag))
                {
                    // nextText reads the element's text and moves to its end tag; the trimmed text
                    // is stored together with its SystemID.
                    systemId = attr(parser, "SystemID");
                    manifest.addProtection(new Protection(systemId, parser.nextText().trim()));
                }
            }
            if (manifest == null)
            {
                throw new ParserException("Empty manifest");
            }
            return manifest;
        }
        catch (ParserException e)
        {
            // Rethrown as it is, so that its message is not wrapped again by the general catch
            // below.
            throw e;
        }
        catch (Exception e)
        {
            throw new ParserException("Could not parse manifest", e);
        }
    }

    /**
     * The fields read depend on the stream type: audio reads sampling, channel, sample-size,
     * packet and wave-format attributes, and video reads sizes and codec data. Any other type
     * keeps only index, bitrate and FourCC, and a missing FourCC becomes an empty string.
     */
    private static QualityLevel qualityLevel(String type, XmlPullParser parser)
    {
        int index = intAttr(parser, "Index", 0);
        long bitrate = longAttr(parser, "Bitrate", 0);
        String fourCC = attr(parser, "FourCC");
        fourCC = fourCC == null ? "" : fourCC;
        String codecPrivateData = attr(parser, "CodecPrivateData");
        if ("audio".equals(type))
        {
            return new QualityLevel(type, index, bitrate, fourCC, intAttr(parser, "SamplingRate", 0),
                    intAttr(parser, "Channels", 0), intAttr(parser, "BitsPerSample", 0),
                    intAttr(parser, "PacketSize", 0), intAttr(parser, "AudioTag", 0), codecPrivateData,
                    attr(parser, "WaveFormatEx"));
        }
        if ("video".equals(type))
        {
            return new QualityLevel(type, index, bitrate, fourCC, intAttr(parser, "MaxWidth", 0),
                    intAttr(parser, "MaxHeight", 0), intAttr(parser, "Width", 0), intAttr(parser, "Height", 0),
                    codecPrivateData);
        }
        return new QualityLevel(type, index, bitrate, fourCC);
    }

    private static String attr(XmlPullParser parser, String name)
    {
        return parser.getAttributeValue(null, name);
    }

    private static int intAttr(XmlPullParser parser, String name, int defaultValue)
    {
        String value = attr(parser, name);
        // Whitespace around the value is trimmed before parsing; a non-numeric value throws
        // NumberFormatException.
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    private static long longAttr(XmlPullParser parser, String name, long defaultValue)
    {
        String value = attr(parser, name);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }
}
