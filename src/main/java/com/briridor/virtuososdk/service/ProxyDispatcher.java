/*
 * Runs a local HTTP proxy that answers the media player's GET requests for downloaded assets. Each
 * request is routed by its path and file name. One branch builds an HLS master or media playlist,
 * a DASH MPD or a Smooth manifest from stored segment records. Another serves segment and key
 * files from disk with Range support, fetching a missing segment from its remote URL, saving it
 * and recording it on the segment. Building a playlist or manifest sets the static
 * currentFileGroup and refills segmentsByPath, which later segment and key requests read, so a
 * manifest or playlist must be fetched before its segments. Keys are stored AES-encrypted with a
 * PBE-derived key from CryptoHelper and decrypted when served, and paths under /ext/ give HTML
 * debug pages only for the reference authority.
 */
package com.briridor.virtuososdk.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.RootManifest;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.InterfaceFactory;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.RangeHeader;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * This class provides routing and handling for requests from the device playback engine and performs
 * any necessary error handling if a segment is not properly downloaded.
 */
final class ProxyDispatcher extends Dispatcher {
    
	
//-- MEMBERS -------------------------------------------------------------------------------------
	private int port = 0;
	/**
	 * Null until setAddress is called; handleRequest reads its host address with no null check, so
	 * setAddress must run before the first request.
	 */
	private InetAddress address = null;	
	/**
	 * Set by setContext and used for provider queries, permission checks, settings and events.
	 */
	Context context;
	
	/**
	 * Stays null until setContext; the Smooth manifest, MPD and media playlist branches answer 500
	 * while it is null.
	 */
	ContentResolver contentResolver = null;
	
	/**
	 * Static, so it is shared by every dispatcher instance; it is the asset whose manifest or
	 * playlist was built last. Segment and key requests read its download status, provider
	 * authority and base folder, and isInPlayedAsset confines file serving to that folder.
	 */
	private static IEngVSegmentedFile currentFileGroup;
	/**
	 * Maps each form a player may request, such as a full local path or a bare file name, to its
	 * segment. Manifest and playlist builders fill it, and segment requests look paths up in it
	 * before touching disk.
	 */
	private static Map<String, ISegment> segmentsByPath = Collections.synchronizedMap(new HashMap<String, ISegment>());
	/**
	 * Collects segment ids while manifests are built and is cleared whenever segmentsByPath is
	 * reset; this class only ever adds to it.
	 */
	private static List<Integer> segmentIds = Collections.synchronizedList(new LinkedList<Integer>());
	
	//just to make sure we don't send playback initiated more than once per asset
	private static Map<String, Boolean> playbackInitiated = new HashMap<String, Boolean>();

	

	/**
	 * Flipped by the /ext/toggle_emulator page; while true, handleRequest replaces the bound
	 * address and port in every URL it writes with a fixed loopback base.
	 */
	private boolean useLocalhostUrls = false;
	/**
	 * Constructor
	 * 
	 */
	ProxyDispatcher() { 
		super();	
	}
	
	
//-- GETTERS/SETTERS -----------------------------------------------------------------------------
	
	/**
	 * Sets the port to use for this dispatcher.
	 */
	public final void setPort(int port) {
		this.port = port;	
		if (this.address != null)
		{
			CommonUtil.setProxy("http://"+this.address.getHostAddress()+":"+port + "/");	
		}
	}
	
	/**
	 * Sets the context to be used by this dispatcher
	 */
	public final void setContext(Context context) {
		this.context = context;
		// The context must be non-null here; the resolver is cached so the request handlers need
		// not fetch it on every request.
		this.contentResolver = this.context.getContentResolver();
	}
	
	/**
	 * Sets the address this dispatcher is reachable at.
	 */
	public final void setAddress(InetAddress add)
	{
		this.address = add;
		// A port of zero means setPort has not run yet, so nothing is published until it does.
		if (this.port > 0) {
			CommonUtil.setProxy("http://"+this.address.getHostAddress()+":"+port + "/");
		}
	}
	
//-- PUBLIC --------------------------------------------------------------------------------------
	
	@Override
	public final MockResponse dispatch( RecordedRequest  request ) 
	{
		// MockWebServer calls this for each incoming request and sends whatever response
		// handleRequest builds.
		return handleRequest( request );
	}
	

	/**
	 * Returns the internal file path of the segment, generating it first if it has not been set yet.
	 */
	private static String resolveFilePath(final IEngVirtuosoFileSegment s) {
		String path = s.internalFilePath();
		// A segment whose local path has not been assigned yet gets one generated on first use, so
		// playlists can name a file before it is downloaded.
		if (path == null) {
			s.generateFilePath();
			path = s.internalFilePath();
		}
		return path;	
	}

	/**
	 * Whether the file lies inside the folder of the asset being played back, the only files that the proxy serves.
	 */
	private static boolean isInPlayedAsset(final File file) {
		IEngVSegmentedFile played = currentFileGroup;
		// With no asset played yet, or an asset with no base folder, no file is treated as inside
		// it.
		if (played == null || TextUtils.isEmpty(played.getLocalBaseDir())) return false;
		try {
			// Canonical paths resolve ".." parts and links before comparing. The appended
			// separator stops a sibling folder whose name merely starts with the base, such as
			// ".../asset2" against ".../asset", from matching.
			return file.getCanonicalPath().startsWith(new File(played.getLocalBaseDir()).getCanonicalPath() + File.separator);
		} catch (IOException e) {
			// A path that cannot be made canonical is treated as outside the asset.
			return false;
		}
	}

	/**
	 * Transfer the content of the given file to a string. Do not use this on very large files.
	 * @param path File path
	 * @return String containing the file content, or null if the file does not exist or cannot be read.
	 */
	private static String readFileText(final String path) {
		// Reads the whole file as UTF-8 in one call. It gives null both when the file is absent
		// and when any read fails, so callers cannot tell the two cases apart.
		String result = null;
		File f = new File(path);
		if (f.exists()) {
			try {
				BufferedSource buffer = Okio.buffer(Okio.source(f));
				try {
					result = buffer.readUtf8();
				} finally {
					buffer.close();
				}
			} catch (IOException ignored) {

			}
		}
		return result;
	}

	/**
	 * Append the text representing a given row of a cursor to a given string builder.
	 * @param sb String builder object to update
	 * @param cursor Cursor to provide the data
	 * @return Updated string builder
	 */
	private static StringBuilder appendCursorRow( StringBuilder sb, Cursor cursor ) {
		// Writes one table row with one cell per column. A SQL null becomes the text "null", and a
		// column that getString cannot read becomes "NSV" instead of aborting the whole table.
		if ( sb == null ) sb = new StringBuilder();
		String value;
		sb.append( "<tr>" );
		for ( int i=0, c= cursor.getColumnCount(); i<c; i++) {
			sb.append( "<td>" );
			try {
				value = cursor.getString( i );
				if ( value == null ) value = "null";
			} catch ( Exception e ) {
				value = "NSV";
			}
			sb.append( value );
			sb.append( "</td>" );
		}
		sb.append( "</tr>" );
		return sb;
	}

	/**
	 * Append the text representing the header row from a cursor.
	 * @param sb String builder to update
	 * @param cursor Cursor to take the header values from
	 * @param info Whether this is full request or just meta data
	 * @return Updated string builder
	 */
	private static StringBuilder appendCursorHeader( StringBuilder sb, Cursor cursor, boolean info ) {
		// Column names become th cells in list_fields mode and plain td cells otherwise.
		if ( sb == null ) sb = new StringBuilder();
		sb.append( "<tr>" );
		String [] hdr = cursor.getColumnNames();
		String tag = info ? "th" : "td";
		for ( int i=0; i<hdr.length; i++) {
			sb.append( "<" ).append( tag ).append(">" ).append( hdr[i] ).append( "</" ).append( tag ).append(">" );
		}
		sb.append( "</tr>" );
		return sb;
	}

