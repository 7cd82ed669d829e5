package com.briridor.virtuososdk.hlsm3u8.impl;

import android.text.TextUtils;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parser for parsing playlist files
 */
public final class PlaylistParser 
{
			
	/**
	 * CONSTRUCTOR
	 * @param type  The type of playlist
	 */
	public PlaylistParser(PlaylistType type)
	{
		if (type == null)
		{
            throw new NullPointerException("type");
		}
		this.playlistType = type;		
	}
	
	/**
	 * Parse the data in the input and extract the relevant playlist information.  
	 * @param in source of the playlist text
	 * @return the parsed playlist
	 * @throws ParseException if a line of the playlist is invalid
	 */
	public final Playlist parse(Readable in) throws ParseException 
	{
		final Scanner scanner = new Scanner(in);
    	
    	// Will contain the parsed elements
		final List<Element> M3UElements = new ArrayList<Element>(10);
		final ElementBuilder elementBuilder = new ElementBuilder();
		// Every trimmed line, blank ones included, is joined with CRLF into the raw text handed to
		// the Playlist.
		final StringBuilder stringBuilder = new StringBuilder(500);		
		
		// defaults
		String version = "3";
		String playlist = "VOD";
		int durationInSeconds = -1;
		int mediaSequence = -1;
		boolean endList = false;

		boolean isFirstLine = true;
		// The current key carries forward to every later segment URI. Only another EXT-X-KEY
		// changes it, and METHOD=NONE clears it.
		Element.EncryptionKey key = null;
        float msOffset = 0;
		
		// Number of line being parsed
		int lineNrCounter = 0;
		
		// Parse the file line by line
		while(scanner.hasNextLine())
		{			
			// Remove any whitespace
			final String line = scanner.nextLine().trim();			
			
			if (stringBuilder.length() > 0) stringBuilder.append("\r\n");
			stringBuilder.append(line);
			
			// Optimization:  Don't do anything with empty lines
			if (line.length() > 0) 
			{
				// Tests run in this order, so longer tags that share a prefix must come first:
				// #EXT-X-MEDIA-SEQUENCE and #EXT-X-MEDIA-TIME are checked before #EXT-X-MEDIA.
				if (line.startsWith("#EXT")) 
				{
					// Check the playlist header
					if (isFirstLine) 
					{
						// The first #EXT line is always taken as the header and stored under
						// "#EXTM3U", whatever tag it holds. Only M3U8 playlists require it to
						// actually start with #EXTM3U.
						checkPlaylistHeader(lineNrCounter, line);
						isFirstLine = false;
						
						addTagValue(elementBuilder, "#EXTM3U", line);
					} 
					else if (line.startsWith("#EXTINF")) // Parse segment information to make it later available to the user
					{	
						final Matcher matcher = M3uConstants.Patterns.extInfPattern.matcher(line);
						
						String durationStr = null;
                        String titleStr = "";
						
						if (! (matcher.find() && matcher.groupCount() > 0)) throw new ParseException(line, lineNrCounter, 
                                "EXTINF must specify at least the duration");
						
						durationStr = matcher.group(1);
						
						if (matcher.groupCount() > 1) 
						{
							titleStr = matcher.group(2);
						}
						
						try 
						{
							elementBuilder.duration = Float.valueOf(durationStr);
                            elementBuilder.title = titleStr;
						} catch (NumberFormatException e) 
						{	
							throw new ParseException(line, lineNrCounter, e);
						}
						addTagValue(elementBuilder, "#EXTINF", line);
						
						// continue processing
					} 
					else if (line.startsWith("#EXT-X-VERSION")) 
					{					
						// Skips the tag and one separator character, so "#EXT-X-VERSION:4" gives
						// "4".
						version = line.substring("#EXT-X-VERSION".length() + 1);
						addTagValue(elementBuilder, "#EXT-X-VERSION", line);
					} 
					else if (line.startsWith("#EXT-X-PLAYLIST-TYPE")) 
					{				
						playlist = line.substring("#EXT-X-PLAYLIST-TYPE".length() + 1);
						addTagValue(elementBuilder, "#EXT-X-PLAYLIST-TYPE", line);
					} 
					else if (line.startsWith("#EXT-X-ENDLIST")) 
					{
						// ENDLIST only sets the flag; no element is added for it.
						endList = true;
					} 
					else if (line.startsWith("#EXT-X-TARGETDURATION")) 
					{
						// A check if the target duration isn't already set 
						if (durationInSeconds != -1) 
						{
							scanner.close();
							throw new ParseException(line, lineNrCounter, "#EXT-X-TARGETDURATION duplicated");
						}

						// -1 means not seen yet, which the duplicate check above relies on. The
						// captured text must be a whole number for Long.valueOf.
						durationInSeconds = (int) parseDurationValue(line, lineNrCounter, M3uConstants.Patterns.targetDurationPattern, "#EXT-X-TARGETDURATION");
						addTagValue(elementBuilder, "#EXT-X-TARGETDURATION", line);					
					} 
					else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE")) 
					{
						// A check if the the media sequence isn't already set 
						if (mediaSequence != -1) 
						{
							scanner.close();
							throw new ParseException(line, lineNrCounter, "#EXT-X-MEDIA-SEQUENCE duplicated");
						}

						// Same -1 convention as the target duration; a second occurrence is
						// rejected above.
						mediaSequence = (int) parseDurationValue(line, lineNrCounter, M3uConstants.Patterns.mediaSequencePattern, "#EXT-X-MEDIA-SEQUENCE");
						addTagValue(elementBuilder, "#EXT-X-MEDIA-SEQUENCE", line);					
					} else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {

                        // The date-time goes only onto the next element built; no tag element is
                        // added for it.
                        elementBuilder.programDateTime = M3uConstants.Patterns.parseDateTime(line, lineNrCounter);

                    } else if (line.startsWith("#EXT-X-KEY") && !line.contains("faxs://")) 
					{
						final Matcher matcher = M3uConstants.Patterns.keyPattern.matcher(line);
						String methodName;
						String keyIvStr;
						String uriStr;
						
						if (matcher.find() && matcher.matches() && (matcher.groupCount() > 0)) 
						{
							// Groups 1, 3 and 4 hold method, URI and IV; group 2 is not read.
							methodName = matcher.group(1);
							uriStr = matcher.group(3);
							keyIvStr = matcher.group(4);

							// METHOD=NONE leaves the following segments without encryption info.
							if ("none".equalsIgnoreCase(methodName)) 
							{
								key = null;
							} 
							else 
							{
								URI uri = null;

								// A key without a URI keeps a null uri.
								if (uriStr != null) uri = parseUri(uriStr, lineNrCounter);

								key = new Element.EncryptionKey(uri, methodName, keyIvStr);
							}
						} else throw new ParseException(line, lineNrCounter, "illegal input: " + line);														
						
						// Continue processing
					} 
					else if (line.startsWith("#EXT-X-STREAM-INF")) 
					{				
						// Validate the EXT-X-STREAM-INF line to parse out the tags
						final Map<String, String> streamLineValues = M3u8ParseUtils.parseStreamInfLine(line);
						
						if (streamLineValues == null)
						{
							throw new ParseException(line, lineNrCounter, "Invalid EXT_X_STREAM_INF line");
						}
						
						// Both values are required and must also parse as integers below.
						if (TextUtils.isEmpty(streamLineValues.get("bandwidth")) ||
								TextUtils.isEmpty(streamLineValues.get("program-id")))			
						{
							throw new ParseException(line, lineNrCounter, "EXT_X_STREAM_INF must specify at least bandwidth and program id" );
						}
						
						CnCLogger.Log.d("PlaylistParser Parsed stream info line with ProgramID(" + streamLineValues.get("program-id") + 
								") Bandwidth(" + streamLineValues.get("bandwidth") + ") Codecs(" + streamLineValues.get("codecs") + 
								") Resolution(" + streamLineValues.get("resolution") + 
								") Subtitles(" + streamLineValues.get("subtitles") + ")");					
		
						try 
						{
							int programId = Integer.valueOf(streamLineValues.get("program-id"));
							int bandwidth = Integer.valueOf(streamLineValues.get("bandwidth"));
							String codecs = streamLineValues.get("codecs");
							String subtitles = streamLineValues.get("subtitles");
							String audio = streamLineValues.get("audio");
							String resolution = streamLineValues.get("resolution");
							
							// The stream info waits on the builder and goes into the element built
							// at the next URI or EXT-X-MEDIA line.
							elementBuilder.playlistInfo = new Element.StreamInfo(programId, bandwidth, codecs, subtitles, audio, line, resolution);
						} 
						catch (NumberFormatException e) 
						{
							throw new ParseException(line, lineNrCounter, e);
						}
					}
					else if (line.startsWith("#EXT-X-MEDIA-TIME"))
					{
						// Each occurrence replaces the previous offset, so only the last one
						// reaches the Playlist.
						msOffset = parseFloatValue(line, lineNrCounter, M3uConstants.Patterns.mediaTimePattern, "#EXT-X-MEDIA-TIME");
						
						addTagValue(elementBuilder, "#EXT-X-MEDIA-TIME", line);
					}
					else if (line.startsWith("#EXT-X-MEDIA"))
					{						
						// Validate the EXT-X-MEDIA line to parse out the tags
						final Map<String, String> mediaLineValues = M3u8ParseUtils.parseMediaInfLine(line);
						
						if (TextUtils.isEmpty(mediaLineValues.get("type")) ||
								TextUtils.isEmpty(mediaLineValues.get("group-id")) ||
								TextUtils.isEmpty(mediaLineValues.get("name")))			
						{
							throw new ParseException(line, lineNrCounter, "EXT_X_MEDIA must specify at least type,group and name" );
						}
						
						String type = mediaLineValues.get("type");
						
						switch (type)
						{
							case "closed_captions":
								if (!TextUtils.isEmpty(mediaLineValues.get("uri")))
								{
									throw new ParseException(line, lineNrCounter, "EXT_X_MEDIA must not specify uri for closed-captions");
								}
								if (TextUtils.isEmpty(mediaLineValues.get("instream-id")))
								{
									throw new ParseException(line, lineNrCounter, "EXT_X_MEDIA must specify instream_id for closed-captions");
								}
								break;
							// Subtitles need a uri, then fall through so instream-id is also
							// forbidden for them.
							case "subtitles":
								if (TextUtils.isEmpty(mediaLineValues.get("uri")))
								{
									throw new ParseException(line, lineNrCounter, "EXT_X_MEDIA must specify uri for subtitles");
								}
								// fall through
							default:
								if (!TextUtils.isEmpty(mediaLineValues.get("instream-id")))
								{
									throw new ParseException(line, lineNrCounter, "EXT_X_MEDIA must not set instream_id for " + type);
								}
								break;
						}
					
						CnCLogger.Log.d("Parsed media info line with Type(" + mediaLineValues.get("type") + 
								") Group-ID(" + mediaLineValues.get("group-id") + ") Language(" + mediaLineValues.get("language") + 
								") URI(" + mediaLineValues.get("uri") + ")");					
		
						try 
						{
							String typeS = mediaLineValues.get("type");
							String groupS = mediaLineValues.get("group-id");
							String nameS = mediaLineValues.get("name");
							String autoselS = mediaLineValues.get("autoselect");
							String defaultS = mediaLineValues.get("default");
							String languageStr = mediaLineValues.get("language");
							String subUriStr = mediaLineValues.get("uri");
														
							elementBuilder.mediaInfo = new Element.MediaInfo2(typeS, groupS, nameS, autoselS,
									defaultS, languageStr, subUriStr, line);

							elementBuilder.uri = (TextUtils.isEmpty(subUriStr))?null:ElementBuilder.toUri(subUriStr);
						} 
						catch (NumberFormatException e) 
						{
							CnCLogger.Log.d("Caught exception.  Throwing new parse exception.", e);
							throw new ParseException(line, lineNrCounter, e);
						}
						// An EXT-X-MEDIA line emits an element at once, without waiting for a URI
						// line. Any duration, tags or stream info gathered since the last element
						// go into it, and the builder is then cleared.
						M3UElements.add(elementBuilder.build());
						elementBuilder.reset();
					}
					else if (line.startsWith("#EXT-X-I-FRAME-STREAM-INF"))
					{
						CnCLogger.Log.d("Caught and ignored iframe streams.");
					}
					else 
					{ 
						CnCLogger.Log.d("Unknown: '" + line + "'");
						
						// Unknown tags split at the first colon. "#EXT-X-FOO:a:b" gives name
						// "#EXT-X-FOO" and value "a:b". "#EXT-X-FOO:" gives a null value. A line
						// with no colon is stored whole with a null value.
						int index = line.indexOf(":");
						if(index >= 0) 
						{
							String value = null;
							
							index++; // Shift past the ':' character
							if (index < line.length())
							{
								value = line.substring(index);
							}
							
							elementBuilder.addElement(line.substring(0, index - 1), value);
						} 
						else 
						{
							elementBuilder.addElement(line, null);
						}
					}// else
				} 
				else if (line.startsWith("#")) 
				{ 
					// Comment
					CnCLogger.Log.d("----- Comment: " + line);
				}
				else 
				{
					// Doesn't start with a '#', must be a URI
					if (isFirstLine) 
					{
						// isFirstLine is not cleared here, so the next #EXT line is still treated
						// as the header.
						checkPlaylistHeader(lineNrCounter, line);
					}
					
					// Encryption info 
					elementBuilder.encryptionInfo = key;
					
					// Parse the segment URI
					elementBuilder.uri = parseUri(line, lineNrCounter);
					
					// A URI line closes the current element. Everything collected on the builder
					// since the last element is built into one, then the builder is cleared.
					M3UElements.add(elementBuilder.build());
					elementBuilder.reset();
				}
			}
						
      		// Zero-based and counts blank and comment lines, so error positions match the source
      		// text.
      		lineNrCounter++;      		
		}
		
		scanner.close();		

		// Wrap everything up in a Playlist for the caller
		return new Playlist(	
					Collections.unmodifiableList(M3UElements), 
					endList,
					durationInSeconds,
					mediaSequence,
					playlist,
					version,
                    msOffset,
					stringBuilder.toString());
	}

