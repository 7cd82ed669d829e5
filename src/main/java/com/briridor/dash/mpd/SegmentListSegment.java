/*
 * Parses an MPD SegmentList element into a segment index whose media URLs come from explicit
 * SegmentURL entries. Timing attributes are read first, then child events up to the closing tag,
 * and anything still missing is taken from the parent list when one is given.
 */
package com.briridor.dash.mpd;

import android.text.TextUtils;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class SegmentListSegment extends MultiSegmentBase {

	/**
	 * Segment entries in document order; null when neither this element nor a parent listed any
	 * SegmentURL.
	 */
	final List<SegmentUrl> segmentUrlList;
	
	private SegmentListSegment( String attributes
								, String content
								, List<ElementTree> children
								, long timescale, long presentationTimeOffset
								, VirtuosoInitialization initialization
								, int startNumber
								, long duration
								, List<TimelineSegment> segmentTimeline
								, List<SegmentUrl> segmentUrlList
								, String baseUrl ) {

		super( "SegmentList", attributes, content, children, timescale, presentationTimeOffset, initialization
			,	startNumber, duration, segmentTimeline, baseUrl );
		this.segmentUrlList = segmentUrlList;

	}
	
	
	static VirtuosoSegment parseSegmentList( XmlPullParser parser, String baseUrl, SegmentListSegment parent, long periodDurationMs ) throws XmlPullParserException, IOException {
		
		String attributes = parseAttributes( parser );
		
		// Each attribute missing here takes the parent's value, else a fixed default: timescale 1,
		// offset 0, duration -1 and startNumber 1.
		long timescale = ParserUtil.parseLong( parser,"timescale", parent!=null ? parent.timescale : 1 );
		long presentationTimeOffset = ParserUtil.parseLong( parser, "presentationTimeOffset", parent!=null ? parent.presentationTimeOffset: 0 );
		long duration = ParserUtil.parseLong( parser, "duration", parent!=null ? parent.duration: -1 );
		int startNumber = ParserUtil.parseInt( parser, "startNumber", parent!=null ? parent.startNumber : 1);
		
		List<ElementTree> children = new ArrayList<ElementTree>();
		VirtuosoInitialization initialization = parent!=null ? parent.initialization : null;
		List<TimelineSegment> segmentTimeline = null;
		List<SegmentUrl> segmentUrlList = null;

		String content = null;
		
		do {

			parser.next();

			if ( ParserUtil.isStartTag( parser, "Initialization" ) ) {

				initialization = VirtuosoInitialization.parseInitialization( parser, baseUrl );
			}
			else if ( ParserUtil.isStartTag( parser, "SegmentURL" ) ) {

				if ( segmentUrlList == null ) segmentUrlList = new ArrayList<SegmentUrl>();
				segmentUrlList.add( SegmentUrl.parseSegmentUrl( parser, baseUrl ) );

			}
			else if ( ParserUtil.isStartTag( parser, "SegmentTimeline" ) ) {

				// The timeline end is the period length converted to timescale ticks plus the
				// offset; for example 10000 ms at timescale 90000 with offset 0 gives 900000.
				segmentTimeline = parseSegmentTimeline( parser, children, presentationTimeOffset + periodDurationMs * timescale / 1000 );

			}
			else if ( ParserUtil.isTextTag( parser ) ) {

				content = parser.getText();

			}
			else if ( ParserUtil.isStartTag( parser ) ) {
				
				children.add( ElementTree.parseElementTree( parser ) );
			}

		} while ( !ParserUtil.isEndTag( parser, "SegmentList" ) );
		
		// Only parts absent from this element are inherited, so a child's own SegmentURL entries
		// replace the parent's whole list rather than extending it.
		if (parent!=null) {
            if (initialization == null) initialization = parent.initialization;
            if (segmentTimeline == null) segmentTimeline = parent.timeline;
            if (segmentUrlList == null) segmentUrlList = parent.segmentUrlList;
        }

		return new SegmentListSegment( attributes, content, children
				, timescale
				, presentationTimeOffset
				, initialization
				, startNumber
				, duration
				, segmentTimeline
				, segmentUrlList
				, baseUrl );

	}
	

	@Override
	protected final String toXmlString(int tab) {

		StringBuffer buf = new StringBuffer();
		String s = super.toXmlString( tab );
		if ( !TextUtils.isEmpty( s ) ) buf.append( s );
		if ( segmentUrlList != null ) {
			
			for ( SegmentUrl u : segmentUrlList )
				buf.append( u.toXmlString( tab ) );
		}
		return buf.toString();
	}


	@Override
	public final int getLastSequenceNumber( long periodDurationMs ) {
		// With 5 URLs and startNumber 1 the last number is 5 + 1 - 1 = 5.
		return getNumSegments( periodDurationMs ) + startNumber - 1;
	}


	@Override
	public final int getNumSegments( long windowDurationMs ) {
		// The count is the list size alone, so the window duration is ignored and a URL list must
		// exist.
		return segmentUrlList.size();
	}


	@Override
	public final String getSegmentUrl( int i ) {
		// Takes a sequence number, not an index: with startNumber 1, number 1 reads entry 0.
		return segmentUrlList.get( i - startNumber ).url();
	}

	@Override
	public final SegmentUrl getSegmentUrlElement( int i ) {
    	// Unlike getSegmentUrl, this takes a zero-based list index and returns null instead of
    	// throwing when the index is out of range or no list exists.
    	if ( segmentUrlList != null && segmentUrlList.size() > i && i >= 0 ) return segmentUrlList.get( i );
    	return null;
    }
	
	
	@Override
	public final int getStartSequenceNumber() {
		return startNumber;
	}


	/**
	 * @return true
	 */
	@Override
	public final boolean isList() {
		return true;
	}


	@Override
	public final List<String> segmentUrls( long durationMs ) {
		
		List<String> segUrls = new ArrayList<String>();

		int lastSegNumInclusive = getLastSequenceNumber( durationMs );

		// Walks sequence numbers from startNumber through the last one inclusive; URLs are
		// returned as stored, without resolving against baseUrl.
		for ( int segNum = getStartSequenceNumber(); segNum<=lastSegNumInclusive; segNum++ )
			segUrls.add( getSegmentUrl( segNum ) );
		
		return segUrls;
	}


}
