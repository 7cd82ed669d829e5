/*
 * Keeps one single-file asset: the inherited download state plus a local file path and a MIME
 * type. It is created new from a URL, asset id, MIME type and metadata, or rebuilt from a
 * file-table row or from a Parcel. getContentValues writes back the same columns the cursor
 * constructor reads, plus contentType. The permission object is stored in both directions as
 * Base64-serialized text. The Parcel methods append the path and MIME type after the superclass
 * fields, so reading and writing must keep that order.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;

/**
 * A single-file asset (content type 1): one remote file downloaded to one local file path.
 */
public class VirtuosoFile extends AbstractVirtuosoAsset implements IEngVFile {

	String filePath;
	String mimeType;

	VirtuosoFile(String url, String aAssetId, String aMimeType, String metadata) {
		// A new file gets content type 1 and subtype 1; the cursor constructor takes the subtype
		// from the row instead.
		super(1, 1);
		assetUrl = url;
		assetId = aAssetId;
		mimeType = aMimeType;
		this.metadata = metadata;
	}

	/** Rehydrates the asset from a row of the file table. */
	VirtuosoFile(Cursor cursor) {
		// Every column read below must be in the cursor, because getColumnIndex gives no usable
		// index for an absent column.
		super(1, cursor.getInt(cursor.getColumnIndex("subContentType")));
		setId(cursor.getInt(cursor.getColumnIndex("_id")));
		setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
		setClientProviderAuth(cursor.getString(cursor.getColumnIndex("clientAuthority")));
		assetId = cursor.getString(cursor.getColumnIndex("assetId"));
		assetUrl = cursor.getString(cursor.getColumnIndex("assetUrl"));
		metadata = cursor.getString(cursor.getColumnIndex("description"));
		mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
		filePath = cursor.getString(cursor.getColumnIndex("filePath"));
		feedUuid = cursor.getString(cursor.getColumnIndex("feedUuid"));
		// The errorType column holds the download status, and getContentValues writes it back
		// under the same name.
		downloadStatus = cursor.getInt(cursor.getColumnIndex("errorType"));
		contentState = cursor.getInt(cursor.getColumnIndex("contentState"));
		// Booleans are read as integers where only 1 is true, which matches what getContentValues
		// stores for a Boolean.
		pending = cursor.getInt(cursor.getColumnIndex("pending")) == 1;
		// currentSize is an object updated through set and read through get, not a plain field.
		currentSize.set(cursor.getLong(cursor.getColumnIndex("currentSize")));
		expectedSize = cursor.getLong(cursor.getColumnIndex("expectedSize"));
		contentLength = cursor.getLong(cursor.getColumnIndex("contentLength"));
		completionTime = cursor.getLong(cursor.getColumnIndex("completeTime"));
		errorCount = cursor.getLong(cursor.getColumnIndex("errorCount"));
		// retryCount lives in the hlsRetryCount column, even for a single-file asset.
		retryCount = cursor.getInt(cursor.getColumnIndex("hlsRetryCount"));
		lastStatusCode = cursor.getInt(cursor.getColumnIndex("httpStatusCode"));
		firstPlayTime = cursor.getLong(cursor.getColumnIndex("firstPlayTime"));
		startWindow = cursor.getLong(cursor.getColumnIndex("startWindow"));
		endWindow = cursor.getLong(cursor.getColumnIndex("endWindow"));
		eap = cursor.getLong(cursor.getColumnIndex("eap"));
		ead = cursor.getLong(cursor.getColumnIndex("ead"));
		customHeadersJson = cursor.getString(cursor.getColumnIndex("customHeaders"));
		autoCreated = cursor.getInt(cursor.getColumnIndex("autoCreated")) == 1;
		subscribed = cursor.getInt(cursor.getColumnIndex("subscribed")) == 1;
		downloadPermissionCode = cursor.getInt(cursor.getColumnIndex("downloadPermissionCode"));
		assetDownloadLimit = cursor.getInt(cursor.getColumnIndex("assetDownloadLimit"));
		// Turns the stored Base64 text back into the permission object; getContentValues writes it
		// with the matching serialize call.
		permission = (IAssetPermission) Common.Base64Serialization.deserialize(
				cursor.getString(cursor.getColumnIndex("downloadPermissionResponse")));
	}

	public VirtuosoFile(Parcel in) {
		super(in);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("uuid", getUuid());
		values.put("contentType", getType());
		values.put("subContentType", getSubType());
		values.put("clientAuthority", clientProviderAuth());
		values.put("assetId", assetId);
		values.put("assetUrl", assetUrl);
		values.put("description", metadata);
		values.put("mimeType", mimeType);
		values.put("filePath", filePath);
		values.put("feedUuid", feedUuid);
		values.put("errorType", downloadStatus);
		values.put("contentState", contentState);
		// Booleans go in through ContentValues as Boolean, which the cursor constructor reads back
		// with getInt == 1.
		values.put("pending", pending);
		values.put("currentSize", currentSize.get());
		values.put("expectedSize", expectedSize);
		values.put("contentLength", contentLength);
		values.put("completeTime", completionTime);
		values.put("errorCount", errorCount);
		values.put("hlsRetryCount", retryCount);
		values.put("httpStatusCode", lastStatusCode);
		values.put("firstPlayTime", firstPlayTime);
		values.put("startWindow", startWindow);
		values.put("endWindow", endWindow);
		values.put("eap", eap);
		values.put("ead", ead);
		values.put("customHeaders", customHeadersJson);
		values.put("autoCreated", autoCreated);
		values.put("subscribed", subscribed);
		values.put("downloadPermissionCode", downloadPermissionCode);
		values.put("downloadPermissionResponse", Common.Base64Serialization.serialize(permission));
		values.put("assetDownloadLimit", assetDownloadLimit);
		return values;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	/**
	 * For a single file the internal path and the public path are the same value.
	 */
	@Override
	public String internalFilePath() {
		return filePath;
	}

	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void regenerateFilePath(ContentResolver resolver, String alternateFilesDirName, Context context) {
		// Replaces the path with one that VirtuosoContentBox builds for this asset, but only in
		// memory; the row changes only when the values are written again.
		setFilePath(VirtuosoContentBox.buildAssetFilePath(this, resolver, alternateFilesDirName, context));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass fields come first, so readFromParcel must also call the superclass before
		// reading the path and MIME type.
		super.writeToParcel(dest, flags);
		writeStringProperty(dest, filePath);
		writeStringProperty(dest, mimeType);
	}

	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		filePath = readStringProperty(in);
		mimeType = readStringProperty(in);
	}
}
