/*
 * Opens an HTTP or HTTPS request through HttpURLConnection, optionally posting a body and adding
 * one caller-supplied cookie to the default cookie store, then hands the response body out in
 * chunks. open builds the connection, records the status code, the final URL and a flattened
 * header string, and wraps the body in a buffered stream. read then pulls bytes through
 * readInternal, which counts bytesRead against an expected length. cancel, possibly from another
 * thread, sets canceled under lock and drops the stream, so any later open or read throws
 * IOException. canceled is never cleared, so a canceled instance stays unusable.
 */
package com.obteria.media;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HttpDataSource  {

	private static final String TAG = "HttpDataSource";
	
	public static final String DEFAULT_USER_AGETNT = "Mozilla/5.0 (Linux; U; Android 3.1; en-ca; MZ604 Build/H.6.4-20) AppleWebKit/534.13 (KHTML, like Gecko) Version/4.0 Safari/534.13";

	public static final int RESULT_END_OF_INPUT = -1;
	public static final int LENGTH_UNSET = -1;

	public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
	public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

	private static final int MAX_REDIRECTS = 20;
	private static final long MAX_DRAIN_BYTES = 2048;

	/**
	 * Matches a header such as "bytes 100-199/1000"; groups 1 and 2 are the first and last byte
	 * offsets, which are inclusive.
	 */
	private static final Pattern CONTENT_RANGE_PATTERN = Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");

   	private HashMap requestProperties;
	private HttpURLConnection connection;
	private InputStream inputStream;
	private boolean opened;
	/**
	 * Guards the canceled flag and the inputStream handoff between cancel and the reading thread.
	 */
	private Object lock = new Object();
	private boolean canceled = false;
  	private boolean acceptCompressed = true;

	/**
	 * Holds the total expected body length, or LENGTH_UNSET. It is not decremented; what is left
	 * is always this minus bytesRead.
	 */
	private long bytesRemaining;
	private long bytesRead;
	
	private final boolean followRedirects;
	private int connectTimeoutMillis;
	private int readTimeoutMillis;

  	
	public HttpDataSource() {
		// With this false, makeConnectionWithRedirects takes its single-connection branch and
		// HttpURLConnection follows redirects itself.
		this.followRedirects = false;
		connectTimeoutMillis = DEFAULT_CONNECT_TIMEOUT_MILLIS;
		readTimeoutMillis = DEFAULT_READ_TIMEOUT_MILLIS;
	}

  	// Internal methods.

	private int readInternal(byte[] buffer, int offset, int readLength) throws IOException {
		int read;
		
		Log.d(TAG, "readInternal offset: " + offset + " readLength: " + readLength);
		if (readLength == 0) {
			return 0;
		}
		// Clamps the request to what is left. For example, with 1000 expected and 900 read, a
		// 4096-byte request becomes 100, and the next call returns -1 at once.
		if (bytesRemaining != LENGTH_UNSET) {
			long bytesRemaining = this.bytesRemaining - bytesRead;
			if (bytesRemaining == 0) {
				return -1;
			}
			readLength = (int) Math.min(readLength, bytesRemaining);
		}

		InputStream stream;
		synchronized (lock) {
			stream = inputStream;
		}
		if (stream == null) {
			throw new IOException("input stream is closed");
		}
		read = stream.read(buffer, offset, readLength);
		Log.d(TAG, "readInternal read: " + read + " bytesToRead: " + bytesRemaining);
		if (read == -1) {
			// With a known length, an early end of stream means the body was cut short, so it is
			// reported as an error rather than as the end of input.
			if (bytesRemaining != LENGTH_UNSET) {
				// End of stream reached before we finished filling the buffer.
				throw new EOFException();
			}
			return RESULT_END_OF_INPUT;
		}

		bytesRead += read;
		Log.d(TAG, "readInternal offset: " + offset + " readLength: " + readLength + " bytesRead: " + bytesRead + " bytesToRead: " + bytesRemaining + " read: " + read);
		return read;
	}

	private static long getContentLength(HttpURLConnection connection) {
		long contentLength = LENGTH_UNSET;
		String contentLengthHeader = connection.getHeaderField("Content-Length");

		if (!TextUtils.isEmpty(contentLengthHeader)) {
			try {
				contentLength = Long.parseLong(contentLengthHeader);
			} catch (NumberFormatException e) {
				Log.e(TAG, "Unexpected Content-Length [" + contentLengthHeader + "]");
			}
		}
		String contentRange = connection.getHeaderField("Content-Range");
		if (!TextUtils.isEmpty(contentRange)) {
			Matcher matcher = CONTENT_RANGE_PATTERN.matcher(contentRange);
			if (matcher.find()) {
				try {
					// Both offsets are inclusive: "bytes 100-199/1000" gives 199 - 100 + 1 = 100
					// bytes.
					long contentLengthFromRange = Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1;
					if (contentLength < 0) {
						contentLength = contentLengthFromRange;
					} else if (contentLength != contentLengthFromRange) {
						Log.w(TAG, "Inconsistent headers [" + contentLengthHeader + "] [" + contentRange + "]");
						// When the two headers disagree, the larger value wins. For example,
						// Content-Length 120 and the range above give 120.
						contentLength = Math.max(contentLength, contentLengthFromRange);
					}
				} catch (NumberFormatException e) {
					Log.e(TAG, "Unexpected Content-Range [" + contentRange + "]");
				}
			}
		}
		return contentLength;
	}
	
    private Uri getUri() {
    	if (connection == null) {
    		return null;
    	}
    	return Uri.parse(connection.getURL().toString());
    }
	private HttpURLConnection makeConnectionWithRedirects(URL url, HashMap postParameters,
			byte[] postBody, boolean allowGzip) throws IOException {
		URL currentUrl = url;
		HashMap requestHeaders = postParameters;
		int redirectCount = 0;
		if (followRedirects) {
			// Because the post-increment is tested, counts 0 through 20 pass, which allows up to
			// 21 connections before the exception.
			while (redirectCount++ <= MAX_REDIRECTS) {
				HttpURLConnection connection = makeConnection(currentUrl, requestHeaders, postBody, allowGzip, false);
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_MULT_CHOICE
						|| responseCode == HttpURLConnection.HTTP_MOVED_PERM
						|| responseCode == HttpURLConnection.HTTP_MOVED_TEMP
						|| responseCode == HttpURLConnection.HTTP_SEE_OTHER
						|| (postBody == null && (responseCode == 307 /* HTTP_TEMP_REDIRECT */
						|| responseCode == 308 /* HTTP_PERM_REDIRECT */))) {
					// A followed redirect drops the request body; 307 and 308 are only
					// followed when there is no request body.
					postBody = null;
					String location = connection.getHeaderField("Location");
					connection.disconnect();
					currentUrl = resolveRedirect(currentUrl, location);
				} else {
					return connection;
				}
			}
		} else {
			// Redirects in this branch are followed inside HttpURLConnection, and the returned
			// connection already points at the final URL.
			return makeConnection(currentUrl, requestHeaders, postBody, allowGzip, true);
		}
		throw new NoRouteToHostException("Too many redirects: ".concat(String.valueOf(redirectCount)));
	}

	private HttpURLConnection makeConnection(URL url, HashMap postParameters, byte[] postBody,
			boolean allowGzip, boolean followRedirects) throws IOException {
		// Also overwrites the connection field, so during the redirect loop the field always holds
		// the latest hop.
		connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(connectTimeoutMillis);
		connection.setReadTimeout(readTimeoutMillis);
		connection.setRequestProperty("User-Agent", DEFAULT_USER_AGETNT);
    	// Headers come from the requestProperties field, not from the postParameters argument, so
    	// open must assign that field before connecting or this line throws NullPointerException.
    	// Because setRequestProperty replaces values, these entries can override the User-Agent
    	// set above.
    	Set<Map.Entry<String,String>> entries = requestProperties.entrySet();
		for(Map.Entry<String,String> entry : entries) {
			Log.d(TAG, "makeConnection setRequestProperty key: " + entry.getKey() + " value:" + entry.getValue());
			connection.setRequestProperty(entry.getKey(), entry.getValue());
		}
		if (!allowGzip) {
			connection.setRequestProperty("Accept-Encoding", "identity");
		}
		// Set after the caller's headers, so any caller-supplied Accept is replaced.
		connection.setRequestProperty("Accept", "*/*");
		connection.setInstanceFollowRedirects(followRedirects);
		connection.setDoOutput(postBody != null);
		if (postBody != null) {
			connection.setRequestMethod("POST");
			if (postBody.length == 0) {
				connection.connect();
			} else {
				// Fixed-length streaming must be set before connect. An empty body skips this and
				// connects without writing anything.
				connection.setFixedLengthStreamingMode(postBody.length);
				connection.connect();
				OutputStream os = connection.getOutputStream();
				os.write(postBody);
				os.close();
			}
		} else {
			connection.connect();
		}
		
		return connection;
	}

	private static URL resolveRedirect(URL url, String location) throws IOException {
		if (location == null) {
			throw new ProtocolException("Null location redirect");
		}
		// Form the new url.
		URL result = new URL(url, location);
		// Check that the protocol of the new url is supported.
		String protocol = result.getProtocol();
		// Relative locations were resolved against the current URL above; only http and https
		// targets are followed.
		if ("https".equals(protocol) || "http".equals(protocol)) {
			return result;
		} else {
			throw new ProtocolException("Unsupported protocol redirect: ".concat(String.valueOf(protocol)));
		}
	}
	private static void closeStreamWorkaround(HttpURLConnection connection, long bytesRemaining) {
		// Only applied on API levels 19 and 20.
		if (Build.VERSION.SDK_INT != 19 && Build.VERSION.SDK_INT != 20) {
			return;
		}
		try {
			InputStream inputStream = connection.getInputStream();
			// When the length is unknown, one byte is read to check whether the stream has already
			// ended; if it has, nothing is done. If the length is known, up to MAX_DRAIN_BYTES
			// left is allowed to drain normally.
			if (bytesRemaining == -1) {
				// If the input stream has already ended, do nothing.
				if (inputStream.read() == -1) return;
			} else if (bytesRemaining <= MAX_DRAIN_BYTES) {
				// There isn't much data left; let it drain.
				return;
			}
			String className = inputStream.getClass().getName();
			// Only the two named internal stream classes are handled. unexpectedEndOfInput is
			// looked up on their superclass and called reflectively. Any failure is swallowed so
			// that closing still proceeds.
			if (className.equals("com.android.okhttp.internal.http.HttpTransport$ChunkedInputStream")
					|| className.equals("com.android.okhttp.internal.http.HttpTransport$FixedLengthInputStream")) {
				Class<?> superclass = inputStream.getClass().getSuperclass();
				Method unexpectedEndOfInput = superclass.getDeclaredMethod("unexpectedEndOfInput");
				unexpectedEndOfInput.setAccessible(true);
				unexpectedEndOfInput.invoke(inputStream);
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}
	
	private Map getResponseHeaders() {
		Map map;
		if (connection == null) {
			return null;
		}
		map = connection.getHeaderFields();
		return map;
	}

	private final HttpURLConnection getConnection() {
		return connection;
	}

	private final long getBytesRead() {
		return bytesRead;
	}

	private final long getBytesRemaining() {
		// Returns the unread part of the expected length. LENGTH_UNSET passes through unchanged,
		// which is what closeStreamWorkaround expects for an unknown length.
		return (bytesRemaining == LENGTH_UNSET) ? LENGTH_UNSET : bytesRemaining - bytesRead;
	}

	private void disconnectQuietly() {
		if (connection != null) {
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "Unexpected error while disconnecting");
			}
			// Clearing the field makes a second call a no-op.
			connection = null;
		}
	}

	public void cancel() throws IOException {
		synchronized (lock) {
			// Set before closing, so a read that starts after this point throws instead of
			// touching a closed stream.
			canceled = true;
			try {
				if (inputStream != null) {
					closeStreamWorkaround(getConnection(), getBytesRemaining());
					try {
						inputStream.close();
					} catch (IOException e) {
						throw new IOException("cancel: input stream close exception: " + e.toString());
					}
				}
			} finally {
				// In the finally block, so the stream is dropped even if close threw. readInternal
				// then sees null and reports "input stream is closed". The connection field is
				// disconnected but not cleared here.
				inputStream = null;
				HttpURLConnection connection = getConnection();
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}

	public void close() throws IOException {
		try {
			if (inputStream != null) {
				closeStreamWorkaround(getConnection(), getBytesRemaining());
				try {
					inputStream.close();
				} catch (IOException e) {
					throw new IOException("close: failed exception: " + e.toString());
				}
			}
		} finally {
			inputStream = null;
			disconnectQuietly();
			if (opened) {
				opened = false;
			}
		}
	}

	public HashMap open(String url, HashMap postParameters, String postCookie, String postBodyString,
			int connectTimeoutMillis) throws IOException,
			NullPointerException {
		synchronized (lock) {
			// Once cancel has run, the instance cannot be reopened.
			if (canceled) {
				throw new IOException();
			}
		}
		
		byte[] postBody = null;
		
		URL urlstring = new URL(url);

		boolean isCookieExist = true;
		if(postCookie != null){
			// Requires the default CookieHandler to be a CookieManager. Otherwise the cast or the
			// next call fails before any connection is made.
			CookieManager cookieManager = (CookieManager)CookieHandler.getDefault();
			CookieStore cookieStore = cookieManager.getCookieStore();

			HttpCookie httpCookie = null;
			// The "Set-Cookie:" prefix makes HttpCookie.parse read the string as a Set-Cookie
			// header. Only the first cookie it yields is used.
			List<HttpCookie> cookieSet = HttpCookie.parse("Set-Cookie:" + postCookie);
			if(cookieSet.size() > 0){
				httpCookie = cookieSet.get(0);
			}
			if(httpCookie != null){
				try {
					List<HttpCookie> cookieList = cookieStore.get(new URI(url));
					// isCookieExist starts true, so a parse that yields no cookie, or a URL that
					// is not a valid URI, adds nothing. Only a cookie not equal to any already
					// stored for this URI is added.
					isCookieExist = false;
					for(HttpCookie cookie : cookieList){
						if(httpCookie.equals(cookie)){
							isCookieExist = true;
							break;
						}
					}
				} catch (URISyntaxException e) {
					Log.e(TAG, "URISyntaxException: " + e.toString() + " for " + url);
				}
			}
			
			if(isCookieExist == false){
				try {
					Log.d(TAG, "add cookie to store!");
					cookieStore.add(new URI(url), httpCookie);
				} catch (URISyntaxException e) {
					Log.e(TAG, "URISyntaxException: " + e.toString() + " for " + url);
				}			
			}
			
		}
	
		this.connectTimeoutMillis = connectTimeoutMillis;
		// Must come before the connection is made, because makeConnection reads headers from this
		// field.
		requestProperties = postParameters;
		bytesRead = 0;
		try {
			if(postBodyString != null)
				postBody = postBodyString.getBytes();
			connection = makeConnectionWithRedirects(urlstring, postParameters, postBody, acceptCompressed);
		} catch (IOException e) {
			throw new IOException("open: Unable to connect to " + urlstring.toString() + " exception: " + e.toString());
		}

		int responseCode;
		String redirectedUrl = new String();
		try {
			responseCode = connection.getResponseCode();
			URL dstUrl = connection.getURL();
			// When the URLs are equal, redirectedUrl stays empty, so an empty string means no
			// redirect took place.
			if(!dstUrl.equals(urlstring)){
				redirectedUrl = dstUrl.toString();
			}
		} catch (IOException e) {
			disconnectQuietly();
			throw new IOException("open: Unable to connect to " + urlstring.toString() + " exception: " + e.toString());
		}

        String resHeaderString = new String();
        Set<Map.Entry<String,List<String>>> resHeaderEntries = getResponseHeaders().entrySet();
        Iterator resHeaderIter = resHeaderEntries.iterator();
        while (resHeaderIter.hasNext()) {
        	String valueString = new String();
        	Map.Entry entry = (Map.Entry) resHeaderIter.next();
        	// Multiple values for one header are joined with no separator.
        	for(int i = 0; i< ((List<String>) entry.getValue()).size(); i++){
        		valueString += ((List<String>) entry.getValue()).get(i);
        	}
      		Log.d(TAG, "key: " + entry.getKey() + " value: " + valueString);
        	// The entry with a null key holds the status line, so it is written without a "name: "
        	// prefix. Each line ends with CRLF, for example "Content-Type: text/html\r\n".
        	if((String)entry.getKey() == null)
        		resHeaderString += valueString + "\r\n";
        	else
        		resHeaderString += (String) entry.getKey() + ": " + valueString + "\r\n";
        }

    	// acceptCompressed is always true here, so bytesRemaining is LENGTH_UNSET and the body is
    	// read until the stream ends.
    	if(!acceptCompressed)
    	{
			long bytesToRead = getContentLength(connection);
	
			bytesRemaining = (bytesToRead == LENGTH_UNSET) ? LENGTH_UNSET : bytesToRead;
		}
		else
		{
			// Compressed responses are read until the end of the stream.
			bytesRemaining = LENGTH_UNSET;
		}
		
		try {
			inputStream = new BufferedInputStream(connection.getInputStream());
		} catch (IOException e) {
		disconnectQuietly();
		}
		
		opened = true;
		// Keys are "redirectedUrl" (a String, empty when not redirected), "statusCode" (an
		// Integer) and "responseHeaders" (the CRLF-joined String).
		HashMap dataSourceResponse = new HashMap();
		dataSourceResponse.put("redirectedUrl", redirectedUrl);
		dataSourceResponse.put("statusCode", responseCode);
		dataSourceResponse.put("responseHeaders", resHeaderString);
		Log.d(TAG, "statusCode = " + responseCode);
		return dataSourceResponse;
	}

	public int read(byte[] buffer, int offset, int readLength, int readTimeoutMillis) throws IOException {
		synchronized (lock) {
			if (canceled) {
				throw new IOException();
			}
		}
		// Each call can change the read timeout, and it is applied to the live connection before
		// the read.
		this.readTimeoutMillis = readTimeoutMillis;
		connection.setReadTimeout(this.readTimeoutMillis);

		try {
			return readInternal(buffer, offset, readLength);
		} catch (IOException e) {
			// EOFException is wrapped as well, so callers see only IOException. The end of input
			// is signalled by a return of -1.
			throw new IOException("read: failed exception: " + e.toString());
		}
	}
}
