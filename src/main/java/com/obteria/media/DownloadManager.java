/*
 * Keeps one shared download queue of content tasks keyed by content id and runs at most
 * maxConcurrentDownloads of them at once through DownloadWorker objects. queueDownload validates
 * and adds a task, records its entry list in persistedEntries, notifies the callback and calls
 * processQueue, which first re-executes resumed workers from pendingTasks and then starts new
 * workers for QUEUED tasks in queue order. Workers report back through finishTask, which frees the
 * slot and starts more work. Queue structures and the active count are guarded by QUEUE_LOCK,
 * while persistedEntries and its serialized file are guarded by FILE_LOCK. init must run before
 * anything is queued, and restoreQueue reloads the saved entries.
 */
package com.obteria.media;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CWS Download Manager
 */
class DownloadManager {
    /* DownloadTask states */
    static final int STATE_IDLE = 1001;
    /**
     * Values of DownloadTask.state: queueDownload sets QUEUED, processQueue sets DOWNLOADING,
     * pauseTask sets IDLE, resumeTask sets SUSPENDED when a worker is kept or QUEUED otherwise,
     * and finishTask with RESULT_SUSPENDED sets COMPLETED.
     */
    static final int STATE_QUEUED = 1002;
    static final int STATE_SUSPENDED = 1005;
    static final int STATE_COMPLETED = 1006;
    static final int STATE_DOWNLOADING = 1007;
    static String TAG = "DownloadManager";
    static final boolean DEBUG_ENABLED = false;

    /**
     * Passed as the event argument of callback.onContentUpdate; this class itself sends only
     * EVENT_ADDED, EVENT_STOPPED and EVENT_RESUMED.
     */
    static final int EVENT_PROGRESS = 100;
    static final int EVENT_COMPLETED = 101;
    static final int EVENT_FAILED = 102;
    static final int EVENT_CANCELLED = 103;
    static final int EVENT_ERROR = 104;
    static final int EVENT_STOPPED = 105;
    static final int EVENT_RESUMED = 106;
    static final int EVENT_ADDED = 107;

    /**
     * Set by pauseAll and cleared by resumeAll; while true, finishTask does not call processQueue,
     * so a finishing task does not start another one.
     */
    private boolean isPaused = false;

    /* Download manager config values */
    static final int DEFAULT_MAX_DOWNLOADS = 3;
    /* extra queue slots in addition to maxConcurrentDownloads */
    static final int EXTRA_QUEUE_SLOTS = 300;
    /* minimum required free memory in MB */
    static final long MIN_FREE_MEMORY_MB = 10;
    /**
     * Joined to the base directory with a slash in init, so the queue file sits directly inside
     * baseDirectory.
     */
    static final String QUEUE_FILE_SUFFIX = ".cwsdm2";

    String activityThreadClassName = "android.app.ActivityThread";
    Application application = null;
    /**
     * QUEUE_LOCK guards queue, tasksById, pendingTasks and activeDownloads; FILE_LOCK guards
     * persistedEntries and the queue file. Both are static, as is activeDownloads.
     */
    protected static Object QUEUE_LOCK = new Object();
    protected static Object FILE_LOCK = new Object();

    DownloadCallback callback = null;
    String baseDirectory = null;
    String queueFilePath = null;
    /**
     * Holds tasks in insertion order, which is the order processQueue starts them; tasksById
     * indexes the same task objects by content id, and the two are added to and removed from
     * together.
     */
    private ArrayList queue;
    private HashMap tasksById;
    // resumed workers waiting to continue
    private ArrayList pendingTasks;
    // maps HLS content file names to content ids
    Map idByUrl = Collections.synchronizedMap(new HashMap());
    private int pendingCount = 0;
    /**
     * Raised by processQueue for each worker started or re-executed, lowered by pauseTask and
     * finishTask; a negative value is reset to 0 and then reported by throwing
     * NullPointerException.
     */
    protected static int activeDownloads = 0;
    static boolean allowCellular = true;
    static int maxConcurrentDownloads = DEFAULT_MAX_DOWNLOADS;
    /**
     * Maps content id to its list of download entries; the whole map is written to queueFilePath
     * by Java serialization on each save.
     */
    private Map persistedEntries = new HashMap();
    static DownloadManager instance = null;
    ActiveCloakDownloadOptions options;

