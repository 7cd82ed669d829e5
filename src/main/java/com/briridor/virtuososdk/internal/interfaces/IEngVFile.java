/*
 * Adds a local file path to the engine's asset view: a getter, a setter, and regenerateFilePath,
 * which VirtuosoFile implements by rebuilding the path through VirtuosoContentBox.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.ContentResolver;
import android.content.Context;

import com.briridor.virtuososdk.client.IFile;

/**
 * The engine's side of a single-file asset.
 */
public interface IEngVFile extends IEngVAsset, IFile {

    String internalFilePath();

    void setFilePath(String filePath);

    void regenerateFilePath(ContentResolver resolver, String alternateFilesDirName, Context context);
}
