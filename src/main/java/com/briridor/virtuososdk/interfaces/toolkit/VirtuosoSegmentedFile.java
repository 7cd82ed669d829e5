/*
 * Models one segmented download asset (HLS, HSS or MPEG-DASH) and keeps its segment rows in the
 * SDK content provider. The three populate methods turn a parsed manifest into SegmentDescriptor
 * lists, which addSegmentDescriptors bulk-inserts once verifyCanAdd2 confirms the asset row is
 * still downloadable; they also set size, duration and protection fields. A downloader calls
 * initDownloadSegmentProvider, then getNextDownloadSegment repeatedly, then
 * finalizeDownloadSegmentProvider, and receives CursorSegment snapshots in ascending _id order.
 * Each CursorSegment shares the file's SegmentedFileState and currentSize, so segment progress
 * moves the file's counters and fraction complete. The asset persists through getContentValues,
 * the Cursor constructor and the Parcel pair, which must agree on fields and order.
 */
package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.briridor.dash.mpd.SegmentUrl;
import com.briridor.dash.mpd.VirtuosoAdaptationSet;
import com.briridor.dash.mpd.VirtuosoInitialization;
import com.briridor.dash.mpd.VirtuosoMediaPresentationDescription;
import com.briridor.dash.mpd.VirtuosoPeriod;
import com.briridor.dash.mpd.VirtuosoRepresentation;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.briridor.exoplayer.com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;
import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.IAssetPermission;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.drm.IDrmInitData;
import com.briridor.virtuososdk.client.drm.ILicenseManager;
import com.briridor.virtuososdk.client.drm.LicenseManager;
import com.briridor.virtuososdk.client.drm.UUIDS;
import com.briridor.virtuososdk.client.drm.UnsupportedDrmException;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.database.impl.provider.RootManifest;
import com.briridor.virtuososdk.download.DownloadSpec;
import com.briridor.virtuososdk.drm.KeyFetcher;
import com.briridor.virtuososdk.exceptions.AssetCreationFailedException;
import com.briridor.virtuososdk.hlsm3u8.impl.Element;
import com.briridor.virtuososdk.hlsm3u8.impl.EncryptionInfo;
import com.briridor.virtuososdk.hssmanifest.impl.Chunk;
import com.briridor.virtuososdk.hssmanifest.impl.Manifest;
import com.briridor.virtuososdk.hssmanifest.impl.Protection;
import com.briridor.virtuososdk.hssmanifest.impl.QualityLevel;
import com.briridor.virtuososdk.hssmanifest.impl.StreamIndex;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;
import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * An abstraction of segmented file
 * This entry wrapper allows for some convenience in interaction with the content provider
 * Methods will throw IllegalArgumentExceptions if inappropriate
 * context or resolver is provided
 */
public class VirtuosoSegmentedFile extends AbstractVirtuosoAsset implements IEngVSegmentedFile {
		
	/**
	 * The local storage path for this asset, relative to the publicly accessible directory
	 * local path to the asset
	 */
	String localBaseDir;
	
	/**
	 * Encryption parameter - segment keys are not download. This is the case for some types of content
	 * such as HSS.
	 */
	boolean encryptionKeysEnabled = true;
	
	/**
	 * The segmented file can hold onto a playback manifest that can be used to
	 * play the segmented file.
	 */
	String playbackManifest = "";
	/**
	 * Gzip form of the playback manifest. It is filled from a gzip database blob or from a Parcel,
	 * getPlaybackManifest decompresses it on first use into playbackManifest, and writeToParcel
	 * creates it from the text when it is still null.
	 */
	byte[] compressedManifest = null;

	/**
	 * The bitrate used to determine the size of the asset
	 */
	long bitRate = 0;
	
	/*
	 * The audio bitrate used to determine the size of the asset
	 */
	long audioBitRate = 0;
	
	/**
	 * Number of seconds per segment
	 */
	long targetDuration = 0;
	
	/**
	 * Total duration of attached segments
	 */
	long durationSeconds = -1;

	/**
	 * Size of the cache of segments to be downloaded
	 */
	private static final int downloadCacheSize = DownloadSpec.Instance().getDownloadCacheSize();
		
	/** Protocol version */
	String hlsVersion;
	/** Playlist type */
	String playlistTypeName;
	/** Video Size */
	int width = -1, height = -1;
	
	/** Cursors for full segments queries */
	Cursor cursor = null;
	/**
	 * Highest _id handed out by getNextDownloadSegment. refreshSegmentQueue loads only rows with a
	 * larger _id, so each pass moves forward through the table, and initDownloadSegmentProvider
	 * resets it to 0 so that a new pass starts again from the first row.
	 */
	int lastSegmentId = 0;
	
	/** Cache containing segments to be downloaded */
	List<IEngVirtuosoFileSegment> downloadQueue = null;	
	
	/** Desired video codecs */
	String hlsCodecs;
	
	/** if segments are protected and we have licenses */
	boolean contentProtected, unsupportedProtection, hasAllLicenses;
	
	/**
	 * The DASH populate sets this to the UUIDS.WIDEVINE_UUID string when it finds that protection;
	 * it is persisted both in the asset row and in the Parcel.
	 */
	String protectionUuid;
	
	// Progress updated and calculated via segments only
	SegmentedFileState state;
	

	/**
	 * Default constructor
	 */
	VirtuosoSegmentedFile() {
		// Subtype 4 is the value that segmentedFileType resolves at runtime to 7 or 6, depending
		// on whether an audio bitrate is set.
		this(4);
	}
	
	
	private VirtuosoSegmentedFile(int subtype) {
		// The content type passed to the superclass is 4 in every constructor that reaches this
		// one, so only the subtype tells HLS, HSS and DASH assets apart.
		super(4,subtype);
		expectedSize = 0;
		contentLength = -1;
		currentSize.set(0.0);
		// These defaults hold until a populate method or a stored row overrides them; the HSS and
		// DASH constructor replaces the version with "2".
		playlistTypeName = "VOD";
		hlsVersion = "3";
		// The state holds every segment counter and progress value; the CursorSegment objects
		// built later keep a reference to this same instance.
		state = new SegmentedFileState();
	}

	/**
	 * Internal constructor.  Used to rehydrate from an SQLite cursor
	 * @param cursor the content provider cursor
	 */
	VirtuosoSegmentedFile(Cursor cursor) {
		// The subtype column is read first because the chained constructor needs it before any
		// other field can be set.
		this(cursor.getInt(cursor.getColumnIndex("subContentType")));

		// This replaces the state that the chained constructor created, so the counters below are
		// written into a fresh object.
		state = new SegmentedFileState();
		
		setAssetId(cursor.getString(cursor.getColumnIndex("assetId")));
		setCurrentSize(cursor.getLong(cursor.getColumnIndex("currentSize")));
		setExpectedSize(cursor.getLong(cursor.getColumnIndex("expectedSize")));
		setContentLength(cursor.getLong(cursor.getColumnIndex("contentLength")));
		metadata = cursor.getString(cursor.getColumnIndex("description"));
		assetUrl = cursor.getString(cursor.getColumnIndex("assetUrl"));
		// The errorType column holds the asset's download status; verifyCanAdd2 reads the same
		// column when it decides whether segments may still be added.
		setDownloadStatus((int)cursor.getLong(cursor.getColumnIndex("errorType")));
		setLocalBaseDir(cursor.getString(cursor.getColumnIndex("filePath")));
		setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
		setPending(cursor.getShort(cursor.getColumnIndex("pending")) == 1);
		setId(cursor.getInt(cursor.getColumnIndex("_id")));
		setCompletionTime(cursor.getLong(cursor.getColumnIndex("completeTime")));
		setClientProviderAuth(cursor.getString(cursor.getColumnIndex("clientAuthority")));
 		hlsVersion = cursor.getString(cursor.getColumnIndex("hlsVersion"));
		playlistTypeName = cursor.getString(cursor.getColumnIndex("playlistType"));
		// The segment totals and completion counts are restored here so that getExpectedSize and
		// the progress math continue from the stored values without recounting rows.
		state.fragmentCount = cursor.getInt(cursor.getColumnIndex("hlsFragmentCount"));
		state.videoFragmentCount = cursor.getInt(cursor.getColumnIndex("hlsVideoFragmentCount"));
		retryCount = cursor.getInt(cursor.getColumnIndex("hlsRetryCount"));
		state.completedCount.set(cursor.getInt(cursor.getColumnIndex("hlsFragmentCompletedCount")));
		state.videoCompletedCount.set(cursor.getInt(cursor.getColumnIndex("hlsVideoFragmentCompletedCount")));
		bitRate = cursor.getLong(cursor.getColumnIndex("bitrate"));
		audioBitRate = cursor.getLong(cursor.getColumnIndex("audio_bitrate"));
		targetDuration = cursor.getLong(cursor.getColumnIndex("targetDuration"));
		durationSeconds = cursor.getLong(cursor.getColumnIndex("durationSeconds"));
		try {
			byte[] b = cursor.getBlob(cursor.getColumnIndex("manifest_string"));
			// A stored manifest is either gzip bytes from compress or, when compression failed in
			// getContentValues, a plain string. Gzip output begins with the two magic bytes, low
			// byte first, so a match keeps the blob as compressedManifest and anything else is
			// re-read as text. A null or one-byte blob throws here, the catch below logs it, and
			// both manifest fields stay empty.
			boolean compressionSupport = (b[0] == (byte)(GZIPInputStream.GZIP_MAGIC)) && (b[1] == (byte)(GZIPInputStream.GZIP_MAGIC >> 8));
			if(compressionSupport) {
				compressedManifest = b;
			} else {
				// The same column is read again as a string because the fallback in
				// getContentValues stored the manifest uncompressed.
				playbackManifest = cursor.getString(cursor.getColumnIndex("manifest_string"));				
			}
						
		} catch(Exception ex) {
			CnCLogger.Log.e("Could not recover manifest in asset refresh");
		}
		
		
		// Booleans are stored as integers, so only the value 1 means true here and in the other
		// flag columns below.
		encryptionKeysEnabled = cursor.getInt(cursor.getColumnIndex("hlsdownloadEncryptionKeys")) == 1;
		setContentState(cursor.getInt(cursor.getColumnIndex("contentState")));
		setErrorCount(cursor.getLong(cursor.getColumnIndex("errorCount")));
		
		setStartWindow(cursor.getLong(cursor.getColumnIndex("startWindow")));
		setEndWindow(cursor.getLong(cursor.getColumnIndex("endWindow")));
		setEap(cursor.getLong(cursor.getColumnIndex("eap")));
		setEad(cursor.getLong(cursor.getColumnIndex("ead")));
		
		this.setFirstPlayTime(cursor.getLong(cursor.getColumnIndex("firstPlayTime")));
		customHeadersJson = cursor.getString(cursor.getColumnIndex("customHeaders"));
		setStatusCode(cursor.getInt(cursor.getColumnIndex("httpStatusCode")));
		setFeedUuid(cursor.getString(cursor.getColumnIndex("feedUuid")));
		setAutoCreated((cursor.getInt(cursor.getColumnIndex("autoCreated")) == 1));
		this.setSubscribed(cursor.getInt(cursor.getColumnIndex("subscribed")) == 1);
		
		retryCount = cursor.getInt(cursor.getColumnIndex("hlsRetryCount"));
		
		hlsCodecs = cursor.getString(cursor.getColumnIndex("hlsCodecs"));
		width = cursor.getInt(cursor.getColumnIndex("width"));
		height = cursor.getInt(cursor.getColumnIndex("height"));
		state.segmentErrorCount.set(cursor.getInt(cursor.getColumnIndex("segmentErrorCount")));
		this.downloadPermissionCode = cursor.getInt(cursor.getColumnIndex("downloadPermissionCode"));
		this.assetDownloadLimit = cursor.getInt(cursor.getColumnIndex("assetDownloadLimit"));
		contentProtected = cursor.getInt(cursor.getColumnIndex("protected")) == 1;
		unsupportedProtection = cursor.getInt(cursor.getColumnIndex("unsupportedProtection")) == 1;
		protectionUuid = cursor.getString(cursor.getColumnIndex("protectionUuid"));
		hasAllLicenses = cursor.getInt(cursor.getColumnIndex("hasAllLicenses")) == 1;
		// The permission column holds the Base64 serialization that getContentValues writes, and
		// it is turned back into the object here.
		permission = (IAssetPermission)Common.Base64Serialization.deserialize(cursor.getString(cursor.getColumnIndex("downloadPermissionResponse")));
		// The fraction complete is a double that is stored as its raw long bits in
		// getContentValues and in writeToParcel, so setRawLongBits restores the exact value.
		state.fractionComplete.setRawLongBits(cursor.getLong(cursor.getColumnIndex("activePercentOfDownloads")));
	}
	
	/**
	 * Constructor.  Used to rehydrate from a parcelable
	 * @param source a parcelable source of File data
	 */
	public VirtuosoSegmentedFile(Parcel source) {
		// The state has to exist before readFromParcel runs, because that method writes the
		// segment counters straight into it.
		state = new SegmentedFileState();
		readFromParcel(source);
	}

    /**
     * Internal constructor.
     *
     * @param aAssetId the asset id for this file
     * @param metadata the metadata object passed to the SDK
     * @param type the type of this file
     */
    private VirtuosoSegmentedFile(String aAssetId, String metadata, int type) {
    	this(type);
    	
    	// An asset id is required, so a null or empty id throws before any field is set.
    	if(TextUtils.isEmpty(aAssetId)) {
    		throw new IllegalArgumentException("aAssetId must be provided");
    	}   	
    	
    	assetId = aAssetId;
    	this.metadata = metadata;
    	// HSS and DASH files start with segment key downloading off and version "2", in place of
    	// the defaults "3" and true.
    	encryptionKeysEnabled = false;
    	hlsVersion = "2";
    	state = new SegmentedFileState();
	}
	
	/**
     * Internal constructor.
     *
     * @param aAssetId the asset id for this file
     * @param metadata the metadata object passed to the SDK
     * @param downloadEncrypted allows encrypted data to be downloaded if true
     * @param type the type of this file
     * @param hlsVersion the HLS protocol version to use
     */
    private VirtuosoSegmentedFile(String aAssetId, String metadata, boolean downloadEncrypted, String type, String hlsVersion) {
    	// HLS assets take subtype 6, which segmentedFileType returns as it stands.
    	this(6);
    	
    	if(TextUtils.isEmpty(aAssetId)) {
    		throw new IllegalArgumentException("aAssetId must be provided");
    	}   	
    	
    	this.assetId = aAssetId;
    	this.metadata = metadata;
    	this.encryptionKeysEnabled = downloadEncrypted;
    	this.playlistTypeName = type;
    	this.hlsVersion = hlsVersion;
    	state = new SegmentedFileState();
    	CnCLogger.Log.d("created new HLS asset with download encryption [" + this.encryptionKeysEnabled + "] type [" + this.playlistTypeName + "] version [" + this.hlsVersion + "]");
	}	
	
	@NonNull
	public static VirtuosoSegmentedFile hlsSegmentedFile(String aAssetId, String metadata, boolean downloadEncrypted, String type, String hlsVersion) {
		// Builds an HLS asset; the playlist type and version are stored as given and persisted in
		// the playlistType and hlsVersion columns.
		return new VirtuosoSegmentedFile(aAssetId, metadata, downloadEncrypted, type, hlsVersion);
	}
	
	@NonNull
	public static VirtuosoSegmentedFile hssSegmentedFile(String aAssetId, String metadata) {
		// Builds an HSS asset with subtype 7; an empty asset id throws IllegalArgumentException.
		return new VirtuosoSegmentedFile(aAssetId, metadata, 7);
	}
	
	@NonNull
	public static VirtuosoSegmentedFile mpdSegmentedFile(String aAssetId, String metadata) {
		// Builds a DASH asset with subtype 8, which getPlaylist and getExpectedSize handle on
		// their own branches.
		return new VirtuosoSegmentedFile(aAssetId, metadata, 8);
	}
	
