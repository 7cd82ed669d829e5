package com.briridor.virtuososdk.download;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.briridor.virtuososdk.Common;
import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.database.impl.provider.FileSegment;
import com.briridor.virtuososdk.internal.interfaces.IEngVAsset;
import com.briridor.virtuososdk.internal.interfaces.IEngVFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVSegmentedFile;
import com.briridor.virtuososdk.internal.interfaces.IEngVirtuosoFileSegment;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SanityChecker is a class used to confirm that the contents of an
 * IEngVAsset actually exist as files and the DB values match the file system
 * values, for file assets and for segmented assets.
 * 
 */
@SuppressWarnings("JavaDoc") public class SanityChecker {

	private IEngVAsset asset;
	private DownloaderImpl.DownloadState downloadState;

	/** Total size for checked content */
	private double accumulatedSize;
	/** Failure code to provide for download end request **/
	int failureCode;
	/** 
	 * List of individual segments being checked, for segmented assets.
	 */
	List<ISegment> segments;

	/**
	 * Obtain a sanity checker for the given asset
	 * @param asset the SDK file asset
	 * @param downloadState file download state
	 */
	public SanityChecker(IEngVAsset asset, DownloaderImpl.DownloadState downloadState)
	{
		this.asset = asset;
		accumulatedSize = 0;
		this.downloadState = downloadState;
		// Segments are loaded only for type 4. For any other type the list stays null, so the
		// methods that iterate it must be reached only for segmented assets.
		if (this.asset.getType() == 4) {
			segments = ((IEngVSegmentedFile) asset).getSegments(CommonUtil
					.getApplicationContext());
		}
	}

	/**
	 * Delete this invalid segment, but reset the state in the db so this
	 * segment will be re-downloaded.
	 * 
	 * @param seg
	 */
	private void resetSegment(IEngVirtuosoFileSegment seg, DownloaderImpl self)
	{
		// An empty path skips the file delete, but the database state below is still reset. A
		// failed delete is only logged.
		String path = seg.internalFilePath();
		if (TextUtils.isEmpty(path)) {
			CnCLogger.Log.e("Invalid File Path cannot delete file");
		} else {
			File f = new File(path);
			CnCLogger.Log.i("Deleting fragment: ".concat(String.valueOf(path)));
			boolean success = f.delete();
			CnCLogger.Log.i("Delete successful? ".concat(success ? "true"
					: "false"));
		}
		// All fields are changed first and then persisted together by the single updateSegment
		// call.
		seg.setCurrentSize(0);
		CnCLogger.Log.i("Set size of deleted fragment to 0");
		seg.setDownloadStatus(1);
		seg.setPending(true);
		CnCLogger.Log.i("Set status back to AssetStatus.DOWNLOAD_PENDING");
		seg.setContentLength(0);
		CnCLogger.Log.i("Set  deleted fragment to 0");
		self.updateSegment((IEngVSegmentedFile) asset, seg);
		CnCLogger.Log.i("Called update() on fragment");
	}

	/**
	 * Attempt to recover a segment that may be marked as in an incomplete or
	 * improper state yet may still function.
	 * 
	 * @param seg
	 * @param contentLength
	 * @param currentSize
	 */
	private boolean recoverSegment(DownloaderImpl self, IEngVirtuosoFileSegment seg,
			double contentLength, double currentSize){
		// Returns true only when a file exists at the path with exactly currentSize bytes. The
		// segment is then marked 10 and not pending. Every other case resets the segment and
		// returns false.
		String path = seg.internalFilePath();
		/* Segment still may not exist on disk -- reset it */
		if (TextUtils.isEmpty(path)) {
			CnCLogger.Log.e("bad fragment: id = " + seg.getId() + ", parent UUID =  "
					+ seg.getParentUuid() + ", url = "
					+ seg.getRemotePath() + ", contentLength = "
					+ contentLength + ", currentSize: " + currentSize
					+ "- INVALID FILE PATH");
		}
		else {
			File f = new File(path);
			// File.length() returns 0 for a missing file, so existence is checked as well.
			if (f.exists() && f.length() == currentSize) {
				seg.setDownloadStatus(10);
				seg.setPending(false);
				self.updateSegment((IEngVSegmentedFile) asset, seg);
				CnCLogger.Log.d("Recovering fragment: id = " + seg.getId()
						+ ", parent UUID = " + seg.getParentUuid()
						+ ", contentLength = " + contentLength
						+ ", currentSize: " + currentSize);
				// return true to indicate success / no need to remove from list
				return true;
			}
		}

		resetSegment(seg, self);
		return false;
	}

	public boolean canRetry()
	{
		// Allows retries while retryCount is 0, 1 or 2.
		return asset.retryCount() < 3;
	}