	/**
	 * Reads group 1 of the pattern as a float. Non-numeric text becomes a ParseException.
	 */
	private static float parseFloatValue(String line, int lineNrCounter, Pattern patternMatcher, String tag) throws ParseException
	{
		final Matcher matcher = patternMatcher.matcher(line);
		
		if (! (matcher.find() && matcher.groupCount() > 0)) throw new ParseException(line, lineNrCounter, 
				tag + " must specify float value");
		
		final String n = matcher.group(1);
		
		try 
		{
			return Float.valueOf(n);
		} catch (NumberFormatException e) 
		{
			throw new ParseException(line, lineNrCounter, e);
		}	
	}
	
    /**
     * Parse a duration value out of the given line.
     * @param line Line currently being parsed
     * @param lineNrCounter Number of the line
     * @param patternMatcher Pattern whose first group holds the value
     * @param tag Name of the tag we're trying to parse
     * @return The duration
     * @throws ParseException Exception occurred during parsing the line
     */
    private static long parseDurationValue(String line, int lineNrCounter, Pattern patternMatcher, String tag) throws ParseException 
    {
		final Matcher matcher = patternMatcher.matcher(line);

		if (! (matcher.find() && matcher.groupCount() > 0)) throw new ParseException(line, lineNrCounter, 
				tag + " must specify duration");
		
		final String duration = matcher.group(1);
		
		try {
			return Long.valueOf(duration);
		} catch (NumberFormatException e) {
			throw new ParseException(line, lineNrCounter, e);
		}	
	}
	
