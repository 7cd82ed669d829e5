/*
 * Decides whether an item may be downloaded or played, and returns one of the Permission codes.
 * The ID-based canPlay loads the asset, gets a size from getFileSize and a path from getPath, then
 * hands these to the long-form canPlay. That method checks the windows, the expiries, the session
 * and the on-disk size in that order, and returns the first denial it finds. All time comparisons
 * use epoch seconds (currentTimeMillis / 1000).
 */
package com.briridor.virtuososdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IFile;
import com.briridor.virtuososdk.database.impl.provider.BackplaneSettings;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;

public class PermissionManager {

    /**
     * Result codes for canDownload and canPlay; ACCESS_NONE is never returned by the methods here.
     */
    public static final class Permission {
        public static final int ACCESS_NONE = 0;
        public static final int ACCESS_ALLOWED = 1;
        public static final int ACCESS_DENIED_MOFF = 2;
        public static final int ACCESS_DENIED_WINDOW = 3;
        public static final int ACCESS_DENIED_EXPIRED = 4;
        public static final int ACCESS_DENIED_DISABLED = 5;
        public static final int ACCESS_DENIED_DEVICE_DISABLED = 6;
        public static final int ACCESS_DENIED_DOES_NOT_EXIST = 7;
        public static final int ACCESS_DENIED_FILE_SIZE = 8;

        private Permission() {}
    };

    // Earliest of the expiry after download, the expiry after play and the given expiry.
    public static long effectiveExpiry(long ead, long eap, long expiry, long completionTime, long firstPlayTime) {
        // A completion or first-play time of 0 means that event has not happened, so its limit
        // stays at Long.MAX_VALUE. For example, ead=3600 with completionTime=1000 gives 4600, and
        // eap=600 with firstPlayTime=4200 gives 4800.
        long downloadExpiry;
        if (ead > 0 && ead != Long.MAX_VALUE && completionTime != 0) {
            downloadExpiry = ead + completionTime;
        } else {
            downloadExpiry = Long.MAX_VALUE;
        }
        long playExpiry;
        if (eap > 0 && eap != Long.MAX_VALUE && firstPlayTime != 0) {
            playExpiry = eap + firstPlayTime;
        } else {
            playExpiry = Long.MAX_VALUE;
        }
        if (downloadExpiry >= Long.MAX_VALUE) {
            downloadExpiry = Long.MAX_VALUE;
        }
        if (playExpiry < downloadExpiry) {
            downloadExpiry = playExpiry;
        }
        // The given expiry only wins when it is positive and earlier. In the example, expiry=5000
        // is not below 4600, so the method returns 4600.
        return expiry > 0 && expiry < downloadExpiry ? expiry : downloadExpiry;
    }

    public int canDownload(Context context, String accountId, boolean flagDownload, long eap) {
        CnCLogger.Log.i("+ canDownload");
        // Each later check also tests allowed == ACCESS_ALLOWED, so the first denial found is the
        // one kept.
        int allowed = Permission.ACCESS_ALLOWED;
        if(!flagDownload){
            CnCLogger.Log.i("PermissionManager: DENIED:  download dislabed for item");
            allowed = Permission.ACCESS_DENIED_DISABLED;
        }
        else {
            BackplaneSettings bp = BackplaneSettings.getInstance(context, accountId);
            if(!bp.getDownloadEnabled() && allowed == Permission.ACCESS_ALLOWED){
                CnCLogger.Log.i("PermissionManager: DENIED:  download disabled for device");
                allowed = Permission.ACCESS_DENIED_DEVICE_DISABLED;
            }
            // Here eap is compared as an absolute time in seconds. A value at or before now,
            // including 0, gives ACCESS_DENIED_EXPIRED.
            if(System.currentTimeMillis()/1000 >= eap && allowed == Permission.ACCESS_ALLOWED){
                CnCLogger.Log.i("PermissionManager: DENIED:  item expired");
                allowed = Permission.ACCESS_DENIED_EXPIRED;
            }
        }
        return allowed;
    }