    private DownloadManager() {
        queue = new ArrayList<DownloadTask>();
        tasksById = new HashMap<String, DownloadTask>();
        pendingTasks = new ArrayList<DownloadWorker>();

        // Looked up by reflection; stays null if the lookup fails, and is handed to every new
        // DownloadWorker.
        application = getCurrentApplication();
    }

    /**
     * Lazily creates the single instance on the first call and returns the same object afterwards.
     */
    public static DownloadManager getInstance() {
        if (instance != null)
            return instance;
        instance = new DownloadManager();
        return instance;
    }

    /**
     * Depth first: a subdirectory's contents are removed before the subdirectory, and rootFile
     * last, because File.delete does not remove a non-empty directory.
     */
    private void deleteRecursively(File rootFile) {
        File[] contents = rootFile.listFiles();
        for (File childFile : contents) {
            if (childFile.isDirectory()) {
                deleteRecursively(childFile);
            }
            childFile.delete();
        }
        rootFile.delete();
    }

    /**
     * Resumes a single download task
     */
    private synchronized boolean resumeTask(String id, boolean notify)
            throws ActiveCloakException {
        DownloadTask task;
        synchronized (QUEUE_LOCK) {
            task = (DownloadTask) tasksById.get(id);
            if (null == task) // invalid task id specified
                return false;

            // can't resume a download that isn't stopped or completed
            if (task.state != STATE_IDLE && task.state != STATE_COMPLETED)
                return false;

            // Only IDLE or COMPLETED tasks reach this point. A task that still holds a worker was
            // paused mid-download, so its worker is put on pendingTasks to be re-executed; a task
            // without one becomes QUEUED and gets a new worker in processQueue.
            if (null != task.worker) {
                task.state = STATE_SUSPENDED;
                ++pendingCount;
                pendingTasks.add(task.worker);
            } else {
                task.state = STATE_QUEUED;
            }
        }
        // resumeAll passes notify false so it can run processQueue once and send all RESUMED
        // events itself.
        if (notify) {
            callback.onContentUpdate(task.id, task.urlType.getValue(), task.fileName,
                    "", EVENT_RESUMED, 0f, 0, task.entries.size(), 0, 0);
            processQueue();
        }

        return true;
    }

    private synchronized void pauseTask(String id, boolean notify)
            throws ActiveCloakException {
        DownloadTask task;
        boolean didStop = false;
        synchronized (QUEUE_LOCK) {
            task = (DownloadTask) tasksById.get(id);
            if (null == task) // invalid task id specified
                return;
            // A task whose worker refuses to pause is left untouched. A task that does pause
            // releases its download slot and is reported as STOPPED, while a task that has not
            // started only becomes IDLE, with no event, so processQueue skips it.
            if (null != task.worker) {
                if (task.worker.canPause() == false)
                    return;
                task.state = STATE_IDLE;
                --activeDownloads;
                if (activeDownloads < 0) {
                    activeDownloads = 0;
                    throw new NullPointerException(
                            "internal error!!!, totalActiveDownloads is negative");
                }
                didStop = true;
            } else {
                // not yet started
                task.state = STATE_IDLE;
            }
        }

        if ((didStop) && (notify)) {
            callback.onContentUpdate(task.id, task.urlType.getValue(), task.fileName,
                    "", EVENT_STOPPED, 0f, 0, task.entries.size(), 0, 0);
            processQueue();
        }
    }

    /**
     * Resumes a single download task
     */
    public void resumeDownload(String id) throws ActiveCloakException {
        resumeTask(id, true);
    }

    public void updateProgress(String url, float progress) {
        // Takes the text after the last slash, for example "path/seg1.ts" gives "seg1.ts"; with no
        // slash, lastIndexOf returns -1 and the whole url is used. idByUrl only holds HLS tasks,
        // so other urls return here.
        String filename = url.substring(url.lastIndexOf('/') + 1);
        if (filename == null)
            return;

        String id = (String) idByUrl.get(filename);
        if (id == null)
            return;

        DownloadTask task;
        synchronized (QUEUE_LOCK) {
            task = (DownloadTask) tasksById.get(id);
        }
        if (null == task) // invalid task id specified
            return;

        // Progress is forwarded only while the task has a worker; tasks not yet started ignore it.
        if (null != task.worker) {
            task.worker.setProgress(progress);
        }
    }