	/**
	 * Validates the count for current segment.
	 * @param maxErrors maximum number of errors allowed
	 * @return true if current count is valid
	 */
	public boolean checkCount(int maxErrors)
	{
		// Segmented: true when all segments are complete, when errors exceed maxErrors, or when
		// completed + errors equals total. For example, total 100, completed 95, errors 5 gives
		// true; completed 90, errors 5, maxErrors 10 gives false. Other types: true only for type
		// 1.
		int type = asset.getType();
		if (type == 4) {
			IEngVSegmentedFile segmentedFile = (IEngVSegmentedFile) asset;

			int total = segmentedFile.getTotalSegments();
			int completed = segmentedFile.getTotalSegmentsComplete();

			if (total != completed) {
				// Completed count exceeds the total: reload it from the db.
				if (completed > total) {

					ContentResolver resolver = downloadState.context
							.getContentResolver();
					Cursor c = null;
					try {
						// Recounts completed segments as this asset's segment rows with
						// errorType=10. A null cursor keeps the in-memory count.
						c = resolver.query(Uri.parse(FileSegment.SegmentColumns.CONTENT_URI(
								downloadState.authority) + "/parent/" + asset.getUuid()),
								new String[] { "_id" },
								   "errorType=10", null,
								null);
						if (c != null) {
							int dbcompleted = c.getCount();
							CnCLogger.Log.v("setting completed to value from db. old =  "
									+ completed + " dbcompleted = "
									+ dbcompleted);
							completed = dbcompleted;
							// Written back to the asset so later checks see the recounted value.
							segmentedFile.setCompletedCount(dbcompleted);
						}
					} finally {
						// Runs even if the query or count throws, so the cursor is never left
						// open.
						if (c != null && (!c.isClosed())) {
							c.close();
						}
					}
				}

				int errors = segmentedFile.getSegmentErrorCount();

				CnCLogger.Log.d("checkCount total = " + total + " completed = "
						+ completed + " errored = " + errors + "permitted errs = " + maxErrors);

				if (maxErrors < errors || completed + errors == total) {
					return true;
				}
			} else
				return true;
		} else
			return type == 1;

		return false;
	}

	public double finalSize()
	{
		// Stays 0 until validateContentLengths has run.
		return accumulatedSize;
	}

	/**
	 * Allows client engine to begin more robust handling of a file that has been detected
	 * as being invalid for download.  Errors are categorized into two
	 * basic fallbacks.
	 * <p>This will also attempt to remove bad file content
	 * @param worker current worker
	 * @return status top provide if download should be blocked and thereby completed
	 */
	public int handleInvalidContent(DownloaderImpl worker) {
		int status;
		// The retry is recorded before content is removed, so a later canRetry sees this attempt.
		if (canRetry()) {
			CnCLogger.Log.w("Not sane but more attempts remain: EDownloadSanityCheckedFailed");
			recordRetry();
			status = 514;
		} else {
			CnCLogger.Log.w("Manifest not sane -- attempts exhausted: EDownloadBlockedErrorFileExpectedSize");
			// With retries exhausted the status stays 10, whether or not content is removed.
			status = 10;
		}
		CnCLogger.Log.w("Removing bad fragments");
		// The failureCode set by removeBadContent is returned only when something was removed and
		// a retry remains.
		if (removeBadContent(worker) && status == 514) {
			asset.setPending(true);
			status = failureCode;
		}
		return status;
	}

	/**
	 * Increase the retry count for the asset
	 */
	public void recordRetry()
	{
		// Persisted to the download queue right away, not held only in memory.
		this.asset.setRetryCount(this.asset.retryCount() + 1);
		downloadState.assetManager.getDownloadQueue().updateFromDownloader(asset,
				true);
	}

