package com.briridor.virtuososdk.client;

import java.util.List;

/**
 * The backplane's answer to a request for permission to download an asset.
 */
public interface IAssetPermission {

    /** The permission codes and their names. */
    final class PermissionCode {

        private PermissionCode() {
        }

        /** The name of a permission code; unknown codes are named by their number. */
        public static String friendlyName(int code) {
            switch (code) {
                case -1:
                case 0:
                    return "Permitted";
                case 13:
                    return "Exceeded maximum downloads on account";
                case 14:
                    return "Exceeded maximum downloads of asset";
                case 16:
                    return "Denied by external policy";
                case 17:
                    return "Exceeded maximum copies of asset";
                case -2:
                    return "Denied";
                default:
                    return "Unknown permission code " + code;
            }
        }
    }

    /** The downloads of one device of the account. */
    interface IDownloadsPerDevice {
        String getDeviceId();

        int getTotalDeviceDownloads();
    }

    /** The downloads of the asset on one device of the account. */
    interface IAssetDownloadsPerDevice extends IDownloadsPerDevice {
        int getCurrentDownloads();

        int getPendingDownloads();
    }

    boolean isPermitted();

    boolean isDenied();

    int getTotalDownloadsOnAccount();

    int getTotalDownloadsOfAssetAcrossAccount();

    int getPermission();

    String friendlyName();

    int getAssetStatus();

    List<IAssetDownloadsPerDevice> getAssetDownloadsPerDevice();

    List<IDownloadsPerDevice> getAccountDownloadsPerDevice();

    int getResponseCode();

    int getResponseMaxAssetDownloads();

    int getResponseMaxDownloadsPerAccount();
}