    /**
     * Called with a worker's result. RESULT_SUSPENDED keeps the task in queue and tasksById as
     * COMPLETED without a worker, so resumeTask can requeue it later; any other result drops the
     * task and its persisted entry. The task must still be in tasksById.
     */
    void finishTask(String id, int result) {
        synchronized (QUEUE_LOCK) {
            DownloadTask task = (DownloadTask) tasksById.get(id);
            // A task already IDLE was paused through pauseTask, which already decremented
            // activeDownloads, so its slot is not released a second time.
            boolean wasIdle = (task.state == STATE_IDLE);
            if (result == DownloadWorker.RESULT_SUSPENDED) {
                task.state = STATE_COMPLETED;
                task.worker = null;
            } else {
                // finished, remove it from tasksById
                tasksById.remove(id);
                // remove it from queue
                queue.remove(task);
            }

            if (!wasIdle) {
                --activeDownloads;
            }

            if (activeDownloads < 0) {
                activeDownloads = 0;
                throw new NullPointerException(
                        "internal error!!!, totalActiveDownloads is negative");
            }
        }

        // Removing the persisted entry rewrites the queue file, so a finished download is not
        // restored by a later restoreQueue.
        if (result != DownloadWorker.RESULT_SUSPENDED) {
            // remove from loaded entries
            removePersisted(id);
        }

        if (isPaused == false)
            processQueue();
    }

    /**
     * Must be called before queueDownload or processQueue, which use callback and baseDirectory. A
     * null op keeps the static defaults, for example cellular allowed and 3 concurrent downloads,
     * and a max of 0 or less leaves the current limit unchanged.
     */
    public void init(String baseDir, ActiveCloakDownloadOptions op,
                     DownloadCallback callback) {
        if (null != op) {
            allowCellular = op.allowDownloadOverCellular();
            if (op.getMaxConcurrentDownloads() > 0) {
                maxConcurrentDownloads = op.getMaxConcurrentDownloads();
            }
        }
        this.callback = callback;
        this.baseDirectory = baseDir;
        this.queueFilePath = baseDirectory + "/" + QUEUE_FILE_SUFFIX;
        this.options = op;
    }

    /**
     * Adds or replaces one id in the map and rewrites the whole file; any exception is swallowed
     * and reported only as false.
     */
    boolean persistEntry(String id, List entries) {
        boolean returnValue = false;
        synchronized (FILE_LOCK) {
            try {
                persistedEntries.put(id, entries);
                FileOutputStream fos = new FileOutputStream(queueFilePath);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(persistedEntries);
                oos.flush();
                oos.close();
                returnValue = true;
            } catch (Exception e) {
            }
        }
        return returnValue;
    }

    /**
     * Adds content to the download queue.
     *
     * @param entries  list of download entries
     * @param id       content id
     * @param hash     name of the content file
     * @param urlType  URL type
     */
    public boolean addDownload(List entries, String id, String hash,
                               ActiveCloakUrlType urlType) throws ActiveCloakException {
        return (queueDownload(entries, id, hash, urlType, true));
    }

