package com.briridor.virtuososdk.utility;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuoso.net.security.VSInternalExtension;
import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.drm.ILicenseManager;
import com.briridor.virtuososdk.client.subscriptions.SubscriptionsService;
import com.briridor.virtuososdk.database.impl.provider.RegistryInstance;
import com.briridor.virtuososdk.database.impl.provider.Settings;
import com.briridor.virtuososdk.internal.interfaces.IInternalBackplaneSettings;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCReentrantLock;
import com.briridor.virtuososdk.monitor.ExternalStorageInfo;
import com.briridor.virtuososdk.service.VirtuosoServiceStarter;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some simple utility functions used internally by the SDK
 *
 */
public final class CommonUtil {

    private static Context applicationContext;

    // authority read from the manifest meta-data
    private static final AtomicReference<String> cachedAuthority = new AtomicReference<>("");

    // manifest meta-data key naming the license manager implementation
    private static String licenseManagerMetaDataKey = "com.briridor.virtuososdk.license.manager.impl";

    private static final AtomicReference<String> cachedLicenseManagerClassName = new AtomicReference<>("");
    private static final AtomicReference<Class<? extends ILicenseManager>> licenseManagerClass = new AtomicReference<>(null);
    private static final AtomicBoolean licenseManagerClassResolved = new AtomicBoolean(false);
    private static final AtomicReference<Class<? extends VirtuosoServiceStarter>> serviceStarterClass = new AtomicReference<>(null);
    private static final AtomicReference<Class<? extends SubscriptionsService>> subscriptionServiceClass = new AtomicReference<>(null);
    private static SharedCookieStore sharedCookieStore = null;
    private static SSLSocketFactory sharedSSLSocketFactory = null;
    private static X509TrustManager sharedTrustManager = null;

    /**
     *
     * This class contains all the static definitions for common utilities used across the SDK. It is a final
     * class so you can only get access to the defined functions but it cannot be extended
     */
    private CommonUtil() {

    }

    /**
     * Convert a value in Mbytes to bytes
     * @param mbytes
     */
    public static long toBytes(long mbytes) {
        // Negative input returns the sentinel -1. One MB is 1048576 bytes, so 5 gives 5242880.
        // Inputs above about 8.8e12 MB overflow a long.
        if (mbytes < 0) return -1;
        return mbytes*1024*1024;

    }

    /**
     * Convert a value in Mbytes to bytes
     * @param mbytes
     */
    public static double toBytes(double mbytes) {
        // Negative input returns the sentinel -1.0, for example toBytes(2.5) is 2621440.0.
        if (mbytes < 0.0) return -1.0;
        return mbytes*1024.0*1024.0;

    }

    /**
     * Deletes the wipe marker of the authority (&lt;files dir&gt;/&lt;authority&gt;.wipe), which would
     * carry an uninstall over to the next install; the client APK doesn't forward uninstalls.
     * @return true when a marker was deleted
     */
    public static boolean deleteWipeFile(Context context, String authority) {
        File marker = new File(context.getFilesDir(), authority + ".wipe");
        return marker.exists() && marker.delete();
    }

    /**
     * Convert a value in bytes to Mbytes. Negative values return -1.0, except -1000 which
     * is returned unchanged.
     * @param bytes
     */
    public static double toMbytes(double bytes) {
        if (bytes < 0.0) {
            // The cast truncates toward zero, so any value from -1000.99 to -1000 keeps the -1000
            // sentinel. Every other negative value becomes -1.0.
            if ((int)bytes == -1000) return -1000.0;
            return -1.0;
        }
        // For example, 5242880 bytes gives 5.0.
        return bytes/1024.0/1024.0;
    }

    //CHECKSTYLE:OFF
    abstract static class DeferredLookup<T> {
        /**
         * The private constructor limits subclasses to anonymous ones inside CommonUtil. They
         * exist only to hold a search method inline.
         */
        private DeferredLookup() {}
    }
    //CHECKSTYLE:ON

