/*
 * Builds a preview model of video thumbnails on a worker thread and sends partial results to
 * subscribers as it goes. execute resolves the thumbnail list URL through
 * ThumbnailServiceUrlExecutable, fetches the list, and picks a start index near mStartMillis. It
 * then walks forward appending, and walks backward from the start prepending, both through
 * appendThumbnail. For each unseen bin path, appendThumbnail opens a new SimplePreviewSegment and
 * caches that bin file's bytes. mCurrentSegment, mAppending and mLoadedBinPaths carry state
 * between calls, so the forward pass must finish before the backward pass starts.
 */
package com.ralrevex.orionandroid.viewmodel.video.preview;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.BytesUtils;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.network.okhttp.IHttp;
import com.ralrevex.orionandroid.utils.IThumbnailsCacheService;
import com.ralrevex.orionandroid.xcore.gson.response.ThumbnailsResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.koin.java.KoinJavaComponent;

public class PreviewModelExecutable extends BaseExecutable<IPreviewModel> {

    /**
     * The segment now receiving descriptions; it reaches mResult only when the next bin path
     * begins or a pass ends.
     */
    private SimplePreviewSegment mCurrentSegment;
    /**
     * True in the forward pass and false in the backward pass, so segments and descriptions are
     * prepended there and playback order is kept.
     */
    private boolean mAppending;
    private IThumbnailsCacheService mThumbnailsCacheService;

    private final String mAssetId;
    private final int mSessionType;
    private final VideoAssetType mAssetType;
    private final long mStartMillis;
    private final String mThumbnailServiceUrl;
    private final boolean mBackOffice;
    private final boolean mIsOffline;
    private final Lazy<IHttp> mHttp = KoinJavaComponent.inject(IHttp.class);
    /**
     * Bin paths already downloaded in this run; a repeat skips the download and the new segment
     * and only adds its description.
     */
    private final Collection<String> mLoadedBinPaths = new HashSet<>();
    /**
     * A single instance, filled in place, sent to subscribers after each closed segment and
     * returned at the end.
     */
    private final PreviewModelImpl mResult = new PreviewModelImpl();

    public PreviewModelExecutable(long pStartMillis, String pAssetId, int pSessionType, VideoAssetType pAssetType, boolean pIsOffline) {
        super();
        mAssetId = pAssetId;
        mSessionType = pSessionType;
        mAssetType = pAssetType;
        mStartMillis = pStartMillis;
        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        mThumbnailServiceUrl = horizonConfig.getThumbnailServiceUrlPrefix();
        mBackOffice = horizonConfig.isBackOffice();
        mIsOffline = pIsOffline;
    }

    @WorkerThread
    @VisibleForTesting
    private InputStream openStream(final String pUrl) throws IOException {
        final Response response = mHttp.getValue().newCall(new DataSourceRequest(pUrl), new Request.Builder()
                .url(pUrl)
                .build(), true);
        final ResponseBody body = response.body();
        if (body != null && response.isSuccessful()) {
            return body.byteStream();
        }
        response.close();
        throw new IOException("Unexpected HTTP status " + response.code());
    }

    @NonNull
    private static IBitmapDescription toBitmapDescription(ThumbnailsResponse.Thumbnail pThumbnail) {
        final Integer startByte = Integer.parseInt(pThumbnail.getLowerBytes());
        final Integer endByte = Integer.parseInt(pThumbnail.getUpperBytes());
        final PlaybackTimestamp lowerPlaybackTimestamp = new PlaybackTimestamp(pThumbnail.getLowerTimestamp());
        final PlaybackTimestamp upperPlaybackTimestamp = new PlaybackTimestamp(pThumbnail.getUpperTimestamp());
        return new SimpleBitmapDescription(lowerPlaybackTimestamp, upperPlaybackTimestamp, startByte, endByte);
    }

    /**
     * Leaves exactly one slash between the parts: "a/" + "/b" and "a" + "b" both give "a/b". Both
     * strings must be non-empty because their edge characters are read.
     */
    private static String joinPath(@NonNull String pParent, @NonNull String pChild) {
        final char lastCharParent = pParent.charAt(pParent.length() - 1);
        final char firstCharChild = pChild.charAt(0);
        final char slash = "/".charAt(0);
        if (lastCharParent == firstCharChild && lastCharParent == slash) {
            return pParent + pChild.substring(1);
        }
        if (lastCharParent != slash && firstCharChild != slash) {
            return pParent + slash + pChild;
        }
        return pParent + pChild;
    }

