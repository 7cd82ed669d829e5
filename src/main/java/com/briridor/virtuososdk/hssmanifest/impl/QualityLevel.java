/*
 * Describes one quality level of a stream in one of three shapes chosen by constructor: text with
 * only index, bitrate and FourCC; audio with sampling, channel, packet and wave format fields; or
 * video with size bounds and dimensions. Each constructor accepts only its own type string and
 * throws InvalidParameterException otherwise, so streamType always matches the set of fields that
 * were filled in. clone and toString branch on that type, rebuilding through the matching
 * constructor and emitting only the attributes that type carries.
 */
package com.briridor.virtuososdk.hssmanifest.impl;

import android.text.TextUtils;

import java.security.InvalidParameterException;

public class QualityLevel implements Cloneable
{
    /**
     * Only "text", "audio" or "video" get past the constructors; a null type throws
     * NullPointerException from the equals check before anything is stored.
     */
    private String streamType;
    private int index;
    private long bitrate;
    private String fourCC;
    private int samplingRate;
    private int channels;
    private int bitsPerSample;
    private int packetSize;
    private int audioTag;
    private int maxWidth;
    private int maxHeight;
    private int width;
    private int height;
    private String codecPrivateData;
	private String waveFormatEx;
    
    private QualityLevel()
    {
        super();
    }

    /**
     * Text constructor: every audio and video field keeps its Java default, so the numbers are 0
     * and codecPrivateData and waveFormatEx are null.
     */
    public QualityLevel(String type, int index, long bitrate, String fourCC)
    {
        this();

        // Only TEXT type QualityLevel is allowed to use this constructor
        if (type.equals("text"))
        {
            this.streamType = type;
        }
        else
        {
            // The caller is trying to create a non-text quality level with the text constructor.
            throw new InvalidParameterException("Trying to create a text quality level with " + type + " type data.");
        }

        this.index = index;
        this.bitrate = bitrate;
        this.fourCC = fourCC;
    }

    /**
     * Audio constructor: width and height keep their default 0, and maxWidth and maxHeight are set
     * to 0 explicitly.
     */
    public QualityLevel(String type, int index, long bitrate, String fourCC, int samplingRate, int channels, int bitsPerSample, int packetSize, int audioTag, String codecPrivateData, String waveFormatEx)
    {
        this();

        // Only AUDIO type QualityLevel is allowed to use this constructor
        if (type.equals("audio"))
        {
            this.streamType = type;
        }
        else
        {
            // The caller is trying to create a non-audio quality level with the audio constructor.
            throw new InvalidParameterException("Trying to create an audio quality level with " + type + " type data.");
        }

        this.index = index;
        this.bitrate = bitrate;
        this.fourCC = fourCC;
        this.samplingRate = samplingRate;
        this.channels = channels;
        this.bitsPerSample = bitsPerSample;
        this.packetSize = packetSize;
        this.audioTag = audioTag;
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.codecPrivateData = codecPrivateData;
        this.waveFormatEx = waveFormatEx;
    }

    /**
     * Video constructor: the audio numeric fields are zeroed and waveFormatEx is set to an empty
     * string rather than left null.
     */
    public QualityLevel(String type, int index, long bitrate, String fourCC, int maxWidth, int maxHeight, int width, int height, String codecPrivateData)
    {
        this();

        // Only VIDEO type QualityLevel is allowed to use this constructor
        if (type.equals("video"))
        {
            this.streamType = type;
        }
        else
        {
            // The caller is trying to create a non-video quality level with the video constructor.
            throw new InvalidParameterException("Trying to create an video quality level with " + type + " type data.");
        }

        this.index = index;
        this.bitrate = bitrate;
        this.fourCC = fourCC;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.width = width;
        this.height = height;
        this.codecPrivateData = codecPrivateData;

        this.samplingRate = 0;
        this.channels = 0;
        this.bitsPerSample = 0;
        this.packetSize = 0;
        this.audioTag = 0;
        this.waveFormatEx = "";
    }

    public int audioTag()
    {
        return audioTag;
    }

    public long bitrate()
    {
        return bitrate;
    }

    public int bitsPerSample()
    {
        return bitsPerSample;
    }

    public int channels()
    {
        return channels;
    }