    /**
     * writeToQueue is true for new downloads from addDownload and false when loadPersisted
     * restores saved entries; false skips the existing-file check and does not rewrite the queue
     * file.
     */
    synchronized boolean queueDownload(List entries, String id, String hash,
                                       ActiveCloakUrlType urlType, boolean writeToQueue)
            throws ActiveCloakException {
        // An empty entry list is rejected before any state changes.
        final int size = entries.size();
        if (0 == size) {
            throw new ActiveCloakException(
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_DOWNLOAD_QUEUE_SIZE_IS_ZERO
                            .getResultCode(),
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_DOWNLOAD_QUEUE_SIZE_IS_ZERO
                            .getMessage());
        }
        synchronized (QUEUE_LOCK) {
            if (null != tasksById.get(id)) {
                // has a task with the same id
                throw new ActiveCloakException(
                        ExceptionErrorResult.DOWNLOAD_ERROR_FOR_CONTENT_ALREADY_IN_DOWNLOAD_QUEUE
                                .getResultCode(),
                        ExceptionErrorResult.DOWNLOAD_ERROR_FOR_CONTENT_ALREADY_IN_DOWNLOAD_QUEUE
                                .getMessage());
            }

            // make sure the same file does not exist
            if (urlType != ActiveCloakUrlType.HLS && writeToQueue) {
                // Non-HLS content is one file named by hash in baseDirectory, so an existing file
                // there rejects the new download.
                File fPath = new File(baseDirectory + "/" + hash);
                if (fPath.exists()) {
                    throw new ActiveCloakException(
                            ExceptionErrorResult.CWS_RESULT_DOWNLOAD_FILE_EXISTS
                                    .getResultCode(),
                            ExceptionErrorResult.CWS_RESULT_DOWNLOAD_FILE_EXISTS
                                    .getMessage());
                }
            }

            DownloadTask newTask = new DownloadTask(entries, id, hash, urlType);
            newTask.state = STATE_QUEUED;
            queue.add(newTask);
            tasksById.put(id, newTask);

            // HLS tasks are indexed by hash so updateProgress can map a segment file name back to
            // its content id.
            if (urlType == ActiveCloakUrlType.HLS)
                idByUrl.put(hash, id);
        }

        // The entries are recorded even when writeToQueue is false; they reach the file on the
        // next savePersisted call.
        synchronized (FILE_LOCK) {
            persistedEntries.put(id, entries);
        }

        if (writeToQueue == true)
            savePersisted();

        // Sent after QUEUE_LOCK is released, so a callback that calls back into the manager does
        // not run while the queue lock is held.
        callback.onContentUpdate(id, urlType.getValue(), hash, "", EVENT_ADDED, 0f, 0,
                entries.size(), 0, 0);
        processQueue();
        return true;
    }

    /**
     * Pauses a single download task
     */
    public void pauseDownload(String id) throws ActiveCloakException {
        pauseTask(id, true);
    }

    /**
     * Reloads the persisted downloads into the queue
     *
     * @throws ActiveCloakException
     */
    public boolean restoreQueue() throws ActiveCloakException {
        loadPersisted();
        return true;
    }

    public void checkCapacity() throws ActiveCloakException {
        // With the defaults this is 3 + 300 = 303, so a queue that already holds 303 tasks is
        // full; the low-memory check only runs once the size check passes.
        final int maxQueueSize = maxConcurrentDownloads + EXTRA_QUEUE_SLOTS;
        if (queue.size() >= maxQueueSize) {
            throw new ActiveCloakException(
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_DOWNLOAD_QUEUE_MAX_SIZE_REACHED
                            .getResultCode(),
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_DOWNLOAD_QUEUE_MAX_SIZE_REACHED
                            .getMessage()
                            + "and the maxinum :" + maxQueueSize);
        }

        checkLowMemory();
    }

    synchronized void cancelDownload(String id) throws ActiveCloakException {
        synchronized (QUEUE_LOCK) {
            DownloadTask task = (DownloadTask) tasksById.get(id);
            if (null == task) // not found
                return;

            // A running task is only asked to pause here and stays in queue and tasksById. A task
            // without a worker is removed from tasksById, queue and the persisted map, and its
            // files are deleted.
            if (null != task.worker) {
                // pause asks the worker to stop; in the worker path the task is removed later,
                // through finishTask.
                task.worker.pause();
            } else {
                // if it doesn't have a worker, the task can immediately be
                // removed
                tasksById.remove(id);
                queue.remove(task);
                removePersisted(id);
                // Deletes the files derived from the task's file name, which is the hash it was
                // queued with.
                deleteContent(task.fileName);
            }
        }
    }

    synchronized void pauseAll() throws ActiveCloakException {
        int count;
        ArrayList queueClone;
        synchronized (QUEUE_LOCK) {
            isPaused = true;
            count = queue.size();
            queueClone = new ArrayList(count);
            for (int i = 0; i < count; ++i) {
                DownloadTask task = (DownloadTask) queue.get(i);
                // pauseTask is called while QUEUE_LOCK and this object's monitor are already held;
                // both are reentrant for this thread, and notify false defers all events until the
                // locks are released.
                pauseTask(task.id, false);
                queueClone.add(task);
            }
        }

        for (int i = 0; i < count; ++i) {
            DownloadTask task = (DownloadTask) queueClone.get(i);
            // STOPPED is reported for every queued task, including ones pauseTask left unchanged.
            callback.onContentUpdate(task.id, task.urlType.getValue(),
                    task.fileName, "", EVENT_STOPPED, 0f, 0,
                    task.entries.size(), 0, 0);
        }
    }

