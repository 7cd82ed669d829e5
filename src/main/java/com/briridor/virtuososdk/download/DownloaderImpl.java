/*
 * Downloads queued assets one at a time and reports each outcome to the observer. next() asks the
 * provider for the head item under the object's monitor, stores it in current and hands a
 * DownloadProgressRunnable to the executor. That task runs download(), which fetches the file or
 * each segment through fetch() and checks the result with SanityChecker, then finish() clears
 * current, reports, and calls next() again. The engine's events only set flags (state,
 * stopRequested, the item's resultCode) that the read loop in fetch() polls. Nothing starts until
 * InitializationComplete has been called.
 */
package com.briridor.virtuososdk.download;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.interfaces.toolkit.Assets;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCDependancyExecutor;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadFactory;
import com.briridor.virtuososdk.monitor.BatteryMonitor;
import com.briridor.virtuososdk.monitor.CpuMonitor;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download engine. One worker thread takes the item that the service's DownloadProvider hands
 * it (the head of Assets' download queue), fetches its file, or its segments one by one, over HTTP
 * into the asset's path, and tells the DownloaderObserver of the start (1), progress (2),
 * completion (3), errors (engine status 5 under 0) and removals (16), which the service stores
 * through Assets.DownloadQueue. Engine states: 1 running, 2 paused. Engine statuses, as the client
 * sees them: 0 downloading, 1 idle, 2 paused, 4 blocked, 5 error.
 */
public class DownloaderImpl implements DownloaderInterfaces.IDownloader {

	/** Errors after which an asset is no longer tried; the same limit as the download queue's. */
	public static final Integer MAX_DOWNLOAD_ERRORS = 3;

	/** Download results besides the asset statuses: stopped by a pause or flush, or to be tried again. */
	static final int RESULT_STOPPED = 516;
	/**
	 * finish() treats RESULT_RETRY, RESULT_STOPPED and 515 alike: the asset goes back to status 1
	 * and its state is saved instead of being reported as an error.
	 */
	static final int RESULT_RETRY = 514;

	/** What the engine's tasks share. */
	static final class DownloadState {
		final Context context;
		final String authority;
		final Assets assetManager;
		final DownloaderInterfaces.DownloaderObserver observer;
		final DownloaderInterfaces.DownloadProvider provider;
		/**
		 * Set only by cleanup(). Once set, next() starts no item and the running fetch stops at
		 * its next buffer.
		 */
		volatile boolean stopRequested;

		DownloadState(Context context, String authority, Assets assetManager,
				DownloaderInterfaces.DownloaderObserver observer, DownloaderInterfaces.DownloadProvider provider) {
			this.context = context;
			this.authority = authority;
			this.assetManager = assetManager;
			this.observer = observer;
			this.provider = provider;
		}
	}

	/** One asset being downloaded. state: 10 queued, 20 started, 30 fetching; resultCode, once set, stops it. */
	static final class DownloadItem {
		final IEngVAsset asset;
		final Bundle settings;
		volatile int state = 10;
		/**
		 * Zero while the item may run. stopCurrent() sets it only from zero, so the first reason
		 * to stop wins. finish() counts any value other than RESULT_STOPPED and 515 (such as 11)
		 * as the asset being gone.
		 */
		volatile int resultCode;

		DownloadItem(IEngVAsset asset, Bundle settings) {
			this.asset = asset;
			this.settings = settings;
		}
	}

	/** Told when an added asset has passed its checks and DRM validation. */
	interface AddAssetListener {
		void addAssetComplete(IEngVAsset asset, int status);
	}

	final Lock assetLock = new ReentrantLock();
	final DownloadState downloadState;
	/**
	 * Ids of tasks handed to the executor. next() adds each id, and the task removes its own
	 * before finish() can start the next one.
	 */
	final Set<Object> taskIdentifiers = ConcurrentHashMap.newKeySet();

	private final CnCDependancyExecutor executor = new CnCDependancyExecutor(1, 1, new CnCThreadFactory("VirtuosoDownloader"));
	private final AtomicInteger taskIds = new AtomicInteger();
	private final VirtuosoEngineStatus status = new VirtuosoEngineStatus();
	/**
	 * setClientConfiguration() replaces the client and headers whole. A fetch already under way
	 * keeps the client it read.
	 */
	private volatile OkHttpClient client = new OkHttpClient.Builder().build();
	private volatile Bundle headers = new Bundle();
	private volatile Bundle testSettings;
	private volatile boolean initialized;
	private volatile int state = 1;
	/**
	 * Non-null from next() until finish(). Both change it under the object's monitor, so next()
	 * never starts a second item while one runs.
	 */
	private volatile DownloadProgressRunnable current;
	/**
	 * Set by a completion. When the queue next runs dry, next() clears it and starts one
	 * EndOfDownloadsReporter.
	 */
	private volatile boolean completedSinceIdle;

	private final long startedAt = System.currentTimeMillis();
	/**
	 * Byte counters for the throughput getters, changed in countBytes() under the object's
	 * monitor. itemStart and itemBytes restart with each item.
	 */
	private long totalBytes;
	private long windowStart = System.currentTimeMillis();
	private long windowBytes;
	private long itemStart;
	private long itemBytes;

	public DownloaderImpl(Context context, String authority, DownloaderInterfaces.DownloaderObserver observer,
			DownloaderInterfaces.DownloadProvider provider, BatteryMonitor batteryMonitor, CpuMonitor cpuMonitor, Assets assets) {
		downloadState = new DownloadState(context, authority, assets, observer, provider);
	}

	/** The task that downloads one item; progressResult holds its outcome once it has run. */
	final class DownloadProgressRunnable extends CnCDependancyExecutor.DependantRunnable<Integer, DownloadProgressRunnable> {
		final DownloadItem item;
		final Result progressResult = new Result();

		final class Result {
			private volatile Object value;

			Object result() {
				return value;
			}
		}

		DownloadProgressRunnable(DownloadItem item, Integer id) {
			super(0, id);
			this.item = item;
		}

		@Override
		public String Name() {
			return "download " + item.asset.getUuid();
		}

		@Override
		public void run() {
			int result;
			try {
				// Any exception becomes result 5, so finish() still runs and the engine moves on
				// to the next item.
				result = download(item);
			} catch (Exception e) {
				CnCLogger.Log.e("download failed", e);
				result = 5;
			}
			progressResult.value = result;
			taskIdentifiers.remove(TaskIdentifier());
			finish(this, result);
		}
	}

	// ---- the engine's events

	@Override
	public String authority() {
		return downloadState.authority;
	}

	@Override
	public int state() {
		return state;
	}

	@Override
	public VirtuosoEngineStatus status() {
		return status;
	}

	@Override
	public void InitializationComplete() {
		// Until this is set, next() returns at once, whichever event calls it.
		initialized = true;
		next();
	}

	@Override
	public void NewItem() {
		next();
	}

	@Override
	public void Pause() {
		// The state is set before the stop, so the read loop also sees the pause. finish() then
		// saves the file state with the paused flag.
		state = 2;
		stopCurrent(RESULT_STOPPED);
		setStatus(2, null);
	}

	@Override
	public void Resume() {
		state = 1;
		next();
	}

	/** Stops the current download when its asset was removed or expired; the files are taken off in a deletion run. */
	@Override
	public void ItemRemoved(boolean remote) {
		DownloadProgressRunnable task = current;
		if (task != null) {
			new DownloadRemovalFilter(this, false).apply(task);
			// If the stored asset now has status 11, the running item is marked 11, which finish()
			// treats as gone.
			IIdentifier stored = downloadState.assetManager.get(task.item.asset.getId());
			if (stored != null && ((IEngVAsset) stored).getDownloadStatus() == 11)
				task.item.resultCode = 11;
			// With a nonzero resultCode the task is left to end through finish(). Otherwise a
			// deletion run is asked for at once and next() fills the slot if it is free.
			if (task.item.resultCode != 0)
				return;
		}
		requestDeletionRun();
		next();
	}

	@Override
	public void FlushBegin() {
		DownloadProgressRunnable task = current;
		if (task != null) {
			new DownloadRemovalFilter(this, true).apply(task);
			// 515 marks a flush stop. finish() saves it with status 1 like a pause rather than
			// treating the asset as gone.
			stopCurrent(515);
		}
	}

	@Override
	public void FlushEnd() {
		next();
	}

	@Override
	public void RetryOnStorageChange() {
		next();
	}

	@Override
	public void SettingChange(int settingsType) {
		next();
	}

	@Override
	public void BatterySettingChanged() {
		next();
	}

	@Override
	public void setClientConfiguration(Bundle headers, int connectionTimeout, int socketTimeout) {
		this.headers = headers != null ? headers : new Bundle();
		// Negative timeouts are clamped to 0, which OkHttp takes as no timeout.
		client = new OkHttpClient.Builder()
				.connectTimeout(Math.max(connectionTimeout, 0), TimeUnit.MILLISECONDS)
				.readTimeout(Math.max(socketTimeout, 0), TimeUnit.MILLISECONDS)
				.build();
	}

	@Override
	public void cleanup(final Runnable onComplete) {
		// Order matters: the flag keeps next() from queueing, the stop ends the running fetch, and
		// then the executor refuses new work.
		downloadState.stopRequested = true;
		stopCurrent(RESULT_STOPPED);
		executor.shutdown();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The wait happens on its own thread so the caller is not blocked. onComplete
					// runs even if the 30 seconds pass or the wait is interrupted.
					executor.awaitTermination(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					CnCLogger.Log.w("downloader cleanup interrupted");
				}
				if (onComplete != null)
					onComplete.run();
			}
		}).start();
	}

	@Override
	public void broadcastStatus() {
		Bundle extras = new Bundle();
		extras.putInt("engineStatus", status.status());
		CommonUtil.Broadcasts.sendBroadcast(downloadState.authority + ".virtuoso.intent.action.ENGINE_STATUS_UPDATE",
				extras, VirtuosoContentBox.ClientMessageReceiver.class);
	}

	@Override
	public void deletionComplete(int fileId) {
		next();
	}

	@Override
	public void registerExternalSegmentDownload(ISegmentedAsset asset, int segmentSize) {
		// Bytes fetched outside this engine still count towards all three throughput figures.
		countBytes(segmentSize);
	}

	@Override
	public DownloaderInterfaces.IThroughput overallThroughput() {
		return throughput(totalBytes, System.currentTimeMillis() - startedAt);
	}

	@Override
	public DownloaderInterfaces.IThroughput currentThroughput() {
		// With no current item the span is 0, so mbs() gives 0.
		return throughput(itemBytes, current == null ? 0 : System.currentTimeMillis() - itemStart);
	}

	@Override
	public DownloaderInterfaces.IThroughput windowedThroughput() {
		return throughput(windowBytes, System.currentTimeMillis() - windowStart);
	}

	@Override
	public void setTestSettings(Bundle settings) {
		testSettings = settings;
	}

	@Override
	public void clearTestSettings() {
		testSettings = null;
	}

	@Override
	public void onBatteryLevelChanged(int level) {
	}

	@Override
	public void onConnectivityChange(NetworkInfo info, boolean available) {
		if (available)
			next();
	}

	@Override
	public void onPowerConnected() {
		next();
	}

	@Override
	public void onPowerDisconnected() {
	}

	// ---- used by SanityChecker and the callbacks

	void updateSegment(IEngVSegmentedFile asset, IEngVirtuosoFileSegment segment) {
		asset.updateSegment(downloadState.context, segment);
	}

	/** A protected segmented asset that was added complete gets its licenses before the listener hears of it. */
	void performDRMValidation(IEngVAsset asset, int status, AddAssetListener listener) {
		// Status 10 is complete and type 4 is segmented. If fetching the licenses fails, the
		// listener hears status 5 instead of 10.
		if (status == 10 && asset.getType() == 4 && ((IEngVSegmentedFile) asset).isContentProtected()
				&& !((IEngVSegmentedFile) asset).fetchLicenses(downloadState.context))
			status = 5;
		if (listener != null)
			listener.addAssetComplete(asset, status);
	}

	// ---- the work

	/** Starts the next item unless one is running, the engine is paused, not started or stopping. */
	private void next() {
		// This check runs outside the lock because it is cheap. The check of current inside the
		// lock stops two callers from starting items together.
		if (!initialized || state == 2 || downloadState.stopRequested)
			return;
		synchronized (this) {
			if (current != null)
				return;
			Bundle bundle = downloadState.provider.getItemBundle(this);
			Parcelable data = bundle == null ? null : bundle.getParcelable("download_file_data");
			if (data == null) {
				// An empty queue leaves the engine idle (1), and the provider's bundle travels as
				// the status extras.
				setStatus(1, bundle != null ? bundle : new Bundle());
				if (completedSinceIdle) {
					completedSinceIdle = false;
					new Thread(new EndOfDownloadsReporter(this)).start();
				}
				return;
			}
			IEngVAsset asset = (IEngVAsset) data;
			// A missing limit reads as Double.MAX_VALUE, so there is no limit. A limit of 0 or
			// less blocks the engine (4, reason 5) without starting a task, and current stays
			// null.
			if (bundle.getDouble("max_download_size", Double.MAX_VALUE) <= 0) {
				Bundle extras = new Bundle();
				extras.putInt("failure_reason", 5);
				extras.putParcelable("virtuoso_file", data);
				setStatus(4, extras);
				return;
			}
			Integer id = taskIds.incrementAndGet();
			taskIdentifiers.add(id);
			current = new DownloadProgressRunnable(new DownloadItem(asset, bundle), id);
			itemStart = System.currentTimeMillis();
			itemBytes = 0;
			// setStatus() only notifies on a change, so going from one item straight to the next
			// sends no update.
			setStatus(0, null);
			executor.execute(current);
		}
	}

	private void stopCurrent(int resultCode) {
		DownloadProgressRunnable task = current;
		if (task != null && task.item.resultCode == 0)
			task.item.resultCode = resultCode;
	}

	/** Reports the outcome of a download and takes the next item. */
	private void finish(DownloadProgressRunnable task, int result) {
		DownloadItem item = task.item;
		IEngVAsset asset = item.asset;
		synchronized (this) {
			// Cleared first so that the next() at the end can start another item.
			current = null;
		}
		// Example: resultCode 11 gives gone. RESULT_STOPPED gives not gone, and the stop branch
		// below then handles the result.
		boolean gone = item.resultCode != 0 && item.resultCode != RESULT_STOPPED && item.resultCode != 515;
		if (gone) {
			// removed or expired while it was fetched: its files go in a deletion run
			requestDeletionRun();
		} else if (result == 10) {
			completedSinceIdle = true;
			asset.setDownloadStatus(10);
			report(3, asset);
		} else if (result == RESULT_RETRY || result == RESULT_STOPPED || result == 515) {
			asset.setDownloadStatus(1);
			Bundle extras = new Bundle();
			extras.putParcelable("virtuoso_file", (Parcelable) asset);
			downloadState.observer.saveFileState(this, extras, state == 2);
		} else {
			asset.setDownloadStatus(result);
			Bundle extras = new Bundle();
			extras.putParcelable("virtuoso_file", (Parcelable) asset);
			extras.putInt("failure_reason", result);
			// Errors set the status directly, bypassing setStatus(), so the observer hears every
			// failure even when the status was already 5.
			VirtuosoEngineStatus error = new VirtuosoEngineStatus();
			error.setStatus(5);
			error.setExtras(extras);
			status.setStatus(5);
			status.setExtras(extras);
			Bundle bundle = new Bundle();
			bundle.putParcelable("download_update_data", error);
			downloadState.observer.downloadUpdate(this, 0, bundle);
		}
		next();
	}

	/** @return 10 when complete, RESULT_STOPPED / 515 when stopped, RESULT_RETRY to try again, else an error status */
	private int download(DownloadItem item) throws IOException {
		IEngVAsset asset = item.asset;
		// item.state moves 10 to 20 to 30 here, and start (1) is reported before any bytes are
		// fetched.
		item.state = 20;
		asset.setDownloadStatus(2);
		report(1, asset);
		item.state = 30;
		SanityChecker checker;
		int maxErrors;
		if (asset.getType() == 4) {
			int result = downloadSegments(item, (IEngVSegmentedFile) asset);
			if (result != 10)
				return result;
			maxErrors = downloadState.provider.getMaxSegmentErrors();
		} else {
			IEngVFile file = (IEngVFile) asset;
			long written = fetch(item, file.getAssetURL(), file.internalFilePath(), asset.getCustomHeaders(), true);
			if (written < 0)
				return (int) -written;
			// A whole file asset gets no error allowance in the sanity checks, unlike segments.
			maxErrors = 0;
		}
		checker = new SanityChecker(asset, downloadState);
		if (checker.checkCount(maxErrors) && checker.validateContentLengths(maxErrors)) {
			if (asset.getType() == 4)
				((IEngVSegmentedFile) asset).setValidatedFinalSize(checker.finalSize());
			return 10;
		}
		int result = checker.handleInvalidContent(this);
		// A successful handleInvalidContent() still maps to 7, so an asset that failed the checks
		// is never reported complete here.
		return result == 10 ? 7 : result;
	}

	private int downloadSegments(DownloadItem item, IEngVSegmentedFile asset) throws IOException {
		Context context = downloadState.context;
		int maxErrors = downloadState.provider.getMaxSegmentErrors();
		// The segment provider is finalized in the finally block, on every exit including
		// exceptions.
		asset.initDownloadSegmentProvider();
		try {
			IEngVirtuosoFileSegment segment;
			while ((segment = asset.getNextDownloadSegment(context)) != null) {
				if (TextUtils.isEmpty(segment.internalFilePath()))
					segment.generateFilePath();
				segment.setDownloadStatus(2);
				long written = fetch(item, segment.getRemotePath(), segment.internalFilePath(), segment.getCustomHeaders(), false);
				// A stop puts the segment back to status 1 and returns the stop code, so the asset
				// is saved rather than failed.
				if (written == -RESULT_STOPPED || written == -515) {
					segment.setDownloadStatus(1);
					asset.downloaderUpdateSegment(context, segment);
					return (int) -written;
				}
				if (written < 0) {
					segment.setDownloadStatus((int) -written);
					segment.setPending(false);
					asset.downloaderUpdateSegment(context, segment);
					// Failed segments are skipped until the count exceeds maxErrors. Example: with
					// maxErrors 2, the failure that brings the count to 3 ends the asset with 3.
					if (asset.incrementAndGetSegmentErrorCount() > maxErrors)
						return 3;
					continue;
				}
				// A segment is always fetched from zero, so the bytes written give all of its
				// sizes.
				segment.setContentLength(written);
				segment.setExpectedSize(written);
				segment.setCurrentSize(written);
				segment.markComplete();
				asset.downloaderUpdateSegment(context, segment);
				Bundle data = new Bundle();
				data.putParcelable("virtuoso_file", (Parcelable) asset);
				downloadState.observer.hlsProgressUpdate(this, data, false);
			}
		} finally {
			asset.finalizeDownloadSegmentProvider();
		}
		return 10;
	}

	/**
	 * Fetches url into path. A whole file asset resumes a partial file with a range request and
	 * keeps its sizes. @return the bytes of the whole file, or minus the result code that stopped it
	 */
	private long fetch(DownloadItem item, String url, String path, Bundle customHeaders, boolean wholeAsset) throws IOException {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path))
			return -4;
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		// Only a whole file asset resumes. A segment's file is overwritten, since append stays
		// false.
		long existing = wholeAsset && file.exists() ? file.length() : 0;
		Request.Builder request = new Request.Builder().url(url);
		for (Bundle set : new Bundle[]{headers, customHeaders})
			if (set != null)
				for (String key : set.keySet())
					request.header(key, String.valueOf(set.get(key)));
		if (existing > 0)
			request.header("Range", "bytes=" + existing + "-");
		IEngVAsset asset = item.asset;
		try (Response response = client.newCall(request.build()).execute()) {
			if (existing > 0 && response.code() == 416)
				return existing;
			if (!response.isSuccessful())
				return -3;
			// Bytes are appended only on 206. A 200 answer to a range request restarts the file:
			// written starts at 0 and the stream truncates it.
			boolean append = existing > 0 && response.code() == 206;
			long length = response.body().contentLength();
			long written = append ? existing : 0;
			if (wholeAsset) {
				// The total counts resumed bytes too. Example: 1000 on disk plus a 4000 byte body
				// gives 5000. An unknown length gives -1.
				asset.setContentLength(length < 0 ? -1 : written + length);
				asset.setExpectedSize(length < 0 ? -1 : written + length);
			}
			// Progress (2) is reported at most once per this interval, 1000 ms unless the item's
			// settings say otherwise.
			long progressMillis = item.settings.getLong("virtuososdk.progressupdate.onMillisecond", 1000);
			long lastProgress = System.currentTimeMillis();
			byte[] buffer = new byte[16384];
			try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
				int n;
				while ((n = in.read(buffer)) != -1) {
					// Checked before each write, so a pause, flush, removal or cleanup stops the
					// fetch within one buffer.
					if (item.resultCode != 0 || state == 2 || downloadState.stopRequested)
						return item.resultCode == 515 ? -515 : -RESULT_STOPPED;
					out.write(buffer, 0, n);
					written += n;
					countBytes(n);
					if (wholeAsset && System.currentTimeMillis() - lastProgress >= progressMillis) {
						lastProgress = System.currentTimeMillis();
						asset.setCurrentSize(written);
						report(2, asset);
					}
				}
			}
			if (wholeAsset) {
				asset.setCurrentSize(written);
				if (length < 0)
					asset.setContentLength(written);
			}
			return written;
		} catch (IOException e) {
			CnCLogger.Log.w("fetch of " + url + " failed: " + e);
			if (item.resultCode != 0 || state == 2 || downloadState.stopRequested)
				return item.resultCode == 515 ? -515 : -RESULT_STOPPED;
			// A failure that was not a stop gives 5 when the folder cannot be written, else 3.
			return file.getParentFile() != null && !file.getParentFile().canWrite() ? -5 : -3;
		}
	}

	private void report(int messageIntent, IEngVAsset asset) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("download_update_data", (Parcelable) asset);
		downloadState.observer.downloadUpdate(this, messageIntent, bundle);
	}

	/** Asks the service for a deletion run, which takes the files of removed and expired assets off the disk. */
	private void requestDeletionRun() {
		downloadState.observer.downloadUpdate(this, 16, new Bundle());
	}

	private void setStatus(int code, Bundle extras) {
		int old = status.status();
		status.setStatus(code);
		status.setExtras(extras);
		// Blocked (4) is always sent, even when repeated, so each blocked item reaches the
		// observer.
		if (old != code || code == 4) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("download_update_data", status);
			downloadState.observer.downloadUpdate(this, 0, bundle);
		}
	}

	private synchronized void countBytes(long n) {
		totalBytes += n;
		itemBytes += n;
		// After more than 10 s the window restarts. Example: a chunk arriving 12 s after
		// windowStart opens a new window that holds only that chunk.
		if (System.currentTimeMillis() - windowStart > 10000) {
			windowStart = System.currentTimeMillis();
			windowBytes = 0;
		}
		windowBytes += n;
	}

	private static DownloaderInterfaces.IThroughput throughput(final long bytes, final long millis) {
		return new DownloaderInterfaces.IThroughput() {
			@Override
			public double mbs() {
				// Megabytes, as CommonUtil.toMbytes gives them, per second. Example: 5 over 2000
				// ms gives 2.5, and a span of 0 or less gives 0.
				return millis <= 0 ? 0 : CommonUtil.toMbytes(bytes) * 1000.0 / millis;
			}
		};
	}
}
