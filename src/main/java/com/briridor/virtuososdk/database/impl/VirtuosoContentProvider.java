package com.briridor.virtuososdk.database.impl;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.briridor.virtuososdk.database.impl.provider.AssetCursorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's content provider: serves the tables of VSdkDb under content://authority/<path>.
 * <ul>
 * <li>content (the file table), fragment, manifest, registry, settings, backplane, event, feed,
 * license (the asset_keys table), downloadRemoved, downloadEnd, assetViewed: the whole table;</li>
 * <li>&lt;path&gt;/&lt;_id&gt;: one row;</li>
 * <li>content/cid/&lt;uuid&gt;, license/uuid/&lt;uuid&gt;: the rows of that uuid;
 * fragment/parent/&lt;uuid&gt;: the segments of that asset.</li>
 * </ul>
 * Rows of the file table are read through AssetCursorWrapper, which adds the playlist column.
 */
public class VirtuosoContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Target t = new Target(uri, selection, selectionArgs);
		VSdkDb.DatabaseHelper helper = helper(uri);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			if (!VSdkDb.FILE_TABLE_NAME.equals(t.table))
				return db.query(t.table, projection, t.where, t.args, null, null, sortOrder);
			Cursor c = db.query(t.table, new String[]{"*", "uuid AS playlist"}, t.where, t.args, null, null, sortOrder);
			return new AssetCursorWrapper(c, uri.getAuthority(), projection != null ? projection : c.getColumnNames());
		} finally {
			helper.releaseDatabase();
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Target t = new Target(uri, null, null);
		VSdkDb.DatabaseHelper helper = helper(uri);
		long id;
		try {
			id = helper.getWritableDatabase().insert(t.table, null, values);
		} finally {
			helper.releaseDatabase();
		}
		if (id < 0)
			return null;
		notify(uri);
		return ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority() + "/" + uri.getPathSegments().get(0)), id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Target t = new Target(uri, selection, selectionArgs);
		VSdkDb.DatabaseHelper helper = helper(uri);
		int count;
		try {
			count = helper.getWritableDatabase().update(t.table, values, t.where, t.args);
		} finally {
			helper.releaseDatabase();
		}
		if (count > 0)
			notify(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Target t = new Target(uri, selection, selectionArgs);
		VSdkDb.DatabaseHelper helper = helper(uri);
		int count;
		try {
			count = helper.getWritableDatabase().delete(t.table, t.where, t.args);
		} finally {
			helper.releaseDatabase();
		}
		if (count > 0)
			notify(uri);
		return count;
	}

	/** The database is opened on first use, for the authority the engine is reached by. */
	private VSdkDb.DatabaseHelper helper(Uri uri) {
		VSdkDb.init(getContext(), uri.getAuthority());
		return VSdkDb.getHelper();
	}

	private void notify(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	/** The table, and the selection that the uri's path adds to the caller's. */
	static final class Target {
		final String table;
		final String where;
		final String[] args;

		Target(Uri uri, String selection, String[] selectionArgs) {
			List<String> path = uri.getPathSegments();
			if (path.isEmpty())
				throw new IllegalArgumentException("Unknown uri " + uri);
			table = table(path.get(0));
			String column = null;
			String value = null;
			if (path.size() == 2) {
				column = "_id";
				value = path.get(1);
			} else if (path.size() == 3) {
				column = path.get(1).equals("parent") ? "parentUuid" : "uuid";
				value = path.get(2);
			}
			if (column == null) {
				where = selection;
				args = selectionArgs;
				return;
			}
			where = TextUtils.isEmpty(selection) ? column + "=?" : column + "=? AND (" + selection + ")";
			List<String> all = new ArrayList<String>();
			all.add(value);
			if (selectionArgs != null)
				for (String arg : selectionArgs)
					all.add(arg);
			args = all.toArray(new String[0]);
		}

		private static String table(String path) {
			switch (path) {
				case "content":
					return VSdkDb.FILE_TABLE_NAME;
				case "license":
					return VSdkDb.LICENSE_TABLE_NAME;
				case "fragment":
				case "manifest":
				case "registry":
				case "settings":
				case "backplane":
				case "event":
				case "feed":
				case "downloadRemoved":
				case "downloadEnd":
				case "assetViewed":
					return path;
				default:
					throw new IllegalArgumentException("Unknown uri path " + path);
			}
		}
	}
}
