/*
 * Deletes watchlist entries by first flagging every matching local row as deleted in one SQL
 * update, then asking the backend to remove each id in turn. When the backend call succeeds, the
 * local rows for that id are removed; when it fails, only that id's rows are unflagged and
 * observers of the IS_DELETED uri are notified. Each id is matched against the item, group and
 * listing id columns at once.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist;

import android.net.Uri;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;

import com.ralrevex.orionandroid.dbentities.watchlistentry.WatchListEntry;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.utils.ContentResolverUtils;
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest;

import java.util.ArrayList;
import java.util.List;

public class WatchListDeleteExecutable extends BaseExecutable<Void> {

	private final List<String> itemIds;
	/**
	 * Takes the flag value as %1$s and the same quoted, comma-joined id list three times. For
	 * example, ids a and b'c become ('a','b''c') in each IN clause.
	 */
	public static final String SQL = "UPDATE " + WatchListEntry.TABLE + " SET IS_DELETED =  %1$s WHERE "
			+ "MEDIA_ITEM_ID IN ('%2$s') OR MEDIA_GROUP_ID IN ('%3$s') OR "
			+ "LISTING_ID IN ('%4$s')";

	public WatchListDeleteExecutable(List<String> mediaGroupIds) {
		// The ids are copied, so later changes to the caller's list do not affect this run.
		itemIds = new ArrayList<>(mediaGroupIds);
	}

	@Override
	public Void execute() throws Exception {
		// Single quotes are doubled before joining, so an id containing a quote cannot end the SQL
		// string literal early.
		String ids = StringUtil.mapJoin("','", escapeQuotes(itemIds), false, null);
		ContentProvider.writableConnection().execSQL(StringUtil.format(SQL, 1, ids, ids, ids));
		for (String itemId : itemIds) {
			DeleteDataSourceRequest dataSourceRequest = new DeleteDataSourceRequest(Api.MyVideos.getWatchListLaterById(itemId));
			try {

				Core.with(ContextHolder.get()).setDataSourceKey("xcore:okhttpdatasource")
						.setProcessorKey("xcore:post:empty:result:processor").setDataSourceRequest(dataSourceRequest).executeSync();
				// delete item and related
				ContentProvider.core().table(WatchListEntry.TABLE).where(
						"LISTING_ID = ? OR MEDIA_GROUP_ID = ? OR MEDIA_ITEM_ID = ?")
						.whereArgs(itemId, itemId, itemId).delete();
			} catch (Exception exception) {
				String escapedId = escapeQuotes(itemId);
				// Only the failed id is reset to 0. Ids already deleted on the backend, or still
				// pending in the loop, keep their flag.
				ContentProvider.writableConnection().execSQL(StringUtil.format(SQL, 0, escapedId, escapedId, escapedId));
				ContentResolverUtils.notifyChange(Uri.withAppendedPath(WatchListEntry.URI, "IS_DELETED"));
			}
		}
		return null;
	}

	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static List<String> escapeQuotes(List<String> values) {
		List<String> escaped = new ArrayList<>(values.size());
		for (String value : values) {
			escaped.add(escapeQuotes(value));
		}
		return escaped;
	}

}
