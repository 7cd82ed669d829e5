package com.briridor.virtuososdk.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.virtuososdk.database.impl.VSdkDb;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.database.impl.provider.OutstandingDownloadsRemoved;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Takes the files of removed and expired assets off the disk, one deletion at a time. A removed
 * asset (removed=1) then leaves the database, with its segments, and waits in downloadRemoved to be
 * reported to the backplane; an expired one (errorType=11) keeps its row with no size. The service
 * hears of each deletion through ASSET_DELETED or ASSET_EXPIRED. A change on
 * content://authority/assets/deletion starts a deletion run over all such assets.
 */
public class FileManager {

	public static final int DELETION_REASON_USER = 1;
	public static final int DELETION_REASON_REMOTE = 2;

	/** mState: 1 removed here, 2 removed remotely, 3 expired (the files go, the row stays). */
	public class FileDeletionObject {
		public Context mContext;
		public String mAuthority;
		public String mFileName;
		public int mId;
		public String mUuid;
		public String mAssetId;
		public boolean mNotify;
		public int mDeleteReason;
		public int mState;
		public boolean mOnCompleteSetRemoved;
	}

	private final Context context;
	private final String authority;
	private final ExecutorService deletions = Executors.newSingleThreadExecutor();
	private final ContentObserver deletionRunObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			deletions.execute(new Runnable() {
				@Override
				public void run() {
					deletionRun();
				}
			});
		}
	};

	public FileManager(Context context, String authority) {
		this.context = context;
		this.authority = authority;
	}

	/** Queues the deletion; a null object is ignored. */
	public void remove(final FileDeletionObject object) {
		if (object == null)
			return;
		deletions.execute(new Runnable() {
			@Override
			public void run() {
				delete(object);
			}
		});
	}

	/** Runs a deletion over every removed or expired asset that still has files, and waits for it. */
	public void cleanupFailedFiles() throws InterruptedException {
		Future<?> run = deletions.submit(new Runnable() {
			@Override
			public void run() {
				deletionRun();
			}
		});
		try {
			run.get();
		} catch (java.util.concurrent.ExecutionException e) {
			CnCLogger.Log.e("deletion run failed", e);
		}
	}

	public void registerContentObserver() {
		context.getContentResolver().registerContentObserver(Uri.parse("content://" + authority + "/assets/deletion"), true, deletionRunObserver);
	}

	public void unregisterContentObserver() {
		context.getContentResolver().unregisterContentObserver(deletionRunObserver);
	}

	/** Reads the file table itself: the provider hides the paths of files that are out of their window. */
	void deletionRun() {
		VSdkDb.init(context, authority);
		VSdkDb.DatabaseHelper helper = VSdkDb.getHelper();
		List<FileDeletionObject> found = new ArrayList<FileDeletionObject>();
		Cursor c = helper.getReadableDatabase().query(VSdkDb.FILE_TABLE_NAME,
				new String[]{"_id", "uuid", "assetId", "filePath", "removed"},
				"removed=1 OR (errorType=11 AND currentSize>0)", null, null, null, null);
		try {
			while (c != null && c.moveToNext()) {
				FileDeletionObject object = new FileDeletionObject();
				object.mContext = context;
				object.mAuthority = authority;
				object.mId = c.getInt(0);
				object.mUuid = c.getString(1);
				object.mAssetId = c.getString(2);
				object.mFileName = c.getString(3);
				object.mNotify = true;
				object.mDeleteReason = DELETION_REASON_USER;
				object.mState = c.getInt(4) == 1 ? 1 : 3;
				object.mOnCompleteSetRemoved = true;
				found.add(object);
			}
		} finally {
			if (c != null)
				c.close();
			helper.releaseDatabase();
		}
		for (FileDeletionObject object : found)
			delete(object);
	}

	void delete(FileDeletionObject object) {
		if (!TextUtils.isEmpty(object.mFileName))
			deleteRecursively(new java.io.File(object.mFileName));
		ContentResolver resolver = context.getContentResolver();
		Uri row = ContentUris.withAppendedId(File.FileColumns.CONTENT_URI(object.mAuthority), object.mId);
		if (object.mState == 3) {
			ContentValues values = new ContentValues();
			values.put("currentSize", 0);
			resolver.update(row, values, null, null);
		} else if (object.mOnCompleteSetRemoved) {
			if (!TextUtils.isEmpty(object.mUuid))
				resolver.delete(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(object.mAuthority) + "/parent/" + object.mUuid), null, null);
			resolver.delete(row, null, null);
			ContentValues removed = new ContentValues();
			removed.put("assetId", object.mAssetId);
			removed.put("uuid", object.mUuid);
			resolver.insert(OutstandingDownloadsRemoved.Columns.CONTENT_URI(object.mAuthority), removed);
		}
		CnCLogger.Log.i("deleted files of asset " + object.mId + " state " + object.mState);
		if (object.mNotify) {
			Bundle extras = new Bundle();
			extras.putInt("_id", object.mId);
			extras.putString("uuid", object.mUuid);
			extras.putString("assetId", object.mAssetId);
			String action = object.mState == 3 ? "virtuoso.intent.action.ASSET_EXPIRED" : "virtuoso.intent.action.ASSET_DELETED";
			CommonUtil.Broadcasts.sendBroadcastWithContext(object.mAuthority + "." + action, extras, context,
					VirtuosoService.ServiceMessageReceiver.class, VirtuosoContentBox.ClientMessageReceiver.class);
		}
	}

	private static void deleteRecursively(java.io.File file) {
		java.io.File[] children = file.listFiles();
		if (children != null)
			for (java.io.File child : children)
				deleteRecursively(child);
		if (file.exists() && !file.delete())
			CnCLogger.Log.w("could not delete " + file);
	}
}