    public static ActivityInfo[] appReceivers(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            CnCLogger.Log.i("Package name: " + packageInfo.packageName);
            CnCLogger.Log.i("Context Package name: " + context.getPackageName());
            return packageInfo.receivers;
        } catch (PackageManager.NameNotFoundException e) {
            CnCLogger.Log.e("cannot find own package", e);
            return new ActivityInfo[0];
        }
    }

    public static ServiceInfo[] appServices(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            CnCLogger.Log.i("Package name: " + packageInfo.packageName);
            CnCLogger.Log.i("Context Package name: " + context.getPackageName());
            return packageInfo.services;
        } catch (PackageManager.NameNotFoundException e) {
            CnCLogger.Log.e("cannot find own package", e);
            return new ServiceInfo[0];
        }
    }

    public static Class<? extends VirtuosoServiceStarter> appsServiceStarterClass(final Context ctx) {
        // This scans manifest receivers for the first class assignable to VirtuosoServiceStarter.
        // When none is found, null is stored, so the scan runs again on the next call.
        // compareAndSet keeps the first class found if threads race.
        if (serviceStarterClass.get() == null) {
            //CHECKSTYLE:OFF
            serviceStarterClass.compareAndSet(null, new DeferredLookup<Class<? extends VirtuosoServiceStarter>>() {
                final Class<? extends VirtuosoServiceStarter> findServiceStarter() {
                    for (ActivityInfo ai : CommonUtil.appReceivers(ctx)) {
                        try {
                            // Receivers whose classes fail to load are skipped, and the scan goes
                            // on with the next one.
                            Class<?> test = CommonUtil.classFromManifestName(ctx, ai.name);
                            CnCLogger.Log.d("checking %s ", ai.name);
                            {
                                if (isServiceStarter(test)) {
                                    CnCLogger.Log.d("Found ServiceStarter for %s handled ", ai.name);
                                    return (Class<? extends VirtuosoServiceStarter>)test;
                                }
                            }
                        } catch (ClassNotFoundException cnfe) {
                            CnCLogger.Log.d("ClassNotFoundException for %s handled ", ai.name);

                        } catch (NoClassDefFoundError ndcfe) {
                            CnCLogger.Log.d("NoClassDefFoundError for %s handled ", ai.name);

                        }
                    }
                    CnCLogger.Log.e("ServiceStarter Not Found");
                    return null;
                }
            }.findServiceStarter());
            //CHECKSTYLE:ON
        }
        return serviceStarterClass.get();
    }

    /**
     * This is the same lazy scan as appsServiceStarterClass, but over declared services and
     * SubscriptionsService.
     */
    public static Class<?> appsSubscriptionServiceClass(final Context ctx) {
        if (subscriptionServiceClass.get() == null) {
            //CHECKSTYLE:OFF
            subscriptionServiceClass.compareAndSet(null, new DeferredLookup<Class<? extends SubscriptionsService>>() {
                final Class<? extends SubscriptionsService> findServiceStarter() {
                    for (ServiceInfo ai : CommonUtil.appServices(ctx)) {
                        try {
                            Class<?> test = CommonUtil.classFromManifestName(ctx, ai.name);
                            {
                                if (isSubscriptionsService(test)) {
                                    CnCLogger.Log.d("Found SubscriptionService %s  ", ai.name);
                                    return (Class<? extends SubscriptionsService>) test;
                                }
                            }
                        } catch (ClassNotFoundException cnfe) {
                            CnCLogger.Log.d("ClassNotFoundException for %s handled ", ai.name);

                        } catch (NoClassDefFoundError ndcfe) {
                            CnCLogger.Log.d("NoClassDefFoundError for %s handled ", ai.name);
                        }
                    }
                    CnCLogger.Log.w("SubscriptionService Not Found");
                    return null;
                }
            }.findServiceStarter());
            //CHECKSTYLE:ON
        }
        return subscriptionServiceClass.get();
    }

    public static boolean isServiceStarter(Class<?> test) {
        if (test == null) return false;
        return VirtuosoServiceStarter.class.isAssignableFrom(test);
    }

    public static boolean isSubscriptionsService(Class<?> test) {
        if (test == null) return false;
        return SubscriptionsService.class.isAssignableFrom(test);
    }

    /**
     * Determine if the app is currently in the background.
     * @param context
     * @return true if the app is currently in the background or false if in the foreground.
     */
    public static boolean appIsInBackground(Context context) {

        // The app counts as background unless a foreground-importance process lists this package.
        // A null process list throws NullPointerException, which is caught below and leaves the
        // result as background.
        boolean isInBackground = true;

        try {

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            // At API 20 and below the check is skipped and the app is always reported as
            // foreground.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

                List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        for (String activeProcess : processInfo.pkgList) {

                            if (activeProcess.equals(context.getPackageName())) isInBackground = false;

                        }
                    }
                }
            } else {
                isInBackground = false;
            }


        } catch (NullPointerException e) {
            CnCLogger.Log.e("Exception determining if app is in background: " + e);
        }


        return isInBackground;

    }

    /**
     * The result is clamped at zero, so going over the quota never reports negative space.
     */
    public static double availableCellQuota(RegistryInstance registry, Settings settings) {
        double available = cellquota(settings) - usedCellQuota(registry);
        if (available < 0.0) {
            return 0.0;
        }
        return available;
    }

    /**
     * Server codes are mapped to result ordinals. Every code not listed here, including
     * API_FAILURE and INTERNAL_ERROR, maps to 1.
     */
    public static int backplaneResponseCodeToResult(int responseCode) {
        CnCLogger.Log.d("backplaneResultOrdinal " + responseCode);
        int result;
        switch (responseCode) {
            case BackplaneResponseCode.SUCCESS:
                result = 0;
                break;
            case BackplaneResponseCode.INVALID_CREDENTIALS:
                result = 4;
                break;
            case BackplaneResponseCode.INVALID_LICENSE:
                result = 5;
                break;
            case BackplaneResponseCode.DEVICE_DOWNLOAD_LIMIT_REACHED:
                result = 3;
                break;
            case BackplaneResponseCode.UNREGISTERED_DEVICE:
                result = 2;
                break;
            default:
                result = 1;
                break;
        }
        return result;
    }

    /**
     * The output has the form {"<arrayKey>":[{"k1":"v1"},{"k2":"v2"}]}, with one object per key.
     * Values come from toString and are not escaped. An empty or null bundle returns null. A
     * missing arrayKey defaults to "woop", which jsonStringToBundle also uses, so the two methods
     * pair up.
     */
    public static String bundleToJsonString(Bundle bundle, String arrayKey) {
        if (TextUtils.isEmpty(arrayKey)) {
            arrayKey = "woop";
        }
        String json = null;
        if (bundle != null && !bundle.isEmpty()) {
            Set<String> keys = bundle.keySet();
            StringBuilder builder = new StringBuilder();
            if (!keys.isEmpty()) {
                builder.append("{\"" + arrayKey + "\":[");
            }
            boolean first = true;
            for (String key : keys) {
                if (!first) {
                    builder.append(",");
                }
                Object value = bundle.get(key);
                // A null value is written as the quoted text "null". jsonStringToBundle turns that
                // text back into null.
                String valueString = value != null ? value.toString() : null;
                builder.append("{\"");
                builder.append(key);
                builder.append("\":\"");
                builder.append(valueString);
                builder.append("\"}");
                first = false;
            }
            // The builder is non-empty whenever the bundle had keys, so the closing brackets match
            // the opening ones.
            if (builder.length() > 0) {
                builder.append("]}");
            }
            json = builder.toString();
        }
        return json;
    }

    /**
     * The quota setting is in MB and is converted to bytes here. The used figure it is compared
     * with must therefore be stored in bytes.
     */
    public static double cellquota(Settings settings) {
        return toBytes(settings.getCellularDataQuota());
    }

    /**
     * A negative quota means cellular data is unlimited. Otherwise some quota must still be left.
     */
    public static boolean cellularDataQuotaOK(Settings settings, RegistryInstance registry) {
        if (settings.getCellularDataQuota() < 0L) {
            return true;
        }
        return availableCellQuota(registry, settings) > 0.0;
    }

    public static void checkCookieHandler() {
        try {
            // A CookieManager over the shared store is installed when none has been set up yet, or
            // when the default handler was cleared. It accepts all cookies.
            if (sharedCookieStore == null || CookieHandler.getDefault() == null) {
                sharedCookieStore = SharedCookieStore.getInstance(getApplicationContext(), getAuthority(getApplicationContext()));
                CookieHandler.setDefault(new CookieManager(sharedCookieStore, CookiePolicy.ACCEPT_ALL));
            }
        } catch (SecurityException e) {
            CnCLogger.Log.w("Cookies unavailable due to security exception");
        }
    }

    public static int checkCustomServerErrors(HttpURLConnection connection) {
        try {
            // 7 is returned only for HTTP 401 while the authentication-error-as-external-lock
            // setting is on. Every other case returns -1, including an IOException while reading
            // the response code.
            if (connection.getResponseCode() == 401) {
                Context context = getApplicationContext();
                if (context != null && Settings.getInstance(context,
                        getAuthority(context)).getAuthenticationErrorAsExternalLock()) {
                    return 7;
                }
            }
        } catch (IOException e) {
            // treated as no custom error
        }
        return -1;
    }

    /**
     * Resolve a class named in the manifest, trying it relative to the package, as given and
     * prefixed with the package name.
     */
    public static Class<?> classFromManifestName(Context context, String name) throws ClassNotFoundException {
        // Names are tried in this order. A name starting with '.' gets the package prefixed, so
        // ".Foo" becomes "<package>.Foo". Next the name is tried as it stands. Last, if it does
        // not start with the package name, "<package>/<name>" is tried. Classes load through the
        // context's class loader without being initialized.
        String packageName = context.getPackageName();
        try {
            if (name.startsWith(".")) {
                CnCLogger.Log.dev("Package name is: " + packageName);
                name = packageName + name;
                CnCLogger.Log.dev("FQN: " + name);
                return Class.forName(name, false, context.getClassLoader());
            }
        } catch (ClassNotFoundException e) {
            // fall through to the next attempt
        }
        // After a failed '.' attempt, name keeps its prefixed form, so this attempt uses that
        // form.
        try {
            CnCLogger.Log.d("Do not need packaged name FQN: " + name);
            return Class.forName(name, false, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            try {
                if (!name.startsWith(packageName)) {
                    name = packageName + "/" + name;
                    CnCLogger.Log.d("FQN: " + name);
                    return Class.forName(name, false, context.getClassLoader());
                }
            } catch (ClassNotFoundException e1) {
                // fall through to the final attempt
            }
            // This attempt is reached when the name already starts with the package name or the
            // slash form failed. Its ClassNotFoundException goes to the caller.
            return Class.forName(name, false, context.getClassLoader());
        }
    }

    public static String createPlaylistFile(String baseUrl, String filePath, String folder, String streamName, int type) {
        if (filePath == null) {
            CnCLogger.Log.e("createPlaylistFile : filePath is null setting as EMPTY but playlist will be INVALID! ");
            filePath = "";
        }
        if (baseUrl == null) {
            baseUrl = "";
        }
        if (!filePath.endsWith("/")) {
            filePath = filePath + "/";
        }
        // A slash is added only when neither side already has one at the join.
        if (!baseUrl.endsWith("/") && !filePath.startsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (baseUrl.endsWith("/") && filePath.startsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf("/"));
        }
        if (Identifier.SEGMENTED_ASSET_IDENTIFIER_HLS == type) {
            filePath = filePath + folder + "/playlist.m3u8";
        } else if (Identifier.SEGMENTED_ASSET_IDENTIFIER_HSS == type) {
            filePath = filePath + folder + "/" + streamName + ".ism/Manifest";
        } else if (Identifier.SEGMENTED_ASSET_IDENTIFIER_MPD == type) {
            filePath = filePath + folder + "/playlist.mpd";
        }
        return baseUrl + filePath;
    }

    public static boolean diskStatusIsOkay(ClientStorageInfo info) {
        info.update();
        String state = Environment.getExternalStorageState();
        CnCLogger.Log.d("com.briridor.virtuososdk.disk.check diskStatus is " + state);
        // This needs mounted external storage and more than 0.008 MB free, which is about 8389
        // bytes.
        return state.equals("mounted") && toMbytes(info.getAvailable()) > 0.008;
    }

    public static void dumpContentValues(ContentValues values) {
        dumpContentValues("", values);
    }

    public static void dumpContentValues(String prefix, ContentValues values) {
        // The values are only read at VERBOSE level, so they are not formatted otherwise.
        if (CnCLogger.Log.isLevel(CnCLogLevel.VERBOSE)) {
            CnCLogger.Log.v(prefix + "dumpContentValues ");
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                CnCLogger.Log.v("key: " + entry.getKey() + ", value: " + entry.getValue());
            }
        }
    }

    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder builder) {
        // This applies only to API levels 16 to 21. Other levels keep OkHttp's default connection
        // specs.
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2).build();
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(spec);
                // COMPATIBLE_TLS and CLEARTEXT are kept so that servers without TLS 1.2, and plain
                // http URLs, still connect. The list replaces the builder's existing specs.
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specs);
            } catch (Exception e) {
                CnCLogger.Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", e);
            }
        }
        return builder;
    }

    public static String encodeHmacSHA256(String key, String data) throws NoSuchAlgorithmException,
            UnsupportedEncodingException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        byte[] bytes = data.getBytes("UTF-8");
        // The result is 64 lowercase hex characters. Key and data are read as UTF-8.
        return new String(Hex.encodeHex(mac.doFinal(bytes)));
    }

    /**
     * This returns true only when at least one row has column equal to value. The cursor is always
     * closed.
     */
    public static boolean exists(Context context, Uri uri, String column, String value) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, column + "=?", new String[]{value}, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.getCount() <= 0) {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return true;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        CommonUtil.applicationContext = context;
    }

    /**
     * The authority is cached after the first successful read, and compareAndSet from "" keeps the
     * first value if calls race. If the package lookup fails, the uncached "" is returned.
     */
    public static String getAuthority(Context context) {
        String authority = cachedAuthority.get();
        if (TextUtils.isEmpty(authority)) {
            try {
                authority = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("com.briridor.virtuososdk.client.pckg");
                cachedAuthority.compareAndSet("", authority);
            } catch (PackageManager.NameNotFoundException e) {
                CnCLogger.Log.v("This exception was handled gracefully.  It is logged here for tracking purposes.", e);
            }
        }
        return authority;
    }

    public static boolean getBackplaneIsDisabledInManifest(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getBoolean("com.briridor.virtuososdk.backplane.disabled");
        } catch (PackageManager.NameNotFoundException e) {
            CnCLogger.Log.e("issue getting Feature", e);
            return false;
        }
    }

    /**
     * Only the custom error 7 from checkCustomServerErrors maps to a specific block reason.
     * Anything else is treated as unknown.
     */
    public static int getFileDownloadCompletionForCustomError(int error) {
        if (error != 7) {
            return FileDownloadCompletion.BLOCKED_UNKNOWN;
        }
        return FileDownloadCompletion.BLOCKED_EXTERNAL_SIMULTANEOUS_DOWNLOADS;
    }

    public static ILicenseManager getLicenseManager(Context context) {
        Class<? extends ILicenseManager> managerClass = getLicenseManagerClass(context);
        if (managerClass != null) {
            try {
                // A new instance is created on each call. This needs an accessible no-argument
                // constructor, and any failure returns null.
                return managerClass.newInstance();
            } catch (Exception e) {
                CnCLogger.Log.d("getLicenseManager exception was handled. Logged here for tracking purposes.", e);
                return null;
            }
        }
        return null;
    }

    /**
     * The class named under the manifest meta-data key is resolved once. After resolution, whether
     * it succeeded or failed, later calls return the cached class, which is null when resolution
     * failed.
     */
    public static Class<? extends ILicenseManager> getLicenseManagerClass(Context context) {
        if (licenseManagerClassResolved.get()) {
            return licenseManagerClass.get();
        }
        // When the meta-data value is absent, nothing is marked resolved, so every call reads the
        // manifest again and returns null.
        String className = cachedLicenseManagerClassName.get();
        if (TextUtils.isEmpty(className)) {
            try {
                className = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString(licenseManagerMetaDataKey);
                cachedLicenseManagerClassName.compareAndSet("", className);
            } catch (PackageManager.NameNotFoundException e) {
                CnCLogger.Log.d("getLicenseManager exception was handled gracefully.  It is logged here for tracking purposes.",
                        e);
                // When the package cannot be found, resolution is marked done and null is returned
                // from now on.
                licenseManagerClassResolved.compareAndSet(false, true);
            }
        }
        Class<? extends ILicenseManager> resolved = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                // asSubclass throws ClassCastException when the named class does not implement
                // ILicenseManager. That is caught below, leaving the cached class null but marked
                // resolved.
                resolved = classFromManifestName(context, className).asSubclass(ILicenseManager.class);
                // If calls race, compareAndSet keeps the first class that was resolved.
                licenseManagerClass.compareAndSet(null, resolved);
            } catch (Exception e) {
                CnCLogger.Log.d("getLicenseManager exception was handled gracefully and is reported for tracking.", e);
            }
            licenseManagerClassResolved.compareAndSet(false, true);
        }
        return resolved;
    }

    public static SSLSocketFactory getSharedSSLSocketFactory() {
        if (sharedSSLSocketFactory == null) {
            refreshSharedSSLSocketFactory();
        }
        return sharedSSLSocketFactory;
    }

    /**
     * A refresh runs only when the factory is unset. The trust manager can still be null after a
     * refresh that fell back to the default factory.
     */
    public static X509TrustManager getSharedX509TrustManager() {
        if (sharedSSLSocketFactory == null) {
            refreshSharedSSLSocketFactory();
        }
        return sharedTrustManager;
    }

    /**
     * This returns false unless the VirtuosoService entry is declared and exported, and also when
     * the package lookup fails.
     */
    public static boolean isExported(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            CnCLogger.Log.i("Package name: " + packageInfo.packageName);
            for (ServiceInfo info : packageInfo.services) {
                if (TextUtils.equals(info.name, "com.briridor.virtuososdk.service.VirtuosoService")) {
                    if (info.exported) {
                        CnCLogger.Log.i("Exported: " + packageInfo.packageName);
                        return true;
                    }
                    CnCLogger.Log.i("Not Exported: " + packageInfo.packageName);
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            CnCLogger.Log.e("cannot find own package", e);
        }
        return false;
    }

    /**
     * Every value comes back as a String, whatever its original type. Empty input returns null,
     * and invalid JSON or a missing array key also returns null.
     */
    public static Bundle jsonStringToBundle(String json, String arrayKey) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String key = TextUtils.isEmpty(arrayKey) ? "woop" : arrayKey;
        Bundle bundle;
        try {
            JSONArray entries = new JSONObject(json).getJSONArray(key);
            bundle = new Bundle();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                Iterator<String> names = entry.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    String value = entry.optString(name);
                    // The text "null", in any letter case, becomes a null value. A real string
                    // value "null" therefore comes back as null.
                    if (value != null && "null".equalsIgnoreCase(value)) {
                        value = null;
                    }
                    bundle.putString(name, value);
                }
            }
        } catch (JSONException e) {
            CnCLogger.Log.e(CommonUtil.class.getName(), "Invalid JSON object for conversion", e);
            bundle = null;
        }
        return bundle;
    }

    /**
     * Null runnables are ignored. Every other task runs on the single shared looper thread.
     */
    public static void post(Runnable runnable) {
        if (runnable != null) {
            LooperThread.post(runnable);
        }
    }

    /**
     * This is synchronized so that concurrent refreshes do not interleave writes to the shared
     * factory and trust manager.
     */
    public static synchronized void refreshSharedSSLSocketFactory() {
        SocketFactory socketFactory;
        try {
            Context context = getApplicationContext();
            String authority = getAuthority(context);
            // If the keystore path cannot be read, it stays null and is passed on as null.
            String keystorePath = null;
            try {
                keystorePath = RegistryInstance.getInstance(context.getContentResolver(), authority)
                        .get(EXTRA_ROOT_KEYSTORE_DIR);
            } catch (Exception e) {
                CnCLogger.Log.w("Could not retrieve root security path for SSL");
            }
            VSInternalExtension extension = new VSInternalExtension(keystorePath, authority);
            TrustManager[] trustManagers = extension.getTrustManagerFactory().getTrustManagers();
            // The first X509TrustManager in the list is used, and any others are ignored.
            if (trustManagers.length > 0) {
                for (int i = 0; i < trustManagers.length; i++) {
                    if (trustManagers[i] instanceof X509TrustManager) {
                        sharedTrustManager = (X509TrustManager) trustManagers[i];
                        break;
                    }
                }
            }
            socketFactory = extension.getSSLSocketFactory();
        } catch (Exception e) {
            CnCLogger.Log.e("problem loading socket factory for common use", e);
            // On failure the platform default factory is used, and the shared trust manager keeps
            // whatever value it had before, possibly null.
            socketFactory = SSLSocketFactory.getDefault();
        }
        sharedSSLSocketFactory = (SSLSocketFactory) socketFactory;
    }

    public static double usedCellQuota(RegistryInstance registry) {
        String used = registry.get(CELL_QUOTA_USED);
        if (TextUtils.isEmpty(used)) {
            return 0.0;
        }
        // A stored value that is not numeric throws NumberFormatException to the caller.
        return Double.parseDouble(used);
    }

    public static final class Parser {
        /**
         * The platform default verifier is captured once, when the class loads. Later changes to
         * the default do not reach connections opened here.
         */
        private static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        public static HttpURLConnection getConnection(URL url) throws IOException {
            // The cookie handler is checked before the connection opens, so requests carry the
            // stored cookies.
            CommonUtil.checkCookieHandler();
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
                secureConnection.setSSLSocketFactory(CommonUtil.getSharedSSLSocketFactory());
                secureConnection.setHostnameVerifier(hostnameVerifier);
            }
            return connection;
        }
    }

    public static final class SubscriptionRequestType {
        public static final int SUBSCRIBE = 0;
        public static final int SUBSCRIPTIONS_LIST = 2;
        public static final int UNSUBSCRIBE = 1;

        private SubscriptionRequestType() {}
    }

    public static class DoubleCompare {

        private DoubleCompare() {

        }
        /**
         * Compare to values and determine if they equal within a predefined bound
         * @param lhs the first value to compare represented as a double
         * @param rhs the second value to compare represented as a double
         * @return true if the values are equal within the predefined bound
         */
        public static boolean equals (double lhs, double rhs) {
            // The exact-equality check handles equal infinities, whose difference is NaN.
            // Otherwise values count as equal when they differ by less than 0.00001.
            if (lhs == rhs) return true;
            //CHECKSTYLE:IGNORE
            if (Math.abs(lhs - rhs) < 0.00001) {
                return true;
            }
            //CHECKSTYLE:END
            return  false;
        }

        /**
         * Compare to values and determine if they equal within a predefined bound
         * @param lhs the first value to compare represented as a double
         * @param rhs the second value to compare represented as a double
         * @param roundingFactor The consuming class' acceptable rounding error. For example, if operations on checking bytes
         *                       with given percentages, acceptable value may be 0.01
         * @return true if the values are equal within the predefined bound
         */
        public static boolean equals (double lhs, double rhs, double roundingFactor) {
            if (lhs == rhs) return true;
            if (Math.abs(lhs - rhs) < roundingFactor) {
                return true;
            }
            return  false;
        }

        /**
         * Compare to values and determine if they are greater than
         * @param lhs the first value to compare represented as a double
         * @param rhs the second value to compare represented as a double
         * @return true if the first value is greater than second
         */
        public static boolean greaterThan (double lhs, double rhs) {
            return greaterThan(lhs, rhs, 0.00001);
        }

        /**
         * Compare to values and determine if they are greater than within a range
         * @param lhs the first value to compare represented as a double
         * @param rhs the second value to compare represented as a double
         * @param tolerance in which the two values must compare to, ie +- tolerance = 0.1 and lhs = 1.0 rhs = 0.9 would return true
         * @return true if the first value exceeds the second by more than the tolerance
         */
        public static boolean greaterThan (double lhs, double rhs, double tolerance) {
            // lhs must exceed rhs by strictly more than the tolerance. For example,
            // greaterThan(1.0, 0.5, 0.1) is true, and equal values are always false.
            if ((lhs - rhs) > tolerance) {
                return true;
            }
            return  false;
        }

        /**
         * Compare to values and determine if the first is less than
         * @param lhs the first value to compare represented as a double
         * @param rhs the second value to compare represented as a double
         * @return true if the first value is less than second
         */
        public static boolean lessThan (double lhs, double rhs) {
            return lessThan(lhs, rhs, 0.00001);
        }

        /**
         * Compare to values and determine if they are less than within a range
         * @param lhs the first value to compare represented as a double
         * @param rhs the second value to compare represented as a double
         * @param tolerance in which the two values must compare to, ie +- tolerance = 0.1 and lhs = 0.9 rhs = 1.0 would return true
         * @return true if the second value exceeds the first by more than the tolerance
         */
        public static boolean lessThan (double lhs, double rhs, double tolerance) {
            // rhs must exceed lhs by strictly more than the tolerance, which mirrors greaterThan.
            if ((rhs - lhs) > tolerance) {
                return true;
            }
            return  false;
        }

    }

    public static final class FileHelpers {
        private FileHelpers() {}

        public static boolean fileExists(String path) {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            try {
                File file = new File(path);
                // A directory at the path counts as not existing. A SecurityException gives false.
                return file.exists() && !file.isDirectory();
            } catch (SecurityException e) {
                CnCLogger.Log.d("This exception was caught and handled gracefully and is logged only for tracking.", e);
                return false;
            }
        }

        /**
         * A missing file gives 0. Otherwise the size is File.length.
         */
        public static long getFileSize(File file) {
            if (file.exists()) {
                return file.length();
            }
            return 0L;
        }

        public static long getFileSize(String path) {
            if (path != null && path.length() != 0) {
                return getFileSize(new File(path));
            }
            return 0L;
        }
    }

    /**
     * subdirectory names used to manage the root directory for all Virtuoso client
     * side assets.
     */
    public static final class Directory {

        /**
         * The root virtuoso directory.
         */
        public static final String ROOT = "virtuoso";

        /**
         * The root directory for a saved file.
         */
        public static final String SAVE_ROOT = "savedVirtuosoMedia";

        /**
         * The directory to hold media files for download.
         */
        public static final String MEDIA_ROOT = "media";

        /**
         * The directory to hold keystore information.
         */
        public static final String KEYSTORE_ROOT = "ks";

        /**
         * The directory to hold the share image file
         */
        public static final String IMAGE_SHARE = "images";

        public static final String FILL_DISK_ROOT = "fdr";

        /**
         * The name of the nomedia file.
         */
        public static final String NOMEDIA_FILENAME = ".nomedia";

        // CONSTANTS:OFF
        private static File resolveStorageDir(final Context context, final String rootDirectory, boolean useExternalCache) {
            ExternalStorageInfo info = ExternalStorageInfo.getInstance();
            info.update();
            // Null is returned only when storage is both unmounted and unwritable. Unmounted but
            // writable storage goes on.
            if (!info.isMounted()) {
                CnCLogger.Log.w("Issue Retrieving ROOT path . media not mounted. ");
                if (!info.isWritable()) {
                    CnCLogger.Log.w("Issue Retrieving ROOT path . media not writable. ");
                    return null;
                }
            }

            CnCLogger.Log.d("Storage is okay");

            File root = null;
            StringBuilder sb = new StringBuilder();

            // The app-specific external files directory is preferred. If it is null, null is
            // returned and the public external storage root is not tried.
            if (useExternalCache) {
                if (context == null) {
                    CnCLogger.Log.e("getExternalPath: context is null");
                    return null;
                }

                CnCLogger.Log.d("Trying to use external cache");
                try {
                    root = context.getExternalFilesDir(null);
                    if (root == null) {
                        CnCLogger.Log.d("getExternalFilesDir no access to root..");
                        return null;
                    }
                } catch (NoSuchMethodError e) {
                    CnCLogger.Log.d("This exception was gracefully handled and is logged only for tracking purposes.", e);
                    // NoSuchMethodError is the only case that falls back to the public external
                    // storage directory.
                    useExternalCache = false;
                }

            }
            if (!useExternalCache) {
                CnCLogger.Log.d("External cache not available will try to use external storage directory");
                root = Environment.getExternalStorageDirectory();
            }


            if (root == null) {
                CnCLogger.Log.d("External Storage not available will return null");
                return null;
            }

            // construct the path to the root download directory
            sb.append(root.getAbsolutePath());
            // The path ends in '/', which File drops. The directory is only located here, never
            // created.
            sb.append("/" + rootDirectory + "/");

            String filesPath = sb.toString();
            CnCLogger.Log.d("Attempt to use path " + filesPath);

            return new File(filesPath);
        }

        private Directory() {

        }

        /**
         * This returns null when storage is unavailable, where getRoot returns "".
         */
        public static String getRootOrNull(Context ctx) {
            File rootDir = resolveStorageDir(ctx, Directory.ROOT,true);
            if (rootDir != null) return rootDir.getAbsolutePath();
            else return null;
        }

        /**
         * Creates the root directory for persistent application data if it
         * does not exist.
         *
         * @return true if created or exists
         */
        public static boolean createRoot(Context ctx) {

            File root = resolveStorageDir(ctx, Directory.ROOT,true);
            if (root == null) {
                CnCLogger.Log.e("Retrieving ROOT path failed. ");
            } else {
                if(!root.exists()) {
                    // If mkdirs fails, the directory may still have been created by another caller
                    // in the meantime, so its existence decides the result.
                    if(!mkdirs(root)) {
                        return root.exists();
                    }
                }

                return true;
            }
            return false;
        }

        /**
         * Get the root path for where the SDK should store persistent
         * application data.
         *
         * @return expected file system path for this feature
         */
        public static String getRoot(Context ctx) {
            String rootPath = "";
            File root = resolveStorageDir(ctx, Directory.ROOT,true);
            if (root != null) {
                rootPath = root.getAbsolutePath();
            }

            return rootPath;
        }

        /**
         * Get the root path to the save folder. The folder base name is
         * Directory.SAVE_ROOT
         * @return expected file system path for this feature
         */
        public static String getSaveRoot(Context ctx) {
            String rootPath = "";
            File root = resolveStorageDir(ctx, Directory.SAVE_ROOT,false);
            if (root != null) {
                rootPath = root.getAbsolutePath();
            }

            return rootPath;
        }



        /**
         * @hide
         * Creates the save root directory if it does not exist already. A no op
         * if it exists already.
         *
         * @return true if created or exists
         */
        public static boolean createSaveRoot(Context ctx) {

            File root = resolveStorageDir(ctx, Directory.SAVE_ROOT,false);
            if (root == null) {
                return false;
            } else {

                if(!root.exists()) {

                    return mkdirs(root);

                }

                return true;
            }
        }

        /**
         * Get the root path to the shared images folder. The base
         * name used is Directory.IMAGE_SHARE
         * @return expected file system path for this feature
         */
        public static String getSharedImageRoot(Context ctx) {
            String rootPath = "";
            File root = resolveStorageDir(ctx, Directory.ROOT + "/" + Directory.IMAGE_SHARE,true);
            if (root != null) {
                rootPath = root.getAbsolutePath();
            }

            return rootPath;
        }

        /**
         * Creates the image sharing directory if it does not exist already. A no op
         * if it exists already.
         *
         * @return true if created or exists
         */
        public static boolean createImageSharingDirectory(Context ctx) {
            String root = getRoot(ctx);
            if (TextUtils.isEmpty(root))
                return false;
            File imageRoot = new File((root + "/" + Directory.IMAGE_SHARE));
            if (!imageRoot.exists()) {
                return mkdirs(imageRoot);
            }

            return true;
        }

        /**
         * Retrieve the path of the fill disk directory, creating it first if needed.
         * @param ctx a valid context
         * @return the path or an empty string if not available
         */
        public static String getFillDiskRoot(Context ctx) {
            String path = "";
            // The directory is created first, so the returned path exists whenever creation
            // succeeded.
            createFillDiskRoot(ctx);
            File mediaRoot = resolveStorageDir(ctx, Directory.FILL_DISK_ROOT,true);
            if (mediaRoot != null) {
                path = mediaRoot.getAbsolutePath();
            }
            return path;
        }

        public static boolean createFillDiskRoot(Context context){
            File mediaRoot = resolveStorageDir(context,Directory.FILL_DISK_ROOT,true);
            if (mediaRoot != null){
                if (!mediaRoot.exists()){
                    return mkdirs(mediaRoot);
                }
                else
                    return  true;
            } else {
                return false;
            }
        }


        /**
         * Get the expected path to the media store. This is where files are downloaded.
         *
         * @return expected file system path for this feature
         */
        public static String getExpectedMediaPath(Context ctx) {
            String rootPath = "";
            File root = resolveStorageDir(ctx, Directory.ROOT + "/" + MEDIA_ROOT,true);
            if (root != null) {
                rootPath = root.getAbsolutePath();
            }

            return rootPath;
        }

        public static boolean createMediaRoot(Context ctx) {
            StringBuilder sb = new StringBuilder();

            String root = getRoot(ctx);
            if (TextUtils.isEmpty(root)) {
                CnCLogger.Log.e("DIRECTORY create Root first");
                return false;
            }

            CnCLogger.Log.d("Retrieved root path of: '%s' .", root );
            sb.append(root);
            sb.append("/");
            sb.append(MEDIA_ROOT);
            sb.append("/");

            String mediaPath = sb.toString();
            File mediaFile = new File(mediaPath);


            CnCLogger.Log.d("Attempting to create Media root '%s' .", mediaPath);

            if (mediaFile.exists()) {
                CnCLogger.Log.d("DIRECTORY Media Root exists");
                return true;
            }

            if (!mkdirs(mediaFile)) {
                CnCLogger.Log.e("Did not create directorys ");

                if (mediaFile.exists()) {
                    CnCLogger.Log.d("DIRECTORY Media Root created");
                    return true;
                }
                return false;
            }

            CnCLogger.Log.d("DIRECTORY media root created okay");
            return true;
        }


        /**
         * Get the path to the media store if it exists. This is where files are downloaded.
         *
         * @return file system path for this feature or an empty string
         */
        public static String getMediaRoot(Context ctx) {
            String rootPath = "";
            File root = resolveStorageDir(ctx,Directory.ROOT + "/" + MEDIA_ROOT,true);
            // This returns "" unless the directory already exists. getExpectedMediaPath returns
            // the path either way.
            if (root != null &&  root.exists()) {
                rootPath = root.getAbsolutePath();
            }

            return rootPath;
        }


        /**
         * Return the expected path for the app's keystore. This is where
         * the system wide keystore and truststore are kept.
         *
         * @return expected file system path for this feature
         */
        public static String getExpectedKSPath(Context ctx) {
            File root = resolveStorageDir(ctx, Directory.ROOT + "/" + KEYSTORE_ROOT,true);
            String filesPath = "";
            if (root != null) {
                filesPath = root.getAbsolutePath();
            }

            return filesPath;
        }

        /**
         * Return the path for the app's keystore if it exists. This is where
         * the system wide keystore and truststore are kept.
         *
         * @return the path or an empty string if it does not exist
         */
        public static String getKeystoreRoot(Context ctx) {
            String rootPath = "";
            File root = resolveStorageDir(ctx, Directory.ROOT + "/" + KEYSTORE_ROOT, true);
            if (root != null && root.exists()) {
                rootPath = root.getAbsolutePath();
            }

            return rootPath;
        }

        /**
         * @hide
         * Creates the keystore directory if it does not exist already. A no op
         * if it exists already. The path returned ends with '/'
         *
         * @return the path, or null if it could not be created
         */
        public static String createKeyStoreRoot(final Context ctx) {
            // The path is built from getRoot, so the root must exist first. The returned path ends
            // with '/', and null means either directory could not be created.
            if(!createRoot(ctx)) {
                return null;
            }

            String rootStr = getRoot(ctx);
            if (TextUtils.isEmpty(rootStr)) {
                return null;
            }

            rootStr += "/" + KEYSTORE_ROOT + "/";

            File root = new File (rootStr);
            if (!root.exists() ) {
                boolean ok = mkdirs(root);
                if (!ok) {
                    rootStr = null;
                }

            }

            return rootStr;
        }

        /**
         * Create a nomedia file in the virtuoso root
         * and report the outcome
         * @param ctx
         * @return true in success else false
         */
        public static boolean createNoMediaFile(Context ctx) {
            // A ".nomedia" file tells Android's media scanner to skip this folder. An existing
            // file counts as success.
            StringBuilder sb = new StringBuilder();
            String rootStr = getRoot(ctx);
            if (TextUtils.isEmpty(rootStr)) return false;

            sb.append(rootStr);
            sb.append("/");
            sb.append(Directory.NOMEDIA_FILENAME);

            File nomedia = new File(sb.toString());

                if(!nomedia.exists()) {
                    try {
                        return nomedia.createNewFile();
                    } catch (IOException e) {
                        return false;
                    }
                }

            return true;
        }

        /**
         * Utility method for creating directories
         * @param file
         * @return true if the directory exists afterwards
         */
        public static boolean mkdirs(File file) {
            // Parents are created from the top down through recursion. The result is true if the
            // directory exists afterwards, including when it already existed. Reaching a missing
            // top with no parent gives false.
            if (file == null) return false;
            boolean created = file.exists();
            boolean parentCreated = false;
            if (!created) {

                parentCreated = mkdirs(file.getParentFile());
                // mkdir returns false if another process created the directory in the meantime.
                // Callers recheck exists for that reason.
                if (parentCreated) created = file.mkdir();
            }

            CnCLogger.Log.d("mkdir of %s resulted in created: %s && parent_created: %s", file.getAbsolutePath(), created, parentCreated);
            return created;
        }

        /**
         * Utility method for creating directories
         * @param sfile
         * @return true if the directory exists afterwards
         */
        public static boolean mkdirs(String sfile) {

            File file = new File(sfile);
            return mkdirs(file);
        }


        public static String getExpectedROOTPath(Context ctx) {
            File root = resolveStorageDir(ctx, Directory.ROOT, true);
            String filesPath = "";
            if (root != null) {
                filesPath = root.getAbsolutePath();
            }

            return filesPath;
        }


        /**
         * This sums regular file lengths in bytes, recursing into subdirectories, and returns the
         * total as a double.
         */
        public static double getDirSize(File dir) {
            double size = 0;
            File[] files = dir.listFiles();

            for (File file : files) {
                if (file.isFile()) {
                    CnCLogger.Log.d(file.getName() + " " + file.length());
                    size += (double) file.length();
                } else {
                    size += getDirSize(file);
                }
            }

            return size;
        }

        /**
         * An empty path or a missing file gives 0.0. A plain file gives its own length.
         */
        public static double getSize(String path) {
            if (TextUtils.isEmpty(path)) return  0.0;
            File file = new File(path);
            double ret = 0.0;
            if (file.exists()) {
                if (file.isDirectory()) {
                    ret = getDirSize(file);
                } else {
                    ret = (double) file.length();
                }
            }

            return ret;
        }
    }

    public static final class NetworkHelpers {
        private NetworkHelpers() {}

        public static void dump(NetworkInfo info) {
            if (info == null) {
                CnCLogger.Log.w("NetworkInfo is null: There is no connection");
                return;
            }
            CnCLogger.Log.d("isAvailable: " + info.isAvailable());
            CnCLogger.Log.d("isConnected: " + info.isConnected());
            CnCLogger.Log.d("isConnectedOrConnecting: " + info.isConnectedOrConnecting());
            CnCLogger.Log.d("isRoaming: " + info.isRoaming());
            CnCLogger.Log.d("getState: " + info.getState());
            CnCLogger.Log.d("getDetailedState: " + info.getDetailedState());
            CnCLogger.Log.d("getReason: " + info.getReason());
            CnCLogger.Log.d("getTypeName: " + info.getTypeName());
            CnCLogger.Log.d("getSubTypeName: " + info.getSubtypeName());
            CnCLogger.Log.d("isFailOver: " + info.isFailover());
        }

        public static void dump(WifiManager manager) {
            try {
                if (manager == null) {
                    CnCLogger.Log.w("WifiManager is null: There is no WIFI");
                    return;
                }
                CnCLogger.Log.d("isWifiEnabled: " + manager.isWifiEnabled());
                CnCLogger.Log.d("getWifiState: " + wifiStateToString(manager.getWifiState()));
                CnCLogger.Log.d("getConnectionInfo: " + manager.getConnectionInfo());
            } catch (Exception e) {
                CnCLogger.Log.e("Caught exception having a dump: " + e);
            }
        }

        /**
         * Only the listed subtype codes count. Every other code gives false.
         */
        public static boolean is3g(int subtype) {
            return subtype == 3 || subtype == 7 || subtype == 5 || subtype == 6 || subtype == 8 || subtype == 10
                    || subtype == 9 || subtype == 12;
        }

        public static boolean isCell(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        public static boolean isConnected(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            // A network that is still connecting already counts as connected.
            return info.isConnectedOrConnecting();
        }

        /**
         * Wi-Fi always qualifies. Mobile qualifies only when is3g accepts its subtype, and every
         * other network type is rejected.
         */
        public static boolean isStreamable(NetworkInfo info) {
            return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_MOBILE && is3g(info.getSubtype()));
        }

        public static void logNetwork(Context context) {
            if (context == null) {
                CnCLogger.Log.e("cannot log network invalid context of null");
                return;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                CnCLogger.Log.d("cannot log network invalid ConnectivityManager of null");
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info == null) {
                    CnCLogger.Log.d("cannot log network invalid NetworkInfo of null");
                } else {
                    dump(info);
                }
            }
            dump((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
        }

        public static boolean networkStatusOK(Context context, boolean cellAllowed) {
            CnCLogger.Log.v("checking networkStatusOK");
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info != null) {
                // Mobile is rejected only when cellular use is not allowed. Any other type depends
                // only on isAvailable, not on isConnected.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE && !cellAllowed) {
                    CnCLogger.Log.d(" network not okay type is mobile but no cell quota ");
                    return false;
                }
                return info.isAvailable();
            }
            CnCLogger.Log.d(" no network info");
            return false;
        }

        public static String wifiIpAddress(Context context) {
            int ipAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
            // The address bytes are reversed on little-endian devices so that the first octet
            // becomes the most significant byte before conversion. If conversion fails,
            // "localhost" is returned.
            byte[] addressBytes = BigInteger.valueOf(ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)
                    ? Integer.reverseBytes(ipAddress) : ipAddress).toByteArray();
            String hostAddress;
            try {
                hostAddress = InetAddress.getByAddress(addressBytes).getHostAddress();
            } catch (UnknownHostException e) {
                CnCLogger.Log.e("WIFIIP Unable to get host address.");
                hostAddress = "localhost";
            }
            return hostAddress;
        }

        /**
         * The codes match WifiManager's WIFI_STATE_* constants. Any other value is reported as
         * unknown.
         */
        public static String wifiStateToString(int state) {
            switch (state) {
                case 0:
                    return "WIFI_STATE_DISABLING";
                case 1:
                    return "WIFI_STATE_DISABLED";
                case 2:
                    return "WIFI_STATE_ENABLING";
                case 3:
                    return "WIFI_STATE_ENABLED";
                case 4:
                    return "WIFI_STATE_UNKNOWN";
                default:
                    return "WIFI_STATE_UNKNOWN";
            }
        }
    }

    public static final class DeviceUidUtils {
        private DeviceUidUtils() {}

        private static String getStoredUid(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context).getString("virtuoso_device_uuid_key", null);
        }

        /**
         * A stored id always wins. Otherwise ANDROID_ID is used unless it is empty or the excluded
         * value. As a last resort a random UUID is used. Whichever is chosen is stored, so later
         * calls return the same id.
         */
        public static String getOrSetUid(Context context) {
            String uid = getStoredUid(context);
            CnCLogger.Log.i("Stored uid is: " + uid);
            if (TextUtils.isEmpty(uid)) {
                uid = null;
                String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
                // this value is reported by many devices and is not unique
                if (!TextUtils.isEmpty(androidId) && !androidId.equals("9774d56d682e549c")) {
                    uid = androidId;
                } else {
                    CnCLogger.Log.w("Problem with manufacturer's Android ID: " + androidId);
                }
                CnCLogger.Log.i("getAndroidId(): android id is: " + uid);
                if (TextUtils.isEmpty(uid)) {
                    uid = UUID.randomUUID().toString();
                    CnCLogger.Log.i("getAndroidId(): client produced failsafe ID of: " + uid);
                }
                // commit writes synchronously, so the id is persisted before this method returns.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("virtuoso_device_uuid_key", uid)
                        .commit();
            }
            return uid;
        }

        /**
         * This returns null until getOrSetUid has stored an id.
         */
        public static String getUid(Context context) {
            return getStoredUid(context);
        }
    }

    public static final class Broadcasts {
        /**
         * A DownloadableFile has been deleted from disk
         */
        public static final String ACTION_ASSET_DELETED = "virtuoso.intent.action.ASSET_DELETED";
        /**
         * An asset has expired
         */
        public static final String ACTION_ASSET_EXPIRED = "virtuoso.intent.action.ASSET_EXPIRED";
        public static final String ACTION_BACKPLANE_ALREADY_REGISTERED = "virtuoso.intent.action.BACKPLANE_REGISTRATION_ALREADY";
        public static final String ACTION_BACKPLANE_DEREGISTER_REQUEST = "virtuoso.intent.action.BACKPLANE_DEREGISTER_REQUEST";
        public static final String ACTION_BACKPLANE_DEVICE_ENABLE_DOWNLOAD_COMPLETE = "virtuoso.intent.action.BACKPLANE_DEVICE_ENABLE_DOWNLOAD_COMPLETE";
        public static final String ACTION_BACKPLANE_DEVICE_NICKNAME_COMPLETE = "virtuoso.intent.action.BACKPLANE_DEVICE_NICKNAME_COMPLETE";
        public static final String ACTION_BACKPLANE_DEVICE_UNREGISTERED = "virtuoso.intent.action.ACTION_BACKPLANE_DEVICE_UNREGISTERED";
        public static final String ACTION_BACKPLANE_REGISTRATION_COMPLETE = "virtuoso.intent.action.BACKPLANE_REGISTRATION_COMPLETE";
        /**
         * The action used to remotely wipe all app data.
         */
        public static final String ACTION_BACKPLANE_REMOTE_WIPE = "virtuoso.intent.action.BACKPLANE_REMOTE_WIPE";
        public static final String ACTION_BACKPLANE_REQUEST_FAILURE = "virtuoso.intent.action.BACKPLANE_REQUEST_FAILURE";
        public static final String ACTION_BACKPLANE_STARTUP_REQUEST = "virtuoso.intent.action.BACKPLANE_STARTUP_REQUEST";
        public static final String ACTION_BACKPLANE_SYNC_COMPLETE = "virtuoso.intent.action.BACKPLANE_SYNC_COMPLETE";
        public static final String ACTION_BACKPLANE_SYNC_DEVICE = "virtuoso.intent.action.BACKPLANE_SYNC_DEVICE";
        public static final String ACTION_BACKPLANE_UNREGISTRATION_COMPLETE = "virtuoso.intent.action.BACKPLANE_UNREGISTRATION_COMPLETE";
        public static final String ACTION_BACKPLANE_UPDATED = "virtuoso.intent.action.BACKPLANE_UPDATED";
        public static final String ACTION_BACKPLANE_VALIDATION_COMPLETE = "virtuoso.intent.action.BACKPLANE_VALIDATION_COMPLETE";
        public static final String ACTION_DEREGISTERED_DEVICE = "virtuoso.intent.action.DEVICE_UNREGISTRATION";
        public static final String ACTION_DEREGISTER_DEVICE_REQUEST = "virtuoso.intent.action.ACTION_DEREGISTER_DEVICE_REQUEST";
        public static final String ACTION_DISABLE_DOWNLOAD_REQUEST = "virtuoso.intent.action.DISABLE_DOWNLOAD_REQUEST";
        public static final String ACTION_ENABLE_DOWNLOAD_REQUEST = "virtuoso.intent.action.ENABLE_DOWNLOAD_REQUEST";
        public static final String ACTION_ENGINE_STATUS_UPDATE = "virtuoso.intent.action.ENGINE_STATUS_UPDATE";
        public static final String ACTION_HTTP_SERVER_DOWNLOADED_FILE = "virtuoso.intent.action.ACTION_HTTP_SERVER_DOWNLOADED_FILE";
        public static final String ACTION_NAME_CHANGE_REQUEST = "virtuoso.intent.action.NAME_CHANGE_REQUEST";
        public static final String ACTION_PROCESS_DEFERRED_SUBSCRIPTIONS = "virtuoso.intent.action.PROCESS_DEFERRED_SUBSCRIPTIONS";
        public static final String ACTION_PROCESS_EXPIRY = "virtuoso.intent.action.ACTION_PROCESS_EXPIRY";
        public static final String ACTION_REGISTERED_DEVICE = "virtuoso.intent.action.DEVICE_REGISTRATION";
        public static final String ACTION_REMOTE_KILL = "virtuoso.intent.action.REMOTE_KILL";
        public static final String ACTION_RESET_WIFI = "virtuoso.intent.action.WIFI_RESET";
        public static final String ACTION_SERVICE_STARTED = "virtuosos.intent.action.SERVICE_STARTED";
        public static final String ACTION_SERVICE_STARTUP_FAILED = "virtuoso.intent.action.SEVICE_STARTUP_FAILED";
        /**
         * Intent to signal a request to subscribe an app to the specified feed(s).
         */
        public static final String ACTION_SUBSCRIPTIONS_SUBSCRIBE = "virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE";
        public static final String ACTION_SUBSCRIPTIONS_SUBSCRIBE_REQUEST = "virtuoso.intent.action.SUBSCRIPTIONS_SUBSCRIBE_REQUEST";
        /**
         * Intent to signal a request for the current subscribed list set for the app
         */
        public static final String ACTION_SUBSCRIPTIONS_SUBSCRIPTIONS = "virtuoso.intent.action._SUBSCRIPTIONS";
        public static final String ACTION_SUBSCRIPTIONS_SUBSCRIPTIONS_REQUEST = "virtuoso.intent.action._SUBSCRIPTIONS_REQUEST";
        /**
         * Intent to signal a request to unsubscribe an app from the specified feed(s).
         */
        public static final String ACTION_SUBSCRIPTIONS_UNSUBSCRIBE = "virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE";
        public static final String ACTION_SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST = "virtuoso.intent.action.SUBSCRIPTIONS_UNSUBSCRIBE_REQUEST";
        public static final String ACTION_UNKNOWN_HOST = "virtuoso.intent.action.UNKNOWN_HOST";
        public static final String ACTION_WIFI_MONITOR_ALARM = "virtuoso.intent.action.WIFI_MONITOR_ALARM";
        /**
         * An Intent represented by a String used to configure logging
         * for the Virtuoso SDK.
         */
        public static final String CONFIGURE_VIRTUOSO_SERVICE_LOGGING_INTERNAL = "virtuoso.internal.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING";
        public static final String INTENT_DOWNLOAD_UPDATE = "virtuoso.intent.action.DOWNLOAD_UPDATE";
        /**
         * Extra carrying the authority of the sending application
         */
        public static final String INTENT_EXTRA_AUTHORITY = "virtuoso.intent.extra.AUTHORITY";
        public static final String INTENT_NOTIFICATION_UPDATE = "virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE";
        public static final String INTENT_SEGMENT_COMPLETE_CALLBACK = "virtuoso.intent.action.INTENT_SEGMENT_COMPLETE_CALLBACK";
        /**
         * Used to notify of a change to download settings
         */
        public static final String INTENT_SETTING_CHANGED = "virtuoso.intent.action.SETTING_CHANGED";
        public static final String INTENT_START_SERVICE = "virtuoso.intent.action.START_SERVICE";

        // receivers in this package, cached by intent filter hash
        private static final ConcurrentHashMap<Integer, Set<ComponentName>> receiverCache = new ConcurrentHashMap<>();
        /**
         * This lock guards only filling the cache. Reads go straight to the ConcurrentHashMap.
         */
        private static final Object receiverCacheLock = new Object();

        private Broadcasts() {}

        /**
         * Registration always goes through the application context, so setApplicationContext must
         * have run first. A receiver must be unregistered with the method that matches how it was
         * registered, local or global.
         */
        private static void registerReceiverInternal(BroadcastReceiver receiver, IntentFilter filter, boolean local) {
            Context context = CommonUtil.getApplicationContext();
            if (local) {
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
                return;
            }
            context.registerReceiver(receiver, filter);
        }

        private static void unregisterReceiverInternal(BroadcastReceiver receiver, boolean local) {
            Context context = CommonUtil.getApplicationContext();
            if (local) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                return;
            }
            context.unregisterReceiver(receiver);
        }

        public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            registerReceiverInternal(receiver, filter, true);
        }

        public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            registerReceiverInternal(receiver, filter, false);
        }

        /**
         * A global broadcast is sent as one explicit intent per receiver component in this app's
         * own package, and each carries the authority extra. A local broadcast goes through
         * LocalBroadcastManager and skips both the receiver lookup and the authority extra. A null
         * context falls back to the application context.
         */
        @SafeVarargs
        public static void sendBroadcast(String action, Bundle extras, String mimeType, boolean local, Context context,
                Class<? extends BroadcastReceiver>... receivers) {
            if (context == null) {
                context = CommonUtil.getApplicationContext();
            }
            Intent intent = new Intent();
            intent.setAction(action);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (mimeType != null) {
                intent.setType(mimeType);
            }
            if (local) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            }
            if (context != null) {
                // The cache key is the intent's filterHashCode, which covers the action and the
                // MIME type but not the extras. Receivers are therefore looked up once per action
                // and type pair.
                int filterHashCode = intent.filterHashCode();
                Set<ComponentName> components = receiverCache.get(filterHashCode);
                if (components == null) {
                    String packageName = context.getPackageName();
                    // The key is checked again under the lock so that two racing threads do not
                    // both query PackageManager. A cache hit is read without locking.
                    synchronized (receiverCacheLock) {
                        if (receiverCache.containsKey(filterHashCode)) {
                            components = receiverCache.get(filterHashCode);
                        } else {
                            components = new HashSet<>();
                            List<ResolveInfo> resolved = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                            if (resolved != null) {
                                for (ResolveInfo info : resolved) {
                                    // Only receivers declared by this package are kept. Receivers
                                    // in other apps that match the same action never get the
                                    // intent.
                                    if (info.activityInfo.applicationInfo.packageName.equals(packageName)) {
                                        components.add(new ComponentName(info.activityInfo.applicationInfo.packageName,
                                                info.activityInfo.name));
                                    }
                                }
                            }
                            receiverCache.putIfAbsent(filterHashCode, components);
                        }
                    }
                }
                // Receiver classes passed by the caller are added into the cached set itself. They
                // stay in it for every later broadcast with the same filter hash.
                if (receivers != null) {
                    for (int i = 0; i < receivers.length; i++) {
                        if (receivers[i] != null) {
                            components.add(new ComponentName(context, receivers[i]));
                        }
                    }
                }
                // If no receiver matches, nothing is sent. The intent is never broadcast
                // implicitly.
                if (components.isEmpty()) {
                    CnCLogger.Log.d("Could not send broadcast for action: " + action + " - no receivers found");
                    return;
                }
                String authority = CommonUtil.getAuthority(context);
                if (authority != null) {
                    intent.putExtra(INTENT_EXTRA_AUTHORITY, authority);
                }
                for (ComponentName name : components) {
                    // Each receiver gets its own copy of the intent with an explicit component.
                    // The shared intent is left unchanged.
                    context.sendBroadcast(new Intent(intent).setComponent(name));
                }
                return;
            }
            CnCLogger.Log.w(Broadcasts.class.getName(), "Could not send broadcast with null context");
        }

        @SafeVarargs
        public static void sendBroadcast(String action, Bundle extras, String mimeType, Class<? extends BroadcastReceiver>... receivers) {
            sendBroadcast(action, extras, mimeType, false, null, receivers);
        }

        @SafeVarargs
        public static void sendBroadcast(String action, Bundle extras, Class<? extends BroadcastReceiver>... receivers) {
            sendBroadcast(action, extras, null, receivers);
        }

        @SafeVarargs
        public static void sendBroadcast(String action, Class<? extends BroadcastReceiver>... receivers) {
            sendBroadcast(action, null, receivers);
        }

        @SafeVarargs
        public static void sendBroadcastWithContext(String action, Bundle extras, Context context,
                Class<? extends BroadcastReceiver>... receivers) {
            sendBroadcast(action, extras, null, false, context, receivers);
        }

        public static void sendLocalBroadcast(String action) {
            // The single null entry fills the varargs parameter, and the null check skips it. The
            // local path returns before receivers are read anyway.
            sendBroadcast(action, null, null, true, null, new Class[]{null});
        }

        public static void sendLocalBroadcast(String action, Bundle extras) {
            sendBroadcast(action, extras, null, true, null, new Class[]{null});
        }

        public static void sendLocalBroadcast(String action, Bundle extras, String mimeType) {
            sendBroadcast(action, extras, mimeType, true, null, new Class[]{null});
        }

        public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
            unregisterReceiverInternal(receiver, true);
        }

        public static void unregisterReceiver(BroadcastReceiver receiver) {
            unregisterReceiverInternal(receiver, false);
        }
    }

    /**
     * @hide
     *
     * Constants used to add additional features to the SDK. They are configured in your
     * AndroidManifest.
     */
    public static final class Feature {
        /**
         * No additional features available
         */
        public static final int NONE = 0;
        /**
         * Block download queue if any protected segmented files are blocked by a download error
         */
        public static final int BLOCK_QUEUE_ON_ERROR = 1 << 0;
        /**
         * Disable all backplane features (registration, logging, subscriptions, remote deletion)
         */
        public static final int DISABLE_BACKPLANE = 1 << 1;
        /**
         * attempt to enable internal backplane engine
         */
        public static final int INTERNAL_ENABLE_BACKPLANE = 1 << 2;

        private Feature() {}
    }

    /**
     * @hide
     *
     * Constants for backplane responses messages
     */
    public static final class BackplaneAuthStatus {
        public static final int NOT_REGISTERED = 0;
        public static final int REGISTERED = 1;
        public static final int AUTHENTICATION_EXPIRED = 2;
        public static final int INVALID_LICENSE = 3;
        public static final int UNREGISTERED = -2;
        public static final int UNREGISTERED_REMOTELY = -1;

        private BackplaneAuthStatus() {}
    }
    /**
     * @hide
     *
     * Constants for backplane device settings flags for reporting and performing remote updates
     */
    public static final class BackplaneReservedSettingFlag {
        /**
         * Flags from bit 23 upward are reserved: LICENSE is 8388608, MDA 16777216, MAD 33554432
         * and MAC 67108864. Other setting flags must stay below bit 23 so they do not collide.
         */
        public static final int RESERVED_FLAG_START = 1 << 23;
        public static final int RESERVED_FLAG_LICENSE =  RESERVED_FLAG_START;
        public static final int RESERVED_FLAG_MDA = RESERVED_FLAG_LICENSE << 1;
        public static final int RESERVED_FLAG_MAD = RESERVED_FLAG_MDA << 1;
        public static final int RESERVED_FLAG_MAC = RESERVED_FLAG_MAD << 1;

        private BackplaneReservedSettingFlag() {}
    }

    /**
     * An enumeration representing the reason a transfer has completed or the state it is currently blocked at.
     *
     */
    public static final class FileDownloadCompletion {

        private FileDownloadCompletion () {

        }

        /**
         * download has been flagged for removal remotely
         */
        public static final String EXTRA_INTERNAL_FILE_REMOVED_REMOTELY = "INTERNAL_FILE_REMOVED_REMOTE";

        /**
         * Transfer has finished successfully
         */
        public static final int COMPLETE = 0;

        /**
         * Transfer has started but is blocked due to the carrier data quota having been reached. If the quota is
         * changed this transfer can start again.
         */
        public static final int BLOCKED_CELL = 1;
        /**
         * Blocked by a custom query returning false at the point of scheduling a download or by a call to pause the document
         */
        public static final int BLOCKED_PAUSED = 2;

        /**
         * The transfer is blocked by a low battery state.
         */
        public static final int BLOCKED_BATTERY = 3;

        /**
         * Transfer is blocked due to there not being enough headroom on the external storage.
         */
        public static final int BLOCKED_HEADROOM = 4;

        /**
         * Transfer is blocked due to there not being enough space on the external storage. It can continue once
         * space on the external storage is available
         */
        public static final int BLOCKED_STORAGE = 5;

        /**
         * Download cannot continue due to an HTTP error
         */
        public static final int BLOCKED_ERROR_HTTP = 6;

        /**
         * There is no network available or network is not okay
         */
        public static final int BLOCKED_ERROR_NETWORK = 7;

        /**
         * A file error occurred
         */
        public static final int BLOCKED_ERROR_FILE = 8;
        /**
         * The MIME type returned from the server did not match an expected type
         */
        public static final int BLOCKED_ERROR_MIME = 9;
        /**
         * The size of the downloaded file does not match what was expected
         */
        public static final int BLOCKED_ERROR_SIZE = 10;
        /**
         * The maximum number of errors has been reached and downloads cannot continue
         */
        public static final int BLOCKED_ERROR_MAX_ERRORS = 12;


        /**
         * Transfer is blocked because the expired flag was set on the document store. The transfer can only be restored if the document
         * is added and started explicitly again.
         */
        public static final int BLOCKED_ERROR_EXPIRED = 13;
        /**
         * Transfer is blocked by an unknown reason.
         */
        public static final int BLOCKED_UNKNOWN = 14;
        /**
         * Transfer paused temporarily while priority is adjusted
         * @hide Internal use only
         */
        public static final int PRIORITY_CHANGE = 15;
        /**
         * Transfer paused temporarily while download file is being removed
         * @hide Internal use only
         */
        public static final int FILE_REMOVED = 16;
        /**
         * Transfer paused temporarily while download file is being removed as part of an expired collection
         * @hide Internal use only
         */
        public static final int FILE_EXPIRED = 17;
        /**
         * Blocked as the device is being authenticated
         */
        public static final int BLOCKED_AUTHENTICATION = 18;
        /**
         * Blocked as the device has reached the maximum number of downloaded assets allowed
         */
        public static final int BLOCKED_MAX_DOWNLOADED_ASSETS = 19;
        /**
         * Blocked as the account has reached the maximum number of downloads allowed
         */
        public static final int BLOCKED_MAX_ACCOUNT_DOWNLOADS = 20;
        /**
         * Blocked as the account has reached the maximum number value for the particular asset
         */
        public static final int BLOCKED_MAX_ACCOUNT_ASSET_DOWNLOADS = 21;
        /**
         * Blocked as the download requires permission from the external system
         */
        public static final int BLOCKED_AWAITING_PERMISSION = 22;
        /**
         * Blocked as the download is disabled by the external system policy
         */
        public static final int BLOCKED_EXTERNAL_POLICY = 23;
        /**
         * Blocked as we would exceed the max number of copies given by the policy for this asset
         */
        public static final int BLOCKED_MAX_ACCOUNT_ASSET_COPIES = 24;

        /**
         * Blocked because current downloads would exceed concurrent downloads
         */
        public static final int BLOCKED_EXTERNAL_SIMULTANEOUS_DOWNLOADS = 27;

        /**
         * Convert a dedicated Virtuoso completion code to a string
         * @param value the value to process.
         * @return the String represtation of the completion reason.
         */
        public static String FriendlyReason(final int value) {

            // Only the listed codes are accepted. Any other value throws IllegalArgumentException,
            // including 11, 25, 26 and 512.
            String ret = "unknown";
            switch (value) {

                case BLOCKED_BATTERY:
                    ret = "BLOCKED_BATTERY";
                    break;

                case BLOCKED_CELL:
                    ret = "BLOCKED_CELL";
                    break;

                case BLOCKED_ERROR_HTTP:
                    ret = "BLOCKED_ERROR_HTTP";
                    break;

                case BLOCKED_ERROR_FILE:
                    ret = "BLOCKED_ERROR_FILE";
                    break;

                case BLOCKED_ERROR_MIME:
                    ret = "BLOCKED_ERROR_MIME";
                    break;

                case BLOCKED_ERROR_SIZE:
                    ret = "BLOCKED_ERROR_SIZE";
                    break;

                case BLOCKED_ERROR_MAX_ERRORS:
                    ret = "BLOCKED_ERROR_MAX_ERRORS";
                    break;

                case COMPLETE:
                    ret = "COMPLETE";
                    break;

                case BLOCKED_ERROR_NETWORK:
                    ret = "BLOCKED_ERROR_NETWORK";
                    break;

                case BLOCKED_ERROR_EXPIRED:
                    ret = "BLOCKED_ERROR_EXPIRED";
                    break;

                case BLOCKED_HEADROOM:
                    ret = "BLOCKED_HEADROOM";
                    break;

                case BLOCKED_PAUSED:
                    ret = "BLOCKED_PAUSED";
                    break;

                case BLOCKED_STORAGE:
                    ret = "BLOCKED_STORAGE";
                    break;

                case BLOCKED_UNKNOWN:
                    ret = "BLOCKED_UNKNOWN";
                    break;

                case PRIORITY_CHANGE:
                    ret = "PRIORITY_CHANGE";
                    break;

                case FILE_REMOVED:
                    ret = "FILE_REMOVED";
                    break;

                case FILE_EXPIRED:
                    ret = "FILE_EXPIRED";
                    break;


                case BLOCKED_AUTHENTICATION:
                    ret = "BLOCKED_AUTHENTICATION";
                    break;
                case BLOCKED_MAX_DOWNLOADED_ASSETS:
                    ret = "BLOCKED_MAX_DOWNLOADED_ASSETS";
                    break;
                case BLOCKED_MAX_ACCOUNT_DOWNLOADS:
                    ret = "BLOCKED_MAX_ACCOUNT_DOWNLOADS";
                    break;
                case BLOCKED_MAX_ACCOUNT_ASSET_DOWNLOADS:
                    ret = "BLOCKED_MAX_ACCOUNT_ASSET_DOWNLOADS";
                    break;
                case BLOCKED_AWAITING_PERMISSION:
                    ret = "BLOCKED_AWAITING_PERMISSION";
                    break;
                case BLOCKED_EXTERNAL_POLICY:
                    ret = "BLOCKED_EXTERNAL_POLICY";
                    break;
                case BLOCKED_EXTERNAL_SIMULTANEOUS_DOWNLOADS:
                    ret = "BLOCKED_TEMP_404";
                    break;
                case BLOCKED_MAX_ACCOUNT_ASSET_COPIES:
                    ret = "BLOCKED_ASSET_COPIES";
                    break;
                case INTERNAL_ERROR_RETRY_416:
                    ret = "INTERNAL_ERROR_RETRY_416";
                    break;
                case INTERNAL_ERROR_SANITY_CHECK_FAILURE:
                    ret = "INTERNAL_ERROR_SANITY_CHECK_FAILURE";
                    break;
                case INTERNAL_FILE_REMOVED_REMOTELY:
                    ret = "INTERNAL_FILE_REMOVED_REMOTELY";
                    break;
                case INTERNAL_ERROR_THROUGHPUT_DROP:
                    ret = "INTERNAL_ERROR_THROUGHPUT_DROP";
                    break;
                case INTERNAL_FLUSHNG_DOWNLOADS:
                    ret = "INTERNAL_FLUSHNG_DOWNLOADS";
                    break;
                case INTERNAL_REPETITIVE_NETWORK_ON_ASSET:
                    ret = "BLOCKED_ERROR_REPETITIVE_NETWORK";
                    break;
                case INTERNAL_RESET_DOWNLOADS:
                    ret = "INTERNAL_RESET_DOWNLOADS";
                    break;
                case INTERNAL_ERROR_EXTERNAL_POLICY:
                    ret = "INTERNAL_EXTERNAL_POLICY_ERROR";
                    break;
                default:
                    throw new IllegalArgumentException("not a valid completion reason : " + value);
            }
            return ret;
        }

        /**
         * Internal codes run consecutively from 513 to 520, above INTERNAL_COMPLETION_CODE_START
         * (512). A new internal code must be appended after the last one and added to
         * FriendlyReason.
         */
        public static final int INTERNAL_ERROR_RETRY_416 = 513;
        public static final int INTERNAL_ERROR_SANITY_CHECK_FAILURE = INTERNAL_ERROR_RETRY_416 + 1;
        public static final int INTERNAL_FILE_REMOVED_REMOTELY = INTERNAL_ERROR_SANITY_CHECK_FAILURE + 1;
        public static final int INTERNAL_ERROR_THROUGHPUT_DROP = INTERNAL_FILE_REMOVED_REMOTELY + 1;
        public static final int INTERNAL_FLUSHNG_DOWNLOADS = INTERNAL_ERROR_THROUGHPUT_DROP + 1;
        public static final int INTERNAL_REPETITIVE_NETWORK_ON_ASSET = INTERNAL_FLUSHNG_DOWNLOADS + 1;
        public static final int INTERNAL_RESET_DOWNLOADS = INTERNAL_REPETITIVE_NETWORK_ON_ASSET+1;
        public static final int INTERNAL_ERROR_EXTERNAL_POLICY = INTERNAL_RESET_DOWNLOADS+1;

        /**
         * Start of the range of completion values that are used internally by the system.
         */
        public static final int INTERNAL_COMPLETION_CODE_START = 512;
    }

    /**
     * Constants used to define the type of bearer that is currently available
     *
     */
    public static final class BearerType {
        public static final int NONE = 0;
        public static final int WIFI = 1;
        public static final int CELLULAR = 2;

        private BearerType() {}
    }
    /**
     * Constants used to define the types of bearers that can be accessed by a given process
     *
     */
    public static final class BearerAction {
        public static final int UPLOAD = 0;
        public static final int DOWNLOAD = 1;

        private BearerAction() {}
    }

    /**
     * Class representing license key values decoded after verification
     */
    public static final class LicenseValues {
        String version = null;
        long expiryDate = -1;
        long expiryDays = -1;
        private int error = -1;

        private final Common.LicenseError licenseState = new Common.LicenseError();

        LicenseValues() {
            // The license state is tied to this object at construction and again on every
            // withError. The error stays -1 until a check sets it.
            licenseState.setError(this);
        }
        final LicenseValues withError(final int e) {
            error = e;
            licenseState.setError(this);
            return this;
        }

        public final int getError() {
            return error;
        }
        public final long getExpiryDate() {
            return expiryDate;
        }
        public final long getExpiryDays() {
            return expiryDays;
        }
        public final Common.LicenseError getLicenseState() {
            return licenseState;
        }
        public final String getVersion() {
            return version;
        }
    }

    /**
     * A class to verify license keys during authentication.
     */
    public static final class LicenseVerifier {

        private final Context   context;
        private final String    authority;


        private final IInternalBackplaneSettings settings;
        private final RegistryInstance registry;

        private final VirtuosoClock clock;
        public LicenseVerifier(final IInternalBackplaneSettings settings, final RegistryInstance registry) {
            this.settings = settings;
            this.registry = registry;
            this.context = settings.context();
            this.authority = settings.authority();
            // The clock is reloaded here and again before each read in verify, so a long-lived
            // verifier does not use stale clock state.
            this.clock = VirtuosoClock.getInstance(context, authority).reloadIfNeeded();
        }

        /** Retrieve and validate install ids.
         *  Returns -1 if they are missing or invalid.
         */
        private long getVerifiedIds() {
            // The "ids" registry value must be "<id>:<hash>" with exactly one colon. Anything else
            // returns -1, as does a hash mismatch or an id that does not parse as a long.
            String ids = registry.get("ids");
            if (TextUtils.isEmpty(ids)) return -1;

            String[] parts = ids.split(":");
            if (parts.length != 2) return -1;

            // prepare string for verification
            StringBuilder sb = new StringBuilder();
            // The text that gets hashed is the id, then "vendor", then the id again. For example,
            // id 42 hashes "42vendor42".
            sb.append(parts[0]).append("vendor").append(parts[0]);
            // generate a 'hash'
            String hash = "0";
            // BigInteger with signum 1 keeps the digest positive, and toString(16) gives lowercase
            // hex with no leading zeros. The stored hash must be written the same way to match.
            // getBytes uses the platform default charset.
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.reset();
                hash = new BigInteger(1, md.digest(sb.toString().getBytes())).toString(16);
            } catch (NoSuchAlgorithmException e1) {
                CnCLogger.Log.e("Caught NoSuchAlgorithmException during ids validation");
            }
            // compare hash
            if (!parts[1].equals(hash)) return -1;

            // parse id value
            long idValue = -1;
            // If the id is not a number, -1 stays as the result, the same as a missing entry.
            try {
                idValue = Long.parseLong(parts[0]);
            } catch (NumberFormatException e) {
                CnCLogger.Log.e("Caught NumberFormatException whilst retrieving ids");
            }
            return idValue;
        }

        public class InstallDateValues {
            public boolean verified = false;
            public long installDate = 0l;

            private InstallDateValues() {
                this.installDate = getVerifiedIds();
                // Only a positive install date counts as verified, so both -1 and 0 are reported
                // as unverified.
                this.verified = this.installDate > 0L;
            }
        }
        public final InstallDateValues installDatevalues() {
            getVerifiedIds();
            InstallDateValues installValues = new InstallDateValues();
            return installValues;
        }

        /**
         * Checks run in a fixed order, and the first failure decides the error code. 4 means the
         * key or signature is missing, 3 a missing public or private key, 1 a signature mismatch
         * and 2 a signature that could not be computed. 5 means unreadable license JSON, 6 a
         * version check failure, 10 an untrusted clock, 7 a passed expiry date, 9 missing or
         * invalid install ids and 8 passed expiry days. 0 means every check passed.
         */
        public final LicenseValues verify() {
            LicenseValues values = new LicenseValues();
            final String key = settings.getLicenseKey();
            final String sig = settings.getLicenseSignature();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(sig)) {
                return values.withError(4);
            }
            final String pub = settings.getPublicKey();
            final String priv = settings.getPrivateKey();
            if (pub == null || priv == null) {
                return values.withError(3);
            }
            // validate hmac sig
            StringBuilder sb = new StringBuilder();
            // The expected signature is HMAC-SHA256, keyed with the private key, over the Base64
            // (NO_WRAP) text of the license key followed by the public key. It is hex encoded, and
            // it must equal the stored signature exactly, character for character.
            sb.append(key).append(pub);
            try {
                String encoded = encodeHmacSHA256(priv, Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP));
                if (!encoded.equals(sig)) {
                    return values.withError(1);
                }
            } catch (Exception e) {
                CnCLogger.Log.e("Caught "+ e.getClass().getSimpleName() +" during license validation");
                return values.withError(2);
            }
            // decode json
            String json = new String(Base64.decode(key, Base64.NO_WRAP));
            // The license key decodes from Base64 to JSON that needs "max_sdk", "expire_date" and
            // "expire_days". Any missing field throws JSONException and gives error 5.
            String version;
            try {
                JSONObject licenseJson = new JSONObject(json);
                version = licenseJson.getString("max_sdk");
                long date = licenseJson.getLong("expire_date");
                long days = licenseJson.getLong("expire_days");
                // store values
                values.version = version;
                // Expiry values are stored before the version check, so a caller still sees them
                // when a later check fails.
                values.expiryDate = date;
                values.expiryDays = days;
                // verify version
                if (!version.equals("0.0")) {
                    // A max_sdk of "0.0" skips every version comparison. Otherwise only the first
                    // two dot-separated parts are compared, each with String.compareTo, and any
                    // further parts are ignored.
                    String[] sdk = VirtuosoSDK.VERSION.split("\\.");
                    String[] license = version.split("\\.");
                    final int Major = 0;
                    final int Minor = 1;
                    // These first two blocks only log. The returns that fail the license come in
                    // the next two blocks, which repeat the same comparisons.
                    if (license.length > 0 && sdk.length > 0) {
                        CnCLogger.Log.d("Has Major. allowed: "+ license[Major] +" current " + sdk[Major]);
                        if (license[Major].compareTo(sdk[Major]) < 0) {
                            CnCLogger.Log.d("Allowed Major is Less");
                        }else {
                            CnCLogger.Log.d("Allowed Major OK");
                        }
                    }
                    if (license.length >= 2 && sdk.length >= 2) {
                        CnCLogger.Log.d("Has Minor. allowed: "+ license[Minor] +" current " + sdk[Minor]);
                        if (license[Minor].compareTo(sdk[Minor]) < 0) {
                            CnCLogger.Log.d("Allowed Minor is Less");
                        }else {
                            CnCLogger.Log.d("Allowed Minor OK");
                        }
                    }
                    if (license.length > 0 && sdk.length > 0) {
                        if (license[Major].compareTo(sdk[Major]) < 0) {
                            CnCLogger.Log.e("License sdk version failed "+ version + " < " + VirtuosoSDK.VERSION);
                            return values.withError(6);
                        }
                    }
                    if (license.length >= 2 && sdk.length >= 2) {
                        if (license[Minor].compareTo(sdk[Minor]) < 0) {
                            CnCLogger.Log.e("License sdk version failed "+ version + " < " + VirtuosoSDK.VERSION);
                            return values.withError(6);
                        }
                    }

                }

            } catch (JSONException e) {
                return values.withError(5);
            }

            /* check the clock can be trusted */
            if (!clock.reloadIfNeeded().trusted()) {
                // Both expiry checks depend on the clock, so an untrusted clock fails here, before
                // any date is compared.
                return values.withError(10);
            }

            long currentTime = clock.reloadIfNeeded().timeInSeconds();
            // check expiry license date.
            if ((values.expiryDate > 0) && (currentTime > values.expiryDate)) {
                // expire_date is compared with timeInSeconds, so it is in seconds. A value of zero
                // or below means there is no fixed expiry date.
                return values.withError(7);
            }
            // check expiry days license.
            if (values.expiryDays > 0) {
                // Days become seconds, for example 30 days gives 30 * 86400 = 2592000. The license
                // fails once the current time minus that span is past the verified install date. A
                // value of zero or below skips this check and the need for install ids.
                long expiryDays = values.expiryDays * (24 * 60 * 60);
                long installDate = getVerifiedIds();
                if (installDate < 0) {
                    return values.withError(9);
                }else {
                    if ((currentTime - expiryDays) > installDate) {
                        return values.withError(8);
                    }
                }
            }
            //passed all tests
            return values.withError(0);
        }
    }

    /**
     * Proxy setting for web connections.
     */
    private static String proxy;

    /**
     * A wrapper around an Android Handler running on its own looper thread, used to
     * execute posted tasks.
     *
     */
    static final class LooperThread extends Thread {
        private final AtomicBoolean started = new AtomicBoolean(false);

        private Handler handler;

        /**
         * The holder class creates the single instance on first access. Class initialization makes
         * that creation thread-safe without extra locking.
         */
        static final class InstanceHolder {
            static final LooperThread INSTANCE = new LooperThread();
        }

        private LooperThread() {}

        private CnCReentrantLock lock = new CnCReentrantLock();
        private CnCReentrantLock.AwaitableCondition handlerReady = lock.newCondition(new CnCReentrantLock.Predicate() {
            @Override
            public final boolean complete(Object context) {
                return CommonUtil.LooperThread.this.handler != null;
            }
        });

        /**
         * Post a task to the looper, starting the thread and waiting for its handler if needed.
         */
        static void post(Runnable runnable) {
            // The first caller that finds no handler starts the thread while holding the lock. It
            // then blocks until run() has created the handler, the condition's predicate being
            // handler != null.
            LooperThread thread = InstanceHolder.INSTANCE;
            if (thread.handler == null) {
                try {
                    thread.lock.lock();
                    thread.start();
                    thread.handlerReady.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    thread.lock.unlock();
                }
            }
            thread.handler.post(runnable);
        }

        @Override
        public final synchronized void start() {
            // start is reached both from the static initializer and from post. The flag lets only
            // the first call start the thread, because Thread.start called twice throws
            // IllegalThreadStateException.
            if (started.compareAndSet(false, true)) {
                super.start();
            }
        }

        @Override
        public final void run() {
            try {
                // Looper.prepare must come before new Handler(), so that the handler binds to this
                // thread's looper and not to the caller's.
                Looper.prepare();
                try {
                    lock.lock();
                    handler = new Handler();
                } finally {
                    // signalAll sits in finally, so threads waiting in post wake even if handler
                    // creation throws. They then re-check the predicate.
                    handlerReady.signalAll();
                    lock.unlock();
                }
                // loop blocks for the life of the thread and runs posted tasks one at a time, in
                // order. Any Throwable ends the thread and is only logged.
                Looper.loop();
            } catch (Throwable t) {
                CnCLogger.Log.e("Looper died", t);
            }
            CnCLogger.Log.v("Looper finished");
        }
    }

    private static final LooperThread looperThread = LooperThread.InstanceHolder.INSTANCE;

    static {
        // The thread is started when CommonUtil loads, so the handler usually exists before the
        // first post and post does not have to wait.
        looperThread.start();
    }

    /**
     * Extra identifiers used for failure of an API request
     */
    public static final String EXTRA_API_FAILURE = "did_fail";
    public static final String EXTRA_FAILURE_REASON = "failure_reason";
    public static final String EXTRA_FAILURE_REASON_CODE = "failure_reason_code";
    public static final String EXTRA_DOWNLOAD_ENABLED = "download_enabled";
    public static final String EXTRA_FILE_DELETE_RESULT = "file_delete_result";
    public static final String EXTRA_FILE_DELETE_REASON = "delete_reason";
    public static final String EXTRA_ENGINE_STATUS = "engineStatus";


    /**
     * Default time in milliseconds between progress updates.
     */
    public static final long DEFAULT_PROGRESS_UPDATE_TIME_INTERVAL = 3000L;

    /**
     * The rate at which progress will be sent for a segmented file
     */
    public static final int DEFAULT_PROGRESS_UPDATE_PERCENT_INTERVAL = 1; // 1 percent

    /**
     * The rate at which a segmented file will sent notifications in segments processed
     */
    public static final int DEFAULT_SEGMENT_NOTIFICATION_RATE = 10;

    /**
     * The Android broadcast intent fired on boot up
     */
    public static final String INTENT_BOOT = "android.intent.action.BOOT_COMPLETED";

    /**
     * The Android broadcast intent fired on package removal
     */
    public static final String INTENT_PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";

    /**
     * The extra flags which define which settings values changed as part of a INTENT_SETTING_CHANGED broadcast
     */
    public static final String EXTRA_SETTING_FLAGS_CHANGED = "flags";

    /** The proxy to be used for web connections.
     *
     *
     * @param proxy
     *            The proxy to be used.
     */
    public static void setProxy(String proxy) {
        CommonUtil.proxy = proxy;
    }

    public static String getProxy() {
        return proxy;
    }

    public static final class InternalEvents {
        // sent in response to a wifi connection or disconnection event
        public static final String EVENT_EXTRA_WIFI = "wifi";
        // sent in response to a cellular connection or disconnection event
        public static final String EVENT_EXTRA_CELLULAR = "cellular";
        // sent in response to a network connection or disconnection event
        public static final String EVENT_EXTRA_NONE = "none";
        private InternalEvents() {

        }
    }

    public static final class Identifier {
        /** Identifier for an entry that has no identifier */
        public static final int IDENTIFIER = 0;
        /** Identifier for a media file entry item */
        public static final int FILE_IDENTIFIER = 1;
        /** Identifier for a media file container used by clients as a group collection */
        public static final int RESERVED_FOLDER_IDENTIFIER = 2;
        /** Identifier for a reserved container that holds related ids */
        public static final int RESERVED_CONTAINER_IDENTIFIER = 3;
        /** Identifier for a segmented asset */
        public static final int SEGMENTED_ASSET_IDENTIFIER = 4;
        /** Identifier for a feed root */
        public static final int FEED_IDENTIFIER = 5;
        /** Identifier for a segmented asset HLS Stream */
        public static final int SEGMENTED_ASSET_IDENTIFIER_HLS = 6;

        /** Identifier for a segmented asset HSS Stream */
        public static final int SEGMENTED_ASSET_IDENTIFIER_HSS = 7;

        /** Identifier for a segmented asset MPD Stream */
        public static final int SEGMENTED_ASSET_IDENTIFIER_MPD = 8;

        private Identifier() {

        }
    }

    public static final String SDK_FEATURE_FLAGS = "sdkfeatureflags";

    public static final String EXTRA_BACKPLANE_CB_TYPE = "backplane_callback_type";

    public static final String EXTRA_BACKPLANE_DEVICE_DATA_ARRAY = "backplane_device_data_array";

    public static final String EXTRA_BACKPLANE_DEVICE_DATA = "backplane_device_data";

    public static final String EXTRA_BACKPLANE_DEVICE_ARRAY = "backplane_device_array";

    public static final String EXTRA_BACKPLANE_DEVICE = "backplane_device";

    public static final String EXTRA_UUID = "uuid";

    public static final String SEGMENT_PROGRESS_RATE = "segment_download_progress_rate";

    /**
     * Key for the client-configured segment rate.
     */
    public static final String CLIENT_CONFIGURED_SEGMENT_RATE = "client_configuration_segment_rate";

    /**
     * Key for the default segment rate.
     */
    public static final String DEFAULT_CONFIGURED_SEGMENT_RATE = "default_configuration_segment_rate";

    /**
     * Key for the client-configured headers to be added to a URL connection.
     */
    public static final String CLIENT_CONFIGURED_HEADERS = "client_configuration_headers";

    /**
     * Key for the client-configured connection timeout value
     */
    public static final String CLIENT_CONFIGURED_CONNECTION_TIMEOUT = "client_configuration_conn_to";

    /**
     * Key for the client-configured socket timeout value
     */
    public static final String CLIENT_CONFIGURED_SOCKET_TIMEOUT = "client_configuration_socket_to";

    public static final String REGISTRATION_STATUS = "registration_status";

    public static final String REGISTRATION_GROUP = "registration_group";

    public static final String REGISTRATION_USER = "registration_user";

    public static final String REGISTRATION_URL = "registration_url";

    public static final String LAST_SYNC = "lsync";
    public static final String LAST_AUTHENTICATION = "last_authentication";
    public static final String LAST_USED_PUBLIC = "lpublic";
    public static final String LAST_USED_PRIVATE = "lprivate";

    public static final String LICENSE_FAILURE_REAON = "license_failure_reason";

    /** the amount of data in quota that has been used on the cell network **/
    public static final String CELL_QUOTA_USED = "cell_quota_used";

    /** the start date for which the cell_quota_used value is valid **/
    public static final String CELL_QUOTA_START = "cell_quota_start_date";

    /** the amount of data that the user allocated for cell data use**/
    public static final String EXTRA_CELL_QUOTA = "cell_data_quota";

    public static final String EXTRA_DESTINATION_PATH = "destination_path";
    public static final String EXTRA_OVERRIDDEN_DESTINATION_PATH = "destination_path_override";
    public static final String EXTRA_FILE_LISTING = "virtuoso_files";
    public static final String EXTRA_FILE = "virtuoso_file";
    public static final String EXTRA_FILE_ID = "virtuoso_file_id";
    public static final String EXTRA_FILE_UUID = "virtuoso_file_uuid";

    public static final String EXTRA_MANAGE_FILES_ACTION = "manage_files_action";

    public static final String EXTRA_THROTTLE_DOWNLOAD = "throttle_download";
    public static final String EXTRA_DELETE_ASSET = "delete_asset";
    public static final String EXTRA_DELETE_ASSET_ARRAY = "delete_asset_arr";
    /**
     * A key value used when forcing idle after a deletion during idle
     */
    public static final String EXTRA_DELETION_DURING_IDLE_FORCED_NEW_IDLE = "forceIdleOnNewItemAfterDeleteDuringIdle";

    public static final String EXTRA_FILE_STATUS = "virtuoso_file_status";



    public static final String EXTRA_DOWNLOAD_FILE_DATA = "download_file_data";
    public static final String EXTRA_DOWNLOAD_UPDATE_DATA = "download_update_data";
    public static final String EXTRA_DOWNLOAD_UPDATE_TYPE = "download_update_type";

    public static final String EXTRA_MANAGE_FILES_INDEX = "manage_files_index";
    public static final String EXTRA_MANAGE_FILES_LIST_SIZE = "manage_files_list_size";
    public static final String EXTRA_FILE_COUNT = "virtuoso_file_count";
    public static final String EXTRA_FILE_CURRENT = "virtuoso_file_current";
    public static final String EXTRA_FILE_EXPECTED = "virtuoso_file_expected";
    public static final String EXTRA_GCM_REGISTRATION_ID = "gcm_registration_id";
    public static final String EXTRA_NICK_NAME = "nickname";

    public static final String EXTRA_FILE_GROUP = "virtuoso_file_group";

    public static final String EXTRA_FEED = "virtuoso_feed";

    public static final String EXTRA_EVENT = "virtuoso_event";

    public static final String EXTRA_FILE_COLLECTION_CONTENT = "virtuoso_collection_content";

    public static final String EXTRA_FILE_COLLECTION_MANAGE_ADD_TO_Q = "virtuoso_collection_content_add_to_queue";

    public static final String EXTRA_FILE_COLLECTION_IDENTIFIER = "virtuoso_collection";

    public static final String EXTRA_FORCE_BACKPLANE_SYNC = "force_backplane_sync";

    public static final String EXTRA_REMINDER_BACKPLANE_SYNC = "reminder_backplane_sync";

    public static final String EXTRA_LICENSE_KEY = "license_key";
    public static final String EXTRA_LICENSE_SIG = "license_signature";


    public static final String EXTRA_DOWNLOADER_INIT_STATE = "downloader_init_state";

    public static final String EXTRA_OVERRIDDEN_CELL_QUOTA = "cell_data_quota_override";

    public static final String EXTRA_HEADROOM = "headroom";
    public static final String EXTRA_BATTERY_THRESHOLD = "battery_threshold";
    public static final String EXTRA_MAX_STORAGE = "max_storage";
    public static final String EXTRA_DOWNLOADED_FILE_SIZE = "virtuoso_file_segment_size";
    public static final String EXTRA_STORAGE_USAGE = "storage_usage";
    public static final String EXTRA_NEXT_STORAGE_USAGE = "next_storage_usage";

    public static final String EXTRA_OVERRIDDEN_HEADROOM = "headroom_override";
    public static final String EXTRA_OVERRIDDEN_BATTERY_THRESHOLD = "battery_threshold_override";
    public static final String EXTRA_OVERRIDDEN_MAX_STORAGE = "max_storage_override";
    /**
     * The extra that represents the type of network that we are connected to.
     */
    public static final String EXTRA_BEARER = "bearer";

    /**
     * The extra that represents if the bearer supports upload or download
     */
    public static final String EXTRA_BEARER_ACTION = "bearer_action";
    /**
     * The extra that represents the expected usage of this bearer
     */
    public static final String EXTRA_BEARER_DATA_USAGE = "bearer_data_usage";
    /**
     * The extra that represents the maximum download size for a given file.
     */
    public static final String EXTRA_MAX_DOWNLOAD_SIZE = "max_download_size";
    /**
     * The extra that represents the maximum download size for a file on cellular bearer.
     */
    public static final String EXTRA_MAX_DOWNLOAD_SIZE_CELLULAR = "max_download_size_cellular";

    public static final String EXTRA_BASE_DESTINATION_PATH = "root_destination_path";

    public static final String EXTRA_ROOT_KEYSTORE_DIR = "root_keystore_dir_path";

    /**
     * Key used for the indication that the current response from the server contains remote
     * wipe instructions
     */
    public static final String EXTRA_REMOTE = "virtuoso.intent.action.BACKPLANE_REMOTE_WIPE.remote";


    public static final class SubscriptionsResponseCode {

        private SubscriptionsResponseCode() {

        }
        public static final int SUCCESS = 0;
        public static final int INTERNAL_ERROR = -1;
        public static final int API_FAILURE = 1;
        public static final int INVALID_REQUEST = -2;
        public static final int INVALID_CREDENTIALS = -3;
        public static final int DEVICE_EXISTS = -4;
        public static final int UNREGISTERED_DEVICE = -5;
        public static final int DEVICE_DOWNLOAD_LIMIT_REACHED = -6;
        public static final int INVALID_DEVICE_SETTINGS  = -7;
        public static final int NOSUCH_EVENT = -8;
        public static final int INVALID_EVENT_SYNTAX = -9;

        public static final int INVALID_RESPONSE_CODE = -10000;
    }

    public static final class BackplaneResponseCode {

        private BackplaneResponseCode() {

        }
        public static final int SUCCESS = 0;
        public static final int INTERNAL_ERROR = -1;
        public static final int API_FAILURE = 1;
        public static final int INVALID_REQUEST = -2;
        public static final int INVALID_CREDENTIALS = -3;
        public static final int DEVICE_EXISTS = -4;
        public static final int UNREGISTERED_DEVICE = -5;
        public static final int DEVICE_DOWNLOAD_LIMIT_REACHED = -6;
        public static final int INVALID_DEVICE_SETTINGS  = -7;
        public static final int NOSUCH_EVENT = -8;
        public static final int INVALID_EVENT_SYNTAX = -9;

        public static final int INVALID_RESPONSE_CODE = -10000;

        // specific download request denied errors response codes
        public static final int INVALID_LICENSE = 5;
        public static final int DOWNLOAD_DENIED_ACCOUNT = -61;
        public static final int DOWNLOAD_DENIED_ASSET = -62;
        public static final int DOWNLOAD_DENIED_EXTERNAL_POLICY_FAIL = -63;
        public static final int DOWNLOAD_DENIED_COPIES_PER_ASSET = -64;
        public static final int DOWNLOAD_DENIED_EXTERNAL_POLICY = -300;

    }

    public static final class FileAction {

        private FileAction() {

        }
        public static final int ADD = 0;
        public static final int ADD_TO_COLLECTION = 1;
        public static final int MOVE = 2;
        public static final int REMOVE = 3;
        public static final int LIST_QUEUED = 4;
        public static final int LIST_DOWNLOADED = 5;
        public static final int LIST_ALL = 6;
        public static final int REMOVE_ALL_FROM_QUEUE = 7;
        public static final int REMOVE_ALL = 8;
        public static final int EXPIRE = 9;
        public static final int UPDATE = 10;
    }

    public static final class DownloadCallbackType {

        private DownloadCallbackType() {

        }

        // The status of the queue changed
        public static final int STATUS_CHANGE = 0;

        // A download started
        public static final int DOWNLOAD_START = 1;
        // The progress of a file has been made
        public static final int PROGRESS_UPDATE = 2;
        // The download end status.
        public static final int DOWNLOAD_END = 3;
        // The download queue changed
        public static final int DOWNLOAD_QUEUE_CHANGE = 4;
        // At least one file in the queue has changed state
        public static final int FULL_LIST_CHANGE = 6;
        // Files have been listed
        public static final int LIST_FILES = 7;
        // Files have been returned in response to a manage file listing action, one at a time.
        public static final int LIST_FILES_ITERATIVELY = 8;
        // Settings have changed
        public static final int SETTINGS_CHANGED = 9;
        // A single item has been updated
        public static final int ITEM_UPDATE = 10;
        // collections update
        public static final int COLLECTIONS_CHANGED = 11;
        // collections deleted
        public static final int COLLECTIONS_DELETED = 12;
        // collection progress
        public static final int COLLECTION_PROGRESS = 13;

        public static final int COLLECTION_COMPLETE = 14;
        // a segment of a segmented file has been downloaded
        public static final int SEGMENT_COMPLETE = 15;
        // the item was removed from the download queue
        public static final int ITEM_DOWNLOAD_REMOVED = 16;
        // a file has been deleted
        public static final int FILE_DELETED = 17;
        // a file has expired
        public static final int FILE_EXPIRED = 18;
        // could not validate file integrity
        public static final int FILE_WITH_ERROR = 19;

        // a device has become un-registered
        public static final int DEVICE_UNREGISTRATION = 20;
        // a device has become registered
        public static final int DEVICE_REGISTERED = 21;
        // a listing of registered devices for the account
        public static final int DEVICE_LISTING = 22;
        // received a response on changing device nick name
        public static final int DEVICE_NICKNAME = 23;
        // received a response on changing device enablement
        public static final int DEVICE_ENABLE = 24;
        // received a response on syncing device settings
        public static final int DEVICE_SETTINGS_SYNC_TO = 25;
        // received a response on getting device settings
        public static final int DEVICE_SETTINGS_SYNC_FROM = 26;
        // received a response on clearing device settings
        public static final int DEVICE_SETTINGS_CLEAR = 27;
        // received a response on getting device settings
        public static final int DEVICE_SETTINGS_GET = 28;
        // received a response that the current credentials are invalid
        public static final int INVALID_CREDENTIALS = 29;
        // synchronize call complete
        public static final int SYNC_COMPLETE = 30;

        // remote kill
        public static final int REMOTE_KILL = 31;

        // the list of events has been updated
        public static final int EVENTS = 32;
        // update on subscribe request
        public static final int SUBSCRIBE = 33;
        // update on unsubscribe request
        public static final int UNSUBSCRIBE = 34;
        // update on subscriptions
        public static final int SUBSCRIPTIONS = 35;

        // Validated
        public static final int VALIDATED = 36;

        // Download progress paused
        public static final int PROGRESS_UPDATE_PAUSED = 37;

    }


    /**
     * Constants used for push messaging work.
     */
    public static final class VirtuosoPushMessaging {

        /**
         * The type of Push service which is registered for this application.
         */
        public static final String PUSH_SERVICE_TYPE = "push_service_type";

        /**
         * Push message extra for download availability.
         */
        public static final String EXTRA_DOWNLOAD_AVAILABLE = "download_available";

        /**
         * Push message extra for analytics synchronization.
         */
        public static final String EXTRA_ANALYTICS_SYNC = "analytics_sync";

        /**
         * Push message extra for subscription synchronization.
         */
        public static final String EXTRA_SUBSCRIPTION_SYNC = "subscription_sync";

        private VirtuosoPushMessaging(){

        }


    }

    /**
     * A double value that may be updated atomically, stored as its raw long bits.
     */
    public static class AtomicDouble extends Number implements Serializable {
        private static final long serialVersionUID = 3237917533316037535L;
        /**
         * The value is kept as raw long bits so that AtomicLong's compare-and-set can be used. As
         * a result, 0.0 and -0.0 are different values, and a NaN matches only an identical bit
         * pattern.
         */
        private AtomicLong bits;

        public AtomicDouble() {
            this(0.0);
        }

        public AtomicDouble(double value) {
            this(Double.doubleToRawLongBits(value));
        }

        public AtomicDouble(long rawBits) {
            bits = new AtomicLong(rawBits);
        }

        /**
         * This is a standard CAS retry loop that rereads and recomputes until no other thread
         * changed the value in between.
         */
        public final double addAndGet(double delta) {
            double current;
            double next;
            do {
                current = get();
                next = current + delta;
            } while (!compareAndSet(current, next));
            return next;
        }

        public final boolean compareAndSet(double expect, double update) {
            // Matching is by bit pattern, not by ==. The expected value must therefore be exactly
            // what get() returned.
            return bits.compareAndSet(Double.doubleToRawLongBits(expect), Double.doubleToRawLongBits(update));
        }

        public final double compareSetGet(double expect, double update) {
            // The current value is returned whether or not the swap happened.
            bits.compareAndSet(Double.doubleToRawLongBits(expect), Double.doubleToRawLongBits(update));
            return get();
        }

        public final double decrementAndGet() {
            double current;
            double next;
            do {
                current = get();
                next = current - 1.0;
            } while (!compareAndSet(current, next));
            return next;
        }

        @Override
        public double doubleValue() {
            return get();
        }

        @Override
        public float floatValue() {
            return (float) get();
        }

        public final double get() {
            return Double.longBitsToDouble(bits.get());
        }

        public final double getAndAdd(double delta) {
            double current;
            do {
                current = get();
            } while (!compareAndSet(current, current + delta));
            return current;
        }

        public final double getAndDecrement() {
            double current;
            do {
                current = get();
            } while (!compareAndSet(current, current - 1.0));
            return current;
        }

        public final double getAndIncrement() {
            double current;
            do {
                current = get();
            } while (!compareAndSet(current, 1.0 + current));
            return current;
        }

        public final double getAndSet(double value) {
            return Double.longBitsToDouble(bits.getAndSet(Double.doubleToRawLongBits(value)));
        }

        public final double incrementAndGet() {
            double current;
            double next;
            do {
                current = get();
                next = 1.0 + current;
            } while (!compareAndSet(current, next));
            return next;
        }

        @Override
        public int intValue() {
            // The conversion truncates toward zero, and NaN gives 0.
            return (int) get();
        }

        @Override
        public long longValue() {
            return (long) get();
        }

        public long rawLongBits() {
            return bits.get();
        }

        public final void set(double value) {
            bits.set(Double.doubleToRawLongBits(value));
        }

        public final double setAndGet(double value) {
            // This retries until the swap succeeds, so value is always stored when it returns.
            while (!compareAndSet(get(), value)) {}
            return value;
        }

        public final void setRawLongBits(long rawBits) {
            bits.set(rawBits);
        }

        @Override
        public String toString() {
            return Double.toString(get());
        }

        public final boolean weakCompareAndSet(long expect, long update) {
            return bits.weakCompareAndSet(Double.doubleToRawLongBits(expect), Double.doubleToRawLongBits(update));
        }
    }

    /**
     * Log levels with their matching Android log priorities.
     */
    public static final class CnCLogLevel extends Level {
        /**
         * The third argument is the android.util.Log priority, from 2 for VERBOSE to 7 for ASSERT.
         */
        public static final CnCLogLevel VERBOSE = new CnCLogLevel("VERBOSE", Level.FINEST.intValue(), 2);
        public static final CnCLogLevel DEBUG = new CnCLogLevel("DEBUG", Level.CONFIG.intValue(), 3);
        public static final CnCLogLevel INFO = new CnCLogLevel("INFO", Level.INFO.intValue(), 4);
        public static final CnCLogLevel WARN = new CnCLogLevel("WARN", Level.WARNING.intValue(), 5);
        public static final CnCLogLevel ERROR = new CnCLogLevel("ERROR", Level.SEVERE.intValue(), 6);
        public static final CnCLogLevel ASSERT = new CnCLogLevel("ASSERT", Level.SEVERE.intValue() + 100, 7);
        /**
         * ALWAYS sits just below Integer.MAX_VALUE so that it ranks above every other level. Its
         * priority of 0 makes androidValue fall back to 5.
         */
        public static final CnCLogLevel ALWAYS = new CnCLogLevel("ALWAYS", 2147483646, 0);
        /**
         * The field is transient, so a deserialized level has priority 0 and androidValue reports
         * 5.
         */
        private transient int androidPriority = 0;

        private CnCLogLevel(String name, int value, int androidPriority) {
            super(name, value);
            this.androidPriority = androidPriority;
        }

        public static final int androidLevel(Level level) {
            // This returns the raw priority, so ALWAYS gives 0 here, unlike androidValue.
            return fromInt(level.intValue()).androidPriority;
        }

        public static final CnCLogLevel fromInt(int value) {
            // Any java.util.logging value maps to the lowest level at or above it. For example,
            // FINE (500) lies between FINEST (300) and CONFIG (700), so it maps to DEBUG.
            if (value <= VERBOSE.intValue()) {
                return VERBOSE;
            }
            if (value <= DEBUG.intValue()) {
                return DEBUG;
            }
            if (value <= INFO.intValue()) {
                return INFO;
            }
            if (value <= WARN.intValue()) {
                return WARN;
            }
            if (value <= ERROR.intValue()) {
                return ERROR;
            }
            if (value <= ASSERT.intValue()) {
                return ASSERT;
            }
            return ALWAYS;
        }

        public static final CnCLogLevel fromLevel(Level level) {
            return fromInt(level.intValue());
        }

        public final int androidValue() {
            int priority = androidPriority;
            if (priority > 0) {
                return priority;
            }
            return 5;
        }
    }

}
