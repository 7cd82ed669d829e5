/*
 * Declares what the engine needs to download a segmented asset. It covers filling the asset from a
 * parsed HLS or Smooth Streaming manifest, adding and listing segments, and handing out the next
 * segment to fetch. It also records completed and error counts and fetches encryption keys and
 * licenses. Most segment queries take a Context, while the segment counters and stream attributes
 * (bit rates, size, duration) do not. getContentValues gives the row values for the asset as a
 * whole.
 */
package com.briridor.virtuososdk.internal.interfaces;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.briridor.virtuososdk.client.ISegment;
import com.briridor.virtuososdk.client.ISegmentedAsset;
import com.briridor.virtuososdk.exceptions.AssetCreationFailedException;
import com.briridor.virtuososdk.internal.interfaces.hss.IHssManifest;
import com.briridor.virtuososdk.internal.interfaces.m3u8.IHlsManifest;

import java.util.List;
import java.util.Set;

/**
 * The engine's side of a segmented asset: its segments, manifest and licenses.
 */
public interface IEngVSegmentedFile extends IEngVAsset, ISegmentedAsset {

    int addSegments(Context context, List<String> aFragmentUrls);

    int addSegments(List<String> fragmentUrls);

    String codecs();

    boolean contentProtectionTypeIsSupported();

    String contentProtectionUuid();

    boolean downloadEncryptionKeys();

    boolean fetchLicenses(Context context);

    void finalizeDownloadSegmentProvider();

    List<ISegment> getAllSegments(Context context);

    long getAudioBitRate();

    long getBitRate();

    int getCompletedCount(Context context);

    ContentValues getContentValues();

    long getDuration();

    int getHeight();

    String getLocalBaseDir();

    /** The authority of the content provider that holds the asset. */
    String clientProviderAuth();

    /** Records a segment the downloader has worked on; true when it was stored. */
    boolean downloaderUpdateSegment(Context context, IEngVirtuosoFileSegment segment);

    /**
     * The second overload adds a set of integer ids that the choice of the next segment depends
     * on.
     */
    IEngVirtuosoFileSegment getNextDownloadSegment(Context context);

    IEngVirtuosoFileSegment getNextDownloadSegment(Context context, Set<Integer> okids);

    int getSegmentErrorCount();

    List<ISegment> getSegmentsForTypes(Context context, int type, String subtype);

    List<ISegment> getSegmentsForTypes(Context context, String type, String subtype);

    long getTargetDuration();

    int getVideoCompletedCount();

    int getWidth();

    boolean hasLicenses(Context context);

    int incrementAndGetSegmentErrorCount();

    void initDownloadSegmentProvider();

    boolean isContentProtected();

    List<IEngVirtuosoFileSegment> pendingFragments(Context context);

    double percentWeighting();

    String playlistType();

    /**
     * The Smooth Streaming form takes separate video and audio bit rates, while the HLS form takes
     * one; both may throw AssetCreationFailedException.
     */
    void populate(IHssManifest manifest, int aBitRate, int aAudioBitRate, String codecs) throws AssetCreationFailedException;

    void populate(IHlsManifest manifest, int aBitRate, String codecs) throws AssetCreationFailedException;

    void regenerateFilePath(ContentResolver resolver, String alternateFilesDirName, Context context);

    void removeSegments(ContentResolver resolver);

    void resetSegmentErrorCount();

    void setCompletedCount(int count);

    void setLocalBaseDir(String localBaseDir);

    void setValidatedFinalSize(double size);

    void setVideoCompletedCount(int count);

    void updateSegment(Context context, ISegment r);

    String version();
}
