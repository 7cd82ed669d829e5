/*
 * Downloads the start of a media file, pulls its DRM init data out, and turns it into an offline
 * license through MediaDrm and an ILicenseManager. fetch() reads over HttpDataSource and runs an
 * extractor whose ExtractorOutput is this object, so the extractor calls drmInitData(), which
 * builds a MediaDrm key request. Each key or provisioning request goes to a request thread that
 * runs it through the license manager, and each outcome goes to a response thread that feeds it
 * back to MediaDrm and reports through KeyResponseHandler. A NotProvisionedException at any step
 * starts provisioning and then retries the waiting request. close() must be called to stop both
 * threads and to free the session and MediaDrm this object owns.
 */
package com.briridor.virtuososdk.drm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.exoplayer.com.google.android.exoplayer.extractor.DefaultExtractorInput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.Extractor;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorInput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorOutput;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.PositionHolder;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.PsshAtomUtil;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.SeekMap;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.TrackOutput;
import com.briridor.exoplayer.com.google.android.exoplayer.upstream.DataSpec;
import com.briridor.exoplayer.com.google.android.exoplayer.upstream.UriDataSource;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Assertions;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;
import com.briridor.virtuososdk.client.drm.IDrmInitData;
import com.briridor.virtuososdk.client.drm.ILicenseManager;
import com.briridor.virtuososdk.client.drm.UUIDS;
import com.briridor.virtuososdk.client.drm.UnsupportedDrmException;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Utility for requesting DRM provisioning and license keys through the Android MediaDrm API.
 *
 */

@TargetApi(18)
public class KeyFetcher implements ExtractorOutput {

	/**
	 * Thrown by track() to stop extraction as soon as an extractor asks for a track. fetch()
	 * catches it and only logs it, so it ends a fetch without an error callback.
	 */
	final class UnsupportedTrackException extends RuntimeException
	{

	}

	/**
	 * Holds the arguments of a fetch() that arrived before the session was provisioned;
	 * ResponseHandler replays them once provisioning has opened a session.
	 */
	final class FetchRequest {
		final String url;
		final Extractor[] extractors;

		public FetchRequest(String url, Extractor... extractors) {
			this.url = url;
			this.extractors = extractors;
		}
	}

	/**
	 * onKeyResponse gets a null exception on success and null name and bytes on failure. Callbacks
	 * can run on the response thread or on the thread that called fetch(), because notifyError and
	 * drmInitData are reached from both.
	 */
	public interface KeyResponseHandler {
		public void onKeyResponse(String b64_license_filename, byte[] raw_license_bytes, Exception e);
		public void onProvisioned();
	}

	/**
	 * Builds a KeyFetcher through the private constructor with no UUID, license manager or
	 * session, and exposes only provisioning and close. That constructor leaves both ownership
	 * flags false, so close() stops the threads but neither closes a session nor releases the
	 * given MediaDrm.
	 */
	public static class SessionProvisioner {
		private final KeyFetcher keyFetcher;

		public SessionProvisioner(Context context, MediaDrm mediaDrm, KeyResponseHandler kHandler)
		{
			keyFetcher = new KeyFetcher(context,mediaDrm,kHandler);
		}

		public void close()
		{
			keyFetcher.close();
		}

		/**
		 * The empty RequestObject has no init data, so ResponseHandler stops after onProvisioned
		 * and sends no key request.
		 */
		public void requestProvisioning() {keyFetcher.requestProvisioning2();}
	}

	/**
	 * HTTP UriDataSource used by fetch(). It supports range requests and POST bodies, and it skips
	 * bytes by hand when a server ignores the Range header.
	 */
	static final class HttpDataSource implements UriDataSource {

	    /**
	     * The default connection timeout, in milliseconds.
	     */
	    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
	    /**
	     * The default read timeout, in milliseconds.
	     */
	    
	    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

	    /**
	     * Captures the first byte, last byte and total size of a Content-Range header.
	     */
	    private static final Pattern contentRangePattern = Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");

	    private final String userAgent;
	    /**
	     * Extra headers put on every connection; openConnection reads them while holding this
	     * map's lock.
	     */
	    private final HashMap<String, String> requestProperties;
	    private final int connectTimeoutMillis;
	    private final int readTimeoutMillis;
	    /**
	     * The constructor stores false here whatever it is given, so open() takes the
	     * single-connection branch.
	     */
	    private final boolean followRedirects;

	    private DataSpec dataSpec;
	    private HttpURLConnection connection;
	    private InputStream inputStream;
	    private boolean opened;

	    /**
	     * bytesSkipped counts bytes thrown away so far and startOffset how many must be thrown
	     * away before data is returned; both are reset or recomputed by each open().
	     */
	    private long bytesSkipped;
	    private long bytesRead;
	    /**
	     * Bytes expected after skipping, or -1 when unknown; read() and close() compare it with
	     * bytesRead.
	     */
	    private long bytesRemaining;
	    private long startOffset;

