package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class SegmentBaseSegment extends VirtuosoSegment {
	
	public final long indexRangeStart;
    public final long indexRangeLength;
    public String fileUrl;
    
    SegmentBaseSegment(String attributes
						, String content
						, List<ElementTree> children
						, long timescale, long presentationTimeOffset
						, VirtuosoInitialization initialization
						, String fileUrl
						, long indexRangeStart
						, long indexRangeLength ) {
		
		super("SegmentBase", attributes, content, children, timescale, presentationTimeOffset, initialization);
		this.fileUrl = fileUrl;
		this.indexRangeStart = indexRangeStart;
		this.indexRangeLength = indexRangeLength;
	}


	static VirtuosoSegment parseSegmentBase( XmlPullParser parser, String baseUrl, SegmentBaseSegment parent )
									throws XmlPullParserException, IOException {

		String attributes = parseAttributes( parser );

		List<ElementTree> children = new ArrayList<ElementTree>();
		long timescale = ParserUtil.parseLong( parser,"timescale", parent!=null ? parent.timescale : 1 );
		long presentationTimeOffset = ParserUtil.parseLong( parser,"presentationTimeOffset", parent!=null ? parent.presentationTimeOffset : 0 );
		
		long indexStart = parent != null ? parent.indexRangeStart : 0;
		long indexLength = parent != null ? parent.indexRangeLength : -1;
		
		final String indexRangeText = parser.getAttributeValue( null,"indexRange" );
		if ( indexRangeText != null ) {
			
			String[] indexRange = indexRangeText.split( "-" );
			indexStart = Long.parseLong(indexRange[0].trim());
			if (indexRange.length == 2) indexLength = Long.parseLong(indexRange[1].trim()) - indexStart + 1;
		}

		VirtuosoInitialization initialization = parent!=null ? parent.initialization : null;

		String content = null;

		do {

			parser.next();

			if ( ParserUtil.isStartTag( parser, "Initialization" ) ) {
				
				initialization = VirtuosoInitialization.parseInitialization( parser, baseUrl );
			}
			else if ( ParserUtil.isTextTag( parser ) ) {

				content = parser.getText();

			}
			else if ( ParserUtil.isStartTag( parser ) ) {
				
				children.add( ElementTree.parseElementTree( parser ) );
			}

		} while ( !ParserUtil.isEndTag( parser, "SegmentBase" ) );


		
		return new SegmentBaseSegment( attributes
										, content
										, children
										, timescale
										, presentationTimeOffset
										, initialization
										, baseUrl
										, indexStart
										, indexLength);

	}
	
	
	@Override
	public final String baseUrl() {
		return fileUrl;
	}
	
	
    /**
     * Returns the segment number of the last segment; always 0 for a single segment.
     *
     * @param periodDurationMs The duration of the related period.
     * @return The segment number of the last segment.
     */
	@Override
    public final int getLastSequenceNumber( long periodDurationMs ) { return 0; }


    /**
     * Returns the number of media segments; always 1 for a single segment.
     *
     * @param periodDurationMs The duration of the related period.
     * @return The number of the media segments.
     */
	@Override
    public final int getNumSegments( long periodDurationMs ) { return 1; }
    

	@Override
	public final String getSegmentUrl( int i ) { return fileUrl; }

    /**
     * Return the number of the first media segment.
     */
	@Override
    public final int getStartSequenceNumber() { return 0; }


    /**
     * Returns whether this index defines a single segment.
     *
     * @return true
     */
	@Override
    public final boolean isSingle() { return true; }


	@Override
	public final List<String> segmentUrls( long durationMs ) {
		return Arrays.asList( new String[]{ fileUrl } );
	}





}
