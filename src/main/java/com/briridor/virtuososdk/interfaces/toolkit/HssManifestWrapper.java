package com.briridor.virtuososdk.interfaces.toolkit;

import com.briridor.virtuososdk.hssmanifest.impl.Manifest;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;

import java.net.URL;

/**
 * A simple container for a parsed HSS manifest and the URL it was loaded from.
 */
final class HssManifestWrapper implements IHssManifest {

	final Manifest manifest;
	final URL url;
	
	public HssManifestWrapper(Manifest mft, URL u )
	{
		manifest = mft;
		url = u;
	}
}
