/*
 * Keeps a snapshot of one HLS variant entry from a PlaylistInfo, together with the URI the caller
 * supplies, and serves the copied values through IHlsPlaylistInfo getters.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import com.briridor.virtuososdk.hlsm3u8.impl.PlaylistInfo;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsPlaylistInfo;

import java.net.URI;

final class HlsPlaylistInfoWrapper implements IHlsPlaylistInfo {

	private final int bandWidth;
	private final int programId;
	private final String resolution;
	private final String codecs;
	private final String audio;
	private final String subtitles;
	private final String line;
	private final URI uri;
	
	/**
	 * Each value is copied into a final field here, so later changes to info are not seen; a null
	 * info throws NullPointerException at the first read.
	 */
	public HlsPlaylistInfoWrapper(URI _uri, PlaylistInfo info)
	{
		uri = _uri;
		bandWidth = info.getBandWitdh();
		programId = info.getProgramId();
		audio = info.getAudio();
		subtitles = info.getSubtitles();
		resolution = info.getResolution();
		codecs = info.getCodecs();
		line = info.getLine();
	}
	
	@Override
	public final String getAudioGroup() 
	{
		return audio;
	}

	@Override
	public final int getBandWidth() 
	{
		return bandWidth;
	}

	@Override
	public final String getCodecs() 
	{
		return codecs;
	}

	@Override
	public final String getLine() 
	{
		return line;
	}

	@Override
	public final int getProgramId() 
	{
		return programId;
	}

	@Override
	public final String getResolution() 
	{
		return resolution;
	}

	@Override
	public final String getSubtitleGroup() 
	{
		return subtitles;
	}

	@Override
	public final URI getURI() 
	{
		// This URI comes from the constructor argument, not from the PlaylistInfo.
		return uri;
	}

}
