/*
 * Keeps an in-memory index from media group id to bookmark, built from bookmarks of type 0 whose
 * item id matches a feature-film media item row. Every write (replace, insert, remove) is queued
 * as a task on one background thread, so the tasks run one at a time in the order they were
 * submitted. Lookups read the concurrent map directly from any thread and see whatever state the
 * tasks have reached so far. All three tasks resolve a group id the same way: query the media
 * item, read its mediaGroupId column, and close the cursor.
 */
package com.ralrevex.orionandroid.bookmarks.bookmarksholder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.model.model.MediaType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LatestBookmarksHolder implements ILatestBookmarksHolder {
	/**
	 * Keyed by the mediaGroupId column of the matching media item, not by the bookmark's own item
	 * id; the concurrent map lets callers read while the worker thread writes.
	 */
	private final Map<String, IBookmark> bookmarksByGroupId = new ConcurrentHashMap<>();
	/**
	 * A single worker thread means a replace followed by an insert always applies in that order,
	 * so the inserted bookmark survives.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Nullable
	private static CursorModel queryMediaItem(String ratingContentId) {
		return ContentProvider.core()
				.table(MediaItem.TABLE)
				.projection("mediaGroupId", "parentId")
				.where("real_id =? AND mediaType =? ")
				.whereArgs(ratingContentId, MediaType.FEATURE_FILM.value())
				.limit(1)
				.cursor();
	}

	@Nullable
	@Override
	public IBookmark getBookmarkByMediaGroupId(String mediaGroupId) {
		// An empty id returns null without touching the map.
		return StringUtil.isEmpty(mediaGroupId)
				? null
				: bookmarksByGroupId.get(mediaGroupId);
	}

	@Override
	public void insertOrUpdate(@NonNull IBookmark bookmark) {
		executor.execute(new InsertBookmarkTask(bookmark));
	}

	@Override
	public void remove(@NonNull Set<IBookmarkRequestBundle> bookmarks) {
		executor.execute(new RemoveBookmarksTask(bookmarks));
	}

	@Override
	public void updateBookmarkList(@NonNull List<IBookmark> bookmarks) {
		executor.execute(new ReplaceBookmarksTask(bookmarks));
	}

	final class ReplaceBookmarksTask implements Runnable {
		private final List<IBookmark> bookmarks;

		ReplaceBookmarksTask(List<IBookmark> bookmarks) {
			// Copies the list at submit time, so later changes to the caller's list don't reach
			// the queued task.
			this.bookmarks = new ArrayList<>(bookmarks);
		}

		@Override
		public final void run() {
			// Clearing before refilling lets a reader on another thread briefly see an empty or
			// partial index. Bookmarks of other types, or without a resolvable group id, end up
			// absent. If two bookmarks resolve to the same group id, the later one in the list
			// wins.
			bookmarksByGroupId.clear();
			if (!bookmarks.isEmpty()) {
				for (IBookmark bookmark : bookmarks) {
					if (bookmark.getType() == 0) {
						// Here the key is the media group id resolved from the bookmark's item id.
						CursorModel cursorModel = null;
						try {
							cursorModel = queryMediaItem(bookmark.getItemId());
							if (cursorModel != null) {
								String mediaGroupId = cursorModel.getAsString("mediaGroupId");
								if (!StringUtil.isEmpty(mediaGroupId)) {
									bookmarksByGroupId.put(mediaGroupId, bookmark);
								}
							}
						} finally {
							CursorUtils.close(cursorModel);
						}
					}
				}
			}
		}
	}

	final class RemoveBookmarksTask implements Runnable {
		private final Set<IBookmarkRequestBundle> bundles;

		RemoveBookmarksTask(Set<IBookmarkRequestBundle> bundles) {
			// Copies the set at submit time; null entries in it are skipped below.
			this.bundles = new HashSet<>(bundles);
		}

		@Override
		public final void run() {
			if (!bundles.isEmpty()) {
				for (IBookmarkRequestBundle bundle : bundles) {
					if (bundle != null) {
						// Only type 0 bookmarks are indexed, so only they are resolved and
						// removed; removing a group id that isn't in the map does nothing.
						if (bundle.getBookmarkType() == 0) {
							CursorModel cursorModel = null;
							try {
								cursorModel = queryMediaItem(bundle.getItemId());
								if (cursorModel != null) {
									String mediaGroupId = cursorModel.getAsString("mediaGroupId");
									if (!StringUtil.isEmpty(mediaGroupId)) {
										bookmarksByGroupId.remove(mediaGroupId);
									}
								}
							} finally {
								CursorUtils.close(cursorModel);
							}

						}
					}
				}
			}
		}
	}

	final class InsertBookmarkTask implements Runnable {
		private final IBookmark bookmark;

		InsertBookmarkTask(IBookmark bookmarks) {
			this.bookmark = bookmarks;
		}

		@Override
		public final void run() {
			if (bookmark != null) {
				// Same resolution as the replace task, for one bookmark; an existing entry for the
				// same group id is overwritten.
				if (bookmark.getType() == 0) {
					CursorModel cursorModel = null;
					try {
						cursorModel = queryMediaItem(bookmark.getItemId());
						if (cursorModel != null) {
							String mediaGroupId = cursorModel.getAsString("mediaGroupId");
							if (!StringUtil.isEmpty(mediaGroupId)) {
								bookmarksByGroupId.put(mediaGroupId, bookmark);
							}
						}
					} finally {
						CursorUtils.close(cursorModel);
					}
				}
			}
		}
	}
}