	/**
	 * Convert the input URI to something useable.  Specifically we need to replace the 
	 * curly braces with the correct URL encoding.
	 * 
	 * @param line text of the URI
	 * @param lineNrCounter number of the line
	 * @return URI representation of input string
	 * @throws ParseException if the text is not a valid URI
	 */
	private static URI parseUri(String line, int lineNrCounter) throws ParseException 
	{
		try 
		{			
			// On invalid text, a second attempt percent-encodes only the curly braces, e.g.
			// "seg{1}.ts" becomes "seg%7B1%7D.ts". Any other invalid character still fails.
			return URI.create(line);  
		} 
		catch (IllegalArgumentException e) 
		{
			try
			{
				line = line.replaceAll("\\{", "%7B").replaceAll("\\}", "%7D");
				return URI.create(line);
			}
			catch(IllegalArgumentException e2)
			{
				// The reported line is the brace-encoded text.
				throw new ParseException(line, lineNrCounter, e2);
			}
		}
	}
	
	/**
	 * Check if the playlist header is valid
	 * @param lineNrCounter number of the line
	 * @param line line to check
	 * @throws ParseException if the header is invalid
	 */
	private void checkPlaylistHeader(int lineNrCounter, String line) throws ParseException 
	{
		// Only M3U8 playlists enforce a header; other types accept any first line.
		if ((playlistType == PlaylistType.M3U8) && (!line.startsWith("#EXTM3U"))) 
		{
			throw new ParseException(line, lineNrCounter, "Playlist type '" + PlaylistType.M3U8
					+ "' must start with #EXTM3U");
		}
	}
	
	/**
	 * Add the value of the tag and the tag to the list of elements
	 * @param builder builder receiving the element
	 * @param tag tag name
	 * @param line line holding the tag
	 */
	private static void addTagValue(ElementBuilder builder, String tag, String line)
	{
		// For tag "#EXT-X-VERSION" and line "#EXT-X-VERSION:3" the value is "3". A bare tag or an
		// empty value is stored as null.
		String value = null;
		
		// The value follows the tag and its separator; empty values are stored as null
		if ((line.length() <= tag.length()) || TextUtils.isEmpty((value = line.substring(tag.length() + 1))))
		{
			value = null;
		}
		
		builder.addElement(tag, value);
	}
	
	/* PRIVATE */	
	private PlaylistType playlistType;
}