    private void appendThumbnail(String pPath, ThumbnailsResponse.Thumbnail pThumbnail) throws Exception {
        final String binPath = pThumbnail.getBinPath();
        if (!mLoadedBinPaths.contains(binPath)) {
            // With no subscribers left, the run stops with InterruptedException before the next
            // segment is opened.
            if (getSubscribers().isEmpty()) {
                throw new InterruptedException();
            }
            if (mCurrentSegment != null) {
                if (mAppending) {
                    mResult.appendSegment(mCurrentSegment);
                } else {
                    mResult.prependSegment(mCurrentSegment);
                }
                sendResultToSubscribers(mResult);
            }
            final String segmentUrl = joinPath(pPath, binPath);
            mCurrentSegment = new SimplePreviewSegment(segmentUrl);
            // The bytes are downloaded only when the cache lacks this URL. A failed download
            // throws before the bin path is marked loaded.
            if(!mThumbnailsCacheService.isContainSegmentData(segmentUrl)){
                mThumbnailsCacheService.putPreviewSegmentData(segmentUrl, BytesUtils.toByteArray(openStream(segmentUrl)));
            }
            mLoadedBinPaths.add(binPath);
        }
        // At the start of the backward pass mCurrentSegment is null, so a thumbnail whose bin path
        // was already loaded joins no segment.
        if(mCurrentSegment != null) {
            if (mAppending) {
                mCurrentSegment.appendBitmapDescription(toBitmapDescription(pThumbnail));
            } else {
                mCurrentSegment.prependBitmapDescription(toBitmapDescription(pThumbnail));
            }
        }
    }

    @Override
    public IPreviewModel execute() throws Exception {
        // Without a URL prefix or back-office config, an empty model is returned and nothing is
        // fetched.
        if (StringUtil.isEmpty(mThumbnailServiceUrl) || !mBackOffice) {
            return mResult;
        }
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        mThumbnailsCacheService = IThumbnailsCacheService.Impl.get();

        if (mAssetType == null || StringUtil.isEmpty(mAssetId)) {
            return mResult;
        }

        String url = new ThumbnailServiceUrlExecutable(mAssetId, mSessionType, mAssetType, mIsOffline).resolveThumbnailServiceUrl();

        if (StringUtil.isEmpty(url)) {
            return mResult;
        }

        final ThumbnailsResponse thumbnailsResponse = (ThumbnailsResponse) Core.with(ContextHolder.get()).setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey("xcore:thumbnail:array:processor").setDataSourceRequest(new DataSourceRequest(url).setCacheable(false)).executeSync();

        if (thumbnailsResponse == null) {
            return mResult;
        }

        final List<ThumbnailsResponse.Thumbnail> thumbnails = thumbnailsResponse.getThumbnails();
        if (thumbnails != null && !thumbnails.isEmpty()) {
            long startMillis = mStartMillis;
            // Find the start thumbnail pointing at the playback timestamp.
            int startPosition = 0;
            final int size = thumbnails.size();
            // Finds the first thumbnail whose lower timestamp is at or after mStartMillis, then
            // steps back over earlier ones sharing its bin path. E.g. bins [a, a, b, b, b] with
            // the match at index 3: j=2 is b and j=1 is a, so startPosition is 2. With no match,
            // startPosition stays 0.
            for (int i = 0; i < size; i++) {
                final ThumbnailsResponse.Thumbnail thumbnail = thumbnails.get(i);
                if (new PlaybackTimestamp(thumbnail.getLowerTimestamp()).convert(TimeUnit.MILLISECONDS) >= startMillis) {
                    final String binPath = thumbnail.getBinPath();
                    for (int j = i - 1; j >= 0; j--) {
                        if (!thumbnails.get(j).getBinPath().equals(binPath)) {
                            startPosition = j + 1;
                            break;
                        } else if (j == 0) {
                            startPosition = 0;
                            break;
                        }
                    }
                    break;
                }
            }
            // Load thumbnails forwards from the start position, then backwards before it.
            final int endPosition = size;
            mAppending = true;
            for (int i = startPosition; i < endPosition; i++) {
                appendThumbnail(mThumbnailServiceUrl, thumbnails.get(i));
            }
            // No later bin path closes the last forward segment, so it is added here. The reset
            // keeps the backward pass from adding it again.
            if (mCurrentSegment != null) {
                mResult.appendSegment(mCurrentSegment);
            }
            mCurrentSegment = null;
            mAppending = false;
            // Walks down from just before the start to index 0 and prepends, so the final model
            // stays in list order.
            for (int i = startPosition - 1; i >= 0; i--) {
                appendThumbnail(mThumbnailServiceUrl, thumbnails.get(i));
            }
            if(mCurrentSegment != null) {
                mResult.prependSegment(mCurrentSegment);
            }
            return mResult;
        } else {
            return mResult;
        }
    }

}
