package com.briridor.virtuososdk.manager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Checks, on a thread of its own, that the downloaded assets are still on the disk: a file asset
 * whose file is shorter than stored, or a segmented asset whose folder is gone, goes back to
 * pending so that the downloader fetches what is missing. Files of removed and expired assets
 * that a past run left behind get a deletion run.
 */
public class IntegrityManager {

	private final Context context;
	private final String authority;

	public IntegrityManager(Context context, String authority) {
		this.context = context;
		this.authority = authority;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				check();
			}
		}, "IntegrityManager").start();
	}

	/** @return the number of assets set back to pending */
	int check() {
		ContentResolver resolver = context.getContentResolver();
		int reset = 0;
		Cursor c = resolver.query(File.FileColumns.CONTENT_URI(authority),
				new String[]{"_id", "contentType", "filePath", "currentSize", "uuid"}, "removed=0 AND errorType=10", null, null);
		try {
			while (c != null && c.moveToNext()) {
				String path = c.getString(2);
				java.io.File file = TextUtils.isEmpty(path) ? null : new java.io.File(path);
				ContentValues values = new ContentValues();
				if (c.getInt(1) == 1) {
					if (file != null && file.length() >= c.getLong(3))
						continue;
					values.put("currentSize", file == null ? 0 : file.length());
				} else {
					if (file != null && file.isDirectory())
						continue;
					ContentValues segment = new ContentValues();
					segment.put("errorType", 1);
					segment.put("pending", 1);
					segment.put("currentSize", 0);
					resolver.update(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(authority) + "/parent/" + c.getString(4)), segment, null, null);
					values.put("currentSize", 0);
					values.put("hlsFragmentCompletedCount", 0);
					values.put("hlsVideoFragmentCompletedCount", 0);
				}
				CnCLogger.Log.w("downloaded asset " + c.getInt(0) + " lost its files: downloading it again");
				values.put("errorType", 1);
				values.put("pending", 1);
				resolver.update(ContentUris.withAppendedId(File.FileColumns.CONTENT_URI(authority), c.getInt(0)), values, null, null);
				reset++;
			}
		} finally {
			if (c != null)
				c.close();
		}
		resolver.notifyChange(Uri.parse("content://" + authority + "/assets/deletion"), null);
		if (reset > 0)
			resolver.notifyChange(Uri.parse("content://" + authority + "/dq/switch"), null);
		return reset;
	}
}
