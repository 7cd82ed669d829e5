/*
 * Java side of a native library: private native entry points, thin instance wrappers that forward
 * their arguments to them, and static helpers that pick and load the right native library and
 * prepare the files it reads. Loading runs once in the static initializer with a null Context, and
 * ensureLoaded can retry it; the loaded flag records whether it succeeded. The initialize methods
 * then set the shared static appContext and copy assets into the app's files directory through
 * extractAssets. They pass that directory and the string extractAssets returns to the native setup
 * call. Host and port from setHostAndPort live in instance fields and only requestLicense reads
 * them.
 */
package com.obteria.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.obteria.thirdparty.relinker.MissingLibraryException;
import com.obteria.thirdparty.relinker.ReLinker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

final class ActiveCloakNative
{

	/**
	 * Becomes true only inside loadNativeLibrary, after ReLinker loads one candidate without
	 * throwing; nothing here resets it, and ensureLoaded throws UnsatisfiedLinkError while it
	 * stays false.
	 */
	static boolean loaded = false;

	static
	{
		// Runs once when the class is initialized, before any instance exists; no Context is
		// available yet so it passes null, and a failure here leaves loaded false so ensureLoaded
		// can try again with a real Context.
		ActiveCloakNative.loadNativeLibrary((Context)null);
	}

	/**
	 * Defaults to an empty host and port 0; setHostAndPort replaces both, and requestLicense sends
	 * whatever they hold at call time.
	 */
	private String host = "";

	private int port = 0;

	private native void a(String devicestoreDirectory, String updateServerDirectory, LicenseListener licenseProcessor, UrlRequestHandler contentRequestHandler, String deviceId, Context ctx) throws ActiveCloakException;

	private native LicenseResult a(String contentId, UrlRequestHandler contentRequestHandler, Object jUrlDataObj, LicenseListener licenseListener, Object jObjectData, String token, String host, int port, String deviceId) throws ActiveCloakException;

	private native void r(String directory, String updateServerDirectory, String contentId, UrlRequestHandler contentRequestHandler, Object jUrlDataObj, LicenseListener licenseProcessor, Object jObjectData, String token) throws ActiveCloakException;

	private native void b(String contentId, String urlRequestId, String token, long restrictions, List receivedDataSlots, List receivedDataBuffers, ArrayList listTypeIds, ArrayList listContentFiles) throws ActiveCloakException;

	private native void d(String directory, UrlRequestHandler contentRequestHandler, Object jUrlDataObj, LicenseListener licenseProcessor, Object jObjectData, String token) throws ActiveCloakException;

	private native void a(String contentId, UrlRequestHandler contentRequestHandler, Object jUrlDataObj, LicenseListener licenseProcessor, Object jObjectData, String token) throws ActiveCloakException;

	private native void b(String contentDirectory, UrlRequestHandler contentRequestHandler, Object jObjectData2, LicenseListener licenseListener, Object jObjectData, String contentId) throws ActiveCloakException;

	private native void c(String contentId, UrlRequestHandler contentRequestHandler, Object jUrlDataObj, LicenseListener licenseProcessor, Object jObjectData, String token) throws ActiveCloakException;

	private native void m(long urlRequestId, Object jObjectData, String contentId, String uuidStr, byte[] urlDataBytes, int urlDataLength, int urlDataLength2) throws ActiveCloakException;

	private native void ad(LicenseListener licenseProcessor, Object jObjectData) throws ActiveCloakException;

	private native void b(String contentId, long timeoutSeconds, long minLookahead, int bitrate) throws ActiveCloakException;

	private native void c(long restrictions, String data) throws ActiveCloakException;

	private native void u(long urlRequestId, byte[] data, int length, int bufferLength) throws ActiveCloakException;

	private native void y(byte[] data, int length, int bufferLength) throws ActiveCloakException;

	private native boolean l(int flag) throws ActiveCloakException;

	private native String l(String contentId, int index) throws ActiveCloakException;

	private native String ao(long urlRequestId) throws ActiveCloakException;

	private native String t(long urlRequestId) throws ActiveCloakException;

	private native long i(long contentId) throws ActiveCloakException;

	private native long v(String contentId) throws ActiveCloakException;

	private native String m(String contentId, int subId) throws ActiveCloakException;

	private native long k(long contentId) throws ActiveCloakException;