	/**
	 * Append the HTML table constructed from the given content uri.
	 *
	 * @param sb Text builder to update
	 * @param base Base content uri
	 * @param request Request object
	 * @return Updated string builder
	 */
	private StringBuilder appendDatabaseTable( StringBuilder sb, Uri base, Uri request ) {

		// Queries the given content URI and writes the result as an HTML table, reading 250 rows
		// per query by appending a LIMIT clause to the "_id ASC" sort order. With the list_fields
		// query parameter it reads at most one row and writes only the header of column names.
		boolean header = false;
		int offset = 0;
		String sortOrder;

		boolean info = request.getQueryParameterNames().contains( "list_fields" );
		if ( info ) {
			// Despite its name, sortOrder holds the "offset, count" part of the LIMIT clause; "0,
			// 1" is enough to get the column names.
			sortOrder = "0, 1";
		} else {
			// The first page is "0, 250", which becomes "LIMIT 0, 250" in the query.
			sortOrder = new StringBuilder().append("0").append(", 250").toString();
		}

		Cursor cursor = null;
		String [] proj = null;
		String where = null;
		String [] whereArgs = null;

		if ( !info ) {

			// "fields" is a comma list used as the projection, and "uuid" filters the rows;
			// neither applies in list_fields mode.
			String str_proj = request.getQueryParameter("fields");
			String arg = request.getQueryParameter("uuid");

			if ( !TextUtils.isEmpty( str_proj ) ) proj = str_proj.split(",");

			if ( !TextUtils.isEmpty( arg )) {
				// The filter column depends on the table: the manifest and content tables match on
				// uuid, and the fragment table matches on parentUuid.
				if ( ( "manifest".equals(base.getLastPathSegment())) ) {
					where = "uuid=?";
				} else if ( ( "content".equals(base.getLastPathSegment()))) {
					where = "uuid=?";
				} else if ( ( "fragment".equals(base.getLastPathSegment())) ) {
					where = "parentUuid=?";
				}
				whereArgs = new String[ 1 ];
				whereArgs[0] = arg;
			}
		}

		sb.append( "<table>" );
		try {
			cursor = contentResolver.query( base, proj, where, whereArgs, "_id ASC LIMIT " + sortOrder );
			// Each pass writes one page and then queries the next. The loop ends when a query
			// returns null or an empty cursor.
			while ( cursor != null ) {
				if ( !header ) {
					sb = appendCursorHeader( sb, cursor, info );
					header = true;
				}
				// The header is written before this check, so an empty table still shows its
				// columns. Closing and nulling the cursor here ends the loop.
				if ( cursor.getCount() <= 0 || info ) {
					cursor.close();
					cursor = null;
					continue;
				}
				if ( cursor.moveToFirst()) {
					do {
						// append the data
						sb = appendCursorRow( sb, cursor );
					} while ( cursor.moveToNext() );
				}
				// read 250 records at a time
				offset += 250;
				// For example, after the first page offset is 250, so the next query uses "LIMIT
				// 250, 250".
				sortOrder = offset + ", 250";
				cursor.close();
				cursor = contentResolver.query( base, proj, where, whereArgs, "_id ASC LIMIT " + sortOrder );
			}
		} catch ( Exception ignore ) {
		} finally {
			// Any query error is swallowed, so the table ends with the rows read so far.
			if ( cursor != null && !cursor.isClosed() ) cursor.close();
		}
		return sb.append( "</table>" );
	}

	
	/**
	 * Writes one stored MPD element, and recursively its children, into sb. Children are found in
	 * the flat data list by matching getRawParent to this element's raw id. Raw-data segments are
	 * XML elements, and the rest are file segments attached to them, whose remote URLs are
	 * replaced by proxy URLs for their local files.
	 */
	private StringBuilder appendMpdElement( StringBuilder sb, IEngVSegmentedFile fileGroup, IEngVirtuosoFileSegment parent, IEngVirtuosoFileSegment elem, List<ISegment> data, String baseUrl ) {

		String tag = elem.getRawTag();
		String src = fileGroup.getLocalBaseDir();
		
		// SegmentBase and SegmentTemplate emit a BaseURL built from their file children before
		// their own opening tag.
		if ( "SegmentBase".equals(tag) || "SegmentTemplate".equals( tag ) )
		{
			List<IEngVirtuosoFileSegment> mpdData = new ArrayList<IEngVirtuosoFileSegment>();
			IEngVirtuosoFileSegment vf;
			for ( int i=0; i<data.size(); i++ )
			{
				vf = (IEngVirtuosoFileSegment)data.get( i );
				if ( vf.getRawParent() == elem.getRawId() ) 
				{
					if ( !vf.isRawDataSegment() )
					{
						mpdData.add( vf );
					}
				}
			}
			if ("SegmentBase".equals(tag)) 
			{
				for ( IEngVirtuosoFileSegment mpdf : mpdData )
				{
					sb.append( "<BaseURL>" );
					String fileUri = resolveFilePath(mpdf);
					// Makes the file path relative to the asset folder. For example, base
					// "/d/asset/" and file "/d/asset/v/init.mp4" give "v/init.mp4", which resolves
					// against the MPD-level BaseURL written later.
					String repl = fileUri.replace( src, "" );
					sb.append( repl );
					sb.append("</BaseURL>");
					sb.append ( "\r\n" );
					// Registering the full local path lets the later segment request find this
					// file.
					segmentsByPath.put(fileUri, mpdf);
					segmentIds.add( mpdf.getId() );
				}
			}
			else if ("SegmentTemplate".equals(tag))
			{
				// For a template, the subtype of the first file child is used as the folder name
				// of the BaseURL.
				String template = mpdData.get( 0 ).getSubtype();
				sb.append( "<BaseURL>" );
				sb.append( template ).append( "/" );
				sb.append("</BaseURL>");
				sb.append ( "\r\n" );
			}
		}
		
		// The opening tag is always written as a start tag and closed after the children, never
		// self-closed.
		sb.append( "<" ).append( tag );
		
		String attribs = elem.getRawAttribs();
		if ( !TextUtils.isEmpty( attribs ) ) 
		{
			//the local sourceURL of an Initialization and media of a SegmentURL are written below, in place of the remote ones
			if ( tag.equals( "Initialization" ) || tag.equals( "SegmentURL" ) ) attribs = attribs.replaceAll( " (sourceURL|media)=\"[^\"]*\"", "" );
			sb.append( attribs );
		}
		
		boolean outputData = true;
		
		// Each file child of an Initialization element adds a sourceURL pointing at its local file
		// through the proxy.
		if ( tag.equals( "Initialization" ) )
		{
			for ( int i=0; i<data.size(); i++ )
			{
				IEngVirtuosoFileSegment vf = (IEngVirtuosoFileSegment)data.get( i );
				if ( vf.getRawParent() == elem.getRawId() ) 
				{
					if ( !vf.isRawDataSegment() )
					{
						//all "initialization" values are local uris
						sb.append( " sourceURL=\"" );
						sb.append( baseUrl + resolveFilePath(vf) );
						sb.append( "\"" );
					}
				}
			}
		}
		
		String rawData = elem.getRawData();
		
		//so if this is the value of a SegmentURL, we need to determine if this matches a media value in its
		//parent
		if ( parent != null && "SegmentList".equals(parent.getRawTag()) && "SegmentURL".equals( tag ) )
		{
			// The SegmentList's file children are searched for the one whose remote path equals
			// this SegmentURL's raw data. Its local path, under the proxy base, becomes the media
			// attribute, and the search stops at the first match.
			for ( int i=0; i<data.size(); i++ )
			{
				IEngVirtuosoFileSegment vf = (IEngVirtuosoFileSegment)data.get( i );
				if ( vf.getRawParent() == parent.getRawId() ) 
				{
					if ( !vf.isRawDataSegment() )
					{
						//for the media, we need to match the value here to the vf original remote path
						String remote = vf.getRemotePath();
						if ( rawData.equals( remote ) )
						{
							sb.append( " media=\"" );
							sb.append( baseUrl + resolveFilePath(vf) );
							sb.append( "\"" );
							break;
						}
					}
				}				
			}
			// Suppresses the raw text, which for these elements is the remote URL just replaced.
			outputData = false;
		}
		
		sb.append( ">" );
		sb.append ( "\r\n" );
		
		//SegmentURL elements of a SegmentList do not output their raw data
		if ( outputData )
		{
			//the SegmentURLs of a SegmentList are its raw children, written below
			if ( tag.equals( "SegmentList" ) && rawData != null ) rawData = rawData.replaceAll( "\\s*<SegmentURL[^>]*>", "" );
			// Non-empty raw data is written as the element's content on its own line.
			if ( !TextUtils.isEmpty( rawData ) ) {
				sb.append( rawData );
				sb.append ( "\r\n" );
			}
		}
		
		// Encryption data stored on the element is written as more child content.
		String encData = elem.encryptData();
		if ( !TextUtils.isEmpty( encData ) ) 
		{
			sb.append( encData );
			sb.append ( "\r\n" );
		}
		
		// The root MPD gets a BaseURL of the proxy base plus the local asset folder, which is what
		// the relative SegmentBase URLs resolve against.
		if ( tag.equals( "MPD"))
		{
			sb.append( "<BaseURL>" );
			sb.append( baseUrl + src );
			sb.append( "</BaseURL>" );
			sb.append ( "\r\n" );
		}
		
		// Children are written in the order they appear in the data list, not in any sorted order.
		for ( int i=0; i<data.size(); i++ )
		{
			IEngVirtuosoFileSegment vf = (IEngVirtuosoFileSegment)data.get( i );
			// Skipping the element itself keeps an element whose raw parent equals its own raw id
			// from recursing into itself without end.
			if ( vf.getId() != elem.getId() ) 
			{
				if ( vf.getRawParent() == elem.getRawId() ) 
				{
					if ( vf.isRawDataSegment() ) 
					{
						// Raw children of type 7 are left out of the output together with their
						// subtrees.
						if (vf.getType() != 7 ) {
							appendMpdElement(sb, fileGroup, elem, vf, data, baseUrl);
						}
					}
				}
			}
		}
				
		sb.append( "</" ).append( tag ).append(">");
		
		sb.append ( "\r\n" );
		
		return sb;
	}
	
