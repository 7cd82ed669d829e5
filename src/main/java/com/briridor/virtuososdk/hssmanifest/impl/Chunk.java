/*
 * Holds one fragment of a stream: its index, duration, start and fragment times, a URL template,
 * and a stream type from which a numeric manifest type is derived. All public constructors chain
 * into the six-argument one, which sets the stream type last so the manifest type is computed for
 * every instance they build. url and uri fill the template's {bitrate} and {start time}
 * placeholders, and toString renders the chunk as a c element listing only its non-negative n, t
 * and d attributes.
 */
package com.briridor.virtuososdk.hssmanifest.impl;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.URI;

public class Chunk implements Cloneable
{
    private long index;
    private long duration;
    private String urlTemplate;
    private long startTime;
    private long fragmentTime;
    private String streamIndexType;
    /**
     * Derived from streamIndexType by setStreamIndexType and never assigned anywhere else, so it
     * changes only through that setter.
     */
    private int manifestType;

    private Chunk()
    {
        super();
    }

    public Chunk(long duration, String url, long startTime)
    {
        this(duration, url, startTime, null);
    }

    public Chunk(long duration, String url, long startTime, String streamIndexType)
    {
        // Index and fragment time default to -1, which toString treats as absent and leaves out of
        // the element.
        this(-1, duration, url, startTime, -1, streamIndexType);
    }

    public Chunk(long index, long duration, String urlTemplate, long startTime, long fragmentTime)
    {
        this(index, duration, urlTemplate, startTime, fragmentTime, null);
    }

    public Chunk(long index, long duration, String urlTemplate, long startTime, long fragmentTime, String streamIndexType)
    {
        this();
        this.index = index;
        this.duration = duration;
        this.urlTemplate = urlTemplate;
        this.startTime = startTime;
        this.fragmentTime = fragmentTime;
        // Goes through the setter rather than assigning the field so that manifestType is derived
        // here too; a null type yields 2.
        setStreamIndexType(streamIndexType);
    }
    
    /**
     * super.clone already copies every field, so the assignments below repeat that copy; all
     * fields are primitives or strings, so the clone shares no mutable state.
     */
    public Chunk clone() throws CloneNotSupportedException
    {
        Chunk chunk = (Chunk) super.clone();

        chunk.index = index;
        chunk.duration = duration;
        chunk.urlTemplate = urlTemplate;
        chunk.startTime = startTime;
        chunk.streamIndexType = streamIndexType;
        chunk.manifestType = manifestType;
        chunk.fragmentTime = fragmentTime;

        return chunk;
    }

    public long duration()
    {
        return duration;
    }
    
    public long fragmentTime()
    {
    	return fragmentTime;
    }
    
    public int getManifestType()
    {
    	return manifestType;
    }
    
    public String getStreamIndexType() {
    	return streamIndexType;
    }
    
    public long index()
    {
        return index;
    }
    
    public void setStreamIndexType(String streamIndexType) {
    	this.streamIndexType = streamIndexType;
    	// manifest type: 2 = video, 3 = audio, 4 = any other stream type
    	if (null != this.streamIndexType) {
	    	if (this.streamIndexType.equals("audio")){
				this.manifestType = 3;
	    	} else if (this.streamIndexType.equals("video")) {
				this.manifestType = 2;
	    	} else {
	    		this.manifestType = 4;
	    	}
    	} else {
    		this.manifestType = 2;
    	}
    }
    
    public String toString()
    {
        StringBuilder string = new StringBuilder();
        string.append("<c ");

        if (index >= 0)
        {
            string.append("n=").append("\"").append(index).append("\"")
                                                                  .append(" ");
        }

        if (fragmentTime >= 0)
        {
        	string.append("t=").append("\"").append(fragmentTime).append("\"")
            													   .append(" ");
        }
        
        if (duration >= 0)
        {
            string.append("d=").append("\"").append(duration).append("\"")
                                                                     .append(" ");
        }

        // The last attribute's trailing space plus this leading space leave two spaces before the
        // close; e.g. index 3, fragmentTime -1, duration 20 gives <c n="3" d="20"  />.
        string.append(" />").append("\n");
        return string.toString();
    }

    public URI uri(long bitrate)
    {
        // Any failure while building the URI, such as a syntax error from a character left
        // unescaped in the filled template or a null template, is logged and turned into a null
        // return, so callers must check for null.
        try
        {
            return new URI(url(bitrate));
        }
        catch (Exception exception)
        {
        	// log and continue gracefully
        	CnCLogger.Log.d(this.getClass().getName(), "Exception has been caught and handled gracefully.  Logging for tracking purposes.", exception);
        }

        return null;
    }

    public String url(long bitrate)
    {
        // Plain text replacement of every occurrence of each placeholder; e.g. template
        // "Q({bitrate})/F({start time})" with bitrate 1500000 and startTime 20 gives
        // "Q(1500000)/F(20)".
        return urlTemplate.replace("{bitrate}", Long.toString(bitrate))
                          .replace("{start time}", Long.toString(startTime));
    }

    public String urlFormat()
    {
        return urlTemplate;
    }

}
