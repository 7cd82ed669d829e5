/*
 * Runs one download task on its own thread, writing each DownloadRecord's URL body to its local
 * path under the base directory. The worker shares the task with the manager: it advances
 * task.nextEntry and waits while task.state is STATE_IDLE. Completion, pause, failure and
 * interruption all end with manager.finishTask and a RESULT_ code, but cancel() does not.
 */
package com.obteria.media;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the files of one download task, one after another, into the download directory and
 * reports each step to the callback. It waits while its task is paused (STATE_IDLE) until
 * execute() lets it go on; pause() ends it after the current file (the task can be resumed),
 * cancel() ends it without a word to the manager (the queue is being cleared).
 */
class DownloadWorker {

    static final int RESULT_COMPLETED = 0;
    static final int RESULT_SUSPENDED = 1;
    static final int RESULT_FAILED = 2;

    final DownloadTask task;
    private final DownloadManager manager;
    private final String baseDirectory;
    private final DownloadCallback callback;
    /**
     * These flags are written under this object's lock and read unlocked by the worker thread;
     * volatile makes those reads see the writes.
     */
    private volatile boolean stopRequested;
    private volatile boolean cancelled;
    private volatile boolean finished;

    DownloadWorker(DownloadManager manager, DownloadTask task, String baseDirectory, DownloadCallback callback,
            ActiveCloakDownloadOptions options, Application application) {
        this.manager = manager;
        this.task = task;
        this.baseDirectory = baseDirectory;
        this.callback = callback;
        task.worker = this;
    }

    void start() {
        new Thread(this::run, "DownloadWorker-" + task.id).start();
    }

    /**
     * Lets a paused worker go on.
     */
    synchronized void execute() {
        // Wakes run(), which goes on only once the manager has moved task.state off STATE_IDLE.
        notifyAll();
    }

    boolean canPause() {
        return !finished;
    }

    synchronized void pause() {
        // The worker checks this only between files, so a file being fetched still finishes first.
        stopRequested = true;
        notifyAll();
    }

    synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    /**
     * Progress of an HLS download, as the native side reports it, in percent.
     */
    void setProgress(float progress) {
        report(DownloadManager.EVENT_PROGRESS, progress, 0);
    }

    private void report(int event, float progress, int errorCode) {
        // errorCount is 1 when an error code is given and 0 otherwise; the entry count is passed
        // as receivedDataBuffers.
        callback.onContentUpdate(task.id, task.urlType.getValue(), task.fileName, "", event, progress, 0,
                task.entries.size(), errorCode == 0 ? 0 : 1, errorCode);
    }

    private void run() {
        int result = RESULT_COMPLETED;
        try {
            // nextEntry lives on the task, so a later worker resumes after the last finished file;
            // with no entries, completion is reported at once.
            while (task.nextEntry < task.entries.size()) {
                synchronized (this) {
                    // This is a loop because execute() also notifies while the task is still idle.
                    while (task.state == DownloadManager.STATE_IDLE && !stopRequested && !cancelled) {
                        wait();
                    }
                }
                if (cancelled) {
                    finished = true;
                    return;
                }
                if (stopRequested) {
                    result = RESULT_SUSPENDED;
                    break;
                }
                fetch((DownloadRecord) task.entries.get(task.nextEntry));
                // Advanced only after a file is fully written, so a file that failed is fetched
                // again from its start by a later worker.
                task.nextEntry++;
                // Progress counts files, not bytes: with 3 of 4 files done it is 100f * 3 / 4 =
                // 75.0.
                report(DownloadManager.EVENT_PROGRESS, 100f * task.nextEntry / task.entries.size(), 0);
            }
            if (result == RESULT_COMPLETED) {
                report(DownloadManager.EVENT_COMPLETED, 100f, 0);
            }
        } catch (IOException e) {
            result = RESULT_FAILED;
            // A failure on the second of four files reports 100f * 1 / 4 = 25.0.
            report(DownloadManager.EVENT_FAILED, 100f * task.nextEntry / task.entries.size(),
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_DOWNLOADMANAGER_NOTIFY_ABORTED.getResultCode());
        } catch (InterruptedException e) {
            // An interrupted wait counts as a suspension, so the task can be resumed.
            result = RESULT_SUSPENDED;
        }
        finished = true;
        manager.finishTask(task.id, result);
    }

    private void fetch(DownloadRecord record) throws IOException {
        File target = new File(baseDirectory, record.getLocalPath());
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(record.getUrl()).openConnection();
        try {
            // Any 2xx status passes: 206 / 100 is 2, while 304 / 100 is 3 and fails.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + record.getUrl());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
