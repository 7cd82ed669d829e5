/*
 * Declares the per-segment state the engine reads and changes: type and subtype, remote and local
 * paths, MIME type, sizes and status code, completion marks, encryption details and raw fields. It
 * also carries the segment's share of its parent's progress.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.briridor.virtuososdk.client.ISegment;

/**
 * The engine's side of a segment: where it is stored and how far it is downloaded.
 */
public interface IEngVirtuosoFileSegment extends ISegment {

    double FractionCompleteOfParent();

    String encryptData();

    String encryptMethod();

    void generateFilePath();

    Bundle getCustomHeaders();

    int getDuration();

    double getExpectedSize();

    int getLastStatusCode();

    String getMimeType();

    String getRawAttribs();

    String getRawData();

    int getRawId();

    int getRawParent();

    String getRawTag();

    String getSubtype();

    String getTemplatedSubtypeSub();

    String getTemplatedSubtypeSubTag();

    int getType();

    String internalFilePath();

    boolean isMarkedComplete();

    boolean isRawDataSegment();

    void markComplete();

    double percentWeighting();

    boolean saveOnCompleteMessage(Context context);

    void setContentLength(double contentLength);

    void setCurrentSize(double currentSize);

    void setCustomHeaders(Bundle headers);

    void setDownloadStatus(int downloadStatus);

    void setExpectedSize(double expectedSize);

    void setFilePath(String filePath);

    void setMarkedComplete(boolean complete);

    void setMimeType(String mimeType);

    void setPending(boolean pending);

    void setRemotePath(String path);

    void setStatusCode(int statusCode);

    void setSubtype(String subtype);

    void setType(int type);

    /**
     * update saves with a Context and reports success as a boolean; updatevalues builds the
     * ContentValues for the same remote flag.
     */
    boolean update(Context context, boolean remote);

    ContentValues updatevalues(boolean remote);
}