	    /**
	     * @param userAgent The User-Agent string that should be used.
	     */
	    HttpDataSource(String userAgent) {
	        // Both timeouts default to 8000 ms.
	        this(userAgent, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS, false);
	    }

	    /**
	     * @param userAgent The User-Agent string that should be used.
	     * @param connectTimeoutMillis The connection timeout that should be used when requesting remote
	     *     data, in milliseconds. A timeout of zero is interpreted as an infinite timeout.
	     * @param readTimeoutMillis The read timeout that should be used when requesting remote data, in
	     *     milliseconds. A timeout of zero is interpreted as an infinite timeout.
	     */
	    private HttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
	        boolean followRedirects) {
	        // An empty user agent is rejected here.
	        this.userAgent = Assertions.checkNotEmpty(userAgent);
	        this.requestProperties = new HashMap<>();
	        this.connectTimeoutMillis = connectTimeoutMillis;
	        this.readTimeoutMillis = readTimeoutMillis;
	        this.followRedirects = false;
	    }

	    /**
	     * Returns -1 when neither header gives a usable value. With Content-Length 100 and
	     * Content-Range "bytes 0-199/500", the range length is 199 - 0 + 1 = 200; the headers
	     * disagree, so a warning is logged and max(100, 200) = 200 is returned.
	     */
	    private static long getContentLength(HttpURLConnection connection) {
	        long contentLength = -1;
	        String contentLengthHeader = connection.getHeaderField("Content-Length");
	        if (!TextUtils.isEmpty(contentLengthHeader)) {
	            try {
	                contentLength = Long.parseLong(contentLengthHeader);
	            } catch (NumberFormatException e) {
	                CnCLogger.Log.e("Unexpected Content-Length [" + contentLengthHeader + "]");
	            }
	        }
	        String contentRangeHeader = connection.getHeaderField("Content-Range");
	        if (!TextUtils.isEmpty(contentRangeHeader)) {
	            Matcher matcher = contentRangePattern.matcher(contentRangeHeader);
	            if (matcher.find()) {
	                try {
	                    long contentLengthFromRange =
	                        Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1;
	                    if (contentLength < 0) {
	                        // No usable Content-Length header; fall back to the length from Content-Range.
	                        contentLength = contentLengthFromRange;
	                    } else if (contentLength != contentLengthFromRange) {
	                        // The two headers disagree; take the larger value.
	                        CnCLogger.Log.w("Inconsistent headers [" + contentLengthHeader + "] ["
	                            + contentRangeHeader + "]");
	                        contentLength = Math.max(contentLength, contentLengthFromRange);
	                    }
	                } catch (NumberFormatException e) {
	                    CnCLogger.Log.e("Unexpected Content-Range [" + contentRangeHeader + "]");
	                }
	            }
	        }
	        return contentLength;
	    }

