/*
 * Stores, fetches and deletes DRM license keys through the application's license content provider,
 * and posts key and provisioning requests over HTTP. Callers attach an asset with withAsset or
 * withAssetId, usually through buildWithAsset or buildWithAssetId, which obtain the manager from
 * getInstance. resolveAssetUuid then turns that attached state into the uuid that per-asset
 * queries, inserts and deletes use. Lookups and removals by cache id ignore the attached asset.
 * Keys are Base64-encoded without line wrapping when saved and decoded the same way when read, so
 * the stored text and returned bytes round-trip.
 */
package com.briridor.virtuososdk.client.drm;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaDrm;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Default implementation of an {@link ILicenseManager}.
 * <p>
 * Keys are stored through the license content provider of the application.
 * 
 */
public class LicenseManager implements ILicenseManager {

    /**
     * Both fields stay null until withAsset or withAssetId is called; until then every per-asset
     * operation logs a warning and does nothing. mAsset wins over mAssetId when both are set.
     */
    protected IAsset mAsset = null;
    protected String mAssetId = null;
    
    private static Uri licenseUri(String authority) {
        return Uri.parse("content://" + authority + "/license");
    }

    /**
     * Per-asset URI with the uuid as the last path segment; queryKeys also repeats the uuid as a
     * selection argument, so the provider can match on either.
     */
    private static Uri uuidLicenseUri(String authority, String uuid) {
        Uri uuidUri = Uri.parse("content://" + authority + "/license/uuid/" + uuid);
        return uuidUri;
    }
    
    /**
     * Resolves the asset's UUID if an IAsset is attached, otherwise falls back to the plain asset
     * id, otherwise null. Because withAsset sets both fields, an attached asset's UUID is what
     * gets stored, not its asset id.
     */
    private String resolveAssetUuid() {
        String uuid = null;
        if (mAsset != null) {
            uuid = mAsset.getUuid();
        } else if (mAssetId != null) {
            uuid = mAssetId;
        }   
        return uuid;
    }
    