    protected void removePersisted(String id) {
        synchronized (FILE_LOCK) {
            persistedEntries.remove(id);
        }
        // Called after FILE_LOCK is released; savePersisted takes the lock itself.
        savePersisted();
    }

    synchronized void resumeAll() throws ActiveCloakException {
        int count;
        ArrayList queueClone;
        synchronized (QUEUE_LOCK) {
            isPaused = false;
            count = queue.size();
            queueClone = new ArrayList(count);
            Iterator<DownloadTask> queueIter = queue.iterator();
            while (queueIter.hasNext()) {
                DownloadTask task = queueIter.next();
                // Tasks that are not IDLE or COMPLETED make resumeTask return false and keep their
                // state, but still get an EVENT_RESUMED below.
                resumeTask(task.id, false);
                queueClone.add(task);
            }
        }

        // A single pass here starts as many tasks as the concurrency limit allows.
        processQueue();

        for (int i = 0; i < count; ++i) {
            DownloadTask task = (DownloadTask) queueClone.get(i);
            callback.onContentUpdate(task.id, task.urlType.getValue(),
                    task.fileName, "", EVENT_RESUMED, 0f, 0,
                    task.entries.size(), 0, 0);
        }
    }

    public void deleteContent(String url) throws ActiveCloakException {
        String baseDir = this.baseDirectory;

        String ptVideoPath;

        if (url.lastIndexOf("/") != -1) {
            // Keeps the leading slash, for example "a/b/movie.mp4" gives "/movie.mp4", so the
            // content file is baseDir/movie.mp4 and its folder is baseDir/movie_files.
            ptVideoPath = url.substring(url.lastIndexOf("/"));
        } else {
            ptVideoPath = "/" + url;
        }

        String pVideoFilePath = baseDir + ptVideoPath;
        // The name must contain a dot, because lastIndexOf returns -1 otherwise and substring(0,
        // -1) throws StringIndexOutOfBoundsException.
        String pVideoFileFolder = baseDir
                + ptVideoPath.substring(0, ptVideoPath.lastIndexOf("."))
                + "_files";

        File tpFile = new File(baseDir);
        if (!tpFile.exists()) {
            throw new ActiveCloakException(
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_DOWNLOADING_BASE_DIRECTORY_NOT_EXIST
                            .getResultCode(),
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_DOWNLOADING_BASE_DIRECTORY_NOT_EXIST
                            .getMessage());
        }

        tpFile = new File(pVideoFilePath);
        if (tpFile.exists()) {
            tpFile.delete();
            // For .mp4 content, the two extra files named with the "-$" and "-%" suffixes next to
            // it are removed as well.
            if (pVideoFilePath.endsWith(".mp4"))  {
                File tempFile = new File(pVideoFilePath + "-$");
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                tempFile = new File(pVideoFilePath + "-%");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }

        }

        tpFile = new File(pVideoFileFolder);
        if (tpFile.exists()) {
            // The folder holds the content's files, so it is removed with all its contents.
            deleteRecursively(tpFile);
        }

        return;
    }