	/**
	 * Remove bad content.  For segmented files, this involves removing all segments that have not been successfully created. For normal file content
	 * this involves verifying size from asset to file and deleting file if not valid.
	 * @param worker the current worker to access container database
	 * @return true if content was removed
	 */
	public boolean removeBadContent(DownloaderImpl worker) {
		CnCLogger.Log.w("removeBadContent");
		int type = asset.getType();
		if (type == 4) {
			// Set before removal so handleInvalidContent can read it. It is used only when at
			// least one fragment was bad.
			failureCode = 514;
			return removeBadFragments(worker) > 0;
		} else if (type == 1) {
			IEngVFile f = (IEngVFile) asset;

			final String path = f.internalFilePath();
			final File file = new File(path);
			// The content length is truncated to a long and compared with the file size in exact
			// bytes.
			final long expectedSize = (long)f.getContentLength();
			final long actualSize = file.length();
			if(actualSize != expectedSize)
			{
				CnCLogger.Log.w("Content size for file: " + f.getAssetId() + " is invalid [reported: " + expectedSize + ", actual:" + actualSize + "]");
				// An oversized file is deleted, its size is zeroed and failureCode becomes 10.
				// This branch does not push an update to the queue.
				if(actualSize > expectedSize)
				{
					CnCLogger.Log.i("Deleting file: ".concat(String.valueOf(path)));
					boolean success = file.delete();
					CnCLogger.Log.i("Delete successful? ".concat(success ? "true"
							: "false"));
					f.setCurrentSize(0);
					failureCode = 10;
				}
				else
				{
					// An undersized file stays on disk. The asset is set back to status 1 and
					// pending, then pushed to the queue.
					failureCode = 514;
					f.setDownloadStatus(1);
					f.setPending(true);
					this.downloadState.assetManager.getDownloadQueue().updateFromDownloader(asset,
							true);
				}
				return true;
			}
		}

		// Matching sizes and other asset types return false and leave failureCode unchanged.
		return false;
	}
	
	/**
	 * Resets all fragments that are not sane and updates the completed counts
	 * of the segmented asset.
	 * 
	 * @return number of bad fragments
	 */
	public int removeBadFragments(DownloaderImpl worker) {

		// Status 10 with mismatched sizes: reset and counted bad. Status 2: recovered if the sizes
		// match, otherwise reset, and bad if not recovered. Status 1 and not pending: recovered
		// only if both sizes are positive and equal, otherwise set pending again without counting
		// as bad. Other statuses are untouched.
		ArrayList<ISegment> badFrags = new ArrayList<ISegment>();
		ArrayList<ISegment> badVideoFrags = new ArrayList<ISegment>();
		for (ISegment seg : segments) {
			if (seg.getDownloadStatus() == 10) {
				double contentLength = seg.getContentLength();
				double currentSize = seg.getCurrentSize();
				if (!CommonUtil.DoubleCompare.equals(currentSize, contentLength)) {
					IEngVirtuosoFileSegment bad = (IEngVirtuosoFileSegment) seg;
					String path = bad.internalFilePath();
					if (TextUtils.isEmpty(path)) {
						CnCLogger.Log.e("bad fragment: id = " + seg.getId()
								+ ", parent UUID =  " + seg.getParentUuid()
								+ ", url = " + seg.getRemotePath()
								+ ", contentLength = " + contentLength
								+ ", currentSize: " + currentSize
								+ "- INVALID FILE PATH");
					} else {
						File f = new File(path);
						long size = f.length();
						CnCLogger.Log.w("bad fragment: id = " + seg.getId()
								+ ", parent UUID =  " + seg.getParentUuid()
								+ ", url = " + seg.getRemotePath()
								+ ", contentLength = " + contentLength
								+ ", currentSize: " + currentSize
								+ ", fileLength " + size);
					}
					resetSegment(bad, worker);
					if (bad.getType() == 2)
						badVideoFrags.add(seg);
					badFrags.add(seg);
				}
			} else if (seg.getDownloadStatus() == 2) {
				// If the sizes match, try to recover the fragment as completed.
				// Otherwise reset the fragment and count it as bad.
				double contentLength = seg.getContentLength();
				double currentSize = seg.getCurrentSize();
				IEngVirtuosoFileSegment frag = (IEngVirtuosoFileSegment) seg;
				if(CommonUtil.DoubleCompare.equals(currentSize, contentLength)) {
					if (!recoverSegment(worker, frag, contentLength, currentSize)) {
						ISegment bad = frag;
						badFrags.add(bad);
						if (frag.getType() == 2)
							badVideoFrags.add(bad);
					}
				}
				else {
					CnCLogger.Log.w("bad fragment: id = " + seg.getId()
							+ ", parent UUID =  " + seg.getParentUuid()
							+ ", url = " + seg.getRemotePath()
							+ ", contentLength = " + contentLength
							+ ", currentSize: " + currentSize
							+ ", status: DOWNLOADING");
					ISegment bad = frag;
					badFrags.add(bad);
					if (frag.getType() == 2)
						badVideoFrags.add(bad);
					resetSegment(frag, worker);
				}
			} else if(seg.getDownloadStatus() == 1)
			{
				// A pending fragment that is not flagged pending: recover it if
				// its sizes match, otherwise flag it pending again.

				IEngVirtuosoFileSegment frag = (IEngVirtuosoFileSegment) seg;
				if(seg.isPending() == false)
				{
					double contentLength = seg.getContentLength();
					double currentSize = seg.getCurrentSize();

					if (currentSize > 0 && contentLength > 0 && CommonUtil.DoubleCompare.equals(currentSize, contentLength)) {
						if (!recoverSegment(worker,frag, contentLength, currentSize)) {
							badFrags.add(frag);
							if (frag.getType() == 2)
								badVideoFrags.add(frag);
						}
					} else {
						CnCLogger.Log.d("Reseting fragment to pending: "
								+ frag.getId() + ", parent = "
								+ frag.getParentUuid() + ", contentLength = "
								+ contentLength + ", currentSize: "
								+ currentSize);
						frag.setDownloadStatus(1);
						frag.setPending(true);
						worker.updateSegment((IEngVSegmentedFile) asset, frag);
					}
				}
			}
		}
		// Counts are read before the lists are cleared. Only the counts are used afterward.
		int numBadVideoFrags = badVideoFrags.size();
		badVideoFrags.clear();
		// Every segment not counted bad counts as completed, pending ones included. With 100
		// segments and 4 bad, completed becomes 96. The video count is instead reduced from its
		// current value.
		int numBadFrags = badFrags.size();
		badFrags.clear();
		((IEngVSegmentedFile) asset).setCompletedCount(segments.size()
				- numBadFrags);
		((IEngVSegmentedFile) asset).setVideoCompletedCount(((IEngVSegmentedFile) asset)
				.getVideoCompletedCount() - numBadVideoFrags);
		CnCLogger.Log.i("removeBadFragments: removed " + numBadFrags
				+ " bad fragments and " + numBadVideoFrags
				+ "bad video fragments");
		return numBadFrags;
	}