	    /**
	     * position 0 with length -1 means the whole resource and sends no Range header. Position
	     * 100 with length 50 sends "bytes=100-149"; position 100 with length -1 sends
	     * "bytes=100-".
	     */
	    private HttpURLConnection openConnection(URL url, byte[] postBody, long position, long length,
		        boolean allowGzip, boolean followRedirects)
	    throws IOException
    {
        HttpURLConnection connection = CommonUtil.Parser.getConnection(url);
        connection.setConnectTimeout(connectTimeoutMillis);
        connection.setReadTimeout(readTimeoutMillis);
        connection.setRequestProperty("User-Agent", userAgent);
        synchronized (requestProperties) {
          for (Map.Entry<String, String> property : requestProperties.entrySet()) {
            connection.setRequestProperty(property.getKey(), property.getValue());
          }
        }
        if (!(position == 0 && length == -1)) {
          String rangeRequest = "bytes=" + position + "-";
          if (length != -1) {
            rangeRequest += (position + length - 1);
          }
          connection.setRequestProperty("Range", rangeRequest);
        }
        if (!allowGzip) {
          // Asking for identity encoding keeps the Content-Length equal to the bytes that read()
          // will return.
          connection.setRequestProperty("Accept-Encoding", "identity");
        }
        connection.setInstanceFollowRedirects(followRedirects);
        // Output is enabled only for POST; requests without a body connect as plain GET.
        connection.setDoOutput(postBody != null);
        if (postBody != null) {
          connection.setRequestMethod("POST");
          // An empty POST body connects without writing anything; setFixedLengthStreamingMode has
          // to be called before connect(), so a non-empty body sets it first.
          if (postBody.length == 0) {
            connection.connect();
          } else {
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

	    /**
	      * Closes the current connection quietly, if there is one.
	      */
	    private void disconnect() {
	        if (connection != null) {
	            try {
	                connection.disconnect();
	            } catch (Exception e) {
	                CnCLogger.Log.e("Unexpected error while disconnecting", e);
	            }
	            connection = null;
	        }
	    }
	
	    // DataSource interface.
	    @Override
	    public final String getUri() {
	        return connection == null ? null : connection.getURL().toString();
	    }
	
	    @Override
	    public final long open(DataSpec dataSpec) throws HttpDataSourceException {
	        // Counters are reset on each open, so an instance can be opened again after close().
	        this.dataSpec = dataSpec;
	        this.bytesRead = 0;
	        this.bytesSkipped = 0;
	        try {
	          URL url = new URL(dataSpec.uri.toString());
	          byte[] postBody = dataSpec.postBody;
	          long position = dataSpec.position;
	          long length = dataSpec.length;
	          // Flag bit 0 allows gzip.
	          boolean allowGzip = (dataSpec.flags & 1) != 0;
	
	            // With followRedirects false, the connection's own redirect handling is also
	            // switched off, so a 3xx response reaches the status check below and fails as an
	            // InvalidResponseException.
	            if (!followRedirects) {
	              connection = openConnection(url, postBody, position, length, allowGzip, false);
	            } else {
	              // Manually process redirects to support cross-protocol redirects.
	              int redirectCount = 0;
	              while (true) {
	                // Counts 0 through 20 pass, so at most 21 connections are made; the 22nd
	                // attempt throws, and the message shows 22 because of the post-increment.
	                if (redirectCount++ > 20) {
	                  throw new NoRouteToHostException("Too many redirects: " + redirectCount);
	                }
	                connection = openConnection(url, postBody, position, length, allowGzip, false);
	                int responseCode = connection.getResponseCode();
	                // 300 to 303 redirects drop the body so the next request is a GET; 307 and 308
	                // are followed only without a body, since they would need the POST repeated.
	                if (responseCode == HttpURLConnection.HTTP_MULT_CHOICE
	                    || responseCode == HttpURLConnection.HTTP_MOVED_PERM
	                    || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
	                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER
	                    || (postBody == null
	                        && (responseCode == 307 /* HTTP_TEMP_REDIRECT */
	                            || responseCode == 308 /* HTTP_PERM_REDIRECT */))) {
	                  postBody = null;
	                  String location = connection.getHeaderField("Location");
	                  connection.disconnect();
	                  if (location == null) {
	                    throw new ProtocolException("Null location redirect");
	                  }
	                  // Resolves a relative Location against the current URL, and only http or
	                  // https targets are allowed.
	                  url = new URL(url, location);
	                  String protocol = url.getProtocol();
	                  if (!"https".equals(protocol) && !"http".equals(protocol)) {
	                    throw new ProtocolException("Unsupported protocol redirect: " + protocol);
	                  }
	                } else {
	                  break;
	                }
	              }
	            }
	        } catch (IOException e) {
	            // Any IOException while connecting surfaces as a TYPE_OPEN
	            // HttpDataSourceException.
	            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
	                dataSpec);
	        }
	
	        // Check for a valid response code.
	        int responseCode;
	        try {
	            responseCode = connection.getResponseCode();
	        } catch (IOException e) {
	            disconnect();
	            throw new HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
	                dataSpec);
	        }
	        // The headers are read before disconnect() because disconnect() clears the connection
	        // field.
	        if (responseCode < 200 || responseCode > 299) {
	            Map<String, List<String>> headers = connection.getHeaderFields();
	            disconnect();
	            throw new InvalidResponseException(responseCode, headers, dataSpec);
	        }

	        // If we requested a range starting from a non-zero position and received a 200 rather than a
	        // 206, then the server does not support partial requests. We'll need to manually skip to the
	        // requested position.
	        this.startOffset = (responseCode == HttpURLConnection.HTTP_OK && dataSpec.position != 0) ? dataSpec.position : 0;

	        // Determine the length of the data to be read, after skipping.
	        boolean isCompressed = (dataSpec.flags & 1) != 0;
	        // If position 1000 was asked for and the server answered 200 instead of 206,
	        // startOffset is 1000 and read() throws those bytes away first. An explicit dataSpec
	        // length wins; otherwise with Content-Length 5000 the remaining count is 5000 - 1000 =
	        // 4000, and -1 stays -1.
	        if (!isCompressed) {
	            long contentLength = getContentLength(connection);
	            if (dataSpec.length != -1L) {
	                bytesRemaining = dataSpec.length;
	            } else {
	                bytesRemaining = contentLength != -1L ? (contentLength - startOffset)
	                    : -1L;
	            }
	        } else {
	            // Gzip is enabled. If the server opts to use gzip then the content length in the response
	            // will be that of the compressed data, which isn't what we want. Always use the dataSpec
	            // length in this case.
	            bytesRemaining = dataSpec.length;
	        }

	        try {
	            // The stream is fetched last; if that fails the connection is dropped and opened
	            // stays false.
	            inputStream = connection.getInputStream();
	        } catch (IOException e) {
	            disconnect();
	            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
	        }

	        opened = true;
	        // The returned length counts bytes after startOffset and may be -1 when the size is
	        // unknown.
	        return bytesRemaining;
	    }
	
	    @Override
	    public final int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
	        try {
	            // Skipping happens lazily on the first read rather than in open(). The static
	            // buffer is taken with getAndSet(null), so only one caller uses it at a time; a
	            // second concurrent skipper allocates its own 4096-byte buffer, and the buffer is
	            // put back afterwards.
	            if (bytesSkipped != startOffset) {
	                // Skip the bytes.
	                // Read the bytes into a heap allocated buffer and then discard them.
	                byte[] skipBuffer = HttpDataSource.skipBuffer.getAndSet(null);
	                if (skipBuffer == null) {
	                    skipBuffer = new byte[4096];
	                }
	                while (bytesSkipped != startOffset) {
	                    // Each read is capped at the bytes still to skip; a startOffset of 10000
	                    // reads 4096, 4096 and then 1808.
	                    int read = inputStream.read(skipBuffer, 0, (int) Math.min(startOffset - bytesSkipped,
	                        skipBuffer.length));
	                    // Checked after every chunk so a long skip can be cancelled by
	                    // interrupting the thread.
	                    if (Thread.interrupted()) {
	                        throw new InterruptedIOException();
	                    }
	                    // The body ended before the requested position was reached.
	                    if (read == -1) {
	                        throw new EOFException();
	                    }
	                    bytesSkipped += read;
	                }
	                HttpDataSource.skipBuffer.set(skipBuffer);
	            }

	            // A zero-length request returns 0 without touching the stream.
	            if (readLength == 0) {
	              return 0;
	            }
	
	            int read = inputStream.read(buffer, offset, readLength);
	            if (read == -1) {
	                // End of stream is reported only when the length is unknown or every expected
	                // byte was read; a short body raises EOFException instead.
	                if (bytesRemaining != -1L && bytesRemaining != bytesRead) {
	                    // End of stream reached having not read sufficient data.
	                    throw new EOFException();
	                }
	                return -1;
	            }
	
	            // Only bytes given to the caller count here; skipped bytes are tracked separately.
	            bytesRead += read;
	            return read;
	        } catch (IOException e) {
	            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
	        }
	    }
	