    void clearQueue() throws ActiveCloakException {
        synchronized (this) {
            synchronized (QUEUE_LOCK) {
                Iterator<DownloadTask> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    DownloadTask task = iterator.next();
                    if (null != task.worker) {
                        // Workers are cancelled rather than paused, since their tasks are dropped
                        // from every structure just after.
                        task.worker.cancel();
                    }
                }

                queue.clear();
                tasksById.clear();
                pendingTasks.clear();
            }
            // Empties persistedEntries and rewrites the file, so nothing is restored on the next
            // restoreQueue.
            clearPersisted();
        }
    }

    void stopAll() throws ActiveCloakException {
        synchronized (this) {
            ArrayList noWorkerList = new ArrayList();
            synchronized (QUEUE_LOCK) {
                Iterator<DownloadTask> iterator = queue.iterator();
                while (iterator.hasNext()) {
                    DownloadTask task = iterator.next();
                    if (null != task.worker) {
                        // Running tasks are asked to pause but stay in queue and tasksById.
                        task.worker.pause();
                    } else {
                        noWorkerList.add(task);
                    }
                }

                // Resumed workers waiting for a slot are discarded, and the persisted entries are
                // cleared below.
                pendingTasks.clear();
            }
            clearPersisted();
        }
    }

    void reset() throws ActiveCloakException {
        clearQueue();
    }

    void processQueue() {
        synchronized (QUEUE_LOCK) {
            // Resumed workers take free slots before new tasks. For example, with a limit of 3,
            // one active download and two pending workers, both are executed, the count reaches 3,
            // and the queue is not scanned.
            if (activeDownloads >= maxConcurrentDownloads)
                return;
            int count = pendingTasks.size();
            for (int i = 0; i < count; ++i) {
                // Removing index 0 each time takes waiting workers in the order they were resumed.
                DownloadWorker worker = (DownloadWorker) pendingTasks.remove(0);
                worker.task.state = STATE_DOWNLOADING;
                // Pending workers already exist, so they are re-run with execute, while new
                // workers below are begun with start.
                worker.execute();
                ++activeDownloads;

                if (activeDownloads >= maxConcurrentDownloads)
                    return;
            }

            Iterator<DownloadTask> iterator = queue.iterator();

            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();

                // Only QUEUED tasks get a new worker; IDLE, COMPLETED, SUSPENDED and DOWNLOADING
                // tasks are skipped.
                if (task.state != STATE_QUEUED)
                    continue;

                DownloadWorker downloadWorker = new DownloadWorker(this, task,
                        baseDirectory, callback, options, application);
                task.state = STATE_DOWNLOADING;
                downloadWorker.start();
                ++activeDownloads;

                if (activeDownloads >= maxConcurrentDownloads)
                    return;
            }
        }
    }

    protected void clearPersisted() {
        synchronized (FILE_LOCK) {
            persistedEntries.clear();
        }
        savePersisted();
    }

    Application getCurrentApplication() {
        Application app = null;
        try {
            // Calls the static ActivityThread.currentApplication through reflection; any failure
            // yields null.
            app = (Application) Class.forName(activityThreadClassName)
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
        }

        return app;
    }

    void checkLowMemory() throws ActiveCloakException {
        final android.content.Context context = getCurrentApplication();
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Whole megabytes by integer division, for example 9.9 MB of free memory counts as 9,
        // which is below 10 and throws.
        long availableMegs = mi.availMem / 1048576L;
        if (availableMegs < MIN_FREE_MEMORY_MB) {
            throw new ActiveCloakException(
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_LOW_RAM_MEMORY
                            .getResultCode(),
                    ExceptionErrorResult.DOWNLOAD_ERROR_FOR_LOW_RAM_MEMORY
                            .getMessage());
        }
    }

    void loadPersisted() {
        // Stays true on any read or cast failure, including a missing file, and the queue is then
        // left as it is with no error.
        boolean failedToReadPersisted = true;
        Map entries = null;

        synchronized (FILE_LOCK) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(queueFilePath);
                ObjectInputStream ois = new ObjectInputStream(fis);
                entries = (Map) ois.readObject();
                ois.close();
                failedToReadPersisted = false;
            } catch (Exception e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        if (failedToReadPersisted == false) {
            try {
                Set entrySet = entries.entrySet();
                Iterator entryIterator = entrySet.iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) entryIterator.next();
                    ArrayList downloadEntries = (ArrayList) mapEntry.getValue();

                    // Each saved id is queued again with writeToQueue false, taking file name and
                    // URL type from its first record. An exception from one entry, such as a
                    // duplicate id, is printed and stops the remaining entries.
                    if (queueDownload(
                            downloadEntries,
                            (String) mapEntry.getKey(),
                            ((DownloadRecord) downloadEntries.get(0)).getFileName(),
                            ((DownloadRecord) downloadEntries.get(0)).getUrlType(),
                            false) == false) {
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the file with the whole current map; returns false on any exception, and the
     * stream is closed in finally either way.
     */
    boolean savePersisted() {
        boolean returnValue = false;

        synchronized (FILE_LOCK) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(queueFilePath);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(persistedEntries);
                oos.flush();
                oos.close();
                returnValue = true;
            } catch (Exception e) {
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return returnValue;
    }
}