	private native void an(long keyId, String keyName) throws ActiveCloakException;

	private native void c(long keyId) throws ActiveCloakException;

	private native List b(long startOffset, long endOffset) throws ActiveCloakException;

	private native List ap(long contentId) throws ActiveCloakException;

	private native List u(long contentId) throws ActiveCloakException;

	private native int ac(String contentId) throws ActiveCloakException;

	private native boolean n(long urlRequestId) throws ActiveCloakException;

	private native void i(int mode) throws ActiveCloakException;

	private native void q(int maxRecordCount, int recordSize) throws ActiveCloakException;

	private native void qq(int valueIndex, long valueData) throws ActiveCloakException;

	private native int t(String contentId) throws ActiveCloakException;

	private native String t(ContentRequest contentRequest, LookupOptions lookupOptions) throws ActiveCloakException;

	private native int u(String contentId) throws ActiveCloakException;

	private native String[] v(long contentId) throws ActiveCloakException;

	private native long ww(int index) throws ActiveCloakException;

	private native String f() throws ActiveCloakException;

	private native ActiveCloakSKEHeaderInfo k(String directory, int index) throws ActiveCloakException;

	private native ActiveCloakContentMetadata w(String directory) throws ActiveCloakException;

	private native ActiveCloakContentHeaderInfo n(String directory, int index) throws ActiveCloakException;

	private native ActiveCloakEntitlementInfo q(String kid) throws ActiveCloakException;

	private native ActiveCloakEntitlementInfo r(String kid) throws ActiveCloakException;

	private native ActiveCloakEntitlementInfo s(String kid) throws ActiveCloakException;

	private native ActiveCloakOutputRestrictions o(long urlRequestId) throws ActiveCloakException;

	private native ActiveCloakContentLicenseRights ae(String pathForRights, int urlRequestType) throws ActiveCloakException;

	private native String v() throws ActiveCloakException;

	private native void b(String contentId, String key, String newValue, boolean value);

	private native void e() throws ActiveCloakException;

	private native void l() throws ActiveCloakException;

	private native void af() throws ActiveCloakException;

	private native void j() throws ActiveCloakException;

	private native void h();

	private native void n(String contentId) throws ActiveCloakException;

	private native int w(int count) throws ActiveCloakException;

	private native void o(String contentId) throws ActiveCloakException;

	private native String i(String key, int index) throws ActiveCloakException;

	private native void k(int state) throws ActiveCloakException;

	private native String x() throws ActiveCloakException;

	private native String j(int index) throws ActiveCloakException;

	private native String y() throws ActiveCloakException;

	private native int p(String contentId) throws ActiveCloakException;

	private native void j(String key, int value) throws ActiveCloakException;

	private native void z() throws ActiveCloakException;

	private native int g(long contentId) throws ActiveCloakException;

	private native void b(int valueIndex, long valueData);

	private native void s(long handle);

	private native void A();

	private native void p(boolean flag) throws ActiveCloakException;

	/**
	 * Fills the two Object slots with null and appends the host and port stored by setHostAndPort,
	 * so that call must come first for any endpoint other than the defaults to be sent.
	 */
	final LicenseResult requestLicense(String contentId, UrlRequestHandler contentRequestHandler, LicenseListener callback, String token, String deviceId) throws ActiveCloakException
	{
		return a(contentId, contentRequestHandler, null, callback, null, token, this.host, this.port, deviceId);
	}

	final String queryString(ContentRequest contentRequest, LookupOptions lookupOptions) throws ActiveCloakException
	{
		return t(contentRequest, lookupOptions);
	}

	final List listRange(long startOffset, long endOffset) throws ActiveCloakException
	{
		return b(startOffset, endOffset);
	}

	public final void setMode(int mode) throws ActiveCloakException
	{
		i(mode);
	}

	final void setLimits(int maxRecordCount, int recordSize) throws ActiveCloakException
	{
		q(maxRecordCount, recordSize);
	}

	final void setValue(int valueIndex, long valueData) throws ActiveCloakException
	{
		qq(valueIndex, valueData);
	}

	final void release(long keyId) throws ActiveCloakException
	{
		c(keyId);
	}

	final void setName(long keyId, String keyName) throws ActiveCloakException
	{
		an(keyId, keyName);
	}