	    @Override
	    public final void close() throws HttpDataSourceException {
	        try {
	            if (inputStream != null) {

	                // Passes the unread byte count, or -1 when unknown; with 500 expected and 200
	                // read it passes 300.
	                long bytesRemaining = this.bytesRemaining == -1L ? this.bytesRemaining
	                    : this.bytesRemaining - bytesRead;
	                Util.maybeTerminateInputStream(connection, bytesRemaining);
	                try {
	                    inputStream.close();
	                } catch (IOException e) {
	                    throw new HttpDataSourceException(e, dataSpec,
	                        HttpDataSourceException.TYPE_CLOSE);
	                }
	            }
	        } finally {
	            // Runs even when closing the stream throws, so the stream and connection are
	            // always released and the instance can be reopened.
	            inputStream = null;
	            disconnect();
	            if (opened) {
	                opened = false;
	            }
	        }
	    }

	    /**
	     * Thrown when an attempt to open a connection results in a response code not in the 2xx range.
	     */
	    final class InvalidResponseException extends HttpDataSourceException {

	        /**
	         * The response code that was outside of the 2xx range.
	         */
	        final int responseCode;
	        /**
	         * The headers in the response.
	         */
	        final Map<String, List<String>> headerFields;

	        /**
	         * Keeps the status code and response headers for callers that catch this exception.
	         */
	        InvalidResponseException(int responseCode, Map<String, List<String>> headerFields,
	            DataSpec dataSpec) {
	            super("Response code: " + responseCode, dataSpec);
	            this.responseCode = responseCode;
	            this.headerFields = headerFields;
	        }

	    }
        /**
         * Constructors that take a message always set TYPE_OPEN; only the cause-only constructor
         * takes an explicit type.
         */
        class HttpDataSourceException extends IOException {

            HttpDataSourceException(IOException cause, DataSpec dataSpec, int type) {
                super(cause);
                this.dataSpec = dataSpec;
                this.type = type;
            }

            HttpDataSourceException(String message, DataSpec dataSpec) {
                super(message);
                this.dataSpec = dataSpec;
                this.type = TYPE_OPEN;
            }

            HttpDataSourceException(String message, IOException cause, DataSpec dataSpec) {
                super(message, cause);
                this.dataSpec = dataSpec;
                this.type = TYPE_OPEN;
            }

            /**
             * The data spec that was being used for the connection that caused the exception.
             */
            final DataSpec dataSpec;

            /**
             * One of {@link #TYPE_OPEN}, {@link #TYPE_READ} and {@link #TYPE_CLOSE}.
             */
            public final int type;

            /**
             * The {@link #type} for exceptions that occur while opening a connection.
             */
            public static final int TYPE_OPEN = 1;

