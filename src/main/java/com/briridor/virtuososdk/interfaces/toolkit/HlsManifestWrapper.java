/*
 * Bundles a parsed HLS Playlist with its manifest URL, index, base URI and an arbitrary tag in
 * final fields, and exposes the raw manifest text.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;

import java.net.URL;

/**
 * Implementation of IHlsManifest.  
 */
final class HlsManifestWrapper implements IHlsManifest 
{
	final URL manifestUrl;
	final String baseUri;
	final int index;
	final Playlist playlist;
	final Object tag;
	
	public HlsManifestWrapper(Playlist _playlist, URL _manifestUrl, int _index, String _baseUri, Object _tag)
	{
		playlist = _playlist;
		manifestUrl = _manifestUrl;
		baseUri = _baseUri;
		index = _index;
		tag = _tag;
	}
	
	public final String getManifestText() 
	{
		// A null playlist yields an empty string rather than a NullPointerException.
		return (playlist != null) ? playlist.getRawManifest(): "";
	}
}