	/**
	 * Data bundle read. Must read in the exact same order as it was written
	 * Only adds the File data. Other objects have their own method.
	 */
	@Override
	protected void readFromParcel(Parcel src) {
		// The superclass fields come first. After them, every read below must match writeToParcel
		// field by field and in the same order; one read out of place shifts every later value.
		super.readFromParcel(src);
		this.localBaseDir = readStringProperty(src);
		state.fragmentCount = src.readInt();
		state.videoFragmentCount = src.readInt();
		state.completedCount.set(src.readInt());
		state.videoCompletedCount.set(src.readInt());
		bitRate = src.readLong();
		audioBitRate = src.readLong();
		// The manifest arrives as a length-prefixed gzip array, and playbackManifest stays empty
		// until getPlaybackManifest decompresses it.
		compressedManifest = new byte[src.readInt()];
		src.readByteArray(compressedManifest);
		targetDuration = src.readLong();
		encryptionKeysEnabled = src.readInt() == 1;
		hlsVersion = readStringProperty(src);
		playlistTypeName  = readStringProperty(src);
		hlsCodecs  = readStringProperty(src);
		width  = src.readInt();
		height = src.readInt();
		contentProtected = src.readInt() == 1;
		unsupportedProtection = src.readInt() == 1;
		hasAllLicenses = src.readInt() == 1;
		protectionUuid = readStringProperty(src);
		durationSeconds = src.readLong();
		state.segmentErrorCount.set(src.readInt());
		// The double is rebuilt from its raw bits, matching the rawLongBits value that
		// writeToParcel writes.
		state.fractionComplete.setRawLongBits(src.readLong());
	}
	
	/**
	 * Data bundle write. Must write in the exact same order it will be read
	 * Only adds the File data. Other objects have their own method.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass fields must be written first, because readFromParcel reads them first.
		super.writeToParcel(dest, flags);
		
		writeStringProperty(dest, localBaseDir);
		dest.writeInt(state.fragmentCount);
		dest.writeInt(state.videoFragmentCount);
		dest.writeInt(state.completedCount.get());
		dest.writeInt(state.videoCompletedCount.get());
		dest.writeLong(this.bitRate);
		dest.writeLong(this.audioBitRate);
		// A manifest held only as text is compressed once here and cached, so the Parcel carries
		// the gzip form that readFromParcel expects.
		if(this.compressedManifest == null) {
			try {
				this.compressedManifest = compress(getPlaybackManifest());
			} catch(IOException exc) {
			}
		}
		// The length goes first so that readFromParcel can allocate an array of the right size
		// before it reads the bytes.
		dest.writeInt(this.compressedManifest.length);
		dest.writeByteArray(this.compressedManifest);
		dest.writeLong(this.targetDuration);
		dest.writeInt(encryptionKeysEnabled ? 1 : 0);
		writeStringProperty(dest, hlsVersion);
		writeStringProperty(dest, playlistTypeName);
		writeStringProperty(dest, hlsCodecs);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeInt(contentProtected ? 1 : 0);
		dest.writeInt(unsupportedProtection ? 1 : 0);
		dest.writeInt(hasAllLicenses ? 1 : 0);
		writeStringProperty(dest, protectionUuid);
		dest.writeLong(this.durationSeconds);
		dest.writeInt(state.segmentErrorCount.get());
		dest.writeLong(state.fractionComplete.rawLongBits());
	}
	
	/**
	 * Convert this file to content values for an insert into the content provider
	 */
	@Override
	public ContentValues getContentValues() {
		// Builds the full asset row. The Cursor constructor reads these same column names back, so
		// a column added here needs a matching read there.
		ContentValues values = new ContentValues();
        
		values.put("assetId", getAssetId());
		values.put("currentSize", getCurrentSize());
        
		values.put("assetUrl", getAssetURL());
        values.put("description", getMetadata());
        values.put("firstPlayTime", getFirstPlayTime());
        
        values.put("endWindow", this.getEndWindow());
        values.put("startWindow", this.getStartWindow());
        values.put("eap", this.getEap());
        values.put("ead", this.getEad());
        
        values.put("customHeaders", customHeaderString());
        // Boolean values go into the row as integers, which the Cursor constructor compares with
        // 1.
        values.put("subscribed", subscribed());
        values.put("autoCreated", autoCreated());
        values.put("hlsdownloadEncryptionKeys", downloadEncryptionKeys());
        values.put("hlsVersion", version());
        values.put("playlistType", playlistType());
        values.put("hlsCodecs", codecs());
        values.put("errorType", getDownloadStatus());
        
        values.put("expectedSize", getExpectedSize());
        values.put("contentLength", getContentLength());
        values.put("filePath", getLocalBaseDir());
        values.put("uuid", getUuid());
        values.put("pending", isPending());
        values.put("contentType", getType());
        // The subtype is stored so that the Cursor constructor can hand it to the chained
        // constructor before it reads any other column.
        values.put("subContentType", subContentType);
        values.put("completeTime", getCompletionTime());
        values.put("feedUuid", feedUuid());
        values.put("clientAuthority", clientProviderAuth());
        
        // The completed count and the total here are the in-memory counters from state, not counts
        // taken from the segment rows.
        values.put("hlsFragmentCompletedCount",  getTotalSegmentsComplete());
        
        values.put("hlsVideoFragmentCompletedCount", state.videoCompletedCount.get());
        values.put("hlsFragmentCount", getTotalSegments());
        values.put("hlsVideoFragmentCount", state.videoFragmentCount);
        
        values.put("bitrate", getBitRate());
        values.put("audio_bitrate", getAudioBitRate());
        try {
        	// The manifest is normally stored as gzip bytes; if compression throws, it is stored
        	// as plain text, and the Cursor constructor tells the two forms apart by the gzip
        	// magic bytes.
        	values.put("manifest_string", compress(getPlaybackManifest()));
        } catch(IOException ex) {
        	values.put("manifest_string" , getPlaybackManifest());
        }
        values.put("targetDuration", getTargetDuration());
        values.put("durationSeconds", getDuration());
        values.put("errorCount", getErrorCount());
        values.put("hlsRetryCount", retryCount());
        values.put("httpStatusCode", getLastStatusCode());
        values.put("width", width);
        values.put("height", height);
        values.put("protected", contentProtected);
        values.put("unsupportedProtection", unsupportedProtection);
        values.put("protectionUuid", protectionUuid);
        values.put("hasAllLicenses", hasAllLicenses);
        values.put("segmentErrorCount", state.segmentErrorCount.get());
        values.put("downloadPermissionCode", downloadPermissionCode);
        // The permission object is serialized to a Base64 string so that it fits a text column.
        values.put("downloadPermissionResponse", Common.Base64Serialization.serialize(permission));
        // Raw long bits keep the double exact across the round trip.
        values.put("activePercentOfDownloads", state.fractionComplete.rawLongBits());
        values.put("assetDownloadLimit", getAssetDownloadLimit());
        
		return values;
	}
	
	
	
	/**
	 * Provider method to add new segment urls to the download queue.  Segments are only added while the
	 * asset is in a downloadable state.
	 * @param aFragmentUrls the fragment urls
	 * @return the number of segments that were created
	 * @throws IllegalArgumentException is aFragmentUrls is null
	 */
	@Override
	public int addSegments(Context context, List<String> aFragmentUrls) {
		
		// Both the URL list and the context are checked before any provider call.
		if(aFragmentUrls == null) throw new IllegalArgumentException("aFragmentUrls cannot be null");
		if(context == null) throw new IllegalArgumentException("Invalid Context");
		ContentResolver cr = context.getContentResolver();
		int rowsAdded = 0;
		
		// only add segments to an asset which exists and is still downloadable
		if(verifyCanAdd2(cr))
		{

			// totalProcessed counts rows actually inserted, and the loop stops once it reaches the
			// number of URLs.
			int totalProcessed = 0;		
			int count = aFragmentUrls.size();
			// Each bulk insert covers at most 500 URLs; with 1,200 URLs the blocks are [0,500),
			// [500,1000) and [1000,1200).
			int last = Math.min(500,count);

			// We use bulk insert to speed up this process, which requires looping through in blocks of 500 or less.
			ContentProviderClient client = null;
			try {
				// One provider client serves every block, and the finally clause below releases it
				// even when an insert throws.
				client = cr.acquireContentProviderClient(clientProviderAuth());
				
				while(totalProcessed < count) {
				
					// subList returns a view of the caller's list, so the list must not change
					// while the loop runs.
					List<String> processing = aFragmentUrls.subList(totalProcessed, last);
					ContentValues[] values = new ContentValues[processing.size()];
					for(int i = 0; i < processing.size(); ++i) {

						// Each URL gets the default values for a pending segment and is typed 2,
						// the value getVideoSegments queries, so that it counts as a video
						// segment.
						values[i] = createSegmentValues(processing.get(i));
						values[i].put("fileType", 2);
					}
				
					// actually do the insert
					int rows = client.bulkInsert(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()), values);

					// add to counter
					totalProcessed += rows;
					// rowsAdded is what the caller gets back, and the counters below grow by the
					// same amount.
					rowsAdded += rows;

					// break out of loop if the content provider reported an error
					if(rows != values.length) {
						// A short insert ends the loop by forcing totalProcessed to count, so the
						// later blocks are never tried.
						totalProcessed = count;
					} else {
						// only proceed to further blocks if we still have records to process
						last = Math.min(totalProcessed+500,count);				
					}
				}
			} catch(Exception ex) {
				CnCLogger.Log.e("failure bulk insert on fragment list", ex);
			} finally {
				if (client != null)
					client.release();
			}
			
		}