    @Override
    @TargetApi(18)
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        // The request's own URL takes priority; only an empty one falls back to
        // getLicenseAcquistionUrl, which this class makes throw, so a manager without an override
        // fails here for such requests. The body is posted with the headers from
        // getKeyRequestProperties.
        String url = request.getDefaultUrl();
        if(TextUtils.isEmpty(url))
            url = getLicenseAcquistionUrl();
        CnCLogger.Log.d("executeKeyRequest " + url + " , uuid:" + uuid.toString() );
        return Util.executePost(url, request.getData(), getKeyRequestProperties());
    }

    @Override
    @TargetApi(18)
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // The signed request travels as a query parameter appended to the default URL, so the POST
        // body is empty and no extra headers are sent; the bytes become text with the platform
        // default charset.
        String  url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        CnCLogger.Log.d("executeProvisionRequest " + url + " , uuid:" + uuid.toString());
        return Util.executePost(url, new byte[0], null);
    }

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * Turns each byte into two uppercase hex digits, high nibble first, e.g. bytes {0x0A, 0xFF}
     * give "0AFF". Used only to build log messages.
     */
    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; ++j )
        {
            // Masking with 0xFF is needed because Java bytes are signed; without it, -1 >>> 4
            // would be a huge int and index past the 16-entry table.
            int v = bytes[j] & 0xFF;
            chars[j * 2] = HEX_DIGITS[v >>> 4];
            chars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }
    
    /**
     * Returns every stored key for the attached asset, in cursor order. It returns an empty list
     * when there is no authority or no attached asset; if the query or decoding throws, the error
     * is logged and whatever keys were already collected are returned.
     */
    private List<byte[]> queryKeys(Context context) {
        List<byte[]> keys = new ArrayList<byte[]>();
        
        String authority = CommonUtil.getAuthority(context);
        if ( TextUtils.isEmpty(authority) ) {
            CnCLogger.Log.e("Cannot retrieve without authority");
            return keys;
        }
        
        final String uuid = resolveAssetUuid();

        if ( uuid != null ) {
            final Uri uri = uuidLicenseUri(authority, uuid);
            final String selection = "uuid=?";
            final String[] selectionArgs = new String[] { uuid };

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[] {"key"}, 
                        selection, selectionArgs, null);        
                if ( cursor != null ) {
                    int colKey = cursor.getColumnIndex("key");
                    while(cursor.moveToNext()) {
                        byte[] keyBytes = null;
                        String key = cursor.getString(colKey);
                        keyBytes = Base64.decode(key, Base64.NO_WRAP);
                        CnCLogger.Log.d("fetchd " + toHex(keyBytes) + " as " + key
                                + " for " + uuid);
                        
                        keys.add(keyBytes);
                    }
                }
                    
            } catch (Exception e) {    
                CnCLogger.Log.e("problem retrieving keys.",e);    
            } finally {    
                if (cursor != null && !cursor.isClosed())    
                    cursor.close();    
            } 
        } else {
            CnCLogger.Log.w("getKeys asset or assetId not set");
            return keys;
        }

        return keys;
    }
    
    /**
     * With deleteAll, every row in the table is removed regardless of the attached asset;
     * otherwise only rows under the asset's URI go, and with no asset attached nothing is deleted
     * (count 0). A log line is written only when at least one row was removed.
     */
    private void deleteKeys(Context context, boolean deleteAll) {
        String authority = CommonUtil.getAuthority(context);
        if ( TextUtils.isEmpty(authority) ) {
            CnCLogger.Log.e("Cannot remove without authority");
            return;
        }
        
        final ContentResolver contentResolver = context.getContentResolver();
        final String uuid = resolveAssetUuid();
        final int numDeleted = ( deleteAll ) ? contentResolver.delete(licenseUri(authority), null, null) 
                : (uuid != null) ? contentResolver.delete(uuidLicenseUri(authority, uuid), null, null) 
                : 0;
          
        if ( numDeleted > 0 ) {
            CnCLogger.Log.w("deleted "
                    + ((deleteAll) ? "keys " + numDeleted : numDeleted + " keys for " + uuid));
        }
    }

    /**
     * Saves one row holding uuid, Base64 key and cache_id. It returns true only when the provider
     * hands back a URI; a missing authority, empty cacheId, no attached asset, a null insert
     * result or any Throwable during encoding or insert all give false.
     */
    private boolean insertKey(Context context, String cacheId, byte[] keyBytes) {
        String authority = CommonUtil.getAuthority(context);
        if ( TextUtils.isEmpty(authority) ) {
            CnCLogger.Log.e("Cannot save without authority");
            return false;
        }
        
        if ( TextUtils.isEmpty(cacheId) ) {
            CnCLogger.Log.e("Cannot save without cacheId");
            return false;
        }
        
        final String uuid = resolveAssetUuid();
        
        if ( uuid != null ) {
            try {
                
            String key = Base64.encodeToString(keyBytes, Base64.NO_WRAP);
            CnCLogger.Log.d("Saving " + toHex(keyBytes) + " as " + key
                    + " for " + uuid + " : " + cacheId);
            
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri uri = licenseUri(authority);
            final ContentValues contentValues = new ContentValues();
            contentValues.put("uuid", uuid);               
            contentValues.put("key", key);               
            contentValues.put("cache_id", cacheId);               
            final Uri insertUri = contentResolver.insert(uri, contentValues);
            
            if (insertUri != null) {
                    return true;                       
            } else {
                CnCLogger.Log.e("save failed for " + uuid + " with " + key);    
            }
            } catch (Throwable error) {
                CnCLogger.Log.e("save failed for " + uuid, error);
                
            }
        } else {
            CnCLogger.Log.w("asset or assetId not set");
        }
        
        return false;
    }

    /**
     * Looks a key up by cache_id alone and returns the first matching row decoded, or null. Unlike
     * queryKeys there is no catch, so provider or decoding errors reach the caller; the finally
     * only closes the cursor.
     */
    private byte[] queryKey(Context context, String cacheId) {
        byte[] keyBytes = null;
        if ( TextUtils.isEmpty(cacheId) ) {
            CnCLogger.Log.e("Cannot retrieve without cacheId");
            return keyBytes;
        }
        
        String authority = CommonUtil.getAuthority(context);
        if ( TextUtils.isEmpty(authority) ) {
            CnCLogger.Log.e("Cannot retrieve without authority");
            return keyBytes;
        }
        
        final Uri uri = licenseUri(authority);
        final String selection = "cache_id=?";
        final String[] selectionArgs = new String[] { cacheId };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] {"key"}, 
                    selection, selectionArgs, null);        
            if (cursor != null && cursor.moveToFirst()) {    
                int colKey = cursor.getColumnIndex("key");
                    String key =  cursor.getString(colKey);
                    keyBytes = Base64.decode(key, Base64.NO_WRAP);
                    CnCLogger.Log.d("fetchd " + toHex(keyBytes) + " as "
                            + key + " for " + cacheId);
            } else {
                    // On a miss with DEBUG logging on, it dumps every row of the table and flags
                    // any row whose cache id matches ignoring case, which shows when a key exists
                    // under different letter case.
                    if ( CnCLogger.Log.isLevel(CommonUtil.CnCLogLevel.DEBUG)) {
                        CnCLogger.Log.d("fetch failed for " + resolveAssetUuid() + " with cacheID " + cacheId + " db content:");
                        // The first cursor has to be closed here because the variable is
                        // reassigned below and the finally block can only close the last cursor
                        // held.
                        if (cursor != null && !cursor.isClosed())    
                            cursor.close(); 

                        cursor = context.getContentResolver().query(uri, null, 
                                null, null, null);        
                        while (cursor != null && cursor.moveToNext()) {    
                            // fetch the key
                            int colKey = cursor.getColumnIndex("key");
                            int colCacheId = cursor.getColumnIndex("cache_id");
                            int colUuid = cursor.getColumnIndex("uuid");
                            String keyStr =  cursor.getString(colKey);
                            byte[] rowKeyBytes = Base64.decode(keyStr, Base64.NO_WRAP);
                            String cacheIdStr = cursor.getString(colCacheId);
                            CnCLogger.Log.d(cursor.getString(colUuid) + " , " + keyStr + " , " + toHex(rowKeyBytes) + " , " + cacheIdStr);
                            if ( cacheIdStr != null && cacheIdStr.equalsIgnoreCase(cacheId)) {
                                CnCLogger.Log.d("FOUND CACHE ID !!");
                            }
                        }
                    } else {
                        CnCLogger.Log.w("fetch failed for " + resolveAssetUuid() + " with cacheID " + cacheId);
                    }                    
            }
        } finally {    
            if (cursor != null && !cursor.isClosed())    
                cursor.close();    
        } 
        
        return keyBytes;
    }
    
    
    
    /**
     * Returns the current {@link ILicenseManager} attached to the given {@link IAsset}.
     * 
     * @param asset - pass in an asset that is to to be played
     */
    public static ILicenseManager buildWithAsset(Context context, IAsset asset) {
        return getInstance(context).withAsset(asset);
    }

    /**
     * Returns the current {@link ILicenseManager} attached to the given asset id.
     * 
     * @param assetId - pass in an assetId that is to to be played
     */
    public static ILicenseManager buildWithAssetId(Context context, String assetId) {
        return getInstance(context).withAssetId(assetId);
    }
    
    /**
     * Returns an instance of the currently set {@link ILicenseManager}
     */
    public static ILicenseManager getInstance(Context context) {
        // A manager registered through CommonUtil takes priority. Otherwise a new LicenseManager
        // is built on every call, so an asset attached to one returned instance is not seen by the
        // next call.
        ILicenseManager manager = CommonUtil.getLicenseManager(context);
        if ( manager == null ) {
            manager = new LicenseManager();
        }
        return manager;
    }
    
    /**
     * Gets the url to be used for a licensing server. The default
     * implementation throws a {@link NotImplementedException}.
     */
    @Override
    public String getLicenseAcquistionUrl() {
        throw new NotImplementedException("getLicenseAcquistionUrl must return the licensing server url.");
    }

    /**
     * Returns the request properties sent with a key request.
     */
    @Override
    public Map<String, String> getKeyRequestProperties() {
        // Sends only a Content-Type header of application/octet-stream; the returned map is a
        // singleton map and cannot be modified, so overrides that need more headers must build
        // their own map.
        return Collections.singletonMap("Content-Type", "application/octet-stream");
    }

    /**
     * Returns the cached key for the provided cacheId. Returns
     * null if there is no key stored with that information.
     * @param context The current app {@link Context}
     * @param cacheId The lookup string
     * @return the key or null if there isn't one
     */
    @Override
    public byte[] getKey(Context context, String cacheId) {
        // Reads by cache id only, so the result does not depend on which asset, if any, is
        // attached.
        return queryKey(context, cacheId);
    }

    @Override
    public List<byte[]> getKeys(Context context) {
        // Depends on the asset attached through withAsset or withAssetId; without one the list is
        // empty.
        return queryKeys(context);
    }
    /**
     * Helper method for saving a key for the current asset.
     *
     * @param context The current app {@link Context}
     * @param cacheId The cacheId used as an identifier for this key
     * @param key The key bytes
     * @return True if the key was saved successfully
     */
    @Override
    public boolean saveKey(Context context, String cacheId, byte[] key) {
        return insertKey(context, cacheId, key);
    }
    
    /** 
     * Returns the license flags supported by this class.
     */
    @Override
    public int supportedLicenseFlags() {
        return 1;
    }

    @Override
    public void removeKey(Context context, String cacheId) {
        // Deletes by cache_id across the whole table, independent of the attached asset; an empty
        // cacheId or missing authority makes this a logged no-op.
        if ( TextUtils.isEmpty(cacheId) ) {
            CnCLogger.Log.e("Cannot remove without cacheId");
            return;
        }
        
        String authority = CommonUtil.getAuthority(context);
        if ( TextUtils.isEmpty(authority) ) {
            CnCLogger.Log.e("Cannot remove without authority");
            return;
        }
        
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = licenseUri(authority);
        final String where = "cache_id=?";
        final String[] whereArgs = new String[] { cacheId };

        final int numDeleted = contentResolver.delete(uri, where, whereArgs);
          
        if ( numDeleted > 0 ) {
            CnCLogger.Log.w("deleted " + numDeleted + " keys for " + cacheId);
        }
    }

    @Override
    public void removeKeys(Context context) {
        // Removes only the attached asset's keys; with no asset attached nothing is deleted.
        deleteKeys(context, false);
    }

    @Override
    public void removeAllKeys(Context context) {
        // Removes every stored key for all assets, ignoring the attached asset.
        deleteKeys(context, true);
    }
    
    /**
     * Attach an {@link IAsset} to this {@link ILicenseManager}.
     * @see LicenseManager#withAssetId(String)
     */
    @Override
    public ILicenseManager withAsset(IAsset asset) {
        // Keeps the asset and records its asset id as well. withAssetId does not clear mAsset, so
        // calling it after withAsset still resolves to the earlier asset's UUID.
        mAsset = asset;
        return withAssetId(asset.getAssetId());
    }
    
    /**
     * Attach an asset id {@link String} to this {@link ILicenseManager}.
     * {@link LicenseManager#withAsset(IAsset)}
     */
    @Override
    public ILicenseManager withAssetId(String assetId) {
        mAssetId = assetId;
        // Returns this same instance so calls can be chained, e.g.
        // getInstance(context).withAssetId(id).getKeys(context).
        return this;
    }
    
    
    
    
    
}