	/**
	 * Reset any item in segments that is not completed to pending.
	 * @param worker current worker
	 * @return returns number of removed
	 */
	public int removeIncompleteFragments(DownloaderImpl worker) {
		// Resets every segment whose status is not 10, pending ones included. Completed counts are
		// not adjusted here.
		int numRemoved = 0;
		for (ISegment seg : segments) {
			if (seg.getDownloadStatus() != 10) {
				IEngVirtuosoFileSegment frag = (IEngVirtuosoFileSegment) seg;
				resetSegment(frag, worker);
				++numRemoved;
			}
		}
		return numRemoved;
	}

	/**
	 * Confirms that the downloaded content matches the expected content lengths and
	 * accumulates the final size of the checked content.
	 * 
	 * @param acceptableErrors
	 * @return true if content lengths match, false otherwise
	 */
	public boolean validateContentLengths(int acceptableErrors) {
		// For a file asset, the size must match in exact bytes, and accumulatedSize is assigned
		// rather than added. For segmented assets, only complete segments with matching sizes are
		// added, and the total is not reset between calls.
		boolean isValid = true;
		int errorCount = 0;

		int assetType = asset.getType();
		if (assetType == 1) {
			CnCLogger.Log.dev("validateContentLengths for file");
			IEngVFile f = ((IEngVFile) asset);
			String path = f.internalFilePath();
			final File file = new File(path);
			final long expectedSize = (long)f.getContentLength();
			final long actualSize = file.length();             
			if(actualSize != expectedSize)
				isValid = false;                     		    
			accumulatedSize = actualSize;
		} else if(this.asset.getType() == 4)
		{
			CnCLogger.Log.dev("validateContentLengths for segmented");
			for (ISegment seg : segments) {
				IEngVirtuosoFileSegment frag = (IEngVirtuosoFileSegment) seg;
				final double contentLength = frag.getContentLength();
				final double currentSize = frag.getCurrentSize();
				final int status = frag.getDownloadStatus();
				// Incomplete segments count as errors; an incomplete encryption segment always fails.
				if (status != 10) {
					++errorCount;	          
					CnCLogger.Log.w("validateContentLengths for segmented failure - fragment not complete errorCount:" + errorCount + " acceptable:" + acceptableErrors +
							" segment id = " + frag.getId() + " status = " + Common.AssetStatus.AssetStatusToString(status) +
							" [ contentLength: " + contentLength +
							", currentSize: " + currentSize + " ] equal = " + CommonUtil.DoubleCompare.equals(currentSize, contentLength));
					if (frag.isEncryptionSegment()) {
						isValid = false;
					}
					else if (errorCount > acceptableErrors) {
						isValid = false;
					}
				} else if (!CommonUtil.DoubleCompare.equals(currentSize, contentLength)) {
					CnCLogger.Log.w("Current size does not match content length: current size: "
							+ currentSize
							+ ", content length: "
							+ contentLength);
					// A segment marked complete with a size mismatch always fails, whatever
					// acceptableErrors is.
					isValid = false;
				}  else
					accumulatedSize += currentSize;
			}
		}
		return isValid;
	}
}