		//Append the actual number of items added
		state.fragmentCount += rowsAdded;
		// All plain URL segments are inserted with fileType 2, so the total and the video counters
		// grow together; the asset row is rewritten even when no rows were added.
		state.videoFragmentCount += rowsAdded;
		updateAssetRecord(context);
		return rowsAdded;
	}
	
	/**
	 * private class to support checking licenses
	 */	
	static final class LicenseCounter {
		/**
		 * A mutable holder lets the anonymous key callback in fetchLicenses raise the count, since
		 * an anonymous class can only capture effectively final locals.
		 */
		int count = 0;
	}
	
	/**
	 * Add segment urls using the application context.
	 * @param fragmentUrls the fragment urls
	 * @return the number of segment fragments added
	 */
	@Override
	public int addSegments(List<String> fragmentUrls) {
		int rowsAdded = 0;
		
	    // This overload uses the SDK's stored application context.
	    rowsAdded = addSegments(VirtuosoContentBox.appContext, fragmentUrls);
		
		//Make sure that percentWeighting is consistent following this operation
		state.segmentWeight.setAndGet(0);
		
		// The cached per-segment weight was cleared just before this line so that the next
		// percentWeighting call recomputes it from the new fragmentCount.
		return rowsAdded;
	}

	public List<ISegment> getCCSegments(Context context) {
		// fileType 5 is the value the DASH populate gives segments from text adaptation sets.
		return getSegments(context, "fileType=5", null);
	}

	/**
	 * Retrieve the audio segments for this file
	 * @param context the application context
	 * @return a list of audio segments
	 */
	public List<ISegment> getAudioSegments(Context context) {
		return getSegments(context, "fileType=3", null);
	}
	
	/**
	 * Retrieve the video segments for this file
	 * @param context the application context
	 * @return a list of video segments
	 */
	public List<ISegment> getVideoSegments(Context context) {
		return getSegments(context, "fileType=2", null);
	}
	
	/**
	 * retrieve segments from content provider
	 * @param context an application context
	 * @return the complete list of segments for this file
	 */
	@Override
	public List<ISegment> getAllSegments(Context context) {
		// No filter is applied, so the list also holds the raw manifest element rows and the
		// license rows, not only downloadable files.
		return getSegments(context, null, null);
	}
	
	/**
	 * Retrieve all segments in the file that are associated with the license
	 * @param context the application context
	 * @return a list of license segments
	 */
	public List<ISegment> getLicenseSegments(Context context){
		// License rows are stored with fileType 7 and are raw, so getSegments(Context), which
		// filters on isRaw=0, never returns them.
		return getSegmentsForTypes(context, "7", null);
	}
	
	/**
	 * Retrieve the segments for the file using a where clause which will be put into the 
	 * segment query. The paramterizations are not documented currently as it is a function not offered
	 * to integrators.  We recommend getSegments(Context ctx)
	 * @param context the Application context
	 * @param whereStmt the statement object
	 * @param whereParams the parameter object
	 * @return the list of segments meeting the criteria
	 */
	public List<ISegment> getSegments(Context context, String whereStmt, String[] whereParams) {

		
		// The context is checked before any query; a null context throws IllegalArgumentException.
		if(context == null) throw new IllegalArgumentException("Invalid Context");
		List<ISegment> result = new ArrayList<>();
		
		// Segments are read in pages of 1000 rows
		Cursor segmentCursor = null;
		// Paging uses LIMIT offset, count: the first page is "0, 1000", then "1000, 1000", then
		// "2000, 1000", until a page comes back empty.
		String limit = 0 + ", 1000";
		int loop = 0;
		ContentResolver cr = context.getContentResolver();
		try {
			// The /parent/uuid path limits the query to rows belonging to this asset.
			segmentCursor = cr.query(
					Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth())+ "/parent/" + uuid), null, whereStmt, whereParams, "_id ASC LIMIT " + limit);
			
			while (segmentCursor!=null && segmentCursor.getCount() > 0) {
				CnCLogger.Log.i("retrieving paged fragment results: [" + segmentCursor.getCount() + ", " + limit + "]");
				
				if(segmentCursor.moveToFirst()) {
				
					do {
						// Each row is copied into a CursorSegment while the cursor points at it,
						// so the list stays valid after the cursor closes.
						result.add(new CursorSegment(segmentCursor, this));
					} while(segmentCursor.moveToNext());
				}
				  
				loop += 1000;

				limit = loop + ", " + 1000;
				segmentCursor.close();
				// The old page is closed before the next one is requested, so at most one cursor
				// is open at a time.
				segmentCursor = cr.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth())+ "/parent/" + uuid), null, whereStmt, whereParams, "_id ASC LIMIT " + limit);
			}
		} catch(Exception ex) {
			// A query failure is logged and the rows collected so far are returned.
			CnCLogger.Log.e("problem retrieving fragments for [" + uuid + "]", ex);			
				
		} finally {
			if(segmentCursor != null && !segmentCursor.isClosed()) {
				segmentCursor.close();
			}
		}		
		return result;
	}	
	
    @Override
    public boolean downloaderUpdateSegment(Context context, IEngVirtuosoFileSegment s) {
    	// markComplete sets the marked flag and raises completedCount. Clearing the flag here
    	// raises the video count once per completion, even if this method is called again for the
    	// same segment.
    	boolean completedBefore = s.isMarkedComplete();
		if(completedBefore) {
			s.setMarkedComplete(false);
			if(s.getType() == 2)
				state.videoCompletedCount.getAndIncrement();
		}
		
		// Only the local progress columns are written; the URL and headers stay as stored.
		return s.update(context, false);
    }
    	
	@Override
	public void updateSegment(Context context, ISegment r) {
		IEngVirtuosoFileSegment s = (IEngVirtuosoFileSegment) r;
		// remote=true writes only the URL and the custom headers, which is what a caller changes
		// on a public segment.
		s.update(context, true);
	}

	@Override
	public List<ISegment> getSegments(Context context) {
		// isRaw=0 leaves out the stored manifest elements and license rows, so only downloadable
		// files are returned.
		return getSegments(context, "isRaw=0", null);
	}
	
	
	/**
	 * Provide a list of segments from the virtuoso sdk content provider
	 * @param context the application context
	 * @param type the segment file type to retrieve
	 * @param subtype optional param
	 * @return the list of segments of that type
	 */
	@Override
	public List<ISegment> getSegmentsForTypes(Context context, int type, String subtype){
		// The numeric type becomes its decimal string and is bound as a query argument like any
		// other value.
		return getSegmentsForTypes(context, String.valueOf(type), subtype);
	}
	
	@Override
	public List<ISegment> getSegmentsForTypes(Context context, String type, String subtype) {
		if((TextUtils.isEmpty(type) && TextUtils.isEmpty(subtype)) || (TextUtils.isEmpty(type) && TextUtils.isEmpty(subtype))) {
			throw new IllegalArgumentException("Invalid types");
		}
		String where = null;
		String args[] = null;
		// Example: type "7" with no subtype gives "fileType=?" with the argument "7", and both
		// given gives "fileType=? AND fileSubtype=?" with two arguments.
		if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(subtype)) {
			where = "fileType=?" + " AND " + "fileSubtype" + "=?";
			args = new String[2];
			args[0] = type;
			args[1] = subtype;
		} else if(!TextUtils.isEmpty(subtype)) {
			where = "fileSubtype" + "=?";
			args = new String[1];
			args[0] = subtype;
		} else if(!TextUtils.isEmpty(type)) {
			where = "fileType=?";
			args = new String[1];
			args[0] = type;	
		}
		// The values are passed as selection arguments, not pasted into the SQL.
		return getSegments(context, where, args);
	}
	
	
	@Override
	public boolean fetchLicenses(Context context) {
	    
	    // Below API level 18 the method returns false without looking at any segment.
	    if(android.os.Build.VERSION.SDK_INT < 18) {
	        CnCLogger.Log.d("Not retrieving licenses API is less than 18");
	        return false;
        }
	    
		// Unprotected content returns false here, while hasLicenses returns true for the same
		// asset.
		if(!this.contentProtected) {
			return false;
		}
		// Once every license is known to be held, the method returns at once without a query.
		if(this.hasAllLicenses) {
			return true;
		}
		// The license work runs on a new thread while the caller waits on this latch, so the
		// method returns only after every license segment has been tried.
		final CountDownLatch c = new CountDownLatch(1);
		final Context ctx = context;
		new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<ISegment> segments = getLicenseSegments(ctx);
						int total = segments.size();
						LicenseCounter counter = new LicenseCounter();
						ILicenseManager lm = LicenseManager.buildWithAsset(ctx, VirtuosoSegmentedFile.this);
						// The low bit of supportedLicenseFlags is read as support for the Widevine
						// scheme; the DASH populate tests the same bit.
						boolean widevineSupported = (lm.supportedLicenseFlags() & 1) > 0;
						// try to fetch all licenses that are not already valid
						for(ISegment segment : segments) {
							final IEngVirtuosoFileSegment s = (IEngVirtuosoFileSegment)segment;
							// Status 10, which markComplete and the key callbacks set, counts a
							// segment as already licensed.
							if(s.getDownloadStatus() == 10) {
								counter.count++;
							} else if(s.getDownloadStatus() == 1) {
								String data = s.getRawData();
								if(!TextUtils.isEmpty(data) && data.equalsIgnoreCase(UUIDS.WIDEVINE_UUID.toString())) {
									if(widevineSupported) {
										// Each segment has its own latch, so keys are fetched one
										// at a time and the loop moves on only after the callback
										// or a failure.
										final CountDownLatch _c = new CountDownLatch(1);
										KeyFetcher fetcher = null;
										try {
											fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, lm,new KeyFetcher.KeyResponseHandler() {
												@Override
												public void onKeyResponse(String cacheId, byte[] key, Exception error) {
													if(error != null) {
														if(error instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
															// An input format the extractor cannot read marks
															// the asset's protection unsupported, which makes
															// hasLicenses return false from then on.
															unsupportedProtection = true;
														}
														CnCLogger.Log.e("onKeyResponse: ", error);
													} else {
														CnCLogger.Log.d("onKeyResponse: " + new String(key) + " for cacheid: " + cacheId);
														// The new status is written to the row at once, so
														// hasLicenses and later fetchLicenses calls count
														// this key as held.
														s.setDownloadStatus(10);
														s.update(ctx, false);
														counter.count++;
													}
													_c.countDown();
												}
		
												@Override
												public void onProvisioned() {
													CnCLogger.Log.d("onProvisioned");
												}
											}, null);
											// A segment with no remote path cannot be licensed;
											// the exception falls into the catch below, which
											// marks the protection unsupported.
											String url = s.getRemotePath();
											if(TextUtils.isEmpty(url)) {
												throw new Exception("Unable to retrieve license without path");
											}
											// An http or https path is an initialization URL,
											// which is fetched and parsed with a fragmented MP4
											// extractor; any other path is the Base64 PSSH string
											// stored by the DASH populate.
											if((url.startsWith("http://") || url.startsWith("https://"))) {
												fetcher.fetch(url, new FragmentedMp4Extractor());
											} else {
												
												// If the license manager already holds a key for
												// this data, nothing is fetched and the segment is
												// marked complete at once.
												byte[] key = lm.getKey(CommonUtil.getApplicationContext(), url);
												if(key == null) {
													final String _url = url;
													fetcher.drmInitData(new IDrmInitData() {
														
														@Override
														public SchemeInitData get(UUID uuid) {
															// The stored string is Base64-decoded into the
															// scheme init data that the fetcher requests.
															byte[] bytes = Base64.decode(_url, Base64.NO_WRAP);
															return  new SchemeInitData(
																	"video/mp4",bytes);															
														}
													});
												} else {
													CnCLogger.Log.d("key already set for cacheid: " + url);
													s.setDownloadStatus(10);
													s.update(ctx, false);
													counter.count++;
													_c.countDown();
												}
											}
											try {
												// The wait ends when the callback counts down; if
												// the fetch itself throws, the catch blocks count
												// down and this await is skipped.
												_c.await();
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										} catch(UnsupportedDrmException ex) {
											CnCLogger.Log.e("fetchLicenses : ", ex);
											unsupportedProtection = true;
											_c.countDown();
										}
										catch(Exception ex) {
											CnCLogger.Log.e("fetchLicenses : ", ex);
											// Any failure while fetching marks the protection
											// unsupported, and the loop goes on to the next
											// segment.
											unsupportedProtection = true;
											_c.countDown();
										} finally {
											if(fetcher != null) {
												// The fetcher is closed for every segment, whether
												// the fetch succeeded or failed.
												fetcher.close();
											}
										}
									}
								}
							}
						}
						// Segments count only when their status is 10, so an unsupported scheme or
						// any failed fetch leaves the count short and hasAllLicenses false.
						hasAllLicenses = counter.count == total;
					} catch (Exception e) {
						CnCLogger.Log.e("Problem checking Licenses.", e);
					}
					// This countDown sits outside the try, so the waiting caller is released even
					// when the license check throws.
					c.countDown();
				}
		}).start();
		try {
			c.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The result is the field written by the worker thread, read after the latch has been
		// released.
		return hasAllLicenses;
	}
	
	/**
	 * Template method to allow a download provider to check license coverage over the asset
	 * @param context an application context
	 * @return true if all licenses contained in the file have either been retrieved or no licenses exist.  false otherwise.
	 */
	@Override
	public boolean hasLicenses(Context context) {
		
		// Unsupported protection fails the check at once, whatever licenses are stored.
		if(this.unsupportedProtection)
			return false;
		
		// Protected content without a confirmed full set is recounted from the stored statuses,
		// without fetching anything.
		if(this.contentProtected && !this.hasAllLicenses) {
			try {
				List<ISegment> segments = getLicenseSegments(context);
				int total = segments.size();
				
				int count = 0;
				for(ISegment segment : segments) {
					IEngVirtuosoFileSegment s = (IEngVirtuosoFileSegment)segment;
					if(s.getDownloadStatus() == 10) {						
						count++;
					}
				}
				// The flag becomes true when every license row has status 10, including the case
				// of zero license rows.
				this.hasAllLicenses = count == total;
			} catch (Exception e) {
				CnCLogger.Log.e("Problem checking Licenses.", e);
			}
			return this.hasAllLicenses;
		}
		// Unprotected content, or content whose licenses are already confirmed, passes.
		return true;
	}
	
	
	/**
	 * Provider method to return the current number of completed segments
	 * @return number of completed segments
	 */
	@Override
	public int getCompletedCount(Context context) {
		if(context == null) throw new IllegalArgumentException("Invalid Context");
		if(context.getContentResolver() == null) throw new IllegalArgumentException("Invalid cr");
		// The context is only checked; the count itself comes from the in-memory state, not from a
		// query.
		return state.completedCount.get();
	}
	
	@Override
	public void setCompletedCount(int count) {
		// This replaces the shared counter, which every CursorSegment of this file also sees.
		state.completedCount.set(count);
	}
	
	@Override
	public void setVideoCompletedCount(int count) {
		state.videoCompletedCount.set(count);
	}
	
	@Override
	public int getTotalSegmentsComplete() {
		return state.completedCount.get();
	}
	
	@Override
	public int getVideoCompletedCount() {
		return state.videoCompletedCount.get();
	}

	/**
	 * provider method to return the total number of mExpectedSize for this asset
	 * @return the total number of mExpectedSize in bytes
	 */
	@Override
	public double getExpectedSize() {
		// For the asset, status 10 means the download is finished, so the measured size is
		// returned in place of an estimate.
		if(10 == downloadStatus) return currentSize.get();
		
		double result = expectedSize;
		// The estimate depends on how many video segments have completed.
		int cc = state.videoCompletedCount.get();
		if(cc == 0) {
			
			// With no video segment completed, a new estimate is built only when exactly one video
			// segment exists; in every other case the stored expectedSize is returned.
			if(state.videoFragmentCount == 1) {
				// get total from segments
				List<ISegment> segments = getSegments(CommonUtil.getApplicationContext());
				double total = 0;
				long video = 0;
				boolean hasAudio = false;
				int count = 0;
				for(ISegment seg : segments)
				{
					CursorSegment s = (CursorSegment)seg;
					// Non-video segments add their known sizes; segments whose size is not yet
					// known (-1 from createSegmentValues) are skipped.
					if(s.type != 2){
						if(s.expectedSize > 0){
							total += s.expectedSize;
							if(!hasAudio) {
								if(s.type == 3) {
									hasAudio = true;
								}
							}
							count++;
						}
					} else {
						// The single video segment's size is kept on its own, and -1 marks it as
						// unknown.
						video = (long)(s.expectedSize > 0 ? s.expectedSize : -1);
					}
				}
				// A DASH asset (type 8) without a known video size keeps the estimate made from
				// bandwidth in populate.
				if(this.segmentedFileType() == 8 && video <= 0) {
					return result;
				} else if(video > 0) {
					// With a known video size, the result is the sum of all known segment sizes.
					total += video;
				} else if(hasAudio){
					// With audio but no video size, the average known size is scaled to all
					// fragments: sizes 100, 200 and 300 average 200, and with 10 fragments the
					// estimate is 2000.
					double percentAudio = total / count;
					total = state.fragmentCount * percentAudio;
				} else {
					return result;
				}
			
				result = total;
			}
			
			
		} else {
			// Extrapolate completed segments current size and total version
			double current = currentSize.get();
			// Extrapolates from completed video segments: 30,000,000 bytes after 3 of them gives
			// 10,000,000 each, and with 100 video fragments the estimate is 1,000,000,000.
			double perFrame = current / cc;
			CnCLogger.Log.d("cur(" + current + ") comp(" + cc + ") exp(" + perFrame * state.videoFragmentCount + ")");
			result = perFrame * state.videoFragmentCount;
		}
		return result;
	
	}
	
	@Override
	public double getFractionComplete() {
		// With no fragments there is no progress to report, so the result is 0 even if a stored
		// fraction exists.
		if(state.fragmentCount <= 0) {
			return 0.0;
		}
		double fraction = state.fractionComplete.get();
		CnCLogger.Log.dev("Calculating fraction complete  = " + fraction);
		// The fraction is the running sum that CursorSegment.updateOngoingFraction adds to as
		// segments grow.
		return state.fractionComplete.get();
	}
	

	/** 
	 * Provider method to return the total number of segments for this asset
	 * @return the total number of segments
	 */
	@Override
	public int getTotalSegments() {
		// The total includes init and plain segments but not raw manifest element rows, which
		// addSegmentDescriptors leaves out of the count.
		return state.fragmentCount;
	}
	
	@Override
	public double percentWeighting() {
		
		// Every segment gets the same weight, 1/fragmentCount, so the segment weights sum to 1.
		return segmentWeight(state);
	}

	/**
	 * provider method to return the target duration of the segments
	 * @return the target segment duration in seconds
	 */
	@Override
	public long getTargetDuration() {
		// Holds the HLS playlist target duration or the HSS manifest duration in timescale units;
		// the DASH populate leaves it at its previous value.
		return targetDuration;
	}

	/**
	 * Set the file path for the content file
	 * @param localBaseDir the file path
	 */
	@Override
	public void setLocalBaseDir(String localBaseDir) {
		this.localBaseDir = localBaseDir;
	}

	@Override
	public void regenerateFilePath(ContentResolver resolver, String alternateFilesDirName, Context context) {
		// The path is rebuilt through VirtuosoContentBox, and getLocalBaseDir later adds the
		// trailing slash.
		setLocalBaseDir(VirtuosoContentBox.buildAssetFilePath(this, resolver, alternateFilesDirName, context));
	}
	
	@Override
	public void removeSegments(ContentResolver resolver) {
		if(resolver == null) throw new IllegalArgumentException("Invalid Resolver");
		try {
			// One delete on the /parent/uuid path removes every segment row of the asset; a
			// failure is only logged, so the caller cannot tell whether any rows went.
			resolver.delete(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()) + "/parent/" + uuid), null, null);
		} catch(Exception ex) {
			CnCLogger.Log.e("failed removing segments", ex);
		}
	}

	/**
	 * This method will set the final size of the asset to the passed in double
	 * @param size the final confirmed asset size or current size if final not available
	 */
	@Override
	public void setValidatedFinalSize(double size) {
		// pushes the confirmed or best available final size estimate
		this.currentSize.set(size);
	}


    /**
     * @see IEngVSegmentedFile#getAudioBitRate()
     */
	@Override
	public long getAudioBitRate() {
		return audioBitRate;
	}

	@Override
	public void resetSegmentErrorCount() {
		// Resets only the counter in memory; getContentValues writes it to the row the next time
		// the asset is saved.
		state.segmentErrorCount.set(0);
	}
	
	@Override
	public int getSegmentErrorCount() {
		return state.segmentErrorCount.get();
	}


    /**
     * Provider method to update segment error count attribute.  This allows us to handle 
     * errors relating to downloading segments.
     * @return int value of error count.
     */
	@Override
    public int incrementAndGetSegmentErrorCount() {
    	// The shared counter is atomic, so increments from several segment threads are not lost.
    	return state.segmentErrorCount.incrementAndGet();
    }

	@Override
    public int segmentedFileType() {
    	// Any subtype other than 4 is returned as stored (6 from the HLS factory, 7 HSS, 8 DASH);
    	// subtype 4 becomes 7 when an audio bitrate is set and 6 otherwise.
    	if(this.subContentType != 4) return this.subContentType;
    	else {
			if(audioBitRate > 0){
		        return 7;
		    }
			return 6;
		}
    }


	/*
	 * Helper function to create a segment which holds manifest fragment information.
	 */
	private static SegmentDescriptor createFragment(Chunk c, long bitRate, URL manifestUrl)
	{

		SegmentDescriptor frag = new SegmentDescriptor();
		// chunk URLs are relative to the manifest's
		frag.url = manifestUrl == null ? c.url(bitRate) : URI.create(manifestUrl.toString()).resolve(c.url(bitRate)).toString();
		frag.duration = c.duration();
		// The descriptor takes the chunk's own manifest type as its fileType, so audio, video and
		// text chunks keep their types in the rows.
		frag.fileType = c.getManifestType();
		CnCLogger.Log.d("Created HSS Fragment : " + frag.url);
		return frag;
	}
	
	private static String relativeSubfolder(String base, String ref){
		
		String result = "";
		
		// Null or empty inputs become "", so the comparisons below never see null.
		base = TextUtils.isEmpty(base) ? "" : base;
		ref = TextUtils.isEmpty(ref) ? "" : ref;
		
		CnCLogger.Log.d("base: " + base);
		CnCLogger.Log.d("ref: " + ref);
		
		if(!base.equals(ref)) {
			CnCLogger.Log.d("base and ref differ");
			if(!TextUtils.isEmpty(base)) {
				
				String [] b = base.split("/");
				String [] r = ref.split("/");
				StringBuilder sb = new StringBuilder();
				
				// Elements are compared position by position up to the shorter path, and each
				// match is appended with a trailing "/".
				for(int i = 0; i<b.length && i<r.length; ++i) {
					if(b[i].equals(r[i])) {
						CnCLogger.Log.d("COMMON ELEMENTS [" + i+"]: b= " + b[i] + ", r= " + r[i]);
						sb.append(b[i]);
						sb.append("/");
					}
				}
				CnCLogger.Log.d("COMMON BASE: " + sb);
				base = sb.toString();
			}
			// Taking the common prefix out of ref leaves the path below it, including the file
			// name.
			String without_base = ref.replace(base, "");	
			int ldi = without_base.lastIndexOf("/");
			// Everything before the last slash is the subfolder; a path with no slash has no
			// subfolder and yields "".
			if(ldi >= 0) {
				CnCLogger.Log.d("without_base [" + without_base + "] has subfolder in path");
				without_base = without_base.substring(0,ldi);
				CnCLogger.Log.d("subfolders: " + without_base);
				result = without_base;
			}
		} 
		
		return result;
	}

	@Override
	public URL getPlaylist() throws MalformedURLException{
		// Playback is allowed only when the permission check returns 1; any other status returns
		// null.
		PermissionManager pm  = new PermissionManager();

		int status = pm.canPlay(CommonUtil.getApplicationContext(),clientProviderAuth(),uuid);
		if (status != 1)
			return null;

		// Without the local proxy's base URL no playlist address can be built, so null is
		// returned.
		String baseUrl = VirtuosoContentBox.getProxyServiceBase();
		if (baseUrl == null)
		{
			CnCLogger.Log.w("getPlaylist(): http service base is null");
			return null;
		}

        String line = "";

        // Only types 6, 7 and 8 build a playlist; for any other type the line stays "", and new
        // URL throws MalformedURLException to the caller.
        int ftype = segmentedFileType();
        if(ftype == 6) {
        	line = CommonUtil.createPlaylistFile(baseUrl, this.localBaseDir, clientProviderAuth(), getUuid(), 6);
        } else if(ftype == 7) {
        	line = CommonUtil.createPlaylistFile(baseUrl, this.localBaseDir, clientProviderAuth(), getUuid(), 7);
        } else if(ftype == 8) {
        	line = CommonUtil.createPlaylistFile(baseUrl, this.localBaseDir, clientProviderAuth(), getUuid(), 8);
        }

		return new URL(line);
	}


	/**
	 * Returns the manifest that can be used for playback, decompressing the stored copy if needed
	 * @return the playback manifest or an empty string
	 */
	@Override
	public String getPlaybackManifest() {
		// The decompressed text is cached, so a non-empty manifest is returned without touching
		// the gzip bytes.
		if(!TextUtils.isEmpty(this.playbackManifest))
			return this.playbackManifest;
		
		if(compressedManifest != null) {
			try {
				// On success the text is kept, so later calls skip decompression; on failure the
				// empty text remains and is returned.
				this.playbackManifest = decompress(this.compressedManifest);
			} catch (IOException e) {
				CnCLogger.Log.e("Could not decompress manifest");
			}
		}
		// A null manifest is turned into "", so callers always receive a string.
		return this.playbackManifest!=null ? this.playbackManifest : "";
	}
	
    /**
     * Decompress a byte array into a string.
     * @param bytes
     * @return
     * @throws IOException
     */
    public static String decompress(byte[] bytes) throws IOException {
    	ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    	// GZIPInputStream reads and checks the gzip header when it is built, so data that is not
    	// gzip throws IOException here.
    	GZIPInputStream gunzip = new GZIPInputStream(in, 32);
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	byte[] buf = new byte[32];
    	int read = 0;
    	// Chunks are copied until the stream reports -1 at its end; the bytes are decoded as one
    	// block afterwards.
    	while ((read = gunzip.read(buf)) != -1) {
    	    out.write(buf, 0, read);
    	}
        gunzip.close();
        in.close();
        
        // decode once so that multi-byte characters split across reads stay intact
        return new String(out.toByteArray());
    }


    /**
     * Compresses a string into a byte array.
     * @param str
     * @return
     * @throws IOException
     */
    private static byte[] compress(String str) throws IOException {
    	// The manifest is encoded with the platform default charset, the same one decompress uses
    	// to decode it.
    	ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing the gzip stream finishes the deflater and writes the trailer; reading the buffer
        // before this would give incomplete data.
        gzip.close();
        byte[] result = out.toByteArray();
        out.close();
        return result;
    }


	/**
	 * Initialize resources for the download segment provider API.
     */
	@Override
	public void initDownloadSegmentProvider() {
		CnCLogger.Log.d(" INITIALIZING SEGMENT PROVIDER");
		// Resetting the id makes the next refresh start from the first pending row of the asset.
		lastSegmentId = 0;
		if(downloadQueue == null){
			// The queue is sized to one page of downloadCacheSize rows, the LIMIT that
			// refreshSegmentQueue uses.
			downloadQueue = new ArrayList<>(downloadCacheSize);
		}
	}

	/**
	 *  Return next download segment
	 */
	@Override
	synchronized public IEngVirtuosoFileSegment getNextDownloadSegment(final Context context) {
		// An empty exclusion set means no segment is skipped.
		return getNextDownloadSegment(context, new HashSet<Integer>());
	}
	
	@Override
	synchronized public IEngVirtuosoFileSegment getNextDownloadSegment(final Context context, final Set<Integer> okids) {	
		IEngVirtuosoFileSegment seg = null; 
		
		// The queue is refilled from the database only when it is empty, one page at a time.
		if(downloadQueue == null || downloadQueue.isEmpty()){
			if(downloadQueue == null) {
				downloadQueue = new ArrayList<>(downloadCacheSize);
			}
			refreshSegmentQueue(context, okids);
		}		
		if(!downloadQueue.isEmpty()){
			// Rows were loaded in ascending _id order, so taking the head hands segments out in
			// table order.
			seg = downloadQueue.remove(0);
			if(lastSegmentId > seg.getId()) {
				CnCLogger.Log.d("ERROR ERROR ERROR NEXT ID shoudl BE GREATER !!!!!!!!!! ");	
			}
			// Recording this id moves the next refresh past every segment already handed out.
			lastSegmentId = seg.getId();
			CnCLogger.Log.v("Sending Segment with ID ["+lastSegmentId+"]");	
		} 
		
		return seg;
	}

	/** 
	 * Close any resources associated with the FileSegment provider.
     */
	@Override
	public void finalizeDownloadSegmentProvider() {
		// The open cursor is closed and the queue is dropped, so initDownloadSegmentProvider or
		// the next fetch builds a new one.
		closeCursor();
		if(downloadQueue != null) {
			downloadQueue.clear();
			downloadQueue = null;
		}
	}

	@Override
	public List<ISegment> getSegments() {
		// Uses the SDK's stored application context and returns only non-raw segments.
		Context ctx = VirtuosoContentBox.appContext;
		return getSegments(ctx);
	}


	//Updates the underlying asset with new values - primarily intended for downloader thread to use
	private void updateAssetRecord(Context context) {
		
		// With no context the asset row is not written, and the caller is not told.
		if(context == null) return;
		
		ContentResolver cr = context.getContentResolver();
		
		// The asset row is addressed by its numeric _id under the "/content" path of the assets
		// table.
		Uri uri = ContentUris.withAppendedId(Uri.parse(Assets.contentUriBase(clientProviderAuth()) + "/content"), id);
		
		// All asset columns are rewritten, including the freshly compressed manifest and the
		// updated segment counters.
		cr.update(uri, getContentValues(), null, null);
	}
    
	@Override
	public long getDuration() {
		return durationSeconds;
	}

	@Override
	public String getLocalBaseDir() {
		// A missing trailing slash is added to the field itself, so CursorSegment.buildLocalPath
		// can append folders and file names directly.
		if(!TextUtils.isEmpty(localBaseDir)) {
			if(!localBaseDir.endsWith("/")) {
				this.localBaseDir += "/";
			}
		}
		return localBaseDir;
	}
	

	/**
	 * Verify that the asset exists and is still in a downloadable state, so that segments may be added to it.
	 * @param cr the content resolver
	 * @return true if we can add them, false otherwise
	 */
	private boolean verifyCanAdd2(ContentResolver cr) {
		// default false
		boolean rc = false;
		
		Cursor c = null;
		try {
			// The /cid/uuid path looks up this asset's row by its uuid.
			Uri u = Uri.parse(File.FileColumns.CONTENT_URI(clientProviderAuth()) + "/cid/" + uuid);
			c = cr.query(u,new String[]{"_id", "errorType"}, null, null, null);
			
			// A missing row, like a null cursor, leaves the result false, so no segments are
			// added.
			if(c != null && c.moveToFirst()) {
				// an asset with this uuid exists

				// get the current asset state
				int status = (int) c.getLong(c.getColumnIndex("errorType"));
				CnCLogger.Log.d("Current asset status is: " + status);
				// downloadable assets (not complete, not in error state) will have a status value of 0.  Only adding to those.
				if(status == 0) {
					// Only status 0, a downloadable asset that is neither complete nor in error,
					// allows adding segments.
					rc = true;
				}
			} else {
				if(c == null) {
					CnCLogger.Log.e("Error in verifyCanAdd: returned cursor was null");
				} else {
					CnCLogger.Log.e("Error in verifyCanAdd: returned cursor was empty.");
				}
			}
			
		} catch(Exception ex) {
			CnCLogger.Log.e("error verifying HLS file instance", ex);
			
		} finally {
			// The cursor is closed on every path, including after an exception.
			if(c != null && !c.isClosed()) {
				c.close();
			}
		}
					
		return rc;
	}
	
	
	private void closeCursor() {
		if(cursor != null) {
			// A cursor that is already closed is not closed again; the field is cleared either
			// way.
			if(!cursor.isClosed()) cursor.close();
			cursor = null;
		}
	}
	
	/**
	 * Every countable segment gets an equal share, 1/fragmentCount, of the file; 400 fragments
	 * give 0.0025. The share is cached in state.segmentWeight, and addSegments(List) and the DASH
	 * populate reset the cache to 0 after adding rows so that it is recomputed.
	 */
	private static final double segmentWeight(SegmentedFileState s) {	
		double segmentWeight = 0;
		if(s.fragmentCount == 0) {
			// With no fragments the weight is 0, which keeps this method from dividing by zero.
			return 0;
		}	
		segmentWeight = s.segmentWeight.get();
		
		
		if(segmentWeight > 0){
			return segmentWeight;
		}
		
		// The value is stored through compareSetGet with 0 as the expected value, and the returned
		// value is used.
		return s.segmentWeight.compareSetGet(0, 1/(double)s.fragmentCount);
	} 
	
	/**
	 * Builds the default content values for a new, pending segment of this asset
	 * @param url the remote url of the segment
	 * @return the content values
	 */
	private ContentValues createSegmentValues(String url) {
		ContentValues values = new ContentValues();
		// assetUrl holds the segment's remote URL, the same column CursorSegment reads into
		// remotePath.
		values.put("assetUrl", url);
		values.put("completeTime", -1);
		values.put("currentSize", 0);
		// An expectedSize of -1 marks the size as unknown; getExpectedSize and
		// FractionCompleteOfParent skip segments that do not have a positive size.
		values.put("expectedSize", -1);
		// errorType 1 is the starting status, which fetchLicenses treats as "key not yet fetched"
		// on license rows.
		values.put("errorType", 1);
		// New rows are pending, and refreshSegmentQueue and pendingFragments query pending=1.
		values.put("pending", 1);
		// parentUuid links the row to this asset, so the /parent/uuid queries and deletes find it.
		values.put("parentUuid", uuid);
		return values;
	}
	
	/**
	 * Bulk inserts segment descriptors into the content provider in blocks of up to 250 and updates
	 * the segment counts of the asset.
	 * @param context the application context
	 * @param descriptors the descriptors to insert
	 * @return the number of rows inserted
	 */
	private int addSegmentDescriptors(Context context, List<SegmentDescriptor> descriptors) {
		// The context is checked first; a null context throws IllegalArgumentException.
		if(context == null) throw new IllegalArgumentException("Invalid Context");
		ContentResolver cr = context.getContentResolver();
		int rowsAdded = 0;
		int segmentsAdded = 0;
		int videoSegmentsAdded = 0;
		
		if(verifyCanAdd2(cr)) {
			int totalProcessed = 0;
			int count = descriptors.size();
			// Blocks hold at most 250 descriptors; 600 descriptors go in as 250, 250 and 100.
			int last = Math.min(250, count);
			ContentProviderClient client = null;
			try {
				client = cr.acquireContentProviderClient(clientProviderAuth());
				
				while(totalProcessed < count) {
					List<SegmentDescriptor> processing = descriptors.subList(totalProcessed, last);
					ContentValues[] values = new ContentValues[processing.size()];
					int blockSegments = 0;
					int blockVideoSegments = 0;
					for(int i = 0; i < processing.size(); ++i) {
						SegmentDescriptor sd = processing.get(i);
						ContentValues cv = createSegmentValues(sd.url);
						cv.put("duration", sd.duration);
						cv.put("enc_fragment", sd.encrypted ? 1 : 0);
						cv.put("enc_data", sd.encryptionData);
						cv.put("enc_method", sd.encryptionMethod);
						// Raw rows hold manifest elements kept to rebuild the manifest, not files
						// to download.
						cv.put("isRaw", sd.raw ? 1 : 0);
						cv.put("rawTag", sd.rawTag);
						cv.put("rawData", sd.rawData);
						cv.put("fileType", sd.fileType);
						cv.put("fileSubtype", sd.fileSubtype);
						cv.put("rawAttribs", sd.rawAttribs);
						cv.put("rawParent", sd.rawParent);
						cv.put("rawId", sd.rawId);
						// Raw rows are stored as not pending, so the download queue never loads
						// them.
						if(sd.raw) {
							cv.put("pending", 0);
						}
						// A license row whose key was fetched during populate is stored with
						// status 10, so hasLicenses and fetchLicenses count it as already
						// licensed.
						if(sd.fileType == 7 && sd.keyFetched) {
							cv.put("errorType", 10);
						}
						values[i] = cv;
						CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " addSegmentDescriptors: Adding Segment Values: " + values[i].toString());
						// Only non-raw rows count toward fragmentCount, and only those of fileType
						// 2 also count as video.
						if(!sd.raw) {
							blockSegments++;
							if(sd.fileType == 2) {
								blockVideoSegments++;
							}
						}
					}
					
					// Each block is one bulkInsert call through the shared client.
					int rows = client.bulkInsert(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth()), values);
					
					totalProcessed += rows;
					rowsAdded += rows;
					// A block's counts are added after its insert returns; an insert that throws
					// skips this.
					segmentsAdded += blockSegments;
					videoSegmentsAdded += blockVideoSegments;
					
					// break out of loop if the content provider reported an error
					if(rows != values.length) {
						CnCLogger.Log.i("Could not add fragments for asset");
						totalProcessed = count;
					}
					// The next block begins at the number of rows inserted so far.
					last = Math.min(totalProcessed + 250, count);
				}
			} catch(Exception ex) {
				CnCLogger.Log.e("failure bulk insert on fragment list", ex);
			} finally {
				if(client != null)
					client.release();
			}
		} else {
			CnCLogger.Log.d("Failed to pass verifyCanAdd() check!");
		}
		
		// The counters change only by the rows counted above, so a failed verification adds 0.
		state.fragmentCount += segmentsAdded;
		state.videoFragmentCount += videoSegmentsAdded;
		CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " addSegmentDescriptors: Added total frags " + segmentsAdded + " of which video are " + videoSegmentsAdded);
		// The asset row is rewritten with the new counters even when nothing was inserted.
		updateAssetRecord(context);
		return rowsAdded;
	}
		
	private void refreshSegmentQueue(final Context context, final Set<Integer> okids) {
		
		// The previous page's cursor is closed first; the new one stays in the cursor field until
		// the next refresh or finalizeDownloadSegmentProvider.
		closeCursor();
						
		// The context is checked after the old cursor is closed, so a null context still releases
		// it before throwing.
		if(context == null) throw new IllegalArgumentException("Invalid Context");
		ContentResolver cr = context.getContentResolver();

		if(downloadQueue.size() > 0){
			CnCLogger.Log.d("ERROR ERROR ERROR Download Cache should be empty!!!!!!!!!! ");
		}
		
        // The queue is emptied before it is refilled, so segments never appear in it twice.
        downloadQueue.clear();
        String [] selectionArgs = null;

        try {
			// A page holds up to downloadCacheSize rows, starting at offset 0, since the _id
			// filter already skips rows handed out before.
			String limit = 0 + ", " + downloadCacheSize;
			String order = "_id ASC LIMIT " + limit;
			// A page holds non-raw rows that are still pending, not at status 10, and above the
			// last id handed out.
			String whereStmnt = "isRaw=0 AND errorType<>10 AND pending=1 AND _id>" + lastSegmentId; 

			cursor = cr.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth())+ "/parent/" + uuid), null, whereStmnt, selectionArgs, order);	 

            if (cursor != null && cursor.moveToFirst()) {
            	
            	do {
            		CursorSegment seg = new CursorSegment(cursor, this);
            		// Ids in okids, which the caller reports as already loaded, are logged and
            		// left out of the queue.
            		if(okids.contains(seg.getId())) {
            			CnCLogger.Log.w("segment : " + seg.getId() + " for [" + uuid + "] already loaded!! discarding...");
            		} else {
	            		downloadQueue.add(seg);
            		}
            	}while(cursor.moveToNext());
            	
            }
		} catch (Exception e) {
			// A query failure is logged, and the queue keeps whatever rows were added before it.
			CnCLogger.Log.e("problem refreshCursor for [" + uuid + "]", e);
		}
	}
    
	/**
	 * Snapshot of one segment row plus links to its parent: the uuid, base folder and provider
	 * authority, the shared state and the parent's currentSize. Setters change only memory until
	 * update writes updatevalues back to the row by _id. Size changes and markComplete update the
	 * parent's size and fraction complete through the shared objects.
	 */
	static final class CursorSegment implements IEngVirtuosoFileSegment {
        
        String remotePath=null, filePath=null;
        int segmentId = -1;
        double expectedSize = -1, contentLength = -1, currentSize = 0;
    	boolean pending = false;
    	long completeTime = -1;
    	int duration = 0;
    	boolean encryptionSegment = false;
    	String encryptionData = null, encryptionMethod = null;
    	String customHeaders;
    	int httpStatusCode = 0, downloadStatus=0;
    	boolean rawDataSegment, markedComplete = false;
    	/**
    	 * The share of the parent's fraction that this segment has already added; it is persisted
    	 * as raw long bits, so a reloaded segment adds only new progress.
    	 */
    	Double lastPercentContribution = 0.0;
    	String mimeType;
    	
    	int type;
    	String subtype;
    	String rawTag;
    	String rawData;
		String rawAttribs;
		
    	String parentUuid;
    	String localBaseDir;
    	String clientAuthority;
    	int rawParent, rawId;
    	
    	SegmentedFileState state;
    	/**
    	 * The parent's currentSize object, shared and not copied, so every segment's size change
    	 * is summed into the asset's size.
    	 */
    	CommonUtil.AtomicDouble validatedSize;
    	
        CursorSegment(Cursor cursor, VirtuosoSegmentedFile vf) {
			parentUuid = vf.getUuid();
			// getLocalBaseDir returns the folder with a trailing slash, which buildLocalPath
			// relies on when it appends names.
			localBaseDir = vf.getLocalBaseDir();
			clientAuthority = vf.clientProviderAuth();
			// Sharing the parent's state object lets markComplete and updateOngoingFraction change
			// the file's counters directly.
			state = vf.state;
			validatedSize = vf.currentSize;
			
        	remotePath = cursor.getString(cursor.getColumnIndex("assetUrl"));
        	filePath = cursor.getString(cursor.getColumnIndex("filePath"));
        	segmentId = cursor.getInt(cursor.getColumnIndex("_id"));
        	expectedSize = cursor.getLong(cursor.getColumnIndex("expectedSize"));
        	contentLength = cursor.getLong(cursor.getColumnIndex("contentLength"));
        	currentSize = cursor.getLong(cursor.getColumnIndex("currentSize"));
        	downloadStatus = (int) cursor.getLong(cursor.getColumnIndex("errorType"));
        	pending = cursor.getShort(cursor.getColumnIndex("pending")) == 1;
        	duration = cursor.getInt(cursor.getColumnIndex("duration"));
        	encryptionSegment = cursor.getShort(cursor.getColumnIndex("enc_fragment")) == 1;
        	encryptionData = cursor.getString(cursor.getColumnIndex("enc_data"));
        	encryptionMethod = cursor.getString(cursor.getColumnIndex("enc_method"));
        	customHeaders = cursor.getString(cursor.getColumnIndex("customHeaders"));
        	httpStatusCode = cursor.getInt(cursor.getColumnIndex("httpStatusCode"));
        	
        	rawDataSegment = cursor.getShort(cursor.getColumnIndex("isRaw")) == 1;
        	rawTag = cursor.getString(cursor.getColumnIndex("rawTag"));
        	rawData = cursor.getString(cursor.getColumnIndex("rawData"));
        	type = cursor.getInt(cursor.getColumnIndex("fileType"));
        	subtype = cursor.getString(cursor.getColumnIndex("fileSubtype"));
        	mimeType = cursor.getString(cursor.getColumnIndex("mimeType"));
        	rawAttribs = cursor.getString(cursor.getColumnIndex("rawAttribs"));
        	rawId = cursor.getInt(cursor.getColumnIndex("rawId"));
        	rawParent = cursor.getInt(cursor.getColumnIndex("rawParent"));
			// The stored contribution is rebuilt from its raw long bits, matching what
			// updatevalues writes.
			lastPercentContribution = Double.longBitsToDouble(cursor.getLong(cursor.getColumnIndex("lastPercentContribution")));
        }

        @Override
        public final String getParentUuid(){
        	return parentUuid;
        }
        
        @Override
        public final String getRemotePath() {
        	return remotePath;
        }
        
        @Override
        public final void setRemotePath(String path) {
        	remotePath = path;
        }
        
        @Override
        public final String getFilePath() {
        	PermissionManager pm  = new PermissionManager();

    		// The path is returned only when the permission check returns 1; internalFilePath
    		// returns it without any check.
    		int status = pm.canPlay(CommonUtil.getApplicationContext(),this.clientAuthority,parentUuid);
    		if (status != 1)
    			return null;
        	return filePath;
        }
         
        private String buildLocalPath(String uri, String subfolder, int segid) {
        	String path = null;
        	
        	if(TextUtils.isEmpty(uri)) {
        		return path;
        	}
       
			try {
				
				StringBuilder p = new StringBuilder();
				p.append(localBaseDir);
				// The base is captured before the subfolder is appended, so both containment
				// checks compare against the asset folder itself.
				String baseDir = p.toString();
					
				if(subfolder != null){
					p.append(subfolder+"/");
					// A subfolder that resolves outside the asset folder, for example through
					// "..", throws, and the path comes back null.
					if(!isWithinDirectory(baseDir, p.toString())) {
						throw new IOException("Segment subfolder resolves outside of the asset directory: " + subfolder);
					}
					java.io.File f = new java.io.File(p.toString());
					if (!f.exists()) {
						CnCLogger.Log.d("Creating directory: " + p.toString());
						try {
							// Missing folders are created before the file path is returned, so the
							// downloader can write to it directly.
							f.mkdirs();
						} catch ( SecurityException e ) {
						    CnCLogger.Log.d("This exception has been handled gracefully.  Logging for tracking purposes.", e);
						}
					}
				}
        		URL url = new URL(uri);
        		String pt = url.getPath();
        		// The leaf is whatever follows the last "/" in the URL path; the segment id is put
        		// in front so that equal names from different folders or lists do not collide.
        		int idx = pt.lastIndexOf("/") + 1;
        		String leaf = null;
        		if(idx >=0){
        			leaf = pt.substring(idx);
        		}
        		if(!TextUtils.isEmpty(leaf)) {
        			p.append(segid + "-" + leaf);
        		} else {
        			p.append(segid);
        			p.append(".ts");
        		}
        		
        		// The final path, file name included, is checked again against the asset folder.
        		if(!isWithinDirectory(baseDir, p.toString())) {
        			throw new IOException("Segment path resolves outside of the asset directory");
        		}
        		path = p.toString();
			} catch(Exception ex) {
				// Any failure, including a malformed URL or a failed check, leaves the path null.
				CnCLogger.Log.d("This exception was eaten with no action.  Logging for tracking purposes.", ex);
			}
        	
        	return path;
        }
        
        // checks that the given path resolves to a location inside the base directory
        private boolean isWithinDirectory(String baseDir, String path) throws IOException {
        	// Both paths are made canonical, which resolves "." and "..", before the comparison.
        	String base = new java.io.File(baseDir).getCanonicalPath();
        	String target = new java.io.File(path).getCanonicalPath();
        	// The separator is added to the base, so "/d/a" accepts "/d/a/x" but not "/d/ab".
        	String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
        	return target.equals(base) || target.startsWith(prefix);
        }
        
        // splits the stored subtype into its subfolder and templated sub parts
        private String [] subfolderParts(final String sf) {
    		String [] subfolderParts = new String[0];
    		if(!TextUtils.isEmpty(sf)){
    			// Example: "0/audio-enTEMPLATED_CNC_SUBFOLDERv1" splits into "0/audio-en" and
    			// "v1"; a value ending in the tag gives one part, since split drops the trailing
    			// empty string.
    			subfolderParts = sf.split("TEMPLATED_CNC_SUBFOLDER");
    		}
    		return subfolderParts;
    	}
            
        
        @Override
        public final void generateFilePath() {
        
        	String remotePath = this.remotePath;
        	String [] subfolders = subfolderParts(subtype);
        	String subfolder = null;
        	// Two parts are joined with "/", so the example above becomes the folder
        	// "0/audio-en/v1".
        	if(subfolders.length > 1){
        		subfolder = subfolders[0] + "/" + subfolders[1];
        	} else if(subfolders.length > 0){
        		subfolder = subfolders[0];
        	}
        	String path = buildLocalPath(remotePath, subfolder, segmentId);
        	
       		if(this.encryptionSegment && path != null) {	
       			// An encryption key row is stored in the same folder as "key<id>.key" in place of
       			// the name taken from the URL.
       			path = path.substring(0,path.lastIndexOf("/")) + "/key" + segmentId + ".key";
       		}
        	
        	setFilePath(path);
        }

		@Override
		public final double getContentLength() {
			return contentLength;
		}

		@Override
		public final int getDownloadStatus() {
			return downloadStatus;
		}

		@Override
		public final int getDuration() {
			return duration;
		}

		@Override
		public final double getExpectedSize() {
			return expectedSize;
		}

		@Override
		public final void setContentLength(double contentLength) {
			this.contentLength = contentLength;			
		}

		@Override
		public final void setCurrentSize(double currentSize) {
			// if we updated the part of the file this instance represents then make that update here.
    		double changedBytes = currentSize - this.currentSize;
    		// Only the change is added to the parent's size: going from 100 to 350 bytes adds 250.
    		// If the total drops below 0, it is set back to 0.
    		if(validatedSize.addAndGet(changedBytes) < 0) {
    			validatedSize.set(0.0);
    		}
    		this.currentSize = currentSize;
    		
    		// Every size change also moves the parent's fraction complete by this segment's new
    		// share.
    		updateOngoingFraction();
		}

		@Override
		public final void setDownloadStatus(int downloadStatus) {
			this.downloadStatus = downloadStatus;			
		}

		@Override
		public final void setExpectedSize(double expectedSize) {
			this.expectedSize = expectedSize;			
		}

		@Override
		public final void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public final double getCurrentSize() {
			
			// Without a file path, the stored size is returned.
			if(TextUtils.isEmpty(this.filePath))
				return currentSize;
			
			java.io.File f = new java.io.File(filePath);
			// The size is re-read from disk on every call and stored, and File.length gives 0 for
			// a file that does not exist.
			currentSize = f.length();
			return currentSize;
		}


		@Override
		public final String getMimeType() {
			return mimeType;
		}


		@Override
		public final void setMimeType(String mimeType) {
			this.mimeType = mimeType;
		}

		@Override
		public final boolean isPending() {
			return pending;
		}


		@Override
		public final void setPending(boolean pending) {
			this.pending = pending;
		}


		@Override
		public final int getLastStatusCode() {
			return httpStatusCode;
		}


		@Override
		public final void setStatusCode(int statusCode) {
			this.httpStatusCode = statusCode;
		}


		@Override
		public final int getType() {
			return this.type;
		}


		@Override
		public final void setType(int type) {
			this.type = type;
		}


		@Override
		public final String getRawTag() {
			return rawTag;
		}


		@Override
		public final int getRawId() {
			return this.rawId;
		}


		@Override
		public final int getRawParent() {
			return this.rawParent;
		}


		@Override
		public final String getRawAttribs() {
			return this.rawAttribs;
		}


		@Override
		public final int getId() {
			return this.segmentId;
		}


		@Override
		public final String getRawData() {
			return this.rawData;
		}


		@Override
		public final boolean isRawDataSegment() {
			return this.rawDataSegment;
		}


		@Override
		public final boolean isEncryptionSegment() {
			return this.encryptionSegment;
		}


		@Override
		public final void setCustomHeaders(Bundle headers) {
			// Headers are stored as a JSON string under the key "headers", and getCustomHeaders
			// reads the same key.
			customHeaders = CommonUtil.bundleToJsonString(headers,"headers");
			
		}

		@Override
		public final Bundle getCustomHeaders() {
			return CommonUtil.jsonStringToBundle(customHeaders, "headers");
			
		}
		
		@Override
		public final boolean saveOnCompleteMessage(Context context) {
			
	    	CnCLogger.Log.v("Save on Segment complete");
			// Completion is saved by writing the local progress columns, the ones markComplete has
			// just changed.
			return update(context, false);
		}
		
		
		
		@Override
		public final ContentValues updatevalues(boolean remote){
	
			ContentValues cv = new ContentValues();
			// remote=true writes only the URL and headers; remote=false writes the download
			// progress and file details.
			if(remote){
				cv.put("assetUrl", remotePath);
				cv.put("customHeaders", customHeaders);
			}
			else
			{
				cv.put("currentSize", currentSize);
				cv.put("expectedSize", expectedSize);
				cv.put("contentLength", contentLength);
				cv.put("errorType", downloadStatus);	
				cv.put("httpStatusCode", httpStatusCode);		
				cv.put("filePath", filePath);	
				cv.put("pending", pending ? 1 : 0);	        
				cv.put("fileType", type);
				cv.put("fileSubtype", subtype);	
				cv.put("mimeType", mimeType);	
				// The contribution is stored as raw long bits, matching what the constructor reads
				// back.
				cv.put("lastPercentContribution",Double.doubleToRawLongBits(lastPercentContribution));
				// completeTime is written only once markComplete has set a real time; the default
				// -1 leaves the column alone.
				if(completeTime > 1)
					cv.put("completeTime", completeTime);
			}
			return cv;
		}
		
		
		@Override
		public final boolean update(Context context, boolean remote) {
			
			if(context == null) throw new IllegalArgumentException("Invalid Context");
			int rows = 0;
			
			final ContentResolver cr = context.getContentResolver();
			
			try {
									
				// The row is addressed by the segment's _id under its own provider authority.
				rows = cr.update(
						ContentUris.withAppendedId(FileSegment.SegmentColumns.CONTENT_URI(clientAuthority), this.segmentId),
						updatevalues(remote), null, null);
				
				CnCLogger.Log.dev("updated records " + rows);
				
			} catch(Exception ex) {
				CnCLogger.Log.e("failed updating fragment", ex);
			}
			// True means at least one row changed; an exception is logged and yields false.
			return rows > 0;
		}
		
		@Override
		public final void setSubtype(String subtype) {
			this.subtype = subtype;
		}
		
		@Override
		public final String getSubtype()
		{
			// The subfolder part before the template tag is returned; when the value is empty or
			// null, the stored subtype is returned as it stands.
			String [] subfolders = subfolderParts(subtype);
			if(subfolders.length > 0){
				return subfolders[0];
			} else {
				return this.subtype;
			}
		}
		
		@Override
		public final boolean isMarkedComplete() {
			return markedComplete;
		}

		@Override
		public final void setMarkedComplete(boolean complete) {
			markedComplete = complete;
		}

		@Override
		public final void markComplete() {
			// The completion time is stored in seconds since the epoch.
			this.completeTime = System.currentTimeMillis()/1000;
			downloadStatus = 10;
			pending = false;
			markedComplete = true;
			// When the expected size is known, the current size is set to it, so the segment's
			// share counts as whole.
			if(expectedSize > -1) currentSize = expectedSize;
			// The shared completed count goes up here; the video count is raised later, when
			// downloaderUpdateSegment sees the marked flag.
			state.completedCount.incrementAndGet();
			// Can update ongoing fraction completed
			updateOngoingFraction();
		}
		
		// Controlled by call coming off of the segment as it is threaded by API 
		// so there should not be an issue with concurrency
		private void updateOngoingFraction() {
			// Only the change since the last call is added to the parent: if the segment's share
			// rises from 0.001 to 0.0025, 0.0015 is added, so repeated calls never count progress
			// twice.
			double newPercentFractionContribution = this.FractionCompleteOfParent();
			CnCLogger.Log.v("Current Percentage contributed by segment " + this.segmentId + " is " + lastPercentContribution);
			CnCLogger.Log.v("Current Fraction of Parent upd by segment " + this.segmentId + " is " + newPercentFractionContribution);
			double newContribution = newPercentFractionContribution - lastPercentContribution;
			
			CnCLogger.Log.v("new contribution %  to Parent  by segment " + this.segmentId + " is " + newContribution);
			// After this line, lastPercentContribution equals the new share, which becomes the
			// baseline for the next change.
			lastPercentContribution=lastPercentContribution+newContribution;
			CnCLogger.Log.v("CNew Calc Percentage contributed by segment " + this.segmentId + " is " + lastPercentContribution);
			CnCLogger.Log.v("applying new contribution to ongoing");

			// The shared total is changed with one atomic add.
			double totalFractionUpdated = state.fractionComplete.addAndGet(newContribution);
			CnCLogger.Log.v("Current Ongoing Fraction = " + totalFractionUpdated);
		}

		@Override
		public final String getTemplatedSubtypeSubTag() {
			// The same tag that the DASH populate puts between the subfolder and the templated
			// part of fileSubtype.
			return "TEMPLATED_CNC_SUBFOLDER";
		}

		@Override
		public final String getTemplatedSubtypeSub() {
			// The part after the tag is returned, or "" when the subtype has no templated part.
			String [] subfolders = subfolderParts(subtype);
			String sub = "";
			if(subfolders.length > 1){
				sub = subfolders[1];
			} 
			return sub;
		}

		@Override
		public final double percentWeighting() {
			// Same shared value as the file's percentWeighting, 1/fragmentCount.
			return segmentWeight(state);
		}

		@Override
		public final String encryptMethod() {
			return encryptionMethod;
		}

		@Override
		public final String encryptData() {
			return encryptionData;
		}

		@Override
		public final double FractionCompleteOfParent() {
			double frag_part_of_file = 0.0;
			
			double segprc =0.0;
			
			
			
			// Without a positive expected size, the segment contributes nothing yet.
			if(expectedSize > 0){
				// The fraction of the file this segment will download
				// would represent 
				frag_part_of_file = currentSize/expectedSize;
				
			} else {
				frag_part_of_file = 0.0;
			}
			
			// The percentage weight of a segment on parents progress
			double percentWeight = segmentWeight(state);
			double percent1;
			
			if(state.onePercentWeight.get() > 0.0) {
				percent1 = state.onePercentWeight.get();
			} else if(state.fragmentCount == 0) {
				percent1 = 0.0;
			} else {
				percent1 = percent1 = state.onePercentWeight.setAndGet(segmentWeight(state)/100.0);
			}
			
			
			
			CnCLogger.Log.v("Segment " + getId() + " Calculating fraction complete for Parent: segmentWeight = " + percentWeight);
			CnCLogger.Log.v("Segment " + getId() + " Calculating fraction complete for Parent: mCurrentSize = " + currentSize);
			CnCLogger.Log.v("Segment " + getId() + " Calculating fraction complete for Parent: mExpectedSize = " + expectedSize);
			CnCLogger.Log.v("Segment " + getId() + " Calculating fraction complete for Parent: 1 % of segment = " + percent1);
			CnCLogger.Log.v("Segment " + getId() + " Calculating fraction complete for Parent: fraction of segment = " + frag_part_of_file);
			
			// the percent contribution of this segment
			segprc = frag_part_of_file * percentWeight;
			
			CnCLogger.Log.v("Segment " + getId() + " Calculating fraction complete for Parent: fraction of parent = " + segprc);		
			
			return segprc;	
		}

		@Override
		public final String internalFilePath() {
			// Returns the stored path without the permission check that getFilePath applies.
			return filePath;
		}
    }
	
	/**
	 * In-memory description of one segment row for addSegmentDescriptors; each field maps to a
	 * column there. raw marks a manifest element kept for rebuilding the manifest rather than a
	 * file to download; keyFetched marks a license row whose key was already obtained.
	 */
	static final class SegmentDescriptor {
		
		/** Constructor */
		private SegmentDescriptor(){}
		 
		String url;
		long duration;
		boolean encrypted;
		String encryptionMethod;
		String encryptionData;
		String rawTag;
		String rawData;
		int fileType;
		String fileSubtype;
		String rawAttribs;
		int rawParent;
		int rawId;
		boolean raw=false;
		boolean keyFetched = false;
	}
	
	/**
	 * Internal method to populate content with manifest data
	 * @param manifest the manifest object from the MPEG Dash interface
	 * @param videoBitRate the video bitrate
	 * @param audioBitRate the audio bitrate
	 * @param codecs the codecs
	 */
	public void populate(VirtuosoMediaPresentationDescription manifest, int videoBitRate, int audioBitRate, String codecs) throws AssetCreationFailedException{
		
		// The estimate is reset before the manifest is read; with a null manifest it stays 0 and
		// no rows are added.
		expectedSize = 0;
		if(manifest != null) { 
			
			long presentationDuration = manifest.presentationDuration;
			
			ArrayList<SegmentDescriptor> videoSegmentDescriptors = new ArrayList<>();
			ArrayList<SegmentDescriptor> mediaSegmentDescriptors = new ArrayList<>();
			ArrayList<SegmentDescriptor> segments = new ArrayList<>();	
			
			
			// create raw mpd element
			SegmentDescriptor mpd = new SegmentDescriptor();
			// The MPD element becomes the first raw row, so its rawId is 0, the parent of every
			// period.
			mpd.raw = true;
			mpd.encrypted= false;
			mpd.rawAttribs = manifest.attributes;
			mpd.rawData = manifest.rawChildrenDataNoBaseUrl();
			mpd.encryptionData = manifest.text;
			mpd.rawTag = manifest.name;
			// Each raw element's rawId is its index in segments, taken just before it is appended,
			// and children point to it through rawParent.
			mpd.rawId = segments.size();
			segments.add(mpd);

			long summedDuration = 0;
			long biggestVideoBandwidth = 0;
			long biggestAudioBandwidth = 0;
			
			int periodnum = 0;
			for(VirtuosoPeriod period : manifest.periods) {
			
				
				SegmentDescriptor periodSegment = new SegmentDescriptor();
				periodSegment.raw = true;
				periodSegment.encrypted = false;
				periodSegment.rawAttribs = period.attributes;
				periodSegment.rawData = period.rawChildrenDataNoBaseUrl();
				periodSegment.encryptionData = period.text;
				periodSegment.rawTag = period.name;
				periodSegment.rawId = segments.size();
				periodSegment.rawParent = mpd.rawId;
				segments.add(periodSegment);
				// Period durations are summed as a fallback for the presentation duration.
				summedDuration += period.duration;
				for(VirtuosoAdaptationSet as : period.adaptationSets)
				{
					
					boolean _d_cp_a = as.hasContentProtection();
					boolean _w_cp_a = as.hasWidevineProtection();
					String adaptPssh = as.cencPsshData();
					// The folder name starts with the period number; non-video sets add a type and
					// optional language, so period 0 English audio gives "0/audio-en", while video
					// stays "0".
					String sub = "" + periodnum;
					
					if(as.type != 2) {
						sub += "/";
						sub += (as.type == 3 ? "audio" : as.type == 5 ? "text" : "unknown");
						sub += (TextUtils.isEmpty(as.language) ? "" : "-" + as.language);
					}
					// The template tag goes after the folder so relativeSubfolder's result can be
					// appended and later split apart in CursorSegment.
					sub += "TEMPLATED_CNC_SUBFOLDER";
					
					SegmentDescriptor adaptationSet = new SegmentDescriptor();
					adaptationSet.raw = true;
					adaptationSet.encrypted = false;
					adaptationSet.rawAttribs = as.attributes;
					adaptationSet.rawData = as.rawChildrenDataNoBaseUrl();
					adaptationSet.encryptionData = as.text;
					adaptationSet.rawTag = as.name;
					adaptationSet.rawId = segments.size();
					adaptationSet.rawParent = periodSegment.rawId;
					if(!TextUtils.isEmpty(sub)) adaptationSet.fileSubtype = sub;
					segments.add(adaptationSet);
					
					// Protected segments are handled only on API level 18 and above; on lower
					// levels the unsupported-protection branch is taken instead.
					boolean supportsEncryption = Build.VERSION.SDK_INT >= 18;
					
					for(VirtuosoRepresentation r : as.representations)
					{
						// The highest video and audio bandwidths seen feed the size estimate at
						// the end, even though every representation is added.
						if (as.type == 2 && biggestVideoBandwidth < r.bandwidth) {
							biggestVideoBandwidth = r.bandwidth;
						} else if(as.type == 3 && biggestAudioBandwidth < r.bandwidth) {
							biggestAudioBandwidth = r.bandwidth;
						}
							
						SegmentDescriptor representation = new SegmentDescriptor();
						representation.raw = true;
						representation.encrypted = false;
						representation.rawAttribs = r.attributes;
						representation.rawData = r.rawChildrenDataNoBaseUrl();
						representation.encryptionData = r.text;
						representation.rawTag = r.name;
						representation.rawId = segments.size();
						representation.rawParent = adaptationSet.rawId;
						segments.add(representation);
						
						// The representation id and bandwidth are set on the segment element
						// before its URLs and raw children are read below.
						r.vsegment.withRepresentationId(r.identifier).withBandwidth(r.bandwidth);
						
						SegmentDescriptor vsbseg = new SegmentDescriptor();
						vsbseg.raw = true;
						vsbseg.encrypted = false;
						vsbseg.rawAttribs = r.vsegment.attributes;
						vsbseg.rawData = r.vsegment.rawChildrenData(true);
						vsbseg.encryptionData = r.vsegment.text;
						vsbseg.rawTag = r.vsegment.name;
						vsbseg.rawId = segments.size();
						vsbseg.rawParent = representation.rawId;
						segments.add(vsbseg);
						
						// A present Initialization element becomes a raw row, and its rawId
						// becomes the parent of the init segment row.
						VirtuosoInitialization vinit = r.vsegment.initialization();
						
						int init = -1;
						if(vinit != null)
						{
							SegmentDescriptor seg = new SegmentDescriptor();
							seg.raw = true;
							seg.encrypted = false;
							seg.rawAttribs = vinit.attributes;
							seg.rawData = vinit.rawChildrenData(true);
							seg.encryptionData = vinit.text;
							seg.rawTag = vinit.name;
							seg.rawId = segments.size();
							seg.rawParent = vsbseg.rawId;
							segments.add(seg);

							init = seg.rawId;
						}
						String raw_init_url = r.vsegment.initializationUrl();
						boolean _d_cp_r = r.hasContentProtection();
						boolean _w_cp_r = r.hasWidevineProtection();
						// Widevine protection at the set or representation level marks the asset
						// protected, whether or not a key can be fetched below.
						if(supportsEncryption && (_w_cp_a || _w_cp_r)) {
							
							// content is DRM protected
							this.contentProtected = true;
							this.protectionUuid = UUIDS.WIDEVINE_UUID.toString();
							CnCLogger.Log.d("Content is widevine protected AS level: " + _w_cp_a);
							CnCLogger.Log.d("init url : " +raw_init_url);
							String initurl = raw_init_url;
							// Without an initialization URL on the segment element, the
							// Initialization element's own URL is used.
							if(vinit != null && TextUtils.isEmpty(raw_init_url)) {
								initurl = vinit.url();
								CnCLogger.Log.d("Should use : " +initurl);
							}
							ILicenseManager lm = LicenseManager.buildWithAsset(CommonUtil.getApplicationContext(),this);
							// A license row is created only when an init URL exists and the
							// license manager reports support.
							if(!TextUtils.isEmpty(initurl) && ((lm.supportedLicenseFlags() & 1) > 0)) {

								// License rows are raw with fileType 7 and carry the Widevine UUID
								// in rawData, which is what fetchLicenses looks for later.
								final SegmentDescriptor init_fragment = new SegmentDescriptor();
								init_fragment.raw = true;
								init_fragment.fileType = 7;

								init_fragment.url = initurl;
								init_fragment.keyFetched = false; 
								init_fragment.rawId = -1;
								init_fragment.rawData = UUIDS.WIDEVINE_UUID.toString();
								final CountDownLatch c = new CountDownLatch(1);
								
								KeyFetcher fetcher = null;
								try {
									fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, lm,new KeyFetcher.KeyResponseHandler() {
										@Override
										public void onKeyResponse(String cacheId, byte[] key, Exception error) {
											if(error != null) {
												if(error instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
													unsupportedProtection = true;
												}
												CnCLogger.Log.e("onKeyResponse: ", error);
											} else {
												CnCLogger.Log.d("onKeyResponse: " + new String(key) + " for cacheid: " + cacheId);
												init_fragment.keyFetched = true;
											}
											c.countDown();
										}

										@Override
										public void onProvisioned() {
											CnCLogger.Log.d("onProvisioned");
										}
									},null);
									// The fetch result arrives in the callback, which sets
									// keyFetched and releases the latch.
									fetcher.fetch(initurl, new FragmentedMp4Extractor());
								} catch (UnsupportedDrmException e) {
									CnCLogger.Log.e("onPopulate : ",e);
									unsupportedProtection = true;
									c.countDown();
								} 
									
								try {
									// populate blocks here until the key callback or the failure
									// path releases the latch.
									c.await();
								} catch(InterruptedException e) {
									e.printStackTrace();
								} finally {
									if(fetcher != null) {
										fetcher.close();
									}
								}									
									
								// License rows go into the media list, so they are interleaved
								// with media rows; addSegmentDescriptors still leaves them out of
								// the counts because they are raw.
								mediaSegmentDescriptors.add(init_fragment);
							}
						} else if (_d_cp_a || _d_cp_r) {
							CnCLogger.Log.w("Content uses unsupported protection 1 drm_supported:" + supportsEncryption);
							this.contentProtected = true;
							unsupportedProtection = true;
							final SegmentDescriptor init_fragment = new SegmentDescriptor();
							init_fragment.raw = true;
							init_fragment.fileType = 7;
							init_fragment.keyFetched = false; 
							init_fragment.rawId = -1;
							mediaSegmentDescriptors.add(init_fragment);
						}
						// An initialization URL becomes a downloadable fileType 6 row, which
						// counts toward fragmentCount but not toward the video count.
						if(!TextUtils.isEmpty(raw_init_url))
						{
							
							CnCLogger.Log.d("Got Initialization URL: " + raw_init_url);
							
							final SegmentDescriptor init_fragment = new SegmentDescriptor();
							init_fragment.fileType = 6;
							// For templated segments, the folder below the base URL is appended
							// after the template tag, so the local layout follows the remote one.
							if(r.vsegment.isTemplate()) {
								CnCLogger.Log.d("isTemplated");
								String rel = relativeSubfolder(r.vsegment.baseUrl(), raw_init_url);
								init_fragment.fileSubtype = sub + rel;
							} else {
								init_fragment.fileSubtype = sub;
							}
							init_fragment.raw = false;
							init_fragment.encrypted = false;
							init_fragment.url = raw_init_url;
							if(init >= 0) {
								init_fragment.rawParent = init;
							}
							mediaSegmentDescriptors.add(init_fragment);
						}
						
						// The segment URLs are generated for the period's duration as returned by
						// period.durationUs().
						List<String> sl = r.vsegment.segmentUrls(period.durationUs());
						
						if(!r.vsegment.isList()) {
							for(String u : sl)
							{
								// each segment
								CnCLogger.Log.d("Got Segment URL: " + u);
								final SegmentDescriptor frag = new SegmentDescriptor();
								frag.fileType = as.type;
								if(r.vsegment.isTemplate()) {
									CnCLogger.Log.d("isTemplated");
									String rel = relativeSubfolder(r.vsegment.baseUrl(), u);
									frag.fileSubtype = sub + rel;
								} else {
									frag.fileSubtype = sub;
								}
								frag.raw = false;
								frag.encrypted = false;
								frag.url = u;
								frag.rawParent= vsbseg.rawId;
								// Video and other media rows are kept in separate lists so that
								// they can be interleaved at the end.
								if(frag.fileType == 2) {
										videoSegmentDescriptors.add(frag);
								} else {
										mediaSegmentDescriptors.add(frag);
								}
							}
						} else {
							// For list-based segments every SegmentUrl element keeps a raw row,
							// while a repeated URL yields only one downloadable row.
							List<String> list = new ArrayList<>();
							int listsize = sl.size();
							for(int i = 0; i < listsize; ++i) {
								SegmentUrl seg = r.vsegment.getSegmentUrlElement(i);
								String u = seg.url();
								SegmentDescriptor fragraw = new SegmentDescriptor();
								fragraw.raw = true;
								fragraw.encrypted = false;
								fragraw.rawAttribs = seg.attributes;
								fragraw.rawData = u;
								fragraw.encryptionData = seg.text;
								fragraw.rawTag = seg.name;
								fragraw.rawId = segments.size();
								fragraw.rawParent = vsbseg.rawId;
								if(!list.contains(u)) {
									list.add(u);
									CnCLogger.Log.d("Adding Segment URL: " + u);
									final SegmentDescriptor frag = new SegmentDescriptor();
									frag.fileType = as.type;
									String rel = relativeSubfolder(r.vsegment.baseUrl(), u);
									frag.fileSubtype = sub + rel;
									frag.raw = false;
									frag.encrypted = false;
									frag.url = u;
									frag.rawParent = vsbseg.rawId;
									if(frag.fileType == 2) {
										videoSegmentDescriptors.add(frag);
									} else {
										mediaSegmentDescriptors.add(frag);
									}
								}
								// The raw row is appended whether or not its URL was new, so the
								// stored element list keeps every entry.
								segments.add(fragraw);
								
							}

						}
						String sps = r.cencPsshData();
						if(!TextUtils.isEmpty(sps) && supportsEncryption && (_w_cp_a || _w_cp_r)) {
							CnCLogger.Log.d("Representation set pssh: " + sps);
							ILicenseManager lm = LicenseManager.buildWithAsset(CommonUtil.getApplicationContext(),this);
							// A key already held for this PSSH means no license row is needed for
							// it.
							byte[] kd = lm.getKey(CommonUtil.getApplicationContext(), sps);
							if(kd == null) {
								this.contentProtected = true;
								this.protectionUuid = UUIDS.WIDEVINE_UUID.toString();
								if((lm.supportedLicenseFlags() & 1) > 0) {
								
									final SegmentDescriptor init_fragment = new SegmentDescriptor();
									init_fragment.raw = true;
									init_fragment.fileType = 7;
	
									init_fragment.url = sps;
									init_fragment.keyFetched = false; 
									init_fragment.rawId = -1;
									init_fragment.rawData = UUIDS.WIDEVINE_UUID.toString();
									final CountDownLatch c = new CountDownLatch(1);
									KeyFetcher fetcher = null;
									try {
										fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, lm,new KeyFetcher.KeyResponseHandler() {
											@Override
											public void onKeyResponse(String cacheId, byte[] key, Exception error) {
												if(error != null) {
													if(error instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
														unsupportedProtection = true;
													}
													CnCLogger.Log.e("onKeyResponse rep pssh: ", error);
												} else {
													CnCLogger.Log.d("onKeyResponse rep pssh: " + new String(key) + " for cacheid: " + cacheId);
													init_fragment.keyFetched = true;
												}
												c.countDown();
											}
		
											@Override
											public void onProvisioned() {
												CnCLogger.Log.d("onProvisioned  rep pssh");
											}
										}, null);
										final String psshfield = sps;
										// The PSSH string is Base64-decoded and handed to the
										// fetcher as scheme init data; the callback then sets
										// keyFetched.
										fetcher.drmInitData(new IDrmInitData() {
											@Override
											public SchemeInitData get(UUID uuid) {
												byte[] bytes = Base64.decode(psshfield, Base64.NO_WRAP);
												return  new SchemeInitData(
														"video/mp4",bytes);
											}
										});
									} catch (UnsupportedDrmException e) {
										CnCLogger.Log.e("onPopulate rep pssh: ",e);
										unsupportedProtection = true;
										c.countDown();
									} 
										
									try {
										c.await();
									} catch(InterruptedException e) {
										e.printStackTrace();
									} finally {
										if(fetcher != null) {
											fetcher.close();
										}
									}									
								
									mediaSegmentDescriptors.add(init_fragment);
								}
							}
						}
					}
					
					// A PSSH on the adaptation set gets the same treatment after all of its
					// representations have been handled.
					if(supportsEncryption && _w_cp_a && !TextUtils.isEmpty(adaptPssh)) {
						CnCLogger.Log.d("Adaptation set pssh: " + adaptPssh);
						String sps = adaptPssh;
						ILicenseManager lm = LicenseManager.buildWithAsset(CommonUtil.getApplicationContext(),this);
						byte[] kd = lm.getKey(CommonUtil.getApplicationContext(), sps);
						if(kd == null) {
							this.contentProtected = true;
							this.protectionUuid = UUIDS.WIDEVINE_UUID.toString();
							if((lm.supportedLicenseFlags() & 1) > 0) {
								final SegmentDescriptor init_fragment = new SegmentDescriptor();
								init_fragment.raw = true;
								init_fragment.fileType = 7;

								init_fragment.url = sps;
								init_fragment.keyFetched = false; 
								init_fragment.rawId = -1;
								init_fragment.rawData = UUIDS.WIDEVINE_UUID.toString();
								final CountDownLatch c = new CountDownLatch(1);
								KeyFetcher fetcher = null;
								try {
									fetcher = new KeyFetcher(CommonUtil.getApplicationContext(), UUIDS.WIDEVINE_UUID, lm,new KeyFetcher.KeyResponseHandler() {
										@Override
										public void onKeyResponse(String cacheId, byte[] key, Exception error) {
											if(error != null) {
												if(error instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
													unsupportedProtection = true;
												}
												CnCLogger.Log.e("onKeyResponse adaptation pssh: ", error);
											} else {
												CnCLogger.Log.d("onKeyResponse adaptation pssh: " + new String(key) + " for cacheid: " + cacheId);
												init_fragment.keyFetched = true;
											}
											c.countDown();
										}

										@Override
										public void onProvisioned() {
											CnCLogger.Log.d("onProvisioned adaptation pssh");
										}
									}, null);
									final String psshfield = sps;
									fetcher.drmInitData(new IDrmInitData() {
										@Override
										public SchemeInitData get(UUID uuid) {
											byte[] bytes = Base64.decode(psshfield, Base64.NO_WRAP);
											return  new SchemeInitData(
													"video/mp4",bytes);
										}
									});
								} catch (UnsupportedDrmException e) {
									CnCLogger.Log.e("onPopulate adaptation pssh: ",e);
									unsupportedProtection = true;
									c.countDown();
								} 
									
								try {
									c.await();
								} catch(InterruptedException e) {
									e.printStackTrace();
								} finally {
									if(fetcher != null) {
										fetcher.close();
									}
								}							
								
					
								mediaSegmentDescriptors.add(init_fragment);
							}
						}
					}
					
				}
				
				// The period number advances only after all of the period's adaptation sets have
				// been handled, so folders stay grouped by period.
				periodnum++;
				
			}
			
			int msegsize = mediaSegmentDescriptors.size();
			int vsegsize = videoSegmentDescriptors.size();
			int allsegsize = msegsize + vsegsize;
			
			CnCLogger.Log.d("Adding " + allsegsize + " media segments.");
			
			// The media and video lists are merged in turns after the raw rows. With 2 media and 4
			// video rows the order is m0 v0 m1 v1 v2 v3.
			int diff = msegsize - vsegsize;
			if(diff < 0) {
				// more video segments 1st
				for(int i = 0; i< vsegsize; ++i) {
					if(i < msegsize) segments.add(mediaSegmentDescriptors.get(i));
					segments.add(videoSegmentDescriptors.get(i));
				}
			} else if (diff > 0) {
				// more audio segments 1st
				for(int i = 0; i< msegsize; ++i) {
					segments.add(mediaSegmentDescriptors.get(i));
					if(i >= diff)
						segments.add(videoSegmentDescriptors.get(i-diff));
				}
			} else {
				// even
				for(int i = 0; i< msegsize; ++i) {
					segments.add(mediaSegmentDescriptors.get(i));
					segments.add(videoSegmentDescriptors.get(i));
				}
			}
			
			// Bandwidths are in bits per second, and dividing by 8 gives bytes per second.
			long vbps = biggestVideoBandwidth / 8;
			long abps = biggestAudioBandwidth / 8;
			
			// The presentation duration wins whenever it is positive; otherwise the summed period
			// durations are used.
			long durinseconds = summedDuration < presentationDuration ? presentationDuration : summedDuration > presentationDuration && presentationDuration > 0 ? presentationDuration : summedDuration;
			
			// The chosen duration is treated as milliseconds and converted to seconds.
			durinseconds = durinseconds/1000;
			// Example: 4,000,000 and 128,000 bps over 90 seconds give 500,000 × 90 + 16,000 × 90 =
			// 46,440,000 bytes.
			expectedSize = (vbps * durinseconds) + (abps  * durinseconds);
		
			CnCLogger.Log.d("MPD TargetDuration: " + presentationDuration + " , SummedDuration: " + durinseconds);
			durationSeconds = durinseconds;
			
			
			
			
			Context appContext = VirtuosoContentBox.appContext;
						
			int results = addSegmentDescriptors(appContext, segments);
			
			// Every descriptor, raw rows included, must be inserted, or asset creation fails.
			if (results != segments.size()){
				throw new AssetCreationFailedException(getUuid(), "Could not add fragments to asset");
			}
			
			//Make sure that percentWeighting is consistent following this operation
			state.segmentWeight.setAndGet(0.0);
		}
		
	}
	
	/**
	 * Internal method to populate content with manifest data
	 * @param manifest the manifest object from the HSS interface
	 * @param aBitRate the maximum video bitrate to select
	 * @param aAudioBitRate the maximum audio bitrate to select
	 * @param codecs the codecs
	 */
	@Override
	public void populate(final IHssManifest manifest, int aBitRate, int aAudioBitRate, String codecs) throws AssetCreationFailedException {
		
		// Determine max biterate video and audio
		this.bitRate = aBitRate;
		// The caller's limits are stored first; the selection below overwrites bitRate and
		// audioBitRate with the rates of the chosen levels.
		this.audioBitRate = aAudioBitRate;
		this.hlsCodecs = codecs;
		
		HssManifestWrapper hssManifest = (HssManifestWrapper)manifest;
		
		this.targetDuration = hssManifest.manifest.duration();
		// The duration is given in timescale units: 1,200,000,000 with a timescale of 10,000,000
		// is 120 seconds.
		long targetDurationSeconds = targetDuration / hssManifest.manifest.timescale();
		this.durationSeconds = targetDurationSeconds;
		CnCLogger.Log.d("HSS TargetDuration: " + targetDuration + " , SummedDuration: " + targetDurationSeconds);
		List<StreamIndex> streamIndices = hssManifest.manifest.streamIndices();
		
		// need a list for descriptors and pick out video, audio, and text
		List<SegmentDescriptor> edlfragments = new ArrayList<>();
		List<StreamIndex> videoStreamIndices = new LinkedList<>();
		List<QualityLevel> videoQualityLevels = new LinkedList<>();
		List<StreamIndex> audioStreamIndices = new LinkedList<>();
		List<QualityLevel> audioQualityLevels = new LinkedList<>();
		List<StreamIndex> textStreamIndices = new LinkedList<>();
		List<QualityLevel> textQualityLevels = new LinkedList<>();
		
		try {
			// Lets only include the fragments at either the exact or max and min bitrates we want.
			for(StreamIndex index : streamIndices)
			{
				if (index.type().equals("text")){
					QualityLevel qlMax = null;
					
					textStreamIndices.add(index);
					Iterator<QualityLevel> qualityLevelIterator = index.qualityLevels().iterator();
					while(qualityLevelIterator.hasNext())
					{
						QualityLevel ql = qualityLevelIterator.next();
						// Text streams take their highest bitrate level, whatever the limits.
						if(qlMax == null || ql.bitrate() > qlMax.bitrate() ){ 
							qlMax = ql;
						} 

					}
					
					textQualityLevels.add(qlMax);
				} else if (index.type().equals("video")) {
					QualityLevel videoQualityMax = null;
					QualityLevel videoQualityMin = null;
					videoStreamIndices.add(index);
					Iterator<QualityLevel> qualityLevelIterator = index.qualityLevels().iterator();
					while(qualityLevelIterator.hasNext())
					{
						QualityLevel ql = qualityLevelIterator.next();

						if(videoQualityMax == null || ql.bitrate() > videoQualityMax.bitrate() ){ 
							// Video takes the highest level at or below aBitRate; the minimum is
							// tracked separately as a fallback.
							if(ql.bitrate() <= aBitRate){
								videoQualityMax = ql;
							}
						}
						
						// A level with a non-positive bitrate is replaced as the minimum by any
						// later level.
						if(videoQualityMin == null || ql.bitrate() < videoQualityMin.bitrate() || videoQualityMin.bitrate() <= 0) {
							videoQualityMin = ql;
						}

					}
					// When every level is above the limit, the lowest one is used; with several
					// video streams, the last stream's rate is kept in bitRate.
					if(videoQualityMax == null && videoQualityMin != null){
						videoQualityLevels.add(videoQualityMin);
						bitRate = videoQualityMin.bitrate();
					} else {
						videoQualityLevels.add(videoQualityMax);
						bitRate = videoQualityMax.bitrate();
					}
					
				} else if (index.type().equals("audio")) {
					QualityLevel audioQualityMax = null;
					QualityLevel audioQualityMin = null;
					audioStreamIndices.add(index);
					Iterator<QualityLevel> qualityLevelIterator = index.qualityLevels().iterator();
					while(qualityLevelIterator.hasNext())
					{
						QualityLevel ql = qualityLevelIterator.next();

						if(audioQualityMax == null || ql.bitrate() > audioQualityMax.bitrate()) { 
							if(ql.bitrate() <= aAudioBitRate){
								audioQualityMax = ql;
							}
						}
						
						if(audioQualityMin == null || ql.bitrate() < audioQualityMin.bitrate() || audioQualityMin.bitrate() <= 0) {
							audioQualityMin = ql;
						}
					}
					
					if(audioQualityMax == null && audioQualityMin != null){
						audioQualityLevels.add(audioQualityMin);
						audioBitRate = audioQualityMin.bitrate();
					} else {
						audioQualityLevels.add(audioQualityMax);
						audioBitRate = audioQualityMax.bitrate();
					}					
				}
			}
			
			// Grab all fragments of this quality and get the sizes
			for(StreamIndex vsindex : videoStreamIndices){
				for(Chunk c : vsindex.chunks()) {
					// The quality lists are filled in the same order as the stream lists, so
					// indexOf finds each stream's chosen level.
					SegmentDescriptor frag = createFragment(c, videoQualityLevels.get(videoStreamIndices.indexOf(vsindex)).bitrate(), hssManifest.url);
					edlfragments.add(frag);
				}
			}
			int interval = 0;
			int idx = 0;
			for(StreamIndex asindex : audioStreamIndices) {
				for(Chunk c : asindex.chunks()){
					// decide on the index to insert
					SegmentDescriptor frag = createFragment(c, audioQualityLevels.get(audioStreamIndices.indexOf(asindex)).bitrate(), hssManifest.url);
					// Audio is inserted between the video rows: video v0 v1 v2 v3 with audio gives
					// a0 v0 a1 v1 a2 v2 a3 v3. When idx passes the end, interval grows and
					// insertion restarts at index interval with a step of interval + 2.
					edlfragments.add(idx,frag);
					idx = idx+interval+2;
					if(idx > edlfragments.size()){
						interval++;
						idx = interval;
					}
					 
				}
			}
			// Text continues from the same idx and interval, so it is spread among the rows
			// already placed.
			for(StreamIndex tsindex : textStreamIndices) {
				for(Chunk c : tsindex.chunks()){
					SegmentDescriptor frag = createFragment(c, textQualityLevels.get(textStreamIndices.indexOf(tsindex)).bitrate(), hssManifest.url);
					edlfragments.add(idx,frag);
					idx = idx+interval+2;
					if(idx > edlfragments.size()){
						interval++;
						idx = interval;
					}
				}
			}
			
			
			for(SegmentDescriptor s : edlfragments){
				CnCLogger.Log.v(s.fileType+"");
			}
			
			//Now generate the sub manifest
			
			Manifest m = hssManifest.manifest.clone();
			// The source protections are cloned so that the playback manifest can hold them
			// without sharing objects with the parsed one.
			List<Protection> protections = new LinkedList<>();
			List<Protection> master = hssManifest.manifest.protection();
			if(!master.isEmpty())
			{
				Iterator<Protection> is = master.iterator();
				while(is.hasNext()){
					Protection p = is.next();
					protections.add(p.clone());
				}
			}
			// Go through the qualities
			// set the number of qualities to 1 and add just the properly configured segments
			// create and add a new qualitylevel 
		    for(StreamIndex index : hssManifest.manifest.streamIndices()) {
		    	StreamIndex csindex = index.clone();
		    	// Each stream in the playback manifest is set to one quality level, the one chosen
		    	// for download, at index 0.
		    	csindex.setNumberOfQualityLevels(1);
		    	
		    	if (index.type().equals("text")) {
		    		QualityLevel qlMax = null;
		    		Iterator<QualityLevel> qualityLevelIterator = index.qualityLevels().iterator();
		    		while(qualityLevelIterator.hasNext())
					{
		    			QualityLevel ql = qualityLevelIterator.next();
		    			if(qlMax == null || ql.bitrate() > qlMax.bitrate() ){ 
							qlMax = ql;
						} 
					}
		    		// The same rule as above is applied again, so the manifest names the level
		    		// whose chunks were queued.
		    		QualityLevel cl = qlMax.clone();
		    		cl.setIndex(0);
		    		csindex.addQualityLevel(cl);
		    		// add segments
		    		for(Chunk c : index.chunks()) {
		    			csindex.addChunk(c.clone());
		    		}
		    		
		    	} else if (index.type().equals("video")) {
		    		QualityLevel videoQualityMax = null;
		    		QualityLevel videoQualityMin = null;
		    		Iterator<QualityLevel> qualityLevelIterator = index.qualityLevels().iterator();
		    		while(qualityLevelIterator.hasNext())
					{
		    			QualityLevel ql = qualityLevelIterator.next();
						if(videoQualityMax == null || ql.bitrate() > videoQualityMax.bitrate() ){ 
							if(ql.bitrate() <= aBitRate){
								videoQualityMax = ql;
							}
						}
						
						if(videoQualityMin == null || ql.bitrate() < videoQualityMin.bitrate() || videoQualityMin.bitrate() <= 0) {
							videoQualityMin = ql;
						}
		    		}
		    		// use the first entry under it
		    		if(videoQualityMax == null && videoQualityMin != null){
		    			QualityLevel cl = videoQualityMin.clone();
		    			cl.setIndex(0);
		    			csindex.addQualityLevel(cl);
		    			// The video stream's size limits are taken from the chosen level.
		    			csindex.setMaxWidth(videoQualityMin.maxWidth());
		    			csindex.setMaxHeight(videoQualityMin.maxHeight());
		    		} else {
		    			QualityLevel cl = videoQualityMax.clone();
		    			cl.setIndex(0);
		    			csindex.addQualityLevel(cl);
		    			csindex.setMaxWidth(videoQualityMax.maxWidth());
		    			csindex.setMaxHeight(videoQualityMax.maxHeight());
		    		}
		    		
		    		for(Chunk c : index.chunks()) {
		    			csindex.addChunk(c.clone());
		    		}
		    		
		    	} else if (index.type().equals("audio")) {
		    		QualityLevel audioQualityMax = null;
		    		QualityLevel audioQualityMin = null;
		    		Iterator<QualityLevel> qualityLevelIterator = index.qualityLevels().iterator();
		    		while(qualityLevelIterator.hasNext())
					{
		    			QualityLevel ql = qualityLevelIterator.next();
						if(audioQualityMax == null || ql.bitrate() > audioQualityMax.bitrate()) { 
							if(ql.bitrate() <= aAudioBitRate){
								audioQualityMax = ql;
							}
						}
						
						if(audioQualityMin == null || ql.bitrate() < audioQualityMin.bitrate() || audioQualityMin.bitrate() <= 0) {
							audioQualityMin = ql;
						}

					}
		    		if(audioQualityMax == null && audioQualityMin != null){
		    			QualityLevel cl = audioQualityMin.clone();
		    			cl.setIndex(0);
		    			csindex.addQualityLevel(cl);
		    		} else {
		    			QualityLevel cl = audioQualityMax.clone();
		    			cl.setIndex(0);
		    			csindex.addQualityLevel(cl);
		    		}
		    		
		    		for(Chunk c : index.chunks()) {
		    			csindex.addChunk(c.clone());
		    		}
		    	}
		    	// Every stream index is added, including types this method does not select levels
		    	// for.
		    	m.addStreamIndex(csindex);
		    }
		    
		    // now hydrate protections if they are there
		    for(Protection p : protections) {
		    	m.addProtection(p);
		    }
		    
		    // The generated manifest becomes the playback manifest that getContentValues
		    // compresses and stores.
		    playbackManifest = m.toString();

			CnCLogger.Log.d("Generated playback manifest: \n");
			// Print it out to see what its like
			for(String line : playbackManifest.toString().split("\n")) {
				CnCLogger.Log.d(this.getClass().getName(), line);
			}
		    
		    long aBitRateBytes = bitRate / 8;
		    long aAudioBitRateBytes = audioBitRate / 8;
			// Example: 120 seconds at 2,000,000 video and 128,000 audio bps gives 120 × 250,000 +
			// 120 × 16,000 = 31,920,000 bytes.
			expectedSize = targetDurationSeconds * aBitRateBytes + targetDurationSeconds * aAudioBitRateBytes; 
			
			Context appContext = VirtuosoContentBox.appContext;
			
			int result = addSegmentDescriptors(appContext, edlfragments);
			
			if (result != edlfragments.size()){
				// A short insert turns into an AssetCreationFailedException for this asset.
				throw new AssetCreationFailedException(getUuid(), "Could not add fragments to asset");
			}
	    } catch (CloneNotSupportedException e) {
			// A clone failure is only logged, so no rows are added and the caller gets no
			// exception.
			CnCLogger.Log.e("Caught exception populating manifest.  Most likely this manifest is invalid.", e);
		}
	
	}

	@Override
	public void populate(IHlsManifest manifest, int aBitRate, String codecs) throws AssetCreationFailedException {
		
		CnCLogger.Log.d("AssetUuid: " + getUuid().toString() + " populate HLS");
		// the master/index provides a guess as to the average segment duration
		this.bitRate = aBitRate;
		this.hlsCodecs = codecs;
		HlsManifestWrapper mfst = (HlsManifestWrapper)manifest;
		// Without a playlist, the target duration is 0 and the element list below is empty.
		this.targetDuration = mfst.playlist == null ? 0 : mfst.playlist.getTargetDuration();
		String baseurl = "";
		String hostroot = "";
		
		if(mfst.manifestUrl != null) {
			String manifest_url = mfst.manifestUrl.toString();
			// The base URL is the manifest URL up to, but not including, its last slash.
			baseurl = manifest_url.substring(0, manifest_url.lastIndexOf("/"));
			// The host root is the scheme and authority of the manifest URL, used for URIs
			// starting with "/".
			int hs = manifest_url.indexOf("://");
			int he = hs < 0 ? -1 : manifest_url.indexOf("/", hs + 3);
			// Without "://" or a slash after the host, the base URL is used as the host root.
			hostroot = he < 0 ? baseurl : manifest_url.substring(0, he);
		} 
		
		// The playlist text is kept as it was received, as the playback manifest.
		playbackManifest = mfst.getManifestText();
		
		List <Element>elements = mfst.playlist == null ? new ArrayList<Element>() : mfst.playlist.getElements();
		
		ArrayList<SegmentDescriptor> fragments = new ArrayList<>();
		EncryptionInfo ei = null;
		
		float sumSeconds = 0;		
		for(Element element : elements)
		{
			// Raw elements attached to an element are stored as raw rows first, typed with the
			// playlist's index and folder.
			if(element.hasRawElements()) {
			
				Iterator<Element> i = element.rawElements().iterator();
				while(i.hasNext()) {
					Element t = i.next();
					SegmentDescriptor s = new SegmentDescriptor();
					s.raw = true;
					s.rawTag = t.getTag();
					s.rawData = t.getData();
					s.fileType = mfst.index;
					s.fileSubtype = mfst.baseUri;
					fragments.add(s);
					CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " Raw Manifest Element : t[" + s.rawTag + "] d[" + s.rawData +"]");
				}
				
			}
				String encryptToken = "";
				String keyMethod = "";
				if(element.isEncrypted()) {
					CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " Manifest Element is encrypted");
					EncryptionInfo info = element.getEncryptionInfo();
					// only add a key segment when the encryption info changes
					if(info != null && !info.isEqual(ei)) {
						keyMethod = info.getMethod();
						encryptToken = info.getURI().toString();
						// The extra field, stored as enc_data, travels with the key row.
						String iv = info.getExtra();
						// Relative URIs are joined to baseurl with one slash. A URI starting with
						// "/" is appended to the host root: base "http://h/a/hls" with "seg1.ts"
						// gives "http://h/a/hls/seg1.ts", and "/seg1.ts" gives "http://h/seg1.ts".
						if(encryptToken != null && !encryptToken.startsWith("http")) {
							encryptToken = (encryptToken.startsWith("/") ? hostroot : !baseurl.endsWith("/") ? baseurl + "/" : baseurl) + encryptToken;
						}
						
						SegmentDescriptor encrypt = new SegmentDescriptor();
						encrypt.url = encryptToken;
						encrypt.encryptionMethod = keyMethod;
						encrypt.encryptionData = iv;
						encrypt.encrypted = true;
						encrypt.fileType = mfst.index;
						encrypt.fileSubtype = mfst.baseUri;
						fragments.add(encrypt);
						// The current info is remembered, and the next element is compared with
						// it.
						ei = info;
					}
				} 
				
				URI u = element.getURI();
				float dur = element.getFloatDuration();
				String paddedsegid = element.getTitle();

				CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " Manifest Element : u[" + u + "] d[" + dur +"] ei:{u[" + encryptToken + "] m[" + keyMethod + "]}" + " t[" + mfst.index + "] s[" + mfst.baseUri + "]");	
			
			String surl = u.toString();
			if(!surl.startsWith("http")) {
				// Segment URIs use the same joining rules as key URIs.
				surl = (surl.startsWith("/") ? hostroot : !baseurl.endsWith("/") ? baseurl + "/" : baseurl) + surl;
			}
			SegmentDescriptor seg = new SegmentDescriptor();
			seg.url = surl;
			// The duration is stored as whole seconds, with the fraction dropped.
			seg.duration = (long)dur;
			seg.fileType = mfst.index;
			seg.fileSubtype = mfst.baseUri;
			// Only elements of video type add to the duration, so a playlist of another type
			// leaves durationSeconds and expectedSize at 0.
			if(seg.fileType == 2) {
				sumSeconds += dur;
			}
			// A non-empty title is kept in rawData.
			if(!TextUtils.isEmpty(paddedsegid)){
				seg.rawData = paddedsegid;
			}
			fragments.add(seg);
		}
		
		// The root manifest type defaults to 2 and is replaced only by media info.
		int _idx = 2;
		Object tag = mfst.tag;
		// The resolution is read only for a playlist with no base URI.
		if(TextUtils.isEmpty(mfst.baseUri)) {
			if(tag != null) {
				if(tag instanceof HlsPlaylistInfoWrapper) {
					HlsPlaylistInfoWrapper pi = (HlsPlaylistInfoWrapper)tag;
					String res = pi.getResolution();
					setResolution(res);
				} 
			}
		}
		
		long aBitRateBytes = bitRate / 8;
		this.durationSeconds = (long)sumSeconds;
		// Example: 600 seconds at 2,000,000 bps gives 600 × 250,000 = 150,000,000 bytes.
		this.expectedSize =  this.durationSeconds * aBitRateBytes; 
		CnCLogger.Log.d("AssetUuid" + getUuid().toString() + " HLS TargetDuration: " + this.targetDuration + " , SummedDuration: " + this.durationSeconds);
		
		Context appContext = VirtuosoContentBox.appContext;
		// No rows can be written without the stored application context.
		if(appContext == null) throw new IllegalArgumentException("Invalid Context");
		
		//Insert the tag into the playlists column if set
		if(tag != null) {
			String line = null;
			String lang = null;
			String _subfolder = null;
			// Variant info provides just the line; media info also provides the language, type and
			// folder.
			if(tag instanceof HlsPlaylistInfoWrapper) {
				HlsPlaylistInfoWrapper pi = (HlsPlaylistInfoWrapper)tag;
				line = pi.getLine();
			} else if(tag instanceof HlsMediaInfo) {
				HlsMediaInfo hmi = (HlsMediaInfo)tag;
				line = hmi.getLineWithUriTag();
				lang = hmi.getLanguage();
				_idx = hmi.getManifestType();
				_subfolder = hmi.getSubFolder();
			}
			
			// The line is stored in the root manifest table with the asset uuid, so the top-level
			// playlist can be rebuilt.
			if(!TextUtils.isEmpty(line)){
				ContentResolver cr = appContext.getContentResolver();		
				ContentValues cv = new ContentValues();
				cv.put("uuid", this.uuid);
				cv.put("line", line);
				cv.put("lang", lang);
				cv.put("sub_folder", _subfolder);
				cv.put("type", _idx);
				try {
					CnCLogger.Log.d("Inserting root manifest into " + this.uuid + " info for: " + line);
					cr.insert(RootManifest.RootManifestColumns.CONTENT_URI(clientProviderAuth()), cv);
				} catch(Exception ex) {
					// A failed insert is logged, and the segments are still added below.
					CnCLogger.Log.e("Root Manifest insertion failed", ex);
				}
			}
		}
		
		int result = addSegmentDescriptors(VirtuosoContentBox.appContext, fragments);
		
		if (result != fragments.size()){
			// A short insert turns into an AssetCreationFailedException.
			throw new AssetCreationFailedException(getUuid(), "Could not add fragments to asset");
		}

	}

	@Override
	public boolean downloadEncryptionKeys() {
		return encryptionKeysEnabled;
	}

	@Override
	public String version() {
		return hlsVersion;
	}

	@Override
	public String playlistType() {
		return playlistTypeName;
	}
	
	@Override
	public String codecs() {
		return hlsCodecs;
	}
	
	public void setResolution(String resolution)
	{
		// Example: "1280x720" sets width 1280 and height 720; any other shape leaves both
		// unchanged, and non-numeric parts throw NumberFormatException.
		if (!TextUtils.isEmpty(resolution)) {
    		String [] resolutionParts = resolution.split("x");
    		if (resolutionParts.length == 2) {
    			this.width = Integer.parseInt(resolutionParts[0]);
    			this.height = Integer.parseInt(resolutionParts[1]);
    		}
    		CnCLogger.Log.d("updated HLS asset resolution " + this.width + "x" + this.height);
		}
			    	
	}
	
	@Override
	public long getBitRate() {
		return bitRate;
	}
	
	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}	
	
	/**
	 * return true if this asset uses a protection scheme we support
	 * @return true if it uses a supported type
	 */
	@Override
	public boolean contentProtectionTypeIsSupported(){
		// True until a populate or fetchLicenses step marks the protection unsupported.
		return !this.unsupportedProtection;
	}

	@Override
	public String contentProtectionUuid() {
		return this.protectionUuid;
	}

	@Override
	public boolean isContentProtected() {
		return this.contentProtected;
	}

	@Override
	public List<IEngVirtuosoFileSegment> pendingFragments(Context context) {
		// Uses the same 1000-row paging as getSegments but returns only pending rows, raw or not,
		// as engine segments.
		if(context == null) throw new IllegalArgumentException("Invalid Context");
		List<IEngVirtuosoFileSegment> result = new ArrayList<>();
		
		// Segments are read in pages of 1000 rows
		Cursor segmentCursor = null;
		String limit = 0 + ", 1000";
		int loop = 0;
		ContentResolver cr = context.getContentResolver();
		try {
			segmentCursor = cr.query(
					Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth())+ "/parent/" + uuid), null, "pending=1", null, "_id ASC LIMIT " + limit);
			
			while (segmentCursor!=null && segmentCursor.getCount() > 0) {
				CnCLogger.Log.i("retrieving paged fragment results: [" + segmentCursor.getCount() + ", " + limit + "]");
				
				if(segmentCursor.moveToFirst()) {
				
					do {
						result.add(new CursorSegment(segmentCursor, this));
					} while(segmentCursor.moveToNext());
				}
				  
				loop += 1000;

				limit = loop + ", " + 1000;
				segmentCursor.close();
				segmentCursor = cr.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(clientProviderAuth())+ "/parent/" + uuid), null, "pending=1", null, "_id ASC LIMIT " + limit);
			}
		} catch(Exception ex) {
			CnCLogger.Log.e("problem retrieving fragments for [" + uuid + "]", ex);			
				
		} finally {
			if(segmentCursor != null && !segmentCursor.isClosed()) {
				segmentCursor.close();
			}
		}		
		return result;
	}
	
	@Override
	public String toString() {
		// Reports the sizes as whole bytes together with the total and completed counts from the
		// shared state.
		return "VirtuosoSegmentedFile:[ asset: " + assetId + ", curr_size: " + currentSize.longValue() + ", expected_size: " + (long) expectedSize
				+ ", frags: [ total: " + state.fragmentCount + ", complete: " + state.completedCount.get() + "], videofrags: [ total: " + state.videoFragmentCount
				+ ", complete: " + state.videoCompletedCount.get() + "]]";
	}
	
	/**
	 * Segment counters and progress values shared between the file and its segments
	 */
	public static final class SegmentedFileState {
		/**
		 * Plain ints, not atomic. addSegments raises both totals by every row inserted;
		 * addSegmentDescriptors raises them by non-raw rows, and by video rows for the second.
		 */
		int fragmentCount = 0;
		int videoFragmentCount = 0;
		/**
		 * Raised by CursorSegment.markComplete on any segment of this file.
		 */
		AtomicInteger completedCount = new AtomicInteger(0);
		/**
		 * Raised by downloaderUpdateSegment once per marked video segment.
		 */
		AtomicInteger videoCompletedCount = new AtomicInteger(0);
		/**
		 * The sum of every segment's contribution, each no more than 1/fragmentCount.
		 */
		CommonUtil.AtomicDouble fractionComplete = new CommonUtil.AtomicDouble();
		AtomicInteger segmentErrorCount = new AtomicInteger(0);
		/**
		 * The cached 1/fragmentCount; 0 means it must be recomputed.
		 */
		CommonUtil.AtomicDouble segmentWeight = new CommonUtil.AtomicDouble();
		/**
		 * Weight divided by 100, set by FractionCompleteOfParent the first time it runs.
		 */
		CommonUtil.AtomicDouble onePercentWeight = new CommonUtil.AtomicDouble();
	}
}
