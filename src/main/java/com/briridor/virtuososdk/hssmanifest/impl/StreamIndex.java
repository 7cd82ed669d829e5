/*
 * Holds one StreamIndex of a manifest: fixed attributes, declared counts and maximum sizes that
 * callers may change, and ordered lists of quality levels and chunks that grow through the add
 * methods. The list getters return the live lists. clone copies the attributes but gives the copy
 * fresh empty lists, so the copy shares no list with the original. toString serialises the element
 * with its quality levels and then its chunks, each in insertion order.
 */
package com.briridor.virtuososdk.hssmanifest.impl;

import java.util.LinkedList;
import java.util.List;

/**
 * One stream (video, audio or text) of a Smooth Streaming manifest with its quality levels and
 * chunks, written back by toString as a <StreamIndex> element.
 */
public class StreamIndex implements Cloneable
{
    private final String type;
    private final String name;
    private final String subtype;
    private final String language;
    private final String url;
    private final long timescale;
    /**
     * These are the declared counts as read from the attributes. addChunk and addQualityLevel do
     * not change them, so they can differ from the list sizes.
     */
    private int numberOfChunks;
    private int numberOfQualityLevels;
    private int maxWidth;
    private int maxHeight;
    private List<QualityLevel> qualityLevels = new LinkedList<QualityLevel>();
    private List<Chunk> chunks = new LinkedList<Chunk>();

    public StreamIndex(String type, String name, String subtype, String language, String url,
                       long timescale, int numberOfChunks, int numberOfQualityLevels,
                       int maxWidth, int maxHeight)
    {
        this.type = type;
        this.name = name;
        this.subtype = subtype;
        this.language = language;
        this.url = url;
        this.timescale = timescale;
        this.numberOfChunks = numberOfChunks;
        this.numberOfQualityLevels = numberOfQualityLevels;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /**
     * A copy of the attributes with no quality levels and no chunks, to be filled by the caller.
     */
    public StreamIndex clone() throws CloneNotSupportedException
    {
        // super.clone copies every field, including the list references, so both lists are
        // replaced to stop the copy from adding to the original's lists.
        StreamIndex copy = (StreamIndex) super.clone();
        copy.qualityLevels = new LinkedList<QualityLevel>();
        copy.chunks = new LinkedList<Chunk>();
        return copy;
    }

    public void addQualityLevel(QualityLevel qualityLevel)
    {
        qualityLevels.add(qualityLevel);
    }

    public void addChunk(Chunk chunk)
    {
        chunks.add(chunk);
    }

    /**
     * Returns the live list, so changes made through it change what toString writes.
     */
    public List<QualityLevel> qualityLevels()
    {
        return qualityLevels;
    }

    public List<Chunk> chunks()
    {
        return chunks;
    }

    public String type()
    {
        return type;
    }

    public String url()
    {
        return url;
    }

    public void setNumberOfQualityLevels(int numberOfQualityLevels)
    {
        this.numberOfQualityLevels = numberOfQualityLevels;
    }

    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    public String toString()
    {
        StringBuilder string = new StringBuilder();
        string.append("<StreamIndex ");
        attribute(string, "Type", type);
        attribute(string, "Name", name);
        attribute(string, "Subtype", subtype);
        attribute(string, "Language", language);
        // TimeScale, MaxWidth and MaxHeight are written only when positive, so a parsed 0, the
        // default for a missing attribute, leaves them out. Chunks and QualityLevels are always
        // written, even as 0.
        if (timescale > 0) attribute(string, "TimeScale", Long.toString(timescale));
        attribute(string, "Chunks", Integer.toString(numberOfChunks));
        attribute(string, "QualityLevels", Integer.toString(numberOfQualityLevels));
        if (maxWidth > 0) attribute(string, "MaxWidth", Integer.toString(maxWidth));
        if (maxHeight > 0) attribute(string, "MaxHeight", Integer.toString(maxHeight));
        attribute(string, "Url", url);
        // Every written attribute ends with a space, so the opening tag closes as in Type="video"
        // Url="x" > with a space before the bracket.
        string.append(">").append("\n");

        for (QualityLevel qualityLevel : qualityLevels)
        {
            string.append(qualityLevel.toString());
        }

        for (Chunk chunk : chunks)
        {
            string.append(chunk.toString());
        }

        string.append("</StreamIndex>").append("\n");
        return string.toString();
    }

    private static void attribute(StringBuilder string, String name, String value)
    {
        // Null or empty values are skipped, so absent attributes are left out rather than written
        // as empty strings.
        if (value != null && value.length() > 0)
        {
            string.append(name).append("=\"").append(value).append("\" ");
        }
    }
}
