/*
 * Base for offline sync tasks: doAsync runs doSync on a cached thread pool only when offline
 * viewing is enabled, and doSync runs performSync under one lock shared by all subclasses.
 */
package com.ralrevex.orionandroid.offline.services;

import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

abstract class OfflineSynchronizer {
	/**
	 * Reentrant, so a performSync may call another OfflineSynchronizer's doSync on the same thread
	 * without blocking.
	 */
	private static final Lock syncLock = new ReentrantLock();
	abstract void performSync();

	public void doAsync() {
		boolean offlineViewingEnabled = HorizonConfig.getInstance().isOfflineViewingEnabled();
		if (offlineViewingEnabled) {
			ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
				@Override
				public void run() {
					doSync();
				}
			});
		}
	}

	public void doSync() {
		syncLock.lock();
		try {
			performSync();
		} finally {
			syncLock.unlock();
		}
	}
}