	/**
	 * Starts the document at the first segment whose raw id is 0 and writes only that one tree.
	 * When no such segment exists, only what sb already holds is returned.
	 */
	private StringBuilder appendMpdTree( StringBuilder sb, IEngVSegmentedFile fileGroup, List<ISegment> data, String baseUrl ) {

		IEngVirtuosoFileSegment vf;
		for ( int i=0; i<data.size(); i++ )
		{
			vf = (IEngVirtuosoFileSegment)data.get( i );
			if ( vf.getRawId() == 0 ) 
			{
				appendMpdElement( sb, fileGroup, null, vf, data, baseUrl );
				break;
			}
		}
		return sb;
	}

	/**
	 * Derives an AES key from a seed and salt kept in the registry, and uses it to encrypt keys
	 * before they are stored on disk and to decrypt them when they are served.
	 */
	final static class CryptoHelper {
        static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray(); 

        /**
         * The seed is used as the PBE password, and the salt's byte length also sets the derived
         * key length.
         */
        static final class KeyMaterial {
        	String seed;
        	byte [] salt;
        }
        
        /**
         * Macro to get key material from registry
           */
        static KeyMaterial loadKeyMaterial(Context context, String authority )
        {
			// Both values are read through the registry of the given authority, and an empty value
			// for either throws a RuntimeException.
			KeyMaterial k = new KeyMaterial();
        	RegistryInstance r = RegistryInstance.getInstance(context.getContentResolver(), authority);
        	String seed = r.get("simpleWidgetLineLength");
        	if (TextUtils.isEmpty(seed)) 
        	{
        		throw new RuntimeException("Invalid Seed");
        	}
        	k.seed = seed;
        	String salt = r.get("simpleWidgetTextLength");
        	if (TextUtils.isEmpty(salt))
        	{
        		throw new RuntimeException("Invalid Salt");
        	}
        	// The salt is stored as Base64 and decoded with the NO_PADDING flag.
        	k.salt = Base64.decode(salt, Base64.NO_PADDING);
        	
        	return k;
        }
        
        /**
         * Macro to generate key factory
         * @return the first available PBE key factory
         * @throws Exception if no supported algorithm is available
         */
		private static SecretKeyFactory getKeyFactory( ) throws Exception
		{
			// Tries three PBE algorithm names in turn and logs the one it gets. If none is
			// available, the last NoSuchAlgorithmException is thrown to the caller.
			SecretKeyFactory f;
				try
				{
					f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
					CnCLogger.Log.d("PBKDF2WithHmacSHA1");
				}
				catch (NoSuchAlgorithmException e)
				{
					try
					{
						f = SecretKeyFactory.getInstance("PBEWITHHMACSHA1");
						CnCLogger.Log.d("PBEWITHHMACSHA1");
					}
					catch (NoSuchAlgorithmException e2)
					{
						try
						{
							f = SecretKeyFactory.getInstance("PBEWITHHMACSHA");
							CnCLogger.Log.d("PBEWITHHMACSHA");
						}
						catch (NoSuchAlgorithmException e3)
						{
							CnCLogger.Log.e("Exhausted algorithm attempts");
							throw e3;
						}
					}
					
				}
			
			return f;
		}
        
        static   byte[] encrypt(KeyMaterial k, byte[] data) throws Exception {
            // The key is derived again on every call, at 1000 iterations. Plain "AES" uses the
            // provider's default mode and padding, and decrypt uses the same, so a round trip
            // works only with the same registry values.
            final byte[] keyBytes = deriveKey ( k.seed.toCharArray(), k.salt );
            SecretKeySpec skeySpec = new SecretKeySpec( keyBytes, "AES" );
            Cipher cipher = Cipher.getInstance( "AES" );
            cipher.init( Cipher.ENCRYPT_MODE, skeySpec );
            return cipher.doFinal( data );
        }
        
        private static byte[] deriveKey(final char[] password, final byte[] salt) throws Exception {
        	// The key length in bits is the salt length times 8; for example, a 16-byte salt gives
        	// a 128-bit key. AES accepts only 16, 24 or 32-byte keys, so the salt must have one of
        	// those lengths.
        	PBEKeySpec s = new PBEKeySpec(password, salt, 1000, salt.length * 8 /* bits */);
        	SecretKeyFactory f = getKeyFactory();
			try{
				SecretKey key = f.generateSecret(s);
				return key.getEncoded();			
			} catch (InvalidKeySpecException e) {
				CnCLogger.Log.e("InvalidKeySpecException: " + e.getMessage());
				throw e;
			}
        }