    // The path may be a real file path or a full asset path.
    public int canPlay(Context context, String accountId, long ead, long eap, long swd, long ewd, long ead2, long eap2, double contentLength, String path) {
        // check start date
        if (System.currentTimeMillis() / 1000 < swd) {
            CnCLogger.Log.i("PermissionManager: DENIED: before start window");
            return Permission.ACCESS_DENIED_WINDOW;
        }
        // The end window is inclusive: access is denied only once the current time is strictly
        // past ewd.
        long check_time = System.currentTimeMillis() / 1000;
        if (check_time < swd || check_time > ewd) {
            CnCLogger.Log.i("PermissionManager: DENIED:  expiry after end window");
            return Permission.ACCESS_DENIED_EXPIRED;
        }
        // did the content downloaded complete
        if (ead != -1 && ead != Long.MAX_VALUE && ead2 != 0 && System.currentTimeMillis() / 1000 >= ead + ead2) {
            // ead2 is the completion time. An ead of -1 or Long.MAX_VALUE means no limit. For
            // example, ead=86400 with completion at 1000 is denied from 87400 onwards.
            CnCLogger.Log.i("PermissionManager: DENIED:  expiry after download");
            return Permission.ACCESS_DENIED_EXPIRED;
        }
        // have we attempted to play the content already and has been successful
        if (eap != -1 && eap != Long.MAX_VALUE && eap2 != 0 && System.currentTimeMillis() / 1000 >= eap + eap2) {
            // Same rule as the download expiry, counted from the first-play time held in eap2.
            CnCLogger.Log.i("PermissionManager: DENIED:  expiry after play");
            return Permission.ACCESS_DENIED_EXPIRED;
        }
        BackplaneSettings bp = BackplaneSettings.getInstance(context, accountId);
        // An invalid session causes a denial only when the authentication status is 2.
        if (!bp.hasValidSession() && bp.getAuthenticationStatus() == 2) {
            CnCLogger.Log.i("PermissionManager: DENIED: Session invalid");
            return Permission.ACCESS_DENIED_MOFF;
        }

        // Check that the file on disk matches the expected size.
        if(contentLength > 0 && !TextUtils.isEmpty(path)){
            // This check runs only when contentLength > 0 and a path is given. A size of -1 from
            // getFileSize or an empty path from getPath skips it.
            File  f = new File(path);
            if(!f.exists()){
                // file doesn't exist but we think it should
                return Permission.ACCESS_DENIED_DOES_NOT_EXIST;
            }
            double fileSize = f.length();
            // A directory only has to exist, because its length is not compared.
            if (!f.isDirectory() && !CommonUtil.DoubleCompare.equals(fileSize, contentLength)) {
                return Permission.ACCESS_DENIED_FILE_SIZE;
            }
        }
        CnCLogger.Log.i("PermissionManager: OKAY");
        return Permission.ACCESS_ALLOWED;
    }

    public int canPlay(Context context, String accountId, String ID) {
        Assets assets = new Assets(context, accountId);
        IAsset asset = (IAsset) assets.get(ID);
        if (asset == null)  {
            return Permission.ACCESS_DENIED_DOES_NOT_EXIST;
        }
        double fileSize = getFileSize(asset.getDownloadStatus(), asset.getExpectedSize(), asset.getContentLength());
        String path = getPath(asset);
        return canPlay(context, accountId, asset.getEad(), asset.getEap(), asset.getStartWindow(), asset.getEndWindow(), asset.getCompletionTime(), asset.getFirstPlayTime(), fileSize, path);
    }

    /**
     * For example, status 10 with expected 0 and actual 5000 returns 5000. Any other status
     * returns -1, which turns off canPlay's size check.
     */
    public double getFileSize(int downloadStatus, double expectedSize, double actualSize) {
        double fs;
        // Prefer the expected size when known; -1 when the status is not 10.
        if (downloadStatus == 10) {
            fs = (expectedSize > 0) ? expectedSize : actualSize;
        }
        else {
            fs = -1;
        }
        return fs;
    }

    /**
     * Returns an empty string for assets that are not IFile, so canPlay skips the disk checks for
     * them.
     */
    public String getPath(IAsset asset) {
        String path = "";
        if (asset instanceof IFile) {
            path = ((IFile)asset).getFilePath();
        }
        return path;
    }
}