	/**
	 * Passes data.length as both length arguments; unlike writeBytes it does not accept null,
	 * because reading data.length throws NullPointerException before the native call.
	 */
	final void writeBlob(long contentId, String streamUrl, String uuidStr, byte[] data) throws ActiveCloakException
	{
		m(contentId, null, streamUrl, uuidStr, data, data.length, data.length);
	}

	/**
	 * A null array is forwarded with both length arguments 0 instead of failing here; otherwise
	 * both lengths are data.length.
	 */
	final void writeBytes(long urlRequestId, byte[] data) throws ActiveCloakException
	{
		u(urlRequestId, data, data == null ? 0 : data.length, data == null ? 0 : data.length);
	}

	/**
	 * Keeps the first appContext ever set, even if a different ctx is passed later. extractAssets
	 * must run after that because it reads appContext. The native call then gets the files
	 * directory, the string extractAssets returns and licenseProcessor, with null for the handler
	 * and the device id.
	 */
	final void initialize(Context ctx, LicenseListener licenseProcessor) throws ActiveCloakException, IOException
	{
		if (appContext == null)
			appContext = ctx.getApplicationContext();

		String deviceId = extractAssets(0);

		a(appContext.getFilesDir().getAbsolutePath(), deviceId, licenseProcessor, null, null, appContext);
	}

	/**
	 * Same sequence as initialize, but the native call gets contentRequestHandler and the caller's
	 * deviceId instead of a license listener; the string from extractAssets still goes in as the
	 * second argument, separate from the deviceId parameter.
	 */
	final void initializeWithHandler(Context ctx, UrlRequestHandler contentRequestHandler, String deviceId) throws ActiveCloakException, IOException
	{
		if (appContext == null)
			appContext = ctx.getApplicationContext();

		String deviceId2 = extractAssets(0);

		a(appContext.getFilesDir().getAbsolutePath(), deviceId2, null, contentRequestHandler, deviceId, appContext);
	}

	final void setLicenseListener(LicenseListener callback) throws ActiveCloakException
	{
		ad(callback, null);
	}

	/**
	 * Only stores the two values and calls nothing native, so neither declared exception is thrown
	 * here.
	 */
	public final void setHostAndPort(String host, int port) throws ActiveCloakException, IOException
	{
		this.host = host;
		this.port = port;
	}

	public final void configure(String contentId, long timeoutSeconds, long minLookahead, int bitrate) throws ActiveCloakException
	{
		b(contentId, timeoutSeconds, minLookahead, bitrate);
	}

	public final void requestUrl(String directory, UrlRequestHandler contentRequestHandler, LicenseListener licenseProcessor, String token) throws ActiveCloakException
	{
		d(directory, contentRequestHandler, null, licenseProcessor, null, token);
	}

	final void submitRequest(String contentId, String urlRequestId, String token, long restrictions, List receivedDataSlots, List receivedDataBuffers, ArrayList listTypeIds, ArrayList listContentFiles) throws ActiveCloakException
	{
		b(contentId, urlRequestId, token, restrictions, receivedDataSlots, receivedDataBuffers, listTypeIds, listContentFiles);
	}

	public final void startRequest(String directory, String updateServerDirectory, String contentId, UrlRequestHandler contentRequestHandler, LicenseListener licenseProcessor, String token) throws ActiveCloakException
	{
		r(directory, updateServerDirectory, contentId, contentRequestHandler, null, licenseProcessor, null, token);
	}

	final void setFlag(String contentId, String key, String newValue, boolean value)
	{
		b(contentId, key, newValue, value);
	}

	final void setEnabled(boolean flag) throws ActiveCloakException
	{
		p(flag);
	}

	/**
	 * As with writeBytes, null is forwarded with both length arguments 0.
	 */
	final void writeBuffer(byte[] data) throws ActiveCloakException
	{
		y(data, data != null ? data.length : 0, data != null ? data.length : 0);
	}

	public final String getStatus() throws ActiveCloakException
	{
		return x();
	}

	public final String getLabel(int index) throws ActiveCloakException
	{
		return j(index);
	}

	public final String getProperty(String key, int index) throws ActiveCloakException
	{
		return i(key, index);
	}

	final void dispose(long handle)
	{
		s(handle);
	}

	final void putValue(long contentId, String value) throws ActiveCloakException
	{
		c(contentId, value);
	}

