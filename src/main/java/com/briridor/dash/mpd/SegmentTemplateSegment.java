/*
 * Parses an MPD SegmentTemplate element and generates segment URLs from its media and
 * initialization URL templates. Parsing takes each attribute from this element or, when absent,
 * from the parent template, then reads child events up to the closing tag. The segment count comes
 * from the timeline when one exists, and otherwise from the period duration and the fixed segment
 * duration. getSegmentUrl fills the media template for each sequence number, and segmentUrls
 * resolves the results against baseUrl.
 */
package com.briridor.dash.mpd;

import com.briridor.exoplayer.com.google.android.exoplayer.util.ParserUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UriUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.util.UrlTemplate;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class SegmentTemplateSegment extends MultiSegmentBase {

	/**
	 * Compiled media attribute, or the parent's when this element has none.
	 */
	final UrlTemplate mediaTemplate;
	final UrlTemplate initializationTemplate;
	

	private SegmentTemplateSegment(String attributes
						, String content
						, List<ElementTree> children
						, long timescale, long presentationTimeOffset
						, VirtuosoInitialization initialization
						, int startNumber
						, long duration
						, List<TimelineSegment> timeline
						, UrlTemplate mediaTemplate
						, UrlTemplate initializationTemplate
						, String baseUrl ) {
		
		super("SegmentTemplate", attributes, content, children, timescale, presentationTimeOffset, initialization
				, startNumber, duration, timeline, baseUrl);
		this.mediaTemplate = mediaTemplate;
		this.initializationTemplate = initializationTemplate;
	}
	
	
	static VirtuosoSegment parseSegmentTemplate( XmlPullParser parser, String baseUrl, SegmentTemplateSegment parent, long periodDurationMs )
			throws XmlPullParserException, IOException {

	    String attributes = parseAttributes( parser );

		List<ElementTree> children = new ArrayList<ElementTree>();
		
		long timescale = ParserUtil.parseLong( parser, "timescale", parent!=null ? parent.timescale : 1 );
		long presentationTimeOffset = ParserUtil.parseLong( parser, "presentationTimeOffset",  parent!=null ? parent.presentationTimeOffset : 0 );
		long duration = ParserUtil.parseLong( parser,"duration", parent!=null ? parent.duration: -1 );
		int startNumber = ParserUtil.parseInt( parser,"startNumber",  parent!=null ? parent.startNumber : 1 );
		
		List<TimelineSegment> timeline = null;
		// Templates are read before the child loop because the parser reports attributes only
		// while it sits on this element's start tag.
		UrlTemplate mediaTemplate = parseUrlTemplateAttribute(parser, "media", parent!=null ? parent.mediaTemplate : null );
		UrlTemplate initializationTemplate = parseUrlTemplateAttribute(parser, "initialization", parent!=null ? parent.initializationTemplate : null);
		VirtuosoInitialization initialization = parent!=null ? parent.initialization : null;

		String content = null;

		do {

			parser.next();

			if ( ParserUtil.isStartTag( parser, "Initialization" ) ) {
				
				initialization = VirtuosoInitialization.parseInitialization( parser, baseUrl ) ;
			}
			else if ( ParserUtil.isStartTag( parser, "SegmentTimeline" ) ) {

				// The end value converts the period length from milliseconds to timescale ticks,
				// then adds the offset.
				timeline = parseSegmentTimeline( parser, children, presentationTimeOffset + periodDurationMs * timescale / 1000 );

			}
			else if ( ParserUtil.isTextTag( parser ) ) {

				content = parser.getText();

			}
			else if ( ParserUtil.isStartTag( parser ) ) {
				
				children.add( ElementTree.parseElementTree( parser ) );
			}

		} while ( !ParserUtil.isEndTag( parser, "SegmentTemplate" ) );
		
		// A timeline or initialization missing here is inherited from the parent.
		if (parent!=null) {
            if (initialization == null) initialization = parent.initialization;
            if (timeline == null) timeline = parent.timeline;
        }
		
		return new SegmentTemplateSegment( attributes, content, children ,
				timescale, presentationTimeOffset,
				initialization,
                startNumber, duration,
                timeline, 
                mediaTemplate, initializationTemplate,
                baseUrl );

	}
	
	private static UrlTemplate parseUrlTemplateAttribute( XmlPullParser parser, String name, UrlTemplate parent ) {
		
		final String attr = parser.getAttributeValue( null, name );
		// A null result means neither this element nor any ancestor gave the attribute.
		return attr!=null ? UrlTemplate.compile( attr ) : parent;
	}
	
	
	/**
	 * Computes the last media segment number, given the duration of the period that the
	 * segments belong to.
	 *
	 * @param periodDurationMs The duration of the related Period.
	 * @return The last media segment number to include.
	 */

	@Override
	public final int getLastSequenceNumber( long periodDurationMs ) {
		return getNumSegments( periodDurationMs ) + startNumber - 1;
	}


	/**
	 * Returns the number of media segments, given the duration of the period that the segments
	 * belong to. Where a segment timeline is present this method returns its size.
	 *
	 * @param periodDurationMs The duration of the related Period.
	 * @return The number of the media segments.
	 */
	@Override
	public final int getNumSegments( long periodDurationMs ) {
		// A timeline fixes the count exactly, one segment per entry, whatever the period duration.
		if ( timeline != null ) return timeline.size();

		// Otherwise divides the period duration by duration * 1000000 / timescale, rounding up so
		// a trailing partial segment still counts.
		return (int)Util.ceilDivide( periodDurationMs, duration*1000000 / timescale );
	}

	/**
	 * Returns the segment URL
	 *
	 */
	@Override
	public final String getSegmentUrl( int i ) {
		// Time is the timeline entry's value or a multiple of the fixed duration; with startNumber
		// 1 and duration 90000, number 3 gives (3 - 1) * 90000 = 180000.
		final long time = timeline != null ? timeline.get( i - startNumber).timescale : ( i - startNumber ) * duration;

		// The template receives the representation id, the sequence number itself, the bitrate and
		// that time.
		return mediaTemplate.buildUri( representationId, i, bitrate, time ) ;
	}


	/**
	 * @return The start sequence number.
	 */
	@Override
	public final int getStartSequenceNumber() {
		return startNumber;
	}


	/**
	 * @return true
	 */
	@Override
	public final boolean isTemplate() {
		return true;
	}


	@Override
	public final String initializationUrl() {
		if ( initializationTemplate != null ) {
		  // Initialization URLs use number 0 and time 0 and are resolved against baseUrl; without
		  // a template the inherited initialization URL is used.
		  String result = initializationTemplate.buildUri( representationId, 0, bitrate, 0 );
      return UriUtil.resolve( baseUrl, result );
    } else {
      return super.initializationUrl();
    }
	}


	@Override
	public final List<String> segmentUrls( long durationMs ) {
		
		List<String> segUrls = new ArrayList<String>();

		int lastSegNumInclusive = getLastSequenceNumber( durationMs );

		// Each sequence number's URL is resolved against baseUrl, so relative template output is
		// joined to the base.
		for ( int segNum = getStartSequenceNumber(); segNum<=lastSegNumInclusive; segNum++ )
			segUrls.add( UriUtil.resolve( baseUrl, getSegmentUrl( segNum ) ) );
		
		return segUrls;
	}



}
