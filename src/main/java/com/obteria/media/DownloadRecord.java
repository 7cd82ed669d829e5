package com.obteria.media;

import java.io.Serializable;

/**
 * One file of a download: the URL it comes from and the path, under the download directory,
 * where it is stored; with the name of the content file and the URL type of the download it
 * belongs to. Kept in the download manager's queue file.
 */
class DownloadRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;
    private final String localPath;
    private final String fileName;
    private final ActiveCloakUrlType urlType;

    DownloadRecord(String url, String localPath, String fileName, ActiveCloakUrlType urlType) {
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        this.urlType = urlType;
    }

    String getUrl() {
        return url;
    }

    String getLocalPath() {
        return localPath;
    }

    String getFileName() {
        return fileName;
    }

    ActiveCloakUrlType getUrlType() {
        return urlType;
    }
}
