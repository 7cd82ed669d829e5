package com.briridor.virtuososdk.download;

import android.os.Build;

import com.briridor.virtuososdk.client.ISettings;

/**
 * Specifies the behavior of the download engine based on the version of the OS
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public final class DownloadSpec
{
	/** Singleton Instance */
	private static final DownloadSpec defaultSpec;
	static {
		// Maps the running SDK level onto one of four profiles. Levels 19, 21 and 22 get their own
		// buckets, 23 and above share one, and everything else falls to 18, including 20 and
		// anything below 19.
		int apiLevel;
		if (Build.VERSION.SDK_INT >= 23) {
			apiLevel = 23;
		} else if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
			apiLevel = 21;
		} else if (Build.VERSION.SDK_INT == 19){
			apiLevel = 19;
		} else {
			apiLevel = 18;
		}

		// These derived counts feed only the API 23+ profile. With 8 cores: downloadThreads = (8 -
		// 2) * 2 = 12, prepThreads = 48, updateThreads = 4. With 4 cores: downloadThreads = 2 * 2
		// = 4, prepThreads = 16, updateThreads = 3.
		int cores = Runtime.getRuntime().availableProcessors();
		int downloadThreads = cores - 2;
		// Floor applied before doubling, so the API 23+ profile always has at least 4 download
		// threads.
		if (downloadThreads < 2) {
			downloadThreads = 2;
		}
		downloadThreads *= 2;
		int prepThreads = downloadThreads * 4;
		int updateThreads = cores / 2;
		// Never fewer than 3 update threads, however few cores are reported.
		if ( updateThreads< 3 ) {
			updateThreads = 3;
		}
		DownloadSpec spec;
		// The older profiles use fixed thread counts and a 2 MiB chunk. Core count reaches them
		// only as processorCount, and only API 23+ uses a 3 MiB chunk.
		switch (apiLevel) {
			case 18:
				spec = new DownloadSpec("Default Profile For API <= 18", 21, 30, 3, cores, 30, 1024 * 1024 * 2); break;
			case 19:
				spec = new DownloadSpec("Default Profile For Kitkat", 19, 10, 3, cores, 30, 1024 * 1024 * 2); break;
			case 21:
				spec = new DownloadSpec("Default Profile For Lollipop", 21, 30, 3, cores, 30, 1024 * 1024 * 2); break;
			default:
				spec = new DownloadSpec("Default Profile For API 23+", 23, downloadThreads, updateThreads, cores, prepThreads, 1024 * 1024 * 3); break;
		}
		// Built once when the class loads. Every caller of Instance() shares this object, and all
		// its fields are final.
		defaultSpec = spec;
	}

	/** Instance variables */
	private final String name;
	private final int targetApi;
	private final boolean targetsLowRam;
	/** Maximum number of simultaneous http connections for segment download */
	private final int maxDownloadThreads;
	/** The minimum number of threads devoted to update operations **/
	private final int minimumUpdateThreads;
	/** Number of detected processors **/
	private final int processorCount;
	/** Timeout in milliseconds used for connection reads. */
	private final int connectionReadTimeout;
	// Same value for every profile; not set through either constructor.
	private final int downloadCacheSize = 100;
	private final int socketTimeout;
	private final int maxSegmentsPerThread;
	private final int bufferSize;
	private final int memoryBufferSize;
	private final int numActiveDownloadWriterThreads;
	private final long chunkSize;
	/** Maximum number of segments that get prepared before creating download requests for same **/
	private final int maxPreparedThreads;

	/**
	 * Constructs a new instance
	 * @param name The name for the spec
	 * @param targetApi The target API for the spec.  This target is typically the highest API version that the spec supports.
	 * @param downloadThreads maximum number of simultaneous http connections for segment download
	 * @param updateThreads minimum number of threads set aside for operations that reduce workqueue pressure
	 * @param processorCount The number of processors detected
	 * @param maxPreparedThreads Maximum number of segments that get prepared before creating download requests for same
	 * @param chunkSize maximum size for download packets from a network stream
	 */
	private DownloadSpec(String name, int targetApi, int downloadThreads, int updateThreads, int processorCount, int maxPreparedThreads, long chunkSize) {
		// Every profile built here has targetsLowRam set to false.
		this(name, targetApi, false, downloadThreads, updateThreads, processorCount, maxPreparedThreads, chunkSize);
	}
	
	/**
	 * Constructs a new instance
	 * @param name The name for the spec
	 * @param targetApi The target API for the spec.  This target is typically the highest API version that the spec supports.
	 * @param targetsLowRam Whether the spec is targeted at low RAM devices
	 * @param downloadThreads maximum number of simultaneous http connections for segment download
	 * @param processorCount The number of detected processors
	 * @param maxPreparedThreads Maximum number of segments that get prepared before creating download requests for same 
	 * @param chunkSize maximum size for download packets from a network stream
	 */
	private DownloadSpec(String name, int targetApi, boolean targetsLowRam, int downloadThreads, int updateThreads, int processorCount, int maxPreparedThreads, long chunkSize) {
		this.name = name;
		this.targetApi = targetApi;
		this.targetsLowRam = targetsLowRam;
		this.maxDownloadThreads = downloadThreads;
		this.minimumUpdateThreads = updateThreads;
		this.processorCount = processorCount;
		// These values are identical for all profiles: 60 s read timeout, 30 s socket timeout, 16
		// KiB read buffer, 2 MiB memory buffer and 4 writer threads.
		this.connectionReadTimeout = 60 * 1000;
		this.socketTimeout = 30 * 1000;
		this.maxSegmentsPerThread = 10;
		this.bufferSize = 16 * 1024;
		this.memoryBufferSize = 1024 * 1024 * 2;
		this.numActiveDownloadWriterThreads = 4;
		this.chunkSize = chunkSize;
		this.maxPreparedThreads = maxPreparedThreads;
	}
	
	/**
	 * instance of download spec
	 * @return instance
	 */
	public static DownloadSpec Instance() {
		return defaultSpec;
	}
	
	/**
	 * Buffer size in bytes used for reading content from network I/O
	 * @return size in bytes
	 */
	public final int getBufferSize() {
		return bufferSize;
	}

	/**
	 * Returns the maximum size for download packets from a network stream. This is used as a suggestion when reading from the stream, in order to process packets as soon as possible.
	 * @return maximum chunk size in bytes
	 */
	public final long getChunkSize() {
		return chunkSize;
	}
	
	/**
	 * Timeout used for connection reads.
	 * @return timeout in milliseconds
	 */
	public final int getConnectionReadTimeout() {
		return connectionReadTimeout;
	}
	
	/**
	 * Base size for the download cache.
	 * @return download cache size
	 */
	public final int getDownloadCacheSize() {
		return downloadCacheSize;
	}
	
	/**
	 * Returns the maximum number of simultaneous http connections for segment download.
	 * @param settings current SDK settings
	 * @return max number of download threads
	 */
	public final int getMaxDownloadThreads(ISettings settings)
	{
		// The setting can only lower the limit. A value of zero or less, or one at or above the
		// spec maximum, yields the spec maximum. For a spec maximum of 12: setting 5 gives 5,
		// setting 20 gives 12, setting 0 gives 12.
		int threads = settings.getMaxDownloadConnections();
		if (threads > 0 && threads < maxDownloadThreads)
			return threads;
		else
			return maxDownloadThreads;
	}

	/**
	 * Maximum number of segments that get prepared before creating download requests for same
	 * @return max prepare threads
	 */
	public final int getMaxPreparedThreads() {
		return maxPreparedThreads;
	}

	/**
	 * @return maximum number of segments per thread
	 */
	public final int getMaxSegmentsPerThread() {
		return maxSegmentsPerThread;
	}
	
	/**
	 * Maximum size of the memory buffer for individual files and segments
	 * @return maximum size in bytes
	 */
	public final int getMemoryBufferSize() {
		return memoryBufferSize;
	}

	/**
	 * Returns the minimum number of threads set aside for operations that will help minimize potential dependency strain. This includes any
	 * preprocessing work that must be computed prior downloading or download management in general. Typically smaller then the maximum number
	 * of download threads.
	 * @return minimum number of update threads
	 */
	public final int getMinimumUpdateThreads() {
		return minimumUpdateThreads;
	}

	/**
	 * Getter for the spec name
	 * @return the name
	 */
	public final String getName() {
		return name;
	}

    /**
     * @return number of active download writer threads
     */
	public final int getNumActiveDownloadWriterThreads() {
		return numActiveDownloadWriterThreads;
	}
	/**
	 * Timeout in milliseconds to set on socket
	 * @return socket timeout in milliseconds
	 */
	public final int getSocketTimeout() {
		return socketTimeout;
	}

	/**
	 * This spec is for API levels lower to this value.
	 * @return highest target api for which this spec should be enforced
	 */
	public final int getTargetApi() {
		return targetApi;
	}

	/**
	 * whether the spec targets low RAM devices.
	 * @return true if the spec targets low RAM devices
	 */
	public final boolean getTargetsLowRam() {
		return targetsLowRam;
	}
	
	/**
	 * Gets a textual representation of the spec
	 * @return spec as a string
	 */
	@Override
	public final String toString() {
		return "Spec{mName=" + name
				+ ", mTargetApi=" + targetApi
				+ ", mTargetsLowRam=" + targetsLowRam
				+ ", downloadThreads=" + maxDownloadThreads
				+ ", updateThreads=" + minimumUpdateThreads
				+ ", mMaxPreparedThread=" + maxPreparedThreads
				+ ", mConnectionReadTimeout=" + connectionReadTimeout
				+ ", mSocketTimeout=" + socketTimeout
				+ ", mMaxSegmentsPerThread=" + maxSegmentsPerThread
				+ ", mInputBufferSize=" + bufferSize
				+ ", mMemoryBufferSize=" + memoryBufferSize 
				+ ", mNumFileWriters=" + numActiveDownloadWriterThreads 
				+ ", mChunkSize=" + chunkSize
				+ "}";
		
	}
	
}
