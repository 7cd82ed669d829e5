package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briridor.dash.mpd.VirtuosoMediaPresentationDescription;
import com.briridor.virtuososdk.client.IAsset;
import com.briridor.virtuososdk.client.IAssetManager;
import com.briridor.virtuososdk.client.IFile;
import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegmentedAssetFromParserObserver;
import com.briridor.virtuososdk.database.impl.provider.Feed;
import com.briridor.virtuososdk.database.impl.provider.File;
import com.briridor.virtuososdk.hlsm3u8.impl.Element;
import com.briridor.virtuososdk.hlsm3u8.impl.Playlist;
import com.briridor.virtuososdk.hlsm3u8.impl.PlaylistParser;
import com.briridor.virtuososdk.hlsm3u8.impl.PlaylistType;
import com.briridor.virtuososdk.hssmanifest.impl.Manifest;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's asset manager: reads and changes the assets of one authority through its content
 * provider's file table, and tells the service and the clients of each change on the uris they
 * observe (content://authority/queue, /dq/switch, /dq/removal, /dq/remoteremoval, /downloads/flush…).
 * <p>
 * The download status is kept in the errorType column: 10 is complete, 11 expired, 13, 14 and 17
 * are downloads denied by the account, asset and asset copies limits, 16 by an external policy.
 * A row marked removed waits for the downloader to take its files off the disk.
 */
public class Assets implements IAssetManager {

	/** Errors after which the downloader no longer tries an asset. */
	static final int MAX_ERRORS = 3;
	private static final String PRESENT = "removed=0";
	private static final String NOT_DONE = PRESENT + " AND errorType NOT IN (10,11)";
	private static final String QUEUED = NOT_DONE + " AND addedToQueue=1";
	private static final String QUEUE_ORDER = "queuePosition ASC, _id ASC";

	final Context context;
	final ContentResolver resolver;
	public final String authority;

	private final Queue queue = new Queue();
	private final Deferred deferred = new Deferred();
	private final View downloaded = new View("downloaded", PRESENT + " AND errorType=10", "completeTime ASC");
	private final View expired = new View("expired", PRESENT + " AND errorType=11", "_id ASC");
	private final DownloadQueue downloadQueue = new DownloadQueue();
	private final Feeds feeds = new Feeds();
	private final ManagedFeedFiles managedFeedFiles = new ManagedFeedFiles();

	public Assets(Context context, String authority) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.resolver = this.context.getContentResolver();
		this.authority = authority;
	}

	/** @return content://authority, the root of every uri of the provider */
	public static String contentUriBase(String authority) {
		return "content://" + authority;
	}

	public IIdentifier get(int id) {
		return first(ContentUris.withAppendedId(files(), id));
	}

	/** @return the asset with the given uuid, or null */
	public IIdentifier get(String uuid) {
		if (TextUtils.isEmpty(uuid))
			return null;
		return first(Uri.parse(files() + "/cid/" + uuid));
	}

	public List<IIdentifier> getByAssetId(String assetId) {
		return list(PRESENT + " AND assetId=?", new String[]{assetId}, "_id ASC");
	}

	/** @return every asset that is not removed */
	public List<IIdentifier> getList() {
		return list(PRESENT, null, "_id ASC");
	}

	@Override
	public Cursor getCursor(String[] projection, String selection, String[] selectionArgs) {
		return resolver.query(files(), projection, and(PRESENT + " AND errorType<>11", selection), selectionArgs, "_id ASC");
	}

	/**
	 * Saves the asset's values but its download status, which the engine keeps: the item may have
	 * been read before an expiry, which it would undo. @return true when its row was changed
	 */
	public boolean update(IAsset item) {
		if (item == null || item.getId() <= 0)
			return false;
		ContentValues values = valuesOf(item);
		values.remove("errorType");
		boolean changed = resolver.update(ContentUris.withAppendedId(files(), item.getId()), values, null, null) > 0;
		notifyQueue();
		return changed;
	}

	/** Removes the asset: it leaves the lists and the downloader takes its files off the disk. */
	public void delete(int id) {
		remove(ContentUris.withAppendedId(files(), id), null, null, "dq/removal");
	}

	/** Removes an asset that the backplane asked to remove. */
	public void remotedelete(IAsset item) {
		if (item != null)
			remove(ContentUris.withAppendedId(files(), item.getId()), null, null, "dq/remoteremoval");
	}

	public void expire(int id) {
		ContentValues values = new ContentValues();
		values.put("errorType", 11);
		values.put("addedToQueue", 0);
		resolver.update(ContentUris.withAppendedId(files(), id), values, null, null);
		signal("dq/removal");
		notifyQueue();
	}

	public void deleteAll() {
		deleteAll(false);
	}

	/** Removes every asset; a remote removal is reported as such to the downloader. */
	public void deleteAll(boolean remote) {
		signal("downloads/flush");
		remove(files(), PRESENT, null, remote ? "dq/remoteremoval" : "dq/removal");
		signal("downloads/flush_complete");
	}

	/** @return the storage the assets use, in MB */
	public double usedMBStorage() {
		double bytes = 0;
		Cursor c = resolver.query(files(), new String[]{"currentSize"}, PRESENT, null, null);
		try {
			while (c != null && c.moveToNext())
				bytes += c.getDouble(0);
		} finally {
			if (c != null)
				c.close();
		}
		return CommonUtil.toMbytes(bytes);
	}

	/** Creates and stores a single-file asset; it is deferred until it is queued. */
	public IFile createFileAsset(String url, String assetId, String mimeType, String metadata) {
		VirtuosoFile file = new VirtuosoFile(url, assetId, mimeType, metadata);
		persist(file);
		return file;
	}

	public void createHLSSegmentedAssetAsync(ISegmentedAssetFromParserObserver observer, URL url, int maxBitRate,
			String assetId, String metadata, boolean downloadKeys, boolean addToQueue, Bundle customHeaders) {
		createSegmentedAsync(observer, url, 6, maxBitRate, -1, assetId, metadata, downloadKeys, addToQueue, customHeaders);
	}

	public void createHSSSegmentedAssetAsync(ISegmentedAssetFromParserObserver observer, URL url, int videoBitRate,
			int audioBitRate, String assetId, String metadata, boolean addToQueue, Bundle customHeaders) {
		createSegmentedAsync(observer, url, 7, videoBitRate, audioBitRate, assetId, metadata, false, addToQueue, customHeaders);
	}

	public void createMPDSegmentedAssetAsync(ISegmentedAssetFromParserObserver observer, URL url, int videoBitRate,
			int audioBitRate, String assetId, String metadata, boolean addToQueue, Bundle customHeaders) {
		createSegmentedAsync(observer, url, 8, videoBitRate, audioBitRate, assetId, metadata, false, addToQueue, customHeaders);
	}

	/**
	 * Fetches and parses the manifest on a thread of its own, stores the asset with its segments,
	 * lets the observer change it, queues it when asked and reports the result (0 on success).
	 */
	private void createSegmentedAsync(final ISegmentedAssetFromParserObserver observer, final URL url, final int subtype,
			final int videoBitRate, final int audioBitRate, final String assetId, final String metadata,
			final boolean downloadKeys, final boolean addToQueue, final Bundle customHeaders) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				VirtuosoSegmentedFile asset = null;
				try {
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					InputStream in;
					try {
						in = connection.getInputStream();
					} catch (Exception e) {
						InputStream error = connection.getErrorStream();
						if (error != null)
							error.close();
						connection.disconnect();
						throw e;
					}
					try {
						if (subtype == 6)
							asset = VirtuosoSegmentedFile.hlsSegmentedFile(assetId, metadata, downloadKeys, "VOD", "3");
						else if (subtype == 7)
							asset = VirtuosoSegmentedFile.hssSegmentedFile(assetId, metadata);
						else
							asset = VirtuosoSegmentedFile.mpdSegmentedFile(assetId, metadata);
						asset.setAssetUrl(url.toString());
						asset.setCustomHeaders(customHeaders);
						persist(asset);
						if (subtype == 6)
							asset.populate(hlsMediaPlaylist(new PlaylistParser(PlaylistType.M3U8).parse(new InputStreamReader(in, "UTF-8")),
									url, videoBitRate), videoBitRate, null);
						else if (subtype == 7)
							asset.populate(new HssManifestWrapper(Manifest.parse(in, "UTF-8"), url), videoBitRate, audioBitRate, null);
						else
							asset.populate(VirtuosoMediaPresentationDescription.parse(url.toString(), in), videoBitRate, audioBitRate, null);
					} finally {
						in.close();
						connection.disconnect();
					}
					observer.willAddToQueue(asset);
					update(asset);
					if (addToQueue)
						queue.add(asset);
					observer.complete(asset, 0, true);
				} catch (Exception e) {
					CnCLogger.Log.e("could not create segmented asset from " + url, e);
					if (asset != null && asset.getId() > 0) {
						asset.removeSegments(resolver);
						resolver.delete(ContentUris.withAppendedId(files(), asset.getId()), null, null);
					}
					observer.complete(null, 1, false);
				}
			}
		}).start();
	}

	/**
	 * The media playlist to download: the playlist itself, or, for a master playlist, its variant of
	 * the highest bandwidth within maxBitRate (the lowest when none is), fetched and tagged with its line.
	 */
	private static HlsManifestWrapper hlsMediaPlaylist(Playlist playlist, URL url, int maxBitRate) throws Exception {
		Element chosen = null;
		for (Element e : playlist.getElements()) {
			if (e.getPlaylistInfo() == null || e.getURI() == null)
				continue;
			int bandwidth = e.getPlaylistInfo().getBandWitdh();
			int best = chosen == null ? 0 : chosen.getPlaylistInfo().getBandWitdh();
			if (chosen == null || (bandwidth <= maxBitRate ? best > maxBitRate || bandwidth > best : best > maxBitRate && bandwidth < best))
				chosen = e;
		}
		if (chosen == null)
			return new HlsManifestWrapper(playlist, url, 2, "", null);
		URL variant = new URL(url, chosen.getURI().toString());
		try (InputStream in = variant.openStream()) {
			return new HlsManifestWrapper(new PlaylistParser(PlaylistType.M3U8).parse(new InputStreamReader(in, "UTF-8")),
					variant, 2, "", new HlsPlaylistInfoWrapper(chosen.getURI(), chosen.getPlaylistInfo()));
		}
	}

	@Override
	public IQueue getQueue() {
		return queue;
	}

	@Override
	public IAssetView getDeferred() {
		return deferred;
	}

	public View getDownloaded() {
		return downloaded;
	}

	@Override
	public IAssetView getExpired() {
		return expired;
	}

	public DownloadQueue getDownloadQueue() {
		return downloadQueue;
	}

	public Feeds getFeeds() {
		return feeds;
	}

	public ManagedFeedFiles getManagedFeedFiles() {
		return managedFeedFiles;
	}

	/** A subset of the file table, read in its order. */
	public class View implements IAssetView {
		final String name;
		final String where;
		final String order;

		View(String name, String where, String order) {
			this.name = name;
			this.where = where;
			this.order = order;
		}

		@Override
		public Uri CONTENT_URI() {
			return Uri.parse(contentUriBase(authority) + "/" + name);
		}

		public Cursor getCursor() {
			return getCursor(null, null, null);
		}

		@Override
		public Cursor getCursor(String[] projection, String selection, String[] selectionArgs) {
			return resolver.query(files(), projection, and(where, selection), selectionArgs, order);
		}

		public List<IIdentifier> getList() {
			return list(where, null, order);
		}

		public int size() {
			return count(where, null);
		}
	}

	/** The assets that are stored but not queued. */
	public class Deferred extends View {
		Deferred() {
			super("deferred", NOT_DONE + " AND addedToQueue=0", "creationTime ASC, _id ASC");
		}
	}

	/** The ordered download queue: queuePosition holds each asset's place. */
	public class Queue extends View implements IQueue {
		Queue() {
			super("queue", QUEUED, QUEUE_ORDER);
		}

		/** Stores the asset and puts it at the end of the queue. */
		@Override
		public void add(IIdentifier item) {
			persist(item);
			ContentValues values = new ContentValues();
			values.put("addedToQueue", 1);
			values.put("queuePosition", size());
			resolver.update(ContentUris.withAppendedId(files(), item.getId()), values, deferred.where, null);
			notifyQueue();
			signal("dq/switch");
		}

		@Override
		public void addAt(IIdentifier item, int index) {
			add(item);
			move(item.getId(), index);
		}

		@Override
		public void move(int id, int toIndex) {
			List<Integer> ids = new ArrayList<Integer>();
			Cursor c = getCursor(new String[]{"_id"}, null, null);
			try {
				while (c != null && c.moveToNext())
					ids.add(c.getInt(0));
			} finally {
				if (c != null)
					c.close();
			}
			if (!ids.remove(Integer.valueOf(id)))
				return;
			ids.add(Math.max(0, Math.min(toIndex, ids.size())), id);
			for (int i = 0; i < ids.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("queuePosition", i);
				resolver.update(ContentUris.withAppendedId(files(), ids.get(i)), values, null, null);
			}
			notifyQueue();
			signal("dq/switch");
		}

		/** Takes every asset out of the queue; they stay stored, deferred. */
		@Override
		public void flush() {
			signal("downloads/flush");
			ContentValues values = new ContentValues();
			values.put("addedToQueue", 0);
			resolver.update(files(), values, QUEUED, null);
			notifyQueue();
			signal("downloads/flush_complete");
		}

		/** @return the content state of the asset, or -1 when it is gone */
		public int contentstate(int id) {
			Cursor c = resolver.query(ContentUris.withAppendedId(files(), id), new String[]{"contentState"}, PRESENT, null, null);
			try {
				return c != null && c.moveToFirst() ? c.getInt(0) : -1;
			} finally {
				if (c != null)
					c.close();
			}
		}
	}

	/** The queue as the downloader sees it: what to fetch next, and what blocks the rest. */
	public class DownloadQueue extends Queue {

		public IIdentifier getNextDownload() {
			List<IIdentifier> next = list(QUEUED + " AND errorCount<" + MAX_ERRORS
					+ " AND errorType NOT IN (13,14,16,17) AND startWindow<=?",
					new String[]{String.valueOf(System.currentTimeMillis() / 1000)}, QUEUE_ORDER + " LIMIT 1");
			return next.isEmpty() ? null : next.get(0);
		}

		/** Saves what the downloader reports; an update that isn't quiet is told to the queue's observers. */
		public void updateFromDownloader(IEngVAsset asset, boolean quiet) {
			if (asset == null || asset.getId() <= 0)
				return;
			resolver.update(ContentUris.withAppendedId(files(), asset.getId()), valuesOf(asset), PRESENT, null);
			if (!quiet)
				notifyQueue();
		}

		public void markComplete(IEngVAsset asset) {
			asset.setDownloadStatus(10);
			updateFromDownloader(asset, false);
			signal("downloaded");
		}

		public void markErrored(IEngVAsset asset) {
			updateFromDownloader(asset, false);
		}

		public int maxErroredCount() {
			return count(QUEUED + " AND errorCount>=" + MAX_ERRORS, null);
		}

		public int deniedAccountCount() {
			return deniedCount(13);
		}

		public int deniedAssetCount() {
			return deniedCount(14);
		}

		public int deniedAssetCopiesCount() {
			return deniedCount(17);
		}

		private int deniedCount(int status) {
			return count(QUEUED + " AND errorCount<" + MAX_ERRORS + " AND errorType=" + status, null);
		}

		public void resetAllPermissionsOnAssets() {
			resetPermissions("13,14,16,17");
		}

		public void resetMDAPermissionsOnAssets() {
			resetPermissions("13");
		}

		public void resetMADPermissionsOnAssets() {
			resetPermissions("14");
		}

		public void resetMACPermissionsOnAssets() {
			resetPermissions("17");
		}

		/** Queued assets denied with the given statuses may be asked for again. */
		private void resetPermissions(String statuses) {
			ContentValues values = new ContentValues();
			values.put("errorType", 0);
			values.put("downloadPermissionCode", -1);
			if (resolver.update(files(), values, QUEUED + " AND errorType IN (" + statuses + ")", null) > 0) {
				notifyQueue();
				signal("dq/switch");
			}
		}
	}

	/** The subscription feeds. */
	public class Feeds {

		/** @return the stored feed, or a new one with this uuid */
		public VirtuosoFeed get(String uuid) {
			Cursor c = resolver.query(Feed.FeedColumns.CONTENT_URI(authority), null, "feedUuid=?", new String[]{uuid}, null);
			try {
				if (c != null && c.moveToFirst())
					return new VirtuosoFeed(c);
			} finally {
				if (c != null)
					c.close();
			}
			return new VirtuosoFeed(uuid);
		}

		public void save(VirtuosoFeed feed) {
			if (feed.isNew())
				feed.setId((int) ContentUris.parseId(resolver.insert(Feed.FeedColumns.CONTENT_URI(authority), feed.getContentValues())));
			else
				resolver.update(ContentUris.withAppendedId(Feed.FeedColumns.CONTENT_URI(authority), feed.getId()), feed.getContentValues(), null, null);
		}

		public boolean hasSubscriptions() {
			Cursor c = resolver.query(Feed.FeedColumns.CONTENT_URI(authority), new String[]{"_id"}, null, null, null);
			try {
				return c != null && c.getCount() > 0;
			} finally {
				if (c != null)
					c.close();
			}
		}

		public List<IIdentifier> getAssets(VirtuosoFeed feed) {
			return list(PRESENT + " AND feedUuid=?", new String[]{feed.getUuid()}, "_id ASC");
		}
	}

	/** The assets of feeds: a feed queues its assets up to its maximum number of items. */
	public class ManagedFeedFiles {

		public void update(IEngVAsset asset) {
			persist(asset);
			VirtuosoFeed feed = feeds.get(asset.feedUuid());
			int held = count(PRESENT + " AND feedUuid=? AND errorType<>11 AND (addedToQueue=1 OR errorType=10)",
					new String[]{asset.feedUuid()});
			if (held < feed.getMaxItems())
				queue.add(asset);
		}

		/** Puts the stored asset under the feed's management. */
		public void manageAsset(String uuid, int itemId) {
			IIdentifier item = get(itemId);
			if (item == null)
				return;
			((IEngVAsset) item).setFeedUuid(uuid);
			update((IEngVAsset) item);
		}
	}

	Uri files() {
		return File.FileColumns.CONTENT_URI(authority);
	}

	private void signal(String path) {
		resolver.notifyChange(Uri.parse(contentUriBase(authority) + "/" + path), null);
	}

	private void notifyQueue() {
		resolver.notifyChange(queue.CONTENT_URI(), null);
	}

	private void remove(Uri uri, String where, String[] args, String signal) {
		ContentValues values = new ContentValues();
		values.put("removed", 1);
		values.put("addedToQueue", 0);
		resolver.update(uri, values, where, args);
		notifyQueue();
		signal(signal);
	}

	/** Inserts the asset, or saves it when it is stored already. */
	void persist(IIdentifier item) {
		DownloadItemBase base = (DownloadItemBase) item;
		if (base.clientProviderAuth() == null)
			base.setClientProviderAuth(authority);
		if (item.getId() > 0 && resolver.update(ContentUris.withAppendedId(files(), item.getId()), valuesOf(item), null, null) > 0)
			return;
		ContentValues values = valuesOf(item);
		values.put("creationTime", System.currentTimeMillis() / 1000);
		base.setId((int) ContentUris.parseId(resolver.insert(files(), values)));
	}

	private static ContentValues valuesOf(IIdentifier item) {
		ContentValues values = item instanceof VirtuosoFile ? ((VirtuosoFile) item).getContentValues()
				: ((VirtuosoSegmentedFile) item).getContentValues();
		values.put("modifyTime", System.currentTimeMillis() / 1000);
		return values;
	}

	private IIdentifier first(Uri uri) {
		Cursor c = resolver.query(uri, null, null, null, null);
		try {
			return c != null && c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			if (c != null)
				c.close();
		}
	}

	private List<IIdentifier> list(String where, String[] args, String order) {
		List<IIdentifier> items = new ArrayList<IIdentifier>();
		Cursor c = resolver.query(files(), null, where, args, order);
		try {
			while (c != null && c.moveToNext())
				items.add(fromCursor(c));
		} finally {
			if (c != null)
				c.close();
		}
		return items;
	}

	private int count(String where, String[] args) {
		Cursor c = resolver.query(files(), new String[]{"_id"}, where, args, null);
		try {
			return c == null ? 0 : c.getCount();
		} finally {
			if (c != null)
				c.close();
		}
	}

	private static IIdentifier fromCursor(Cursor c) {
		return c.getInt(c.getColumnIndex("contentType")) == 1 ? new VirtuosoFile(c) : new VirtuosoSegmentedFile(c);
	}

	private static String and(String where, String selection) {
		return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
	}
}
