/*
 * Tracks download progress reported through onContentUpdate and hands snapshots of it to
 * manager.downloadListener on a background thread. Each update is merged into the
 * ActiveCloakContentInfo kept per directory in manager.activeDownloads. An entry is dropped once
 * it completes or is cancelled, and a cancelled one also has its local file deleted. The
 * DownloadWorker, started by the constructor, delivers copies in arrival order and then reuses
 * them; its loop ends once downloadListener reads null.
 */
package com.obteria.media;

import java.util.ArrayList;

class ContentUpdateReceiver extends DownloadCallback
{

	final ActiveCloakContentManager manager;

	DownloadWorker worker = new DownloadWorker();

	ContentUpdateReceiver(ActiveCloakContentManager manager)
	{
		this.manager = manager;
		worker.start();
	}


	@Override
	synchronized void onContentUpdate(String directory, int key, String contentFile, String contentId, int restrictions,
			float position, long durationMs, long receivedDataBuffers, int errorCount, int errorCode)
	{
		ActiveCloakContentInfo info;

		info = (ActiveCloakContentInfo) manager.activeDownloads.get(directory);

		// An unknown directory gets a new entry only when restrictions is not 104; an update with
		// 104 for a directory that is not being tracked is dropped.
		if ((info != null) || (restrictions != 104))
		{
			if (info == null)
			{
				// key is used as an index into ActiveCloakUrlType.values(), so it must be a valid
				// ordinal.
				info = new ActiveCloakContentInfo(directory, ActiveCloakUrlType.values()[key], contentFile);

				manager.activeDownloads.put(directory, info);
			}

			info.update(contentId, restrictions, position, durationMs, receivedDataBuffers, errorCount, errorCode);

			if (info.getDownloadState() == ActiveCloakContentInfo.ActiveCloakDownloadState.COMPLETED)
			{
				manager.activeDownloads.remove(directory);
			}

			if (info.getDownloadState() == ActiveCloakContentInfo.ActiveCloakDownloadState.CANCELLED)
			{
				manager.activeDownloads.remove(directory);
				try
				{
					manager.deleteContent("file://" + manager.contentDirectory + "/" + info.getLocalFile());
				}
				catch(ActiveCloakException e)
				{
					//ignore
				}
			}

			if (manager.downloadListener != null)
			{
				// enqueue queues a copy rather than info itself, so the listener sees this
				// update's values even after later callbacks change info.
				worker.enqueue(info);
			}
		}
	}

	class DownloadWorker extends Thread
	{
		volatile ArrayList pending;

		ArrayList recycled;

		DownloadWorker()
		{
			pending = new ArrayList();
			recycled = new ArrayList();
		}

		/**
		 * Takes a spare object from recycled when one exists, copies payload into it, queues it
		 * and wakes run.
		 */
		synchronized void enqueue(ActiveCloakContentInfo payload)
		{
			ActiveCloakContentInfo target;

			if (recycled.size() > 0)
			{
				target = (ActiveCloakContentInfo) recycled.remove(0);
			}
			else
			{
				target = new ActiveCloakContentInfo();
			}

			payload.copyTo(target);

			pending.add(target);

			try
			{
				notify();
			}
			catch (Exception e)
			{
				// ignore this
			}
		}

		@Override
		public void run()
		{
			while (manager.downloadListener != null)
			{
				ActiveCloakContentInfo payload;

				synchronized (this)
				{
					if (pending.size() > 0)
					{
						payload = (ActiveCloakContentInfo) pending.remove(0);
					}
					else
					{
						try
						{
							// Times out after a second, so the loop rechecks downloadListener even
							// when nothing is queued.
							wait(1000);
						}
						catch (Exception e)
						{
							// ignore
						}

						continue;
					}
				}

				try
				{
					// Called outside the lock so enqueue is not blocked while the listener runs;
					// any Throwable is swallowed so the thread keeps going.
					manager.downloadListener.downloadProgress(payload);
				}
				catch (Throwable e)
				{
					//ignore
				}

				synchronized (this)
				{
					// Once delivered, the object returns to recycled and a later enqueue
					// overwrites it, so listeners must not hold on to it.
					recycled.add(payload);
				}
			}
		}
	}
}