	/**
	 * Retries loading only while loaded is false and prints any Exception from the attempt. If
	 * loading still has not succeeded it throws UnsatisfiedLinkError; otherwise it records ctx as
	 * appContext.
	 */
	final void ensureLoaded(Context ctx)
	{
		if (!loaded)
		{
			try
			{
				loadNativeLibrary(ctx);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (!loaded)
		{
			throw new UnsatisfiedLinkError();
		}

		// Unlike the initialize methods, this overwrites appContext with ctx itself rather than
		// its application context, and does so on every successful call.
		appContext = ctx;

	}

	public final void deleteItem(String contentId) throws ActiveCloakException
	{
		n(contentId);
	}

	public final void requestAsync(String directory, UrlRequestHandler contentRequestHandler, LicenseListener licenseProcessor, String token) throws ActiveCloakException
	{
		a(directory, contentRequestHandler, null, licenseProcessor, null, token);
	}

	public final String getDeviceInfo() throws ActiveCloakException
	{
		return y();
	}

	public final void clearState(int maxRecordCount) throws ActiveCloakException
	{
		k(maxRecordCount);
	}

	final void bindValue(int valueIndex, long valueData)
	{
		b(valueIndex, valueData);
	}

	/**
	 * Same sequence as initialize, but the listener, handler and device id passed to the native
	 * call are all null.
	 */
	final void initializeDefault(Context ctx) throws ActiveCloakException, IOException
	{
		if (appContext == null)
			appContext = ctx.getApplicationContext();

		String deviceId = extractAssets(0);

		a(appContext.getFilesDir().getAbsolutePath(), deviceId, null, null, null, appContext);
	}

	public final void unregister(String contentId) throws ActiveCloakException
	{
		o(contentId);
	}

	public final void setProperty(String key, int value) throws ActiveCloakException
	{
		j(key, value);
	}

	public final void requestWithHandler(String directory, UrlRequestHandler contentRequestHandler, LicenseListener licenseProcessor, String token) throws ActiveCloakException
	{
		b(directory, contentRequestHandler, null, licenseProcessor, null, token);
	}

	final int countEntries(long contentId) throws ActiveCloakException
	{
		return g(contentId);
	}

	public final int lengthOf(String contentId) throws ActiveCloakException
	{
		return p(contentId);
	}

	public final ActiveCloakSKEHeaderInfo getHeaderInfo(String directory, int index) throws ActiveCloakException
	{
		return k(directory, index);
	}

	public final void shutdown() throws ActiveCloakException
	{
		z();
	}

	public final void submitAsync(String directory, UrlRequestHandler contentRequestHandler, LicenseListener licenseProcessor, String token) throws ActiveCloakException
	{
		c(directory, contentRequestHandler, null, licenseProcessor, null, token);
	}

	final long lookupHandle(long contentId) throws ActiveCloakException
	{
		return i(contentId);
	}

	public final ActiveCloakEntitlementInfo getEntitlement(String id) throws ActiveCloakException
	{
		return q(id);
	}

	public final String getValue(String contentId, int index) throws ActiveCloakException
	{
		return l(contentId, index);
	}

	final long getSize(long contentId) throws ActiveCloakException
	{
		return k(contentId);
	}

	public final ActiveCloakEntitlementInfo findEntitlement(String id) throws ActiveCloakException
	{
		return r(id);
	}

	final String readField(String contentId, int subId) throws ActiveCloakException
	{
		return m(contentId, subId);
	}

	final boolean checkFlag(int flag) throws ActiveCloakException
	{
		return l(flag);
	}

	final int countSlots(int maxRecordCount) throws ActiveCloakException
	{
		return w(maxRecordCount);
	}

	final ActiveCloakContentHeaderInfo getContentHeader(String directory, int index) throws ActiveCloakException
	{
		return n(directory, index);
	}

	/**
	 * Calls the same native method as findEntitlement.
	 */
	public final ActiveCloakEntitlementInfo fetchEntitlement(String id) throws ActiveCloakException
	{
		return r(id);
	}

	final long getTimestamp(int index) throws ActiveCloakException
	{
		return ww(index);
	}

	final ActiveCloakContentLicenseRights getLicenseRights(String pathForRights, int urlRequestType) throws ActiveCloakException
	{
		return ae(pathForRights, urlRequestType);
	}

	public final ActiveCloakEntitlementInfo loadEntitlement(String id) throws ActiveCloakException
	{
		return s(id);
	}

	final boolean isReady(long urlRequestId) throws ActiveCloakException
	{
		return n(urlRequestId);
	}

	final int getCode(String contentId) throws ActiveCloakException
	{
		return ac(contentId);
	}

	final int getIndex(String contentId) throws ActiveCloakException
	{
		return t(contentId);
	}

	final ActiveCloakOutputRestrictions getRestrictions(long urlRequestId) throws ActiveCloakException
	{
		return o(urlRequestId);
	}

	final int getRank(String contentId) throws ActiveCloakException
	{
		return u(contentId);
	}

	final long getHandleFor(String contentId) throws ActiveCloakException
	{
		return v(contentId);
	}

	final String getName(long urlRequestId) throws ActiveCloakException
	{
		return ao(urlRequestId);
	}

	final ActiveCloakContentMetadata getMetadata(String directory) throws ActiveCloakException
	{
		return w(directory);
	}

	final List listEntries(long contentId) throws ActiveCloakException
	{
		return ap(contentId);
	}

	final void reset() throws ActiveCloakException
	{
		e();
	}

	final String getError() throws ActiveCloakException
	{
		return f();
	}

	final void clearCache()
	{
		h();
	}

	final String getText(long urlRequestId) throws ActiveCloakException
	{
		return t(urlRequestId);
	}

	final void pause()
	{
		A();
	}

	final List listValues(long contentId) throws ActiveCloakException
	{
		return u(contentId);
	}

	final void refresh() throws ActiveCloakException
	{
		j();
	}

	final void flush() throws ActiveCloakException
	{
		l();
	}

	final String[] listNames(long contentId) throws ActiveCloakException
	{
		return v(contentId);
	}

	final String getVersionString() throws ActiveCloakException
	{
		return v();
	}

	/**
	 * Shorthand for checkFlag(0).
	 */
	final boolean hasLicense() throws ActiveCloakException
	{
		return checkFlag(0);
	}

	final void sync() throws ActiveCloakException
	{
		af();
	}

	/**
	 * The Context of the application we are running in.
	 */
	private static Context appContext;

	/**
	 * Name of the directory where assets are stored
	 */
	private static String storeDirName = "data";

	/**
	 * Kept in the app's files directory; extractAssets reads a 4-byte header and a 15-byte id from
	 * it and rewrites it when the file is too short or its header does not match.
	 */
	private static String versionFileName = "ac_version.$$$";

	/**
	 * extractAssets compares these four bytes with the start of the version file, and any mismatch
	 * rebuilds the store; changing them makes every existing install re-copy its assets and delete
	 * devicestore.hds on its next extraction.
	 */
	private static byte[] storeHeader = new byte[] {
		// Version
		0x2,
		0x0,
		0x0,
		0x0
	};

	/**
	 * Header length plus the 15 characters that buildDeviceId produces ("IR" and 13 digits); a
	 * shorter file is treated like a missing one and rewritten.
	 */
	private static int versionFileMinSize = 4 + 15;

	protected static Context getAppContext()
	{
		return appContext;
	}

	/**
	 * Turns a release string into its leading numeric components; it returns null when the string
	 * does not start with a digit and throws IllegalArgumentException on null. For "4.4.2" the
	 * result is {4, 4, 2}. For "5.1-rc2" every character other than a digit or dot becomes '#',
	 * giving "5.1###2"; only the part before the first '#' is kept, so the result is {5, 1}.
	 */
	static int[] parseVersion(String version)
	{
		if (version == null)
		{
			throw new IllegalArgumentException("Version can not be null");
		}
		// The pattern must match the whole string, so it needs a leading digit and allows anything
		// after the numbers; "beta" returns null.
		if (!version.matches("[0-9]+(\\.[0-9]+)*(.)*"))
		{
			return null;
		}
		String sanitized = version.replaceAll("[^0-9.]", "#");
		String[] split = sanitized.split("#");
		version = split[0];

		String[] components = version.split("\\.");

		int[] intVersion = new int[components.length];

		for (int i = 0; i < components.length; i++)
		{
			String number = components[i];
			intVersion[i] =  Integer.parseInt(number);
		}
		return intVersion;
	}

	/**
	 * Maps the major and minor numbers of Build.VERSION.RELEASE to the family tag used in native
	 * library names. Majors 2 and 3 each have their own tag, and major 4 splits on the minor (0, 1
	 * to 3, above 3). Major 5 shares the tag of 4.x with a minor above 3, and any other major
	 * gives an empty string. "4.2.2" gives "jb" and "6.0" gives "".
	 */
	static String getAndroidFamily()
	{
		String version = Build.VERSION.RELEASE.toLowerCase();
		int[] parts = parseVersion(version);
		String family = "";
		if (parts == null)
		{
			// Unparsable release: default to the newest family
			family ="kk";
		}
		else if (parts[0] == 2)
		{
			family = "fr";
		}
		else if (parts[0] == 3)
		{
			family ="hc";
		}
		else if (parts[0] == 4)
		{
			if (parts[1] == 0)
			{
				family = "is";
			}
			else if (1 <= parts[1] && parts[1] <= 3)
			{
				family = "jb";
			}
			else
			{
				family = "kk";
			}
		}
		else if (parts[0] == 5)
		{
			family = "kk";
		}

		return family;
	}

	/**
	 * Builds the ABI suffixes to try, most specific first, from /proc/cpuinfo together with
	 * Build.CPU_ABI and CPU_ABI2; it returns null when no rule matches, including when cpuinfo
	 * could not be read. For "CPU architecture: 7" with "neon" in Features the result is {armv7,
	 * armv6, armv5}, and without neon it is {armv6, armv5}.
	 */
	static String[] getCpuAbis()
	{
		String[] cpuAbis = null;

		String cpuInfo = readCpuInfo();
		String cpu = findInfoValue(cpuInfo, "CPU architecture");
		String features = findInfoValue(cpuInfo, "Features");
		String vendor = findInfoValue(cpuInfo, "vendor_id");

		String cpuMainAbi = Build.CPU_ABI;
		String cpuSecondAbi = Build.CPU_ABI2;

		boolean abisFound = false;
		//do special checks for intel processor
		if (vendor != null)
		{
			// check if abi contains x86
			if ((cpuMainAbi.equals("x86") || cpuSecondAbi.equals("x86")))
			{
				// x86 is chosen only when a vendor_id line exists, one of the two Build ABIs is
				// x86 and the vendor reads GenuineIntel; otherwise the ARM rules below still run.
				if (vendor.equals("GenuineIntel"))
				{
					cpuAbis = new String[1];
					cpuAbis[0] = "x86";
					abisFound = true;
				}
			}
		}

		if (!abisFound && cpu != null)
		{
			// Only the first character is tested, so architecture 8 follows the same path as 7.
			if (cpu.startsWith("7") ||  cpu.startsWith("8"))
			{
				if (features != null && features.contains("neon"))
				{
					cpuAbis = new String[3];
					cpuAbis[0] = "armv7";
					cpuAbis[1] = "armv6";
					cpuAbis[2] = "armv5";
				}
				else
				{
					cpuAbis = new String[2];
					cpuAbis[0] = "armv6";
					cpuAbis[1] = "armv5";
				}
			}
			else if (cpu.startsWith("6"))
			{
				cpuAbis = new String[2];
				cpuAbis[0] = "armv6";
				cpuAbis[1] = "armv5";
			}
			else if (cpu.startsWith("5"))
			{
				cpuAbis = new String[1];
				cpuAbis[0] = "armv5";
			}
		}
		return cpuAbis;
	}

	/**
	 * Returns the rest of the line after "key\t: " or, failing that, after "key: ", matching only
	 * where the key follows a newline; a null source or key, or no match, gives null. With source
	 * "...\nFeatures\t: neon vfp\n..." and key "Features" the result is "neon vfp".
	 */
	private static String findInfoValue(String source, String key)
	{
		if (source == null)
		{
			return null;
		}
		if (key == null)
		{
			return null;
		}
		else
		{
			String find = key + "\t: ";
			String find2 = key + ": ";

			final String tag = "\n";

			int index = source.indexOf("\n" + find);
			int len = find.length();
			if (index < 0)
			{
				find = find2;
				index = source.indexOf("\n" + find);
				len = find.length();
			}

			if (index < 0)
			{
				return null;
			}
			else
			{
				// Skips the newline plus the matched prefix, so start points at the first
				// character of the value.
				index += 1 + len;
				int start = index;
				// readCpuInfo ends every line with "\n", so a matched line always has a newline
				// after it for end to find.
				int end = source.indexOf(tag, start);

				return source.substring(start, end);
			}
		}
	}

	/**
	 * Concatenates /proc/cpuinfo line by line, each followed by "\n". When the file is missing it
	 * returns an empty string; when reading fails it prints the exception and returns whatever
	 * text was read so far.
	 */
	private static String readCpuInfo()
	{

		String message = "";
		try
		{
			File cpuinfo = new File("/proc/cpuinfo");
			if (cpuinfo.exists())
			{
				// Read the whole file, one line at a time
				BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				String aLine = "";

				while ((aLine = br.readLine()) != null)
				{
					message = message + aLine + "\n";
				}
				br.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Prepares the files directory for the native store and uses the static appContext, which must
	 * already be set. If the version file is missing, short or has a different header, it rewrites
	 * that file and deletes devicestore.hds. It then copies assets from the "data" asset folder,
	 * plus the optional root asset jac_store.dat. It returns the 15 bytes read from the version
	 * file whenever the file was long enough, otherwise the freshly built id.
	 */
	static String extractAssets(int keyId) throws IOException
	{
		// Get the asset manager
		AssetManager assetManager = appContext.getAssets();

		// Get the list of assets
		List assetsList = new ArrayList(Arrays.asList(assetManager.list(storeDirName)));

		// Get the app's files directory
		File devicestoreDirectory = ActiveCloakNative.getAppContext().getFilesDir();

		String commitId = buildDeviceId();

		boolean existingStore = true;
		boolean reValidate = true;
		// ISO-8859-1 encodes each ASCII character of the id as one byte, so 15 bytes are written
		// after the header.
		byte[] id = buildDeviceId().getBytes("ISO-8859-1");

		File versionFile = new File(devicestoreDirectory, versionFileName);
		if (versionFile.exists())
		{
			// A file shorter than the header plus the id leaves reValidate true and is overwritten
			// below.
			if (versionFile.length() >= versionFileMinSize)
			{
				// read version
				FileInputStream vfis = new FileInputStream(versionFile);
				byte[] verH = new byte[4];
				byte[] verD = new byte[15];
				vfis.read(verH);
				vfis.read(verD);
				// commitId takes the stored id as soon as the file is long enough, whatever the
				// header check that follows decides.
				commitId = new String(verD);
				if (Arrays.equals(verH, storeHeader))
				{
					reValidate = false;
				}
				vfis.close();
			}
		}

		// Rewriting the version file marks the store as new, which forces every asset below to be
		// copied again and removes any devicestore.hds left from before.
		if (reValidate)
		{
			FileOutputStream vfos = new FileOutputStream(versionFile);
			// write version
			vfos.write(storeHeader);
			vfos.write(id);
			vfos.flush();
			vfos.close();
			existingStore = false;

			File devicestoreFile = new File(devicestoreDirectory, "devicestore.hds");
			if(devicestoreFile.exists()) {
				devicestoreFile.delete();
			}
		}

		// jac_store.dat is opened from the asset root, not under storeDirName, and is skipped
		// without error when the app does not ship it.
		assetsList.add("jac_store.dat");

		Iterator it = assetsList.iterator();

		while (it.hasNext())
		{
			String assetName = (String) it.next();
			File newFile = new File(devicestoreDirectory, assetName);

			// On an existing store only missing files are copied, except names containing acv,
			// jac_store or irss3.dat, which are overwritten on every call.
			if (!existingStore || !newFile.exists() || assetName.contains("acv") || assetName.contains("jac_store") || assetName.contains("irss3.dat"))
			{
				InputStream in = null;

				// Check if trying to get jac file
				if (assetName.contains("jac_store"))
				{
					try
					{
						// Try to get jac file from /Assets
						in = assetManager.open(assetName);
					}
					catch (IOException e)
					{
						// The asset is optional
						continue;
					}
				}
				else
				{
					// Get the asset on the path "storeDirName/filename"
					in = assetManager.open(storeDirName + "/" + assetName);
				}

				int read = 0;
				byte[] bytes = new byte[1024];

				// Open a stream to store
				FileOutputStream out = new FileOutputStream(newFile);

				// While is data store it, read 1024 byte each time
				do
				{
					// Copies in 1024-byte chunks until read returns 0 or -1; an IOException from
					// open, read or write propagates to the caller.
					read = in.read(bytes, 0, 1024);
					if (read > 0)
					{
						out.write(bytes, 0, read);
					}

				}
				while (read > 0);

				// close the streams each time
				in.close();
				out.flush();
				out.close();
			}
		}

		return commitId;
	}

	/**
	 * Runs extractAssets and reports success as 0 and an IOException as -1; the returned id is
	 * discarded and any other exception still propagates.
	 */
	static int tryExtract(int keyId)
	{
		try
		{
			extractAssets(keyId);
		}
		catch (IOException e)
		{
			return -1;
		}
		return 0;
	}

	/**
	 * Builds a 15-character id: "IR" followed by the last decimal digit of the length of each of
	 * 13 Build fields, in a fixed order. A BRAND of "google" (6 characters) contributes 6, and a
	 * MODEL of 12 characters contributes 2.
	 */
	static String buildDeviceId()
	{
		String s = "IR";

		s = s + Build.BOARD.length() % 10;

		s = s + Build.BRAND.length() % 10;

		s = s + Build.CPU_ABI.length() % 10;

		s = s + Build.DEVICE.length() % 10;

		s = s + Build.DISPLAY.length() % 10;

		s = s + Build.HOST.length() % 10;

		s = s + Build.ID.length() % 10;

		s = s + Build.MANUFACTURER.length() % 10;

		s = s + Build.MODEL.length() % 10;

		s = s + Build.PRODUCT.length() % 10;

		s = s + Build.TAGS.length() % 10;

		s = s + Build.TYPE.length() % 10;

		s = s + Build.USER.length() % 10;

		return s;
	}

	/**
	 * Builds an ordered list of library names and loads the first one ReLinker accepts, then sets
	 * loaded. UnsatisfiedLinkError or MissingLibraryException from a candidate moves on to the
	 * next one, and if every candidate fails, loaded keeps its previous value.
	 */
	static void loadNativeLibrary(Context context)
	{
		String[] cpuAbis = getCpuAbis();
		List libs = new ArrayList();
		// For a name such as "3.2.1-beta" only "3.2.1" is used; a name with no '-' is kept whole.
		int divPos = version.name.indexOf('-');
		String versionString;
		if(divPos == -1) {
			versionString = version.name;
		} else {
			versionString = version.name.substring(0, divPos);
		}

		if((cpuAbis != null) && (cpuAbis.length > 0))
		{
			for (String s : cpuAbis)
			{
				if (!s.contains("x86"))
				{
					// x86 entries never get an ABI-specific name, so on such devices only the
					// SDK-based and plain names are tried.
					libs.add("cws_ps" + "_" + getAndroidFamily() + "_" + s + "_" + versionString);
				}
			}
		}
		String tail = versionString;
		// With ABIs {armv7, armv6, armv5}, family "kk", version "3.2.1" and SDK_INT 19, the cws_ps
		// names are cws_ps_kk_armv7_3.2.1, cws_ps_kk_armv6_3.2.1, cws_ps_kk_armv5_3.2.1,
		// cws_ps_4_1_3.2.1 and cws_ps_3.2.1. The same five follow with the plain cws prefix, ten
		// candidates in all.
		libs.add("cws_ps" + ((Build.VERSION.SDK_INT < 16) ? "_4_0_3_" : "_4_1_") + tail);
		libs.add("cws_ps" + "_" + tail);

		// Then the plain cws libraries as fallback
		if((cpuAbis != null) && (cpuAbis.length > 0))
		{
			for (String s : cpuAbis)
			{
				if (!s.contains("x86"))
				{
					libs.add("cws" + "_" + getAndroidFamily() + "_" + s + "_" + versionString);
				}
			}
		}
		tail = versionString;
		libs.add("cws" + ((Build.VERSION.SDK_INT < 16) ? "_4_0_3_" : "_4_1_") + tail);
		libs.add("cws" + "_" + tail);


		// The first library that loads wins, so cws_ps names take precedence over cws names and
		// ABI-specific names over generic ones.
		for(String lib : (Iterable<String>) libs)
		{
			try {

				// context is null when this runs from the static initializer.
				ReLinker.log(new ReLinkerLogger()).loadLibrary(context, lib);
				loaded = true;
				break;

			} catch (UnsatisfiedLinkError tr) {

			} catch (MissingLibraryException e) {

			}
		}
	}
}