        /**
         * Mirrors encrypt exactly, from the same key derivation to the same cipher name, so that
         * stored keys can be read back.
         */
        static  byte[] decrypt(KeyMaterial k, byte[] data) throws Exception {
        	final byte[] keyBytes = deriveKey ( k.seed.toCharArray(), k.salt );
            SecretKeySpec skeySpec = new SecretKeySpec( keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            return cipher.doFinal(data);
        }
	}

        
    /*
     * Handle player requests and returns responses for the file downloaded.
     * <p>
     * The request/response MUST contain header information to set content type/length.
     * 
     * @param request
     *            Http request object
     * @return A http response Object
     */
	private MockResponse handleRequest(RecordedRequest request) {	

		// Base URL written into every generated playlist and manifest; it has no trailing slash,
		// so local paths that begin with "/" can be appended directly.
		String remoteUri = "http://"+address.getHostAddress()+":"+port;
		if (useLocalhostUrls)
		{
			remoteUri = "http://127.0.0.1:5000";
		}
		CnCLogger.Log.d("Handling Request");

		// Only GET is served, compared case-insensitively; any other method gets 501.
		if (!request.getMethod().toUpperCase(Locale.ENGLISH).equals("GET")) {
			return new MockResponse().setStatus("HTTP/1.1 501 Not Implemented");
		}
		
        Uri uri;

		String requestUri = request.getPath();

		//URLDecoder making sure nothing odd faced here
		try {
			// The whole path, including the query, is decoded before parsing. This turns the
			// URL-encoded variant references written into the master playlist back into a real
			// path and query string.
			uri = Uri.parse(URLDecoder.decode(requestUri, "UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			uri = Uri.parse(URLDecoder.decode(requestUri));
		}
		String path = uri.getPath();

		uri.getQuery();

		CnCLogger.Log.d("THEPROXYREQUEST INT received request: " + requestUri);

		Headers headers = request .getHeaders();
		CnCLogger.Log.d("THEPROXYREQUEST INT HEADERS: " + headers.toString());


        int bytesStored = 0;
        String manifest;
        
        // File and name come from the decoded path, which is a local file-system path under the
        // proxy root.
        File file = new File(path);
        String name = file.getName();
        String nameLow = name.toLowerCase();
        

        //the request coming into the proxy might actually be an MSS-format request, so we need to be aware of this
        String fname = file.getAbsolutePath().toLowerCase();
        
        // Paths under /ext/ are HTML pages for a desktop browser instead of player requests.
        boolean external = path.startsWith( "/ext/" );
		
		String authority = CommonUtil.getAuthority(context);
		
		MockResponse response = new MockResponse();
		
		if ( external ) {
			//
			// External browser session mode.
			//
			if ( authority.equals("com.briridor.virtuososdk.provider.reference")) {
				// Pages are only built for the reference authority; any other authority gets 404.
				StringBuilder sb = new StringBuilder();
				sb.append( "<!DOCTYPE html>" );
				sb.append( "<html><body>" );
				if ( name.equalsIgnoreCase( "list" ) ) {
					//construct html
					Assets assets = new Assets( context, authority );
					// Lists the downloaded assets of content type 4. An HLS playlist links to this
					// proxy's /ext/<uuid> page, and any other playlist links to an external web
					// player, given the playlist URL rebased onto remoteUri.
					Cursor c = null;
					try {
					c = assets.getDownloaded().getCursor(new String[] {
							"uuid",
							"playlist",
							"description",
							"assetId"
					}, "contentType=?", new String[] { "4" });

					if ( c != null ) {
						int cidx = c.getColumnIndex( "playlist" );
						int didx = c.getColumnIndex( "description" );
						int uidx = c.getColumnIndex( "uuid" );
						int aidx = c.getColumnIndex( "assetId" );

						String ppStr;

						String startHref = "<a href=\"";
						String endHref = "\">";
						while ( c.moveToNext() ) {
							ppStr = c.getString(cidx);

							if ( ppStr.contains( ".m3u8" ) ) {
								sb.append( startHref );
								sb.append( remoteUri );
								sb.append( "/ext/").append( c.getString(uidx));
								sb.append( endHref );
								sb.append( c.getString( didx ) + " - " + c.getString( aidx ) );
								sb.append( "</a>" ).append("<br />" );
							} else {
								sb.append( startHref );
								sb.append( "http://amsplayer.azurewebsites.net/?player=silverlight&format=smooth&url=").append( remoteUri );
								// Removes the published proxy prefix so the link uses remoteUri,
								// which may be the loopback base.
								String url = ppStr.replace(CommonUtil.getProxy(), "");
								if ( !url.startsWith( "/" ) ) {
									sb.append( "/" );
								}
								sb.append( url );

								sb.append( endHref );
								sb.append( c.getString( didx ) + " - " + c.getString( aidx ) );
								sb.append( "</a>" ).append("<br />" );
							}
						}
					}

				} catch ( Exception ignore ) {
				} finally {
					if ( c != null && !c.isClosed()) c.close();
				}

				} else if ( name.equalsIgnoreCase( "toggle_emulator"))
				{
					// Changes the base URL used in every later response, not just this page.
					useLocalhostUrls = !useLocalhostUrls;
					sb.append("Proxy Server using localhost urls = ");
					sb.append(useLocalhostUrls);
				} else if ( name.equalsIgnoreCase( "db_file")) {
					// The three db_ pages dump the file, root manifest and segment tables through
					// appendDatabaseTable, and the request's query parameters select fields and
					// rows.
					sb = appendDatabaseTable( sb, com.briridor.virtuososdk.database.impl.provider.File.FileColumns.CONTENT_URI( authority ), uri);
				} else if ( name.equalsIgnoreCase( "db_root") ) {
					sb = appendDatabaseTable( sb, RootManifest.RootManifestColumns.CONTENT_URI( authority), uri );
				} else if ( name.equalsIgnoreCase( "db_frag") ) {
					sb = appendDatabaseTable( sb, FileSegment.SegmentColumns.CONTENT_URI( authority), uri );
				}
				else {
					// Any other name is looked up as an asset, and an HTML5 video element pointing
					// at its playlist through the proxy is written.
					Assets assetMgr = new Assets( context, authority );
					IIdentifier item = assetMgr.get( name );
					IEngVSegmentedFile vf = (IEngVSegmentedFile)item;
					int width = vf.getWidth();
					int height = vf.getHeight();
					// A width of -1 means no size is stored, so 640x480 is used.
					if ( width == -1 ) {
						width = 640;
						height = 480;
					}
					String pp = null;
					try {
						// A failure reading the playlist path is ignored, and the page is then
						// left without a video element.
						pp = vf.getPlaylist().getPath();
					} catch (Exception ignore ) { }
					if ( pp != null ) {
						String rpp = pp;
						sb.append(new StringBuilder().append("<video id=\"video\" width=\"").append(width).append("\" height=\"").append(height).append("\" autoplay controls>").toString());
						sb.append( "<source src=\"")
								.append( remoteUri ).append(rpp);
						sb.append( "\" " );
						sb.append( "type=\"application/x-mpegURL\" />" )
								.append( "</video>");
					}
				}
				sb.append( "</body></html>" );
				response.setStatus( "HTTP/1.1 200 OK" ).addHeader( "content-type", "text/html" ).setBody(sb.toString());
			} else {
				response.setStatus("HTTP/1.1 404 NOT FOUND");
				CnCLogger.Log.e( "Cannot use external browser unless through reference app." );
			}
			return response;
		}
		// A name of exactly playlist.m3u8, in any case, is the master playlist; any other .m3u8 is
		// a media playlist built from stored segments.
		boolean android_playlist = name.endsWith( ".m3u8" );
		boolean mpd_request = name.endsWith( ".mpd" );
		boolean silverlight_manifest = nameLow.equals("manifest");
		boolean widevine_crossdomain = nameLow.equals("crossdomain.xml");
		boolean android_mobile_playlist = android_playlist && name.equalsIgnoreCase("playlist.m3u8");
		
		//MSS handling
		if ( fname.contains( "/qualitylevels(" ) && fname.contains( "/fragments(" ) && fname.contains( ".ism" ) )
		{
			// A Smooth fragment path is cut at the first occurrence of the authority, and the file
			// name is appended. For example, "/r/<auth>/a.ism/QualityLevels(1)/Fragments(v=0)"
			// becomes "/r/Fragments(v=0)".
			String loc = file.getAbsolutePath();
			int ix = loc.indexOf( authority );
			String changed = loc.substring(0,ix) + name;
			CnCLogger.Log.d( "hss fragment path: " + changed );
			
			file = new File( changed );
		}

		//
		// Many of these segments do not exist in the file system until download time. They are allocated and reference is made to
		// the file. The instance checked here is actually just an empty file. 
		//
		if ( file.length() == 0 ) 
		{
			// A zero length also covers a file that does not exist. The segment is looked up under
			// the raw path, then the bare name, then the absolute path, the same key forms the
			// builders register, and on a hit the segment's own file path is used.
			ISegment s = segmentsByPath.get( path );
			if ( s == null ) s = segmentsByPath.get( name );
			if ( s == null ) s = segmentsByPath.get( file.getAbsolutePath() );
			if ( s != null ) file = new File( s.getFilePath() );
		}
		
		CnCLogger.Log.d("requesting file " + file.getName());
		
        if (widevine_crossdomain)
        {
        	// Answers the cross-domain policy request with a fixed permissive policy and does not
        	// touch disk.
        	response.setStatus("HTTP/1.1 200 OK").addHeader("content-type", "text/html").setBody("<?xml version=\"1.0\" ?><cross-domain-policy><site-control permitted-cross-domain-policies=\"master-only\"/><allow-access-from domain=\"*\"/><allow-http-request-headers-from domain=\"*\" headers=\"*\"/></cross-domain-policy>");
        }
        else if ( silverlight_manifest )
        {
			// A Smooth manifest is expected at ".../<authority>/<asset>.ism/Manifest". The parent
			// folder minus ".ism" is the asset key, and the grandparent is the authority.
			if (contentResolver == null ) {
				response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
				return response;
			}
        	
        	final File pp = file.getParentFile();
        	if (pp == null) {
        		response.setStatus("HTTP/1.1 404 NOT FOUND");
        		//parent file does not exist, so can't figure out auth
        		CnCLogger.Log.e( "Parent for File " + file.getPath() + " not found" );
        		return response;
        	}
        	
        	String ppName = pp.getName();
        	String aName = pp.getParentFile().getName();
        	
        	//strip the .ism from ppName.
        	int ix = ppName.lastIndexOf(".ism");
        	if ( ix >= 0 ) ppName = ppName.substring( 0, ix );
        	
        	//compare the auth reference with what we received
    		PermissionManager mgr = new PermissionManager();
    		// canPlay must return exactly 1; any other value is refused with 403.
    		boolean isOk = mgr.canPlay(context, aName, ppName) == 1;
        	if ( !isOk ) {
        		response.setStatus("HTTP/1.1 403 FORBIDDEN");
        		return response;
        	}
        	
        	Assets assets = new Assets(context, aName);
        	
			IIdentifier item = assets.get( ppName );
			// Only items of type 4 are served as manifests; anything else is 404.
			if ( item == null || item.getType() != 4 ) {
				response.setStatus("HTTP/1.1 404 NOT FOUND");
        		//parent file for given auth does not exist
        		CnCLogger.Log.e( "Parent HLS for File " + file.getPath() + " not found" );
        		return response;
			}
        	//reset the current group
				currentFileGroup = (IEngVSegmentedFile) item;

        	segmentsByPath.clear();
        	segmentIds.clear();

        	List<ISegment> data = currentFileGroup.getAllSegments( context );


        	// Registers each segment under two keys: its full path with everything up to the first
        	// "-" of the file name removed, and that stripped name alone. For example,
        	// "/d/a/17-seg.ts" gives "/d/a/seg.ts" and "seg.ts"; a name with no hyphen is kept
        	// whole.
        	for ( ISegment s : data )
        	{
        		IEngVirtuosoFileSegment vs = (IEngVirtuosoFileSegment)s;
        		String fileUri = resolveFilePath(vs);
        		int index = fileUri.lastIndexOf( "/" );
        		String stub = fileUri.substring( 0, index+1 );
        		fileUri = fileUri.substring( index+1 );
        		if ( fileUri.contains( "-" ) ) {
        			index = fileUri.indexOf( "-" );
        			fileUri = fileUri.substring( index+1 );
        		}
        		stub += fileUri;
        		segmentsByPath.put(stub, vs);
            	segmentsByPath.put(fileUri, vs);
				// Only segments of type 2 have their ids recorded.
				if (vs.getType() == 2)
					segmentIds.add(s.getId());
        	}   	
        	
        	// The stored playback manifest is returned as is, without a content-type header.
        	String manifest_data = currentFileGroup.getPlaybackManifest();
        	
        	response.setStatus("HTTP/1.1 200 OK").setBody(manifest_data);
        }
        else if ( !file.exists() && ( ( !mpd_request && !android_playlist ) || android_mobile_playlist ) )
		{
        	// Reached when the file is missing and it is either a segment or key not yet on disk,
        	// or the master playlist, which is generated instead of read.
        	if ( android_mobile_playlist ) {
        	
	        	// The master playlist path is ".../<uuid>/<authority>/playlist.m3u8". The parent
	        	// folder is the authority, and the grandparent is the asset uuid.
	        	final File pp = file.getParentFile();
	        	if (pp == null) {
	        		response.setStatus("HTTP/1.1 404 NOT FOUND");
	        		//parent file does not exist, so can't figure out auth
	        		CnCLogger.Log.e( "Parent auth for File " + file.getPath() + " not found" );
	        		return response;
	        	}
	        	
	        	String ppName = pp.getName();
	        	
	        	final File ppp = pp.getParentFile();
	        	//we need to know the id of the asset
	        	if (ppp == null) {
	        		response.setStatus("HTTP/1.1 404 NOT FOUND");
	        		//parent file does not exist, so can't figure out auth
	        		CnCLogger.Log.e( "Parent for File auth " + file.getPath() + " not found" );
	        		return response;
	        	}
	        	
	        	String pppName = ppp.getName();
	        	
	        	//compare the auth reference with what we received
	    		PermissionManager mgr = new PermissionManager();
	
	    		boolean isOk = mgr.canPlay(context, ppName, pppName) == 1;
	        	if ( !isOk ) {
	        		response.setStatus("HTTP/1.1 403 FORBIDDEN");
	        		return response;
	        	}
	        	
			// Long.MAX_VALUE is the BANDWIDTH written for the single-variant fallback when the
			// asset stores no positive bitrate.
			long defaultNum = Long.MAX_VALUE;
			
				//we can use the uuid as its a local asset
				Assets assets = new Assets(context, ppName);
				Cursor cursor = null;
				long rate = defaultNum;
				String codecValue = null;
				try {
					// Reads the asset's bitrate and HLS codec string. Any failure is only logged,
					// and the defaults are kept.
					cursor = assets.getCursor(new String[] {	"bitrate",
																"hlsCodecs"
															},
											"uuid=?",
											new String[] { pppName } );
				
					if (cursor != null)
					{
						if (cursor.moveToFirst())
						{
							long cursorRate = cursor.getLong(0);
							if (cursorRate > 0)
							{
								rate = cursorRate;
							}

							codecValue = cursor.getString( 1 );
						}
					}
				}
				catch (Exception ex)
				{
					CnCLogger.Log.e( "problem retrieving asset", ex );
				} finally {
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				}
        

				IIdentifier item = assets.get( pppName );
        	
	        	// The variant URLs are remoteUri plus the asset folder plus "<authority>.m3u8", so
	        	// the folder must end with "/" and be joined to remoteUri by one "/". For example,
	        	// "/d/u1" gives "/d/u1/".
	        	String download_stub = ppp.getPath();
	        	if ( !download_stub.startsWith( "/" ) ) remoteUri+="/";
	        	if ( !download_stub.endsWith("/")) download_stub += "/";
				if ( item != null && item instanceof IEngVSegmentedFile ) {
					IEngVSegmentedFile fgroup = (IEngVSegmentedFile)item;
					// A manifest generated at download time takes priority; its placeholder token
					// is replaced with the base URL of the variant playlists.
					String dataPath = fgroup.getLocalBaseDir() + "generated_manifest";
					manifest = readFileText( dataPath );
					if ( manifest != null ) {
						String rpp = ppName;
						manifest = manifest.replace( "##REPLACE_WTIH_LOCALHOST_PATH##", remoteUri + download_stub + rpp);
						manifest += "\r\n";
					}
				} else {
					manifest = null;
				}

				// Without a stored manifest, the master is rebuilt from the root manifest lines
				// stored for the asset, ordered by type, descending.
				if ( manifest == null || manifest.length() == 0 ) {
	        		//build the text manifest from the stored root manifest lines
	        		StringBuilder sb = new StringBuilder();
					Cursor c = null;
					try {
						c = context.getContentResolver().query(RootManifest.RootManifestColumns.CONTENT_URI( ppName ), 
								new String [] { "line", "lang", "type", "sub_folder" },
								"uuid=?", new String [] { pppName }, "type DESC" );
						if (c != null)
						{
							if ( c.getCount() > 0 ) {
								String line;
								sb.append( "#EXTM3U" ).append( "\r\n" );
								while (c.moveToNext()) {
									line = c.getString(0);

									// In an EXT-X-MEDIA line, URI_TAG becomes a URL-encoded
									// relative path with query. For example, sub "aud", type 3 and
									// lang "en" give the encoded form of
									// "aud/<authority>.m3u8?type=3&lang=en&sub=aud", which the
									// player resolves under the master's folder.
									if ( line.startsWith( "#EXT-X-MEDIA:" )) {
										String lang = c.getString( 1 );
										if ( lang == null ) lang = "";
										String sub = c.getString( 3 );
										if ( sub == null ) sub = "";
										String subPath = sub;
										if ( !subPath.endsWith( "/")) subPath += "/";
										subPath += ppName + ".m3u8" + "?type=";
										int type = c.getInt( 2 );
										line = line.replace("URI_TAG", URLEncoder.encode(subPath + type + "&lang=" + lang + "&sub=" + sub, "UTF-8" ));
									}
									sb.append( line ).append( "\r\n" );
									// Each EXT-X-STREAM-INF line is followed by the absolute URL
									// of its variant playlist, which carries the same row's type.
									if ( line.startsWith( "#EXT-X-STREAM-INF:" )) {
										sb.append( remoteUri ).append( download_stub ).append( ppName + ".m3u8" + "?type=" + c.getInt(2) ).append( "\r\n" );
									}
								}
							}
						}
					} catch ( Exception ex ) {
						CnCLogger.Log.e( "problem retrieving root cursor", ex );
	        		} finally {
						if (c != null && !c.isClosed())
							c.close();
					}
	        		
	        		//no root manifest available, so provide a single quality manifest
	        		if ( sb.length() == 0 ) {
	        			// When no root lines exist, a single variant is written with the stored
	        			// bitrate and codecs, and its URL has no type parameter, so the media
	        			// playlist handler uses type 2.
	        			sb.append( "#EXTM3U" ).append( "\r\n" );
	        			sb.append( "#EXT-X-STREAM-INF:" ).append( "PROGRAM-ID=1" ).append( "," ).append( "BANDWIDTH=" ).append( rate );
	        			if (!TextUtils.isEmpty(codecValue)) {
	        				sb.append( "," ).append( "CODECS=" ).append( codecValue );
	        			}
	        			sb.append( "\r\n" );
	        			sb.append( remoteUri ).append( download_stub ).append( ppName + ".m3u8" );
	        		}
	        		
	        		sb.append( "\r\n" );
	        		manifest = sb.toString();
	        	}
	        			
	        	response.setStatus("HTTP/1.1 200 OK");
	        	
	        	response.setBody( manifest ).addHeader("content-type", "application/x-mpegURL");
        	
        	}
        	else if ( !segmentsByPath.containsKey( path ) && !segmentsByPath.containsKey( name ) && !segmentsByPath.containsKey( file.getAbsolutePath() ) )
        	{
        		// A missing file that no manifest has registered under any of the three key forms
        		// is refused with 404.
        		CnCLogger.Log.d( "NOT IN MAP" );
        		//file does not exist
	        	response.setStatus("HTTP/1.1 404 NOT FOUND");
	    		CnCLogger.Log.e( "File " + file.getPath() + " not found" );
        	}
        	else
        	{
				// At least one key matched in the check above, so s is non-null here.
				ISegment s = segmentsByPath.get( path );
				if ( s == null ) s = segmentsByPath.get( name );
				if ( s == null ) s = segmentsByPath.get( file.getAbsolutePath() );

				//a completed asset with an errored segment answers with the configured error code
            	if ( currentFileGroup.getDownloadStatus() == 10 && !name.endsWith( ".key") && s.getDownloadStatus() != 10 )
            	{
            		// The HTTP code comes from the authority's settings, so the player sees a
            		// failure instead of a fresh download.
            		int code = Settings.getInstance(context, authority).getSegmentErrorHttpCode();
    				CnCLogger.Log.d("Complete with errored segment returning " + code);
            		response.setResponseCode( code );
            	}
            	else
            	{
	        		// Downloads the segment or key from its remote URL into the local file under a
	        		// file lock, then sends the stored bytes as the response body.
	        		Buffer data = new Buffer();
	        		FileOutputStream fos = null;
	        		FileLock lock = null;
	        		InputStream istream = null;
            		try {
		            	// Opening the stream truncates the placeholder, and lock() waits for an
		            	// exclusive lock on its channel before anything is written.
		            	fos = new FileOutputStream( file );
		            	lock = fos.getChannel().lock();
		            	
						URLConnection urlConnection = CommonUtil.Parser.getConnection(new URL( s.getRemotePath() ) );
						
                		CnCLogger.Log.d("Returning remote data with length " + urlConnection.getContentLength() + " from URL " + s.getRemotePath() + "." );
						
                		// A content length of -1, meaning unknown, is answered with 404 without
                		// writing anything.
                		if ( urlConnection.getContentLength() == -1 ) {
                			response.setStatus("HTTP/1.1 404 NOT FOUND");
                			CnCLogger.Log.e("File " + file.getPath() + " not found");
                		} else {
	                        response.setStatus("HTTP/1.1 200 OK");
	                        istream = urlConnection.getInputStream();
	                        int length = urlConnection.getContentLength();
	                        boolean complete;

                            // Segments are copied in 1 MiB chunks, and they count as complete only
                            // if the copy reaches end of stream without an exception.
                            if (!name.endsWith(".key")) {
                                // write the segment directly to the file
                                bytesStored = 0;
                                try {
                                    final byte[] kbuffer = new byte[1048576];
                                    int c;
                                    while ((c = istream.read(kbuffer)) != -1) {
                                        bytesStored += c;
                                        fos.write(kbuffer, 0, c);
                                    }
                                    complete = true;
                                } catch (Exception e) {
                                    complete = false;
                                } finally {
                                    fos.flush();
                                    try {
                                        fos.close();
                                        // Closing the stream closes its channel, which releases
                                        // the lock, so the lock is nulled to keep it from being
                                        // released a second time.
                                        lock = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        CnCLogger.Log.w("problem closing fos");
                                    }
                                    if (lock != null) {
                                        try {
                                            lock.release();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            CnCLogger.Log.w("problem releasing lock");
                                        }
                                        lock = null;
                                    }
                                    if (istream != null) {
                                        try {
                                            istream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            CnCLogger.Log.w("problem closing istream");
                                        }
                                    }
                                }
                                CnCLogger.Log.d("Stored a total of " + Integer.toString(bytesStored) + " bytes from HLS segment to disk.");
                                // The response is filled from the file just written, so the player
                                // gets exactly what was stored.
                                Source fileSource = Okio.source(file);
                                try {
                                    data.writeAll(fileSource);
                                } finally {
                                    fileSource.close();
                                }
                                // Nulling the stream keeps the outer finally from closing it
                                // again.
                                fos = null;
                            } else {
                                // the key is stored encrypted on disk and returned in plain form
                                final byte[] kbuffer = new byte[4096];
                                // The key is taken from a single read of at most 4096 bytes. At
                                // end of stream, read gives -1, the array allocation throws, and
                                // control passes to the remote fallback below.
                                int l1 = istream.read(kbuffer);
                                byte[] tmp = new byte[l1];
                                System.arraycopy(kbuffer, 0, tmp, 0, l1); //ensure buf is the data that was read
                                try {
                                    // The key is encrypted with the key material of the current
                                    // asset's provider authority before it is stored. The plain
                                    // bytes still go into the response, and a failed encryption
                                    // only marks the download incomplete.
                                    fos.write(CryptoHelper.encrypt(CryptoHelper.loadKeyMaterial(context, currentFileGroup.clientProviderAuth()), tmp));
                                    CnCLogger.Log.d("Stored encrypted key to disk file: " + name);
                                    fos.flush();
                                    complete = true;
                                } catch (Exception ex) {
                                    CnCLogger.Log.e("Error encrypting HLS encryption key in HTTP Server: " + ex.toString(), ex);
                                    complete = false;
                                }
                                data.write(tmp);
                                length = tmp.length;
                                bytesStored = length;
                            }

                            // For segments, the size is the remote content length; for keys it is
                            // the number of bytes read.
                            double size = length;
                            IEngVirtuosoFileSegment vs = (IEngVirtuosoFileSegment)s;
							// Encryption segments are updated only when complete. Other segments
							// always record expected and content size plus the bytes actually
							// stored, and are marked complete only after a full copy.
							if ( s.isEncryptionSegment() )
							{
								if ( complete ) {
                                    vs.setContentLength(size);
                                    vs.setCurrentSize(size);
									vs.markComplete();
								}
							}
							else
							{
                                vs.setExpectedSize(size);
                                vs.setContentLength(size);
                                vs.setCurrentSize(bytesStored);
                                if ( complete ) vs.markComplete();
							}
							// The segment is persisted and a broadcast is sent with the stored
							// byte count and the asset even when the download was incomplete.
							vs.update(CommonUtil.getApplicationContext(), false);
							Bundle bundle = new Bundle();
							bundle.putInt(
									"virtuoso_file_segment_size",
									bytesStored);
							bundle.putParcelable(
									"virtuoso_file_group",
									currentFileGroup);
							CommonUtil.Broadcasts.sendBroadcast(currentFileGroup.clientProviderAuth()
									+ ".virtuoso.intent.action.ACTION_HTTP_SERVER_DOWNLOADED_FILE",
									bundle, VirtuosoService.ServiceMessageReceiver.class);

                            // An incomplete download is turned into an exception, so the catch
                            // below answers from the remote URL instead of from the partial file.
                            if ( !complete ) {
                                throw new Exception("failed to retrieve file");
                            }
                            response.setBody(data);
                            // The content type comes from the remote response; failing that, it is
                            // guessed from the remote path name, and octet-stream is used last.
                            String mime_type = urlConnection.getContentType();
                            if (mime_type != null) {
                                response.addHeader("content-type", mime_type);
                            } else {
                                mime_type = URLConnection.guessContentTypeFromName(s.getRemotePath());
                                if (mime_type != null) {
                                    response.addHeader("content-type", mime_type);
                                } else {
                                    response.addHeader("content-type", "application/octet-stream");
                                }
                            }
                        }
                    } catch ( Exception exx ) {
                        // Any failure while storing falls back to fetching the remote resource
                        // again and streaming exactly its content length into the response,
                        // without writing to disk.
                        CnCLogger.Log.e("Error writing file segment to disk! - " + exx.toString(), exx);
                        // fall back to the remote segment if unable to write into file
                        ISegment remote = s;
                        try {
                            URLConnection urlConnection0 = CommonUtil.Parser.getConnection(new URL(remote.getRemotePath()));
                            if (urlConnection0.getContentLength() == -1) {
                                response.setStatus("HTTP/1.1 404 NOT FOUND");
                                CnCLogger.Log.e("File " + file.getPath() + " not found");
                            } else {
                                response.setStatus("HTTP/1.1 200 OK");
                                int l = urlConnection0.getContentLength();
                                Buffer bBuffer = new Buffer();
                                bBuffer.readFrom(new BufferedInputStream(urlConnection0.getInputStream()), l);

                                String mime_type = urlConnection0.getContentType();
                                if (mime_type != null) {
                                    response.addHeader("content-type", mime_type);
                                } else {
                                    mime_type = URLConnection.guessContentTypeFromName(remote.getRemotePath());

                                    if (mime_type != null) {
                                        response.addHeader("content-type", mime_type);
                                    } else {
                                        response.addHeader("content-type", "application/octet-stream");
                                    }
                                }
                                response.setBody(bBuffer);
                            }
                        } catch (Exception ex0) {
                            CnCLogger.Log.e("Error retrieving remote segment - " + ex0.toString(), ex0);
                            response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
                        }
                    } finally {
                    	// closing the stream also releases the lock
                    	boolean fosClosed = false;
                    	// The stream is still open here only when an exception skipped the earlier
                    	// close or on the key path. The lock is released directly only if that
                    	// close failed.
                    	if ( fos != null ) {
                    		try {
                    			fos.close();
                    			fosClosed = true;
                    		} catch ( Exception ignore ) {
                    			CnCLogger.Log.w("problem closing fos", ignore );
                    		}
                    	}
                    	if ( !fosClosed && lock != null ) {
                    		try {
                    		lock.release();
                    		} catch ( Exception ignore ) {
                    			CnCLogger.Log.w( "problem releasing lock", ignore );
                    		}
                    	}
                    	if ( istream != null )
                    	{
                    		try
                    		{
                    			istream.close();
                    		}
                    		catch (Exception ignore )
                    		{
                    			CnCLogger.Log.w( "problem closing istream", ignore);
                    		}                        		
                    	}
                    }
                }
        	}
    			
		}
        else if ( ( !mpd_request && !android_playlist && ( !file.canRead() || !isInPlayedAsset( file ) ) ) || file.isDirectory() )
        {
        	//return FORBIDDEN (403) if we cannot read file, file is outside the played asset's folder or file is directory.
        	response.setStatus("HTTP/1.1 403 FORBIDDEN");
    		// isInPlayedAsset checks against currentFileGroup, so until a manifest or playlist has
    		// been built, every existing segment file is refused with 403.
    		CnCLogger.Log.e( "Cannot read file " + file.getPath() );
        } 
        else if ( android_mobile_playlist )
        {
			// A master playlist already on disk is sent as stored.
			try {
				Buffer buffer = new Buffer();
				buffer.writeAll(Okio.source(file));
				response.setStatus("HTTP/1.1 200 OK")
						.addHeader("content-type", "application/x-mpegURL")
						.setBody(buffer);
			} catch (Exception ex) {
				response.setStatus("HTTP/1.1 404 NOT FOUND");
			}

        }
        else if (!android_playlist && !mpd_request )
		{
	        if ( !name.endsWith( ".key" ) ) {
				// The playback_initiated event is saved once per "<assetId>:<id>" key, and only
				// for an asset whose download status is 10. The map is locked because requests for
				// several segments can arrive together.
				synchronized( playbackInitiated )
				{
					if ( currentFileGroup.getDownloadStatus() == 10 ) {
						if ( !playbackInitiated.containsKey( currentFileGroup.getAssetId() + ":" + currentFileGroup.getId() )) {
							// The event records whether the device is on a cellular network or on
							// wifi.
							String networkType = CommonUtil.NetworkHelpers.isCell( context ) ? "cellular" : "wifi";
							InterfaceFactory.virtuosoEvent( "playback_initiated", currentFileGroup.getAssetId(), networkType).setAssetId( currentFileGroup.getId()).save( context, authority );
							playbackInitiated.put(currentFileGroup.getAssetId() + ":" + currentFileGroup.getId(), Boolean.TRUE);
						}
					}
				}

				// A file that exists but is empty may be a placeholder, so the registered
				// segment's file is used in its place.
				if ( file.length() == 0 ) 
				{
					ISegment s = segmentsByPath.get( path );
					if ( s == null ) s = segmentsByPath.get( name );
					if ( s == null ) s = segmentsByPath.get( file.getAbsolutePath() );
					if ( s != null ) file = new File( s.getFilePath() );
				}

				// For type 7 assets, the lookup key is the text after the last "/" of the
				// undecoded request path. The segment found is only used for the content type.
				if (currentFileGroup.segmentedFileType() == 7) {
					//map by the file name of the raw request path
					path = requestUri.substring( requestUri.lastIndexOf("/") + 1 );
				}
				// Get the requested segments info
				ISegment s = segmentsByPath.get(path);

				BufferedInputStream stream = null;
				try {
					// With no Range header, an empty string is passed, which RangeHeader parses
					// against the file length to decide between full and partial content.
					String sRangeHeader = request.getHeader("Range");
					if (sRangeHeader == null){
						sRangeHeader ="";
					}
					RangeHeader rh = new RangeHeader(sRangeHeader, file.length());
					RangeHeader.Range r = rh.parse();
					Buffer buffer = null;
					if (rh.isSatisfiable()) {
						buffer = new Buffer();
						// A full request streams the whole file. A partial one skips to the range
						// start and reads the range's length; for example, a range starting at
						// byte 100 with length 100 skips 100 bytes and reads 100.
						if (!rh.isPartial()) {
							Source fileSource = Okio.source(file);
							try {
								buffer.writeAll(fileSource);
							} finally {
								fileSource.close();
							}
						}
						else {
							stream = new BufferedInputStream(new FileInputStream(file));
							stream.skip(r.start);
							byte[] bytes = new byte[(int) r.contentLength()];
							stream.read(bytes);
							buffer.write(bytes);
							stream.close();
						}
						// The content type defaults to MPEG-2 transport stream unless the segment
						// stores a MIME type; type 7 assets get no content-type header.
						if (currentFileGroup.segmentedFileType() != 7) {
							String sType = "video/MP2T";
							if (s instanceof IEngVirtuosoFileSegment && !TextUtils.isEmpty(((IEngVirtuosoFileSegment)s).getMimeType())) {
								sType = ((IEngVirtuosoFileSegment)s).getMimeType();
							}
							response.addHeader("content-type", sType);
						}
					}
					// The status code and any range headers come from RangeHeader. An
					// unsatisfiable range leaves buffer null, so no body is set.
					response.setResponseCode(rh.responseStatusCode());
					HashMap<String, String> rangeHeaders = rh.rangeRelatedHeaders();
					if (rangeHeaders.size() > 0) {
						for (Iterator<String> iter = rangeHeaders.keySet().iterator(); iter.hasNext();) {
							String k = iter.next();
							response.addHeader(k, rangeHeaders.get(k));
						}
					}
					if (buffer != null) {
						response.setBody(buffer);
					}
					return response;
				} catch (Exception ex) {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception ignored) {
						}
					}
					response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
					CnCLogger.Log.e("Error sending file(fname): " + ex);
					return response;
				}
	        } else {
				// Keys are stored encrypted, so the file is read in one read of up to 4096 bytes
				// and decrypted with the current asset's key material before being sent as
				// octet-stream.
				BufferedInputStream is = null;
				try {
					final byte[] buffer = new byte[4096];
					is = new BufferedInputStream(new FileInputStream(file));
			        int c = is.read(buffer);
			        is.close();
			        byte [] tmp = new byte[ c ];
			        System.arraycopy( buffer, 0, tmp, 0, c ); //ensure buf is the data that was read
			        byte [] data = CryptoHelper.decrypt(CryptoHelper.loadKeyMaterial(CommonUtil.getApplicationContext(), currentFileGroup.clientProviderAuth()), tmp);
			        // An empty decryption result is treated as a failure and ends in a 500 through
			        // the catch below.
			        if ( data == null || data.length == 0 ) {
	                    response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
			        	throw new Exception("encryption key is empty after decryption");
			        } else {
		        		Buffer buffer1 = new Buffer();
		        		buffer1.write(data);

		                response.setStatus("HTTP/1.1 200 OK").addHeader("content-type", "application/octet-stream").setBody(buffer1);
		        		return response;
			        }

				} catch (Exception ex) {
					if ( is != null) {
						try {
							is.close();
						} catch ( Exception ignore ) {}
					}
	                CnCLogger.Log.e( "Failed on decryption" + " [" + ex.getClass().getSimpleName() + "] " + ex.getMessage() );
                    response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
				}   
	        }
		}
		else if ( mpd_request ) {
    		
    		// An MPD path is ".../<asset>/<authority>/<name>.mpd". The parent folder is the
    		// authority, and the grandparent is the asset key.
    		if ( contentResolver == null ) {
    			response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
    			return response;
    		} else {
    			File pp = file.getParentFile();
        		final String aName = pp.getName();
        		final String ppName = pp.getParentFile().getName();
        		
        		//compare the auth reference with what we received
        		PermissionManager mgr = new PermissionManager();
        		boolean isOk = mgr.canPlay( context, aName, ppName ) == 1;
            	if ( !isOk ) {
            		response.setStatus("HTTP/1.1 403 FORBIDDEN");
            	} else {            		
            		//we can use the uuid as its a local asset
            		Assets assets = new Assets(context, aName);
            		IIdentifier item = assets.get( ppName );
                	
                	if ( item == null || item.getType() != 4 ) {
                		response.setStatus("HTTP/1.1 404 NOT FOUND");
                		//parent file for given auth does not exist
                		CnCLogger.Log.e( "Parent HLS for File " + file.getPath() + " not found" );
                	} else {
                		// The asset becomes current, and the maps are rebuilt from all of its
                		// segments before the document is written.
                		IEngVSegmentedFile tmp = (IEngVSegmentedFile)item;
                		
            			currentFileGroup = tmp;
                	
	                	segmentsByPath.clear();
	                	segmentIds.clear();

	                	List<ISegment> data = tmp.getAllSegments( context );
	                	
	                	
	                	for ( ISegment s : data )
	                	{
	                		IEngVirtuosoFileSegment vs = (IEngVirtuosoFileSegment)s;
	                		// Only file segments are registered, under their hyphen-stripped full
	                		// path; unlike the Smooth branch, the bare name is not added here.
	                		if ( !vs.isRawDataSegment() ) {
		                		String fileUri = resolveFilePath(vs);
		                		int index = fileUri.lastIndexOf( "/" );
		                		String stub = fileUri.substring( 0, index+1 );
		                		fileUri = fileUri.substring( index+1 );
	                			if ( fileUri.contains( "-" ) ) {
	                				index = fileUri.indexOf( "-" );
		                			fileUri = fileUri.substring( index+1 );
		                		}
	                			stub += fileUri;
		                        segmentsByPath.put( stub, vs);
		                        if (vs.getType() == 2)
		                        	segmentIds.add(s.getId());
	                		}
	                	}
	                	
	                	// The document is the XML declaration followed by the element tree, with
	                	// remoteUri as the base for every proxied URL.
	                	String doc = appendMpdTree( new StringBuilder().append("<?xml version=\"1.0\" encoding=\"utf-8\"?>").append("\r\n"), tmp, data, remoteUri ).toString();
	                	

	                	// Every line of the generated MPD is logged separately.
	                	StringTokenizer st = new StringTokenizer( doc, "\r\n" );
	                	while ( st.hasMoreTokens() ) {
	                		CnCLogger.Log.d( "Proxy.mpd.content %s", st.nextToken());
	                	}
	                	
	        			response.setStatus("HTTP/1.1 200 OK");
	        			// getBytes uses the platform default charset, which is UTF-8 on Android
	        			// and matches the declaration.
	        			byte [] buf = doc.getBytes();
	        			
	        			Buffer body = new Buffer();
	        			body.write(buf);
	        			response.setBody(body);
	        			response.addHeader("content-type", "application/dash+xml");
        			}
            	}
        		
        	}
    		
    	}
        else {
        	// Reached only for media playlists, that is .m3u8 names other than playlist.m3u8. A
        	// missing type parameter means type 2, and lang holds the sub query parameter.
        	String args = uri.getQueryParameter( "type" );
        	if ( TextUtils.isEmpty( args ) ) args = "2";
        	
        	String lang = uri.getQueryParameter("sub");
        	
        	if ( contentResolver == null ) {
        		response.setStatus("HTTP/1.1 500 INTERNAL SERVER ERROR");
        		return response;
        	}
        	
    		File pp = file.getParentFile();
    		// Playlists of a type other than 2 sit two folders deeper, under "<authority>/<sub>/",
    		// as the relative URIs in the master place them, so the asset folder is three levels
    		// up.
    		if ( !args.equals( "2" )) pp = pp.getParentFile().getParentFile();
    		
    		if ( pp == null ) {
        		response.setStatus("HTTP/1.1 404 NOT FOUND");
        		//parent file does not exist, so can't figure out auth
        		CnCLogger.Log.e( "Parent for File " + file.getPath() + " not found" );
        		return response;
    		}
    		
    		String aName = pp.getName();
    		
    		//auth ref is the file name without .m3u8
    		int ix = name.lastIndexOf( ".m3u8" );
    		// The name always ends in .m3u8 here, so ix is non-negative; for example, "A.m3u8"
    		// gives the authority "A".
    		String auth = name.substring(0, ix);
    		
    		//compare the auth reference with what we received
    		PermissionManager mgr = new PermissionManager();
    		boolean isOk = mgr.canPlay(context, auth, aName) == 1;
        	if ( !isOk ) {
        		response.setStatus("HTTP/1.1 403 FORBIDDEN");
        		return response;
        	}
        	
    		//we can use the uuid as its a local asset
    		Assets assets = new Assets(context, auth);
    		IIdentifier item = assets.get( aName );
        	
        	if ( item == null || item.getType() != 4 ) {
        		response.setStatus("HTTP/1.1 404 NOT FOUND");
        		//parent file for given auth does not exist
        		CnCLogger.Log.e( "Parent HLS for File " + file.getPath() + " not found" );
        		return response;
        	}
        	
        	ISegmentedAsset asset = (ISegmentedAsset) item;
        	// The previous asset is kept only to decide whether the lookup maps must be cleared.
        	IEngVSegmentedFile previous = currentFileGroup;
        	currentFileGroup = (IEngVSegmentedFile) asset;
        	
        	//the player requests several playlists at a time, so only reset the maps when the asset changes
        	if ( previous == null || !currentFileGroup.getUuid().equals( previous.getUuid() )) {
            	segmentsByPath.clear();
            	segmentIds.clear();
        	}
        	
    		// The segments come back in stored order, and the playlist lines follow that order.
    		List<ISegment> data = currentFileGroup.getSegmentsForTypes( context, args, lang );
    		CnCLogger.Log.d( "Getting segments for  " + args + " and " + lang + " retrieved " + data.size() + " records" );
    		StringBuilder sb = new StringBuilder();
    		StringBuilder rawElements = null; //pending raw elements added before the next url element
    		StringBuilder encElements = null; //pending encrypt elements added before the next url element
    		
    		for ( ISegment segment : data )
    		{
    			IEngVirtuosoFileSegment vs = (IEngVirtuosoFileSegment)segment;
    			// A raw segment becomes a line "TAG:data", or just "TAG" when its data is empty or
    			// the text "null", and is held back until the next media segment.
    			if (vs.isRawDataSegment()) {
    				if ( rawElements == null ) rawElements = new StringBuilder();
    				rawElements.append( vs.getRawTag());
    				if ( !TextUtils.isEmpty( vs.getRawData() ) && !"null".equalsIgnoreCase( vs.getRawData() ) ) {
    					rawElements.append( ":");
    					rawElements.append( vs.getRawData());
    				}
    				rawElements.append( "\r\n" );
    				
    				continue;
    			}
    			// An encryption segment becomes an EXT-X-KEY line, which replaces any key line
    			// still pending, so only the last key before a media segment is written.
    			if ( segment.isEncryptionSegment() ) {
    				encElements = new StringBuilder();
    				encElements.append( "#EXT-X-KEY:METHOD=" ).append( vs.encryptMethod() ).append( ",URI=\"");
    				
    				// When keys are downloaded, the URI is the local key file through the proxy,
    				// registered so the key request can find it; otherwise the remote URI is kept.
    				if ( currentFileGroup.downloadEncryptionKeys() ) {
        				//get the local uri of this file, and add that uri.
        				String fileUri = resolveFilePath(vs);
        				encElements.append( remoteUri + fileUri );
        	        	segmentsByPath.put(fileUri, vs);
    				} else {
    					encElements.append( vs.getRemotePath());
    				}
    				encElements.append( "\"");
    				String tmpData = vs.encryptData();
    				if ( tmpData != null ) {
    					encElements.append( "," );

						// The IV is the text after "IV=" up to the next comma. A full hex IV with
						// its "0x" prefix is 34 characters.
						int offset = tmpData.indexOf("IV=");
						if ( offset >= 0 && tmpData.length() > offset + 3 ) {
							String iv = tmpData.substring(offset + 3);
							int comma = iv.indexOf(",");
							if ( comma >= 0 ) {
								iv = iv.substring(0, comma);
							}
							int ivLength = iv.getBytes().length;
							if ( ivLength != 34 ) {
								CnCLogger.Log.w("encryption IV size is incorrect: " + ivLength);
							}
							// A short IV is padded with zeros right after "IV=0x". For example,
							// "IV=0x1A2B" has length 6, so 28 zeros are inserted, giving "IV=0x" +
							// 28 zeros + "1A2B". A longer IV is only logged.
							int diff = 34 - ivLength;
							if ( diff > 0 ) {
								CnCLogger.Log.w("encryption IV size = " + ivLength + " less than 34 , diff = " + diff);
								CnCLogger.Log.w("original encryption data = " + tmpData + " will padd.");
								// pad the IV value with zeros after its "0x" prefix
								StringBuilder preIVData = new StringBuilder();
								offset += 5;
								preIVData.append(tmpData.substring(0, offset));
								for (int ii = 0; ii < diff; ii++) {
									preIVData.append("0");
								}
								tmpData = preIVData.append(tmpData.substring(offset)).toString();
								CnCLogger.Log.w("padded encryption data = " + tmpData);
							}
						}
    					encElements.append( tmpData );
    				}
    				encElements.append( "\r\n" );
    				continue;
    			}
    			// Pending raw and key lines are flushed just before a media URL, so they precede
    			// the segment they apply to.
    			if ( rawElements != null ) {
    				sb.append( rawElements );
    				rawElements = null;
    			}
    			if ( encElements != null ) {
    				sb.append( encElements );
    				encElements = null;
    			}
    			
    			//get the local uri of this file, and add that uri.
    			String fileUri = resolveFilePath(vs);
    			// Each media segment is written as the proxy base plus its local path, and is
    			// registered under that path for the later segment request.
    			sb.append( remoteUri + fileUri );
            	segmentsByPath.put(fileUri, vs);
            	
            	if ( vs.getType() == 2 ) {
            		segmentIds.add( segment.getId() );
            	}
            	
            	sb.append( "\r\n" );
    		}
    		
    		// ENDLIST marks the playlist as complete, so the player treats it as fixed content.
    		sb.append( "#EXT-X-ENDLIST" );
    		sb.append( "\r\n" );
    		CnCLogger.Log.d("New Manifest For Playback");
            StringTokenizer st = new StringTokenizer( sb.toString(), "\r\n" );
            while ( st.hasMoreTokens() ) {
                CnCLogger.Log.d(".m3u8 %s", st.nextToken());
            }

    		// The playlist is sent as text with the HLS MIME type.
    		response.setStatus("HTTP/1.1 200 OK");
        	response.setBody(sb.toString());
        	response.addHeader("content-type", "application/x-mpegURL");
        }
		return response;
	}
}
