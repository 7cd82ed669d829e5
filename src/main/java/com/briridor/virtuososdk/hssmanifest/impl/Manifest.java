/*
 * Models a streaming manifest with version numbers, an overall duration and a timescale, plus
 * ordered lists of stream indices and protection headers that callers fill through addStreamIndex
 * and addProtection. parse hands an input stream to a new ManifestParser, which builds the model.
 * toString writes the whole model back out as a SmoothStreamingMedia XML document, emitting each
 * stream index and then each protection in insertion order.
 */
package com.briridor.virtuososdk.hssmanifest.impl;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class Manifest implements Cloneable
{
    private int majorVersion;
    private int minorVersion;
    private long duration;
    /**
     * Default timescale; the three-argument constructor assigns the same value again, and the
     * four-argument one then overwrites it.
     */
    private long timescale = 10000000;
    private List<StreamIndex> streamIndices = new LinkedList<StreamIndex>();
    private List<Protection> protections = new LinkedList<Protection>();

    private Manifest()
    {
        super();
    }

    public Manifest(int majorVersion, int minorVersion, long duration)
    {
        this();
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.duration = duration;
        timescale = 10000000;
    }

    public Manifest(int majorVersion, int minorVersion, long duration, long timescale)
    {
        this(majorVersion, minorVersion, duration);
        this.timescale = timescale;
    }

    /**
     * Rejects a null stream before any parser is built; each call creates its own ManifestParser,
     * so no parser state carries over between manifests.
     */
    public static Manifest parse(InputStream in, String fileEncoding) throws ParserException
    {
        if (in == null)
        {
            throw new NullPointerException("playlist");
        }
        
        ManifestParser parser = new ManifestParser();
        return parser.parse(in, fileEncoding);
    }

    public void addProtection(Protection protection)
    {
        protections.add(protection);
    }

    public void addStreamIndex(StreamIndex streamIndex)
    {
        streamIndices.add(streamIndex);
    }
    
    /**
     * The copy keeps only versions, duration and timescale; its stream index and protection lists
     * start empty, and the object from super.clone is discarded.
     */
    public Manifest clone() throws CloneNotSupportedException
    {
        super.clone();
        return new Manifest(majorVersion, minorVersion, duration, timescale);
    }

    public long duration()
    {
        return duration;
    }

    public int majorVersion()
    {
        return majorVersion;
    }

    public int minorVersion()
    {
        return minorVersion;
    }

    /**
     * Returns the live list, so additions or removals by the caller change this manifest and its
     * toString output.
     */
    public List<Protection> protection()
    {
        return protections;
    }

    public List<StreamIndex> streamIndices()
    {
        return streamIndices;
    }

    public long timescale()
    {
        return timescale;
    }

    public String toString()
    {
        StringBuilder string = new StringBuilder();
        // Example: versions 2 and 0, duration 100 and the default timescale give
        // <SmoothStreamingMedia MajorVersion="2" MinorVersion="0" Duration="100"
        // TimeScale="10000000"> followed by a newline.
        string.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n").append("<SmoothStreamingMedia ")
                .append("MajorVersion=").append("\"").append(majorVersion)
                .append("\"").append(" ").append("MinorVersion=")
                .append("\"").append(minorVersion).append("\"").append(" ")
                .append("Duration=").append("\"").append(duration).append("\"")
                .append(" ").append("TimeScale=").append("\"").append(timescale)
                .append("\"").append(">").append("\n");

        for (StreamIndex stream : streamIndices)
        {
            string.append(stream.toString());
        }

        for (Protection protection : protections)
        {
            string.append(protection.toString());
        }

        string.append("</").append("SmoothStreamingMedia").append(">");
        return string.toString();
    }
}