    /**
     * The object from super.clone is discarded; the copy is built by the constructor that matches
     * streamType. The final null return is not reached for instances made by these constructors,
     * since each of them fixes streamType to one of the three handled values.
     */
    public QualityLevel clone() throws CloneNotSupportedException
    {
        super.clone();
        if (streamType.equals("audio"))
        {
            return new QualityLevel(streamType, index, bitrate, fourCC, samplingRate, channels, bitsPerSample, packetSize, audioTag, codecPrivateData, waveFormatEx);
        }
        else if (streamType.equals("video"))
        {
            return new QualityLevel(streamType, index, bitrate, fourCC, maxWidth, maxHeight, width, height, codecPrivateData);
        }
        else if (streamType.equals("text"))
        {
            return new QualityLevel(streamType, index, bitrate, fourCC);
        }
        
        return null;
    }

    public String codecPrivateData()
    {
        return codecPrivateData;
    }

    public String fourCC()
    {
        return fourCC;
    }

    public int height()
    {
        return height;
    }

    public int index()
    {
        return index;
    }

    public int maxHeight()
    {
        return maxHeight;
    }

    public int maxWidth()
    {
        return maxWidth;
    }

    public int packetSize()
    {
        return packetSize;
    }

    public int samplingRate()
    {
        return samplingRate;
    }

    /**
     * The only mutator, so index is the one field that can differ from its constructed value; the
     * new value shows up in toString and in later clones.
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    public String toString()
    {
        StringBuilder string = new StringBuilder();
        string.append("<").append("QualityLevel").append(" ")
                .append("Index=").append("\"").append(index).append("\"")
                .append(" ").append("Bitrate=").append("\"")
                .append(bitrate).append("\"").append(" ");

        // A null fourCC throws NullPointerException here; an empty one simply leaves the FourCC
        // attribute out.
        if (fourCC.length() > 0)
        {
            string.append("FourCC=").append("\"").append(fourCC)
                    .append("\"").append(" ");
        }

        // Numeric attributes are written only when positive, so zeros never appear. Example: an
        // audio level with samplingRate 44100, channels 2 and packetSize 0 emits
        // SamplingRate="44100" Channels="2" and no PacketSize.
        if (streamType.equals("audio"))
        {
            if (samplingRate > 0)
            {
                string.append("SamplingRate=").append("\"").append(samplingRate)
                        .append("\"").append(" ");
            }

            if (channels > 0)
            {
                string.append("Channels=").append("\"").append(channels)
                        .append("\"").append(" ");
            }

            if (bitsPerSample > 0)
            {
                string.append("BitsPerSample=").append("\"").append(bitsPerSample)
                        .append("\"").append(" ");
            }

            if (packetSize > 0)
            {
                string.append("PacketSize=").append("\"").append(packetSize)
                        .append("\"").append(" ");
            }

            if (audioTag > 0)
            {
                string.append("AudioTag=").append("\"").append(audioTag)
                        .append("\"").append(" ");
            }
            
            // TextUtils.isEmpty covers both null and empty, so either kind of missing wave format
            // data is left out.
            if (!TextUtils.isEmpty(waveFormatEx))
            {
                string.append("WaveFormatEx=").append("\"").append(waveFormatEx)
                        .append("\"").append(" ");
            }
        }
        else if (streamType.equals("video"))
        {
            if (maxWidth > 0)
            {
                string.append("MaxWidth=").append("\"").append(maxWidth)
                        .append("\"").append(" ");
            }

            if (maxHeight > 0)
            {
                string.append("MaxHeight=").append("\"").append(maxHeight)
                        .append("\"").append(" ");
            }

            if (width > 0)
            {
                string.append("Width=").append("\"").append(width)
                        .append("\"").append(" ");
            }

            if (height > 0)
            {
                string.append("Height=").append("\"").append(height)
                        .append("\"").append(" ");
            }
        }
        
        // Checked for every type; text levels hold a null codecPrivateData and so never write this
        // attribute.
        if (!TextUtils.isEmpty(codecPrivateData))
        {
            string.append("CodecPrivateData=").append("\"").append(codecPrivateData)
                  .append("\"").append(" ");
        }

        // Closes the element with a newline; e.g. a text level with index 0, bitrate 1000 and
        // FourCC "TTML" gives <QualityLevel Index="0" Bitrate="1000" FourCC="TTML" />.
        string.append("/>").append("\n");
        return string.toString();
    }

    public String type()
    {
        return streamType;
    }
 
    public String waveFormatEx()
    {
        return waveFormatEx;
    }

    public int width()
    {
        return width;
    }
}