            /**
             * The {@link #type} for exceptions that occur while reading data from a connection.
             */
            public static final int TYPE_READ = 2;

            /**
             * The {@link #type} for exceptions that occur while closing a connection.
             */
            public static final int TYPE_CLOSE = 3;

        }

        /**
         * 	A cached buffer for discarding unwanted bytes when skipping.
         */

	    private final static AtomicReference<byte[]> skipBuffer = new AtomicReference<>();

	}

	/**
	 * Carries the init data and MIME type of one license request. An instance with both null is
	 * used for provisioning alone, and keyRequest later holds the MediaDrm request object.
	 */
	public static class RequestObject {
		/**
		 * The DRM init data in binary format.
		 */
		public final byte[] mAtomData;

		/**
		 * The mime type of the media.
		 */
		final String mimeType;

		/**
		 * Holds a MediaDrm.KeyRequest or MediaDrm.ProvisionRequest; RequestHandler casts it
		 * according to the message code, so the two must match.
		 */
		Object keyRequest;

		public RequestObject() {
			this(null, null);
		}

		public RequestObject(byte[] mAtomData, String mimeType) {
			this.mAtomData = mAtomData;
			this.mimeType = mimeType;
		}
	}

	/**
	 * Raised on the request thread when a message carries no RequestObject; it is passed on as
	 * that request's response.
	 */
	final class MissingRequestException extends Exception
	{
		MissingRequestException(String msg)
		{
			super(msg);
		}
	}

	/**
	 * response holds the server reply as a byte array on success, or the Exception that stopped
	 * the request.
	 */
	final class ResponseWrapper
	{
		final RequestObject request;
		Object response;

		ResponseWrapper(RequestObject request)
		{
			this.request = request;
		}
	}

	/**
	 * Runs on the response thread and is the only place MediaDrm receives server replies; it also
	 * opens the session after provisioning and replays a waiting fetch.
	 */
	@SuppressLint("HandlerLeak")
	final class ResponseHandler extends Handler {
		ResponseHandler(Looper looper)
		{
			super(looper);
		}
		@Override
		public final void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case REQUEST_PROVISION:
				{
					ResponseWrapper wrapper = (ResponseWrapper) msg.obj;
					// Cleared before the result is checked, so a later NotProvisionedException can
					// start provisioning again even after this attempt failed.
					provisionPending = false;

					if (wrapper.response instanceof Exception)
					{
						notifyError((Exception) wrapper.response);
						return;
					}

					try
					{
						mediaDrm.provideProvisionResponse((byte[]) wrapper.response);

						// Set only when the constructor could not open a session; the session is
						// opened now and the saved fetch is replayed, so that download runs on
						// this response thread.
						if (provisionRequired)
						{
							provisionRequired = false;
							sessionId = mediaDrm.openSession();
							if (pendingFetch != null)
								fetch(pendingFetch.url, pendingFetch.extractors);
						}
						// onProvisioned is reported before any retried key request is sent.
						if (responseHandler != null)
							responseHandler.onProvisioned();
						// When provisioning was started by a failed key request, that request is
						// sent again with its init data; an empty request ends here.
						if (wrapper.request.mAtomData != null)
							sendKeyRequest(wrapper.request);
					}
					catch (DeniedByServerException e)
					{
						notifyError(e);
					}
					catch (NotProvisionedException e)
					{
						notifyError(e);
					}
					catch (Exception e)
					{
						notifyError(e);
					}
					break;
				}
				case REQUEST_KEY:
				{
					ResponseWrapper wrapper = (ResponseWrapper) msg.obj;

					CnCLogger.Log.d("onKeyResponse");
					String b64_license_filename = null;
					byte[] raw_key_response_bytes;
					if (wrapper.response instanceof Exception)
					{
						CnCLogger.Log.e("onKeyResponse : ",(Exception) wrapper.response);
						// A NotProvisionedException from the server round trip leads to
						// provisioning followed by a retry; any other error goes to the callback.
						handleKeyRequestError(wrapper.request, (Exception) wrapper.response);
						return;
					}
					try
					{
						// For offline keys MediaDrm returns a key set id here, and that id is what
						// is saved and reported.
						raw_key_response_bytes = mediaDrm.provideKeyResponse(sessionId, (byte[]) wrapper.response);

						byte[] atomData = wrapper.request == null ? null : wrapper.request.mAtomData;
						// The key status map is logged only at debug level.
						HashMap<String, String> map = mediaDrm.queryKeyStatus(sessionId);
						if (CnCLogger.Log.isLevel(CommonUtil.CnCLogLevel.DEBUG))
						{
							for (Map.Entry<String, String> entry : map.entrySet())
								CnCLogger.Log.d(entry.getKey()+":"+entry.getValue());
						}

						boolean persistable = false;
						// Persisting needs a "PersistAllowed" entry equal to "true" in any letter
						// case; a missing or empty entry means no save.
						if (map.containsKey("PersistAllowed"))
						{
							String p = map.get("PersistAllowed");
							persistable = (!TextUtils.isEmpty(p) && p.equalsIgnoreCase("true"));
						}


						if (persistable)
						{
							// The saved name is the init data in base64 without line breaks, so
							// the same init data always maps to the same stored license.
							String b64_atom_data = null;
							if (atomData != null)
								b64_atom_data = Base64.encodeToString(atomData, Base64.NO_WRAP);

                            CnCLogger.Log.d("Atom Data { " + new String(atomData) + ", " + b64_atom_data);
							licenseManager.saveKey(context, b64_atom_data, raw_key_response_bytes);
							b64_license_filename = b64_atom_data;
						}
						else
							CnCLogger.Log.d("License cannot be persisted");

						// On success the name is null when the license was not persisted, while
						// the key bytes are always passed.
						if (responseHandler != null)
							responseHandler.onKeyResponse(b64_license_filename, raw_key_response_bytes, null);

					}
					catch (Exception e)
					{
						// Failures in providing, querying or saving take the same route, so a
						// NotProvisionedException here also triggers provisioning.
						handleKeyRequestError(wrapper.request, e);
					}

					break;
				}
			}
		}
	}


	/**
	 * Runs on the request thread, where the blocking license-server calls are made so that neither
	 * the caller nor the response thread waits on the network.
	 */
	@SuppressLint("HandlerLeak")
	final class RequestHandler extends Handler
	{

		RequestHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public final void handleMessage(Message msg)
		{
			Object response;
			RequestObject req = null;

			try
			{
				// With no RequestObject the wrapper's request is null; ResponseHandler must cope
				// with that in its error path.
				req = msg.obj != null ? (RequestObject) msg.obj : null;
				if (req == null) throw new MissingRequestException("request is null.");

				// The message code decides which MediaDrm request type the stored object is cast
				// to; an unknown code becomes a RuntimeException response.
				switch (msg.what)
				{
					case REQUEST_PROVISION:
						response = licenseManager.executeProvisionRequest(uuid, (MediaDrm.ProvisionRequest) req.keyRequest);
						break;
					case REQUEST_KEY:
						response = licenseManager.executeKeyRequest(uuid, (MediaDrm.KeyRequest) req.keyRequest);
						break;
					default:
						throw new RuntimeException();
				}
			} catch (Exception e)
			{
				response = e;
			}
			ResponseWrapper wrapper = new ResponseWrapper(req);
			wrapper.response = response;
			// Until close, every request gets exactly one response message with the same what code. A failure
			// travels as the response object, so the response thread always sees the outcome.
			ResponseHandler handler = responseMessageHandler;
			// The field is copied once because close() may set it to null from another thread;
			// after close() results are dropped.
			if (handler != null)
				handler.obtainMessage(msg.what, wrapper).sendToTarget();
		}

	}


	/**
	 * Message codes shared by both handlers, so a reply keeps the code of its request.
	 */
	private static final int REQUEST_PROVISION = 0;
	private static final int REQUEST_KEY = 1;
	private final UUID uuid;
	private final ILicenseManager licenseManager;
	private final HashMap<String, String> optionalParams;
	private final KeyResponseHandler responseHandler;
    private final Context context;
    /**
     * sessionOwned and mediaDrmOwned decide whether close() closes the session and releases
     * MediaDrm.
     */
    private MediaDrm mediaDrm;
	private byte[] sessionId;
	private boolean provisionRequired;
	private boolean sessionOwned;
	private boolean mediaDrmOwned;
	/**
	 * Read by both threads; sendProvisionRequest checks and sets it inside synchronized (this) so
	 * only one provisioning request is outstanding.
	 */
	private volatile boolean provisionPending;
	/**
	 * Read position carried across fetch() calls; fetch saves the input's position here in its
	 * finally block.
	 */
	private final PositionHolder positionHolder;
	private final HandlerThread responseThread;
	private ResponseHandler responseMessageHandler;
	private final HandlerThread requestThread;
	private RequestHandler requestMessageHandler;
	/**
	 * The last fetch() that was postponed for provisioning; a newer one replaces it.
	 */
	private FetchRequest pendingFetch;

	/**
	 * Used only by SessionProvisioner: with no UUID, license manager, session or position holder,
	 * only provisioning goes through this instance.
	 */
	private KeyFetcher(Context context, MediaDrm mediaDrm, KeyResponseHandler kHandler)
    {
        this.context = context;
        this.mediaDrm = mediaDrm;
        licenseManager = null;
        uuid = null;
        optionalParams = null;
        responseHandler = kHandler;
        provisionRequired = false;
        sessionOwned = false;
        provisionPending = false;
        positionHolder = null;

        responseThread = new HandlerThread("DrmResponseHandler");
        responseThread.start();
        responseMessageHandler = new ResponseHandler(responseThread.getLooper());
        requestThread = new HandlerThread("DrmRequestHandler");
        requestThread.start();
        requestMessageHandler = new RequestHandler(requestThread.getLooper());
    }

	public KeyFetcher(Context context, UUID uuid, ILicenseManager licenseManager, KeyResponseHandler kHandler, HashMap<String, String> optionalParams)
            throws UnsupportedDrmException
    {
        // Creates its own MediaDrm and session.
        this(context, uuid, licenseManager, kHandler, optionalParams, null, null);
    }

	public KeyFetcher(Context context, UUID uuid, ILicenseManager licenseManager, KeyResponseHandler kHandler, HashMap<String, String> optionalParams, MediaDrm mediaDrm, final byte[] sessionId)
            throws UnsupportedDrmException
    {
        this.uuid = uuid;
        provisionRequired = false;
        try {
            // A MediaDrm is created only when none was given, and only a created one is released
            // later.
            this.mediaDrm = mediaDrm != null ? mediaDrm : new MediaDrm(this.uuid);
            mediaDrmOwned = mediaDrm == null;
            // Opens a session only when none was given.
            this.sessionId = sessionId != null ? sessionId : this.mediaDrm.openSession();
        }
        catch (UnsupportedSchemeException e)
        {
            // reason 1: unsupported scheme
            throw new UnsupportedDrmException(1, e);
        }
        catch (NotProvisionedException  e)
        {
            // openSession could not run before provisioning: sessionId stays null and fetch()
            // provisions first.
            provisionRequired = true;
        }
        catch (Exception e)
        {
            // reason 2: instantiation error
            if (mediaDrmOwned)
                this.mediaDrm.release();
            throw new UnsupportedDrmException(2,e);
        }
        // True whenever no session was passed in, including when opening failed, so a session
        // opened later after provisioning is also closed by close().
        sessionOwned = sessionId == null;
        provisionPending = false;
        positionHolder = new PositionHolder();
        this.licenseManager = licenseManager;
        this.optionalParams = optionalParams;
        this.context = context;
        responseHandler = kHandler;
        responseThread = new HandlerThread("DrmResponseHandler");
        responseThread.start();
        responseMessageHandler = new ResponseHandler(responseThread.getLooper());
        requestThread = new HandlerThread("DrmRequestHandler");
        requestThread.start();
        requestMessageHandler = new RequestHandler(requestThread.getLooper());
    }

	private void requestProvisioning2()
    {
        // An empty request: provisioning only, with no key request afterwards.
        sendProvisionRequest(new RequestObject());
    }

	/**
	 * Builds an offline key request from the init data and queues it for the request thread.
	 * NotProvisionedException routes this same request into provisioning so it is retried
	 * afterwards; other errors go straight to the callback.
	 */
	private void sendKeyRequest(RequestObject req)
	{
		try
		{
			final MediaDrm.KeyRequest request = this.mediaDrm.getKeyRequest(sessionId,req.mAtomData, req.mimeType,
					MediaDrm.KEY_TYPE_OFFLINE, optionalParams);
			req.keyRequest = request;
			this.requestMessageHandler.obtainMessage(REQUEST_KEY, req).sendToTarget();
		}
		catch (NotProvisionedException e)
		{handleKeyRequestError(req, e);}
		catch (Exception e)
		{notifyError(e);}
	}

	private void handleKeyRequestError(RequestObject request, Exception e)
	{
		// Provisioning is passed the failed request so ResponseHandler can resend it once
		// provisioning succeeds.
		if (e instanceof  NotProvisionedException)
			sendProvisionRequest(request);
		else
			notifyError(e);
	}

	private void notifyError(Exception e)
	{
		if (responseHandler != null)
			responseHandler.onKeyResponse(null, null, e);
	}

	/**
	 * While a provisioning request is pending, further calls return at once; their requests are
	 * dropped and not retried later.
	 */
	private void sendProvisionRequest(RequestObject req)
	{
		synchronized (this)
		{
			if (provisionPending)	// avoid sending another provisioning request while one is pending
				return;
			provisionPending = true;
		}
		// getProvisionRequest runs outside the lock, after the flag is already set.
		req.keyRequest = this.mediaDrm.getProvisionRequest();
		this.requestMessageHandler.obtainMessage(REQUEST_PROVISION, req).sendToTarget();
	}

	/**
	 * Removes queued messages and clears both handler fields so in-flight results are dropped,
	 * then stops both threads. It closes the session and releases MediaDrm only when this object
	 * created them.
	 */
	public void close()
	{
		if (responseMessageHandler != null)
			responseMessageHandler.removeCallbacksAndMessages(null);
		if (requestMessageHandler != null)
			requestMessageHandler.removeCallbacksAndMessages(null);
		responseMessageHandler = null;
		requestMessageHandler = null;
		responseThread.quit();
		requestThread.quit();

		if (sessionOwned && sessionId != null)
			mediaDrm.closeSession(sessionId);
		if (mediaDrmOwned)
			mediaDrm.release();
		provisionPending = false;
	}

	/**
	 * Called by the extractor during fetch(), on the fetching thread, with the init data for the
	 * media; only the entry for this object's UUID is used.
	 */
	@Override
	public void drmInitData(IDrmInitData drmInitData)
	{
		final IDrmInitData.SchemeInitData schemeInitData = drmInitData.get(uuid);
		final String mimeType = schemeInitData.mimeType;
		byte[] data = schemeInitData.data;

		// Media without data for this UUID fails through the callback and sends no key request.
		if (data == null)
		{
			if (responseHandler != null)
				responseHandler.onKeyResponse(null,null, new IllegalStateException("Media does not support uuid: " + uuid));
			return;
		}

		// Before API 21, pass only the scheme-specific data from the pssh atom.
		if (Util.SDK_INT < 21)
		{
			CnCLogger.Log.i("+++Android version<21, Reading pssh header");
			// Extracts the scheme data for the Widevine UUID from the pssh box; if parsing returns
			// null the full atom is kept.
			byte[] psshData = PsshAtomUtil.parseSchemeSpecificData(data, UUIDS.WIDEVINE_UUID);
			if (psshData != null)
				data = psshData;
		}

		sendKeyRequest(new RequestObject(data, mimeType));
	}

	@Override
	public void seekMap(SeekMap seekMap)
	{
		// Do nothing
	}

	@Override
	public void endTracks()
	{
		// Do nothing
	}

	@Override
	public TrackOutput track(int id)
	{
		// Throwing here ends extraction once init data has had its chance to arrive; no samples
		// are ever read.
		throw new UnsupportedTrackException();
	}

	/**
	 * Downloads from the URL until an extractor reports DRM init data, which starts a key request.
	 * If provisioning is still needed, the call is saved and replayed after provisioning instead.
	 */
	public void fetch(final String url, final Extractor... extractors)
	{
		if (provisionRequired)
		{
			pendingFetch = new FetchRequest(url, extractors);
			requestProvisioning2();
			CnCLogger.Log.d("Requires provisioned session");
			return;
		}
		final UriDataSource uriDataSource = new HttpDataSource(Util.getUserAgent());
		Extractor[] thisExtractors = extractors;
        ExtractorInput input = null;

        try {
            long position = positionHolder.position;
            // Starts at the saved position with an unknown length, so the whole remainder is
            // requested.
            DataSpec dataSpec = new DataSpec(Uri.parse(url), position, -1L, null);
            long length = uriDataSource.open(dataSpec);
            // open() returns a length counted from position, so position is added to get the
            // absolute end; position 1000 with 4000 returned gives 5000.
            if (length != -1L) length += position;

            input = new DefaultExtractorInput(uriDataSource, position, length);

            // With no extractors given, one of each default extractor class is created by
            // reflection.
            if (thisExtractors == null || thisExtractors.length == 0)
            {
                thisExtractors = new Extractor[ExtractorSampleSource.DEFAULT_EXTRACTOR_CLASSES.size()];

                for (int i = 0; i < thisExtractors.length; i++)
                {
                    try {
                        thisExtractors[i] = ExtractorSampleSource.DEFAULT_EXTRACTOR_CLASSES.get(i).newInstance();
                    } catch (InstantiationException e) {
                        throw new IllegalStateException("Unexpected error creating default extractor", e);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Unexpected error creating default extractor", e);
                    }
                }
            }
            // Keep reading while the extractor returns 0 (continue).
            int result = 0;
            // ExtractorHolder picks the extractor that recognizes the input and wires this object
            // as its output.
            Extractor selectedExtractor = new ExtractorSampleSource.ExtractorHolder(thisExtractors, KeyFetcher.this).selectExtractor(input);
            // A result of 0 means keep reading; the loop ends on any other result or on an
            // exception such as UnsupportedTrackException.
            while (result == 0)
            {
                result = selectedExtractor.read(input, positionHolder);
            }

        }
        catch (IOException e)
        {
            notifyError(e);
        }
        catch (UnsupportedTrackException e)
        {
			// The expected stop after a track was requested, not an error.
			CnCLogger.Log.d("fetch ite");
        }
        catch (InterruptedException e)
        {
			CnCLogger.Log.w("fetchie", e);
        	e.printStackTrace();
        	// The interrupt flag is restored before the error is reported.
        	Thread.currentThread().interrupt();
        	notifyError(e);
        }
        catch (Exception e)
        {
			CnCLogger.Log.w("fetche", e);
        	e.printStackTrace();
        	notifyError(e);
        }
        finally
        {
            // Saved even after errors, so the next fetch() resumes where this one stopped.
            if (input != null)
                positionHolder.position = input.getPosition();

            try {
                // The data source is closed on every path; failures here are only logged.
                uriDataSource.close();
            } catch (IOException e) {
				CnCLogger.Log.w("fetch finally", e);
            	e.printStackTrace();

            }
        }

	}

}
