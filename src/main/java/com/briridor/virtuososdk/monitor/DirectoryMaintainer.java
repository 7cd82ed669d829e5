package com.briridor.virtuososdk.monitor;

import android.os.FileObserver;
import android.text.TextUtils;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Watches directories and, if a watched directory is deleted, attempts to recreate it
 * together with its dependant directories.
 */
public class DirectoryMaintainer
{
    /**
     * Reentrant because addandCreateDirectoryWithDependants calls isMonitored while already
     * holding this lock.
     */
    ReentrantLock monitorLock = new ReentrantLock();
    ReentrantLock cacheLock = new ReentrantLock();
    private static int instanceCount = 0;


    /**
     * The ConcurrentHashMap, a thread safe structure.
     * It will hold all the values of WatchedDirectory
     */
    private ConcurrentHashMap<String, WatchedDirectory> watchers;

    /**
     * Counts the instantiations and creates the map of watched directories.
     */
    private DirectoryMaintainer() {

        instanceCount++;

        CnCLogger.Log.d("Instantiated %s times", instanceCount);


        watchers = new ConcurrentHashMap<>();

    }


    /**
     * helper method to verify a directory, ensure it exists and mkdirs if the target directory
     * does not exist.
     * @param target
     */
    private static boolean ensureExists (File target)
    {
        boolean exists = target.exists();

        if ( !exists )
        {
            CnCLogger.Log.d("The path '%s' does not yet exist - creating", target.getAbsolutePath ());
            // mkdirs can report failure when another thread or process created the directory
            // first, hence the second existence check.
            boolean created = CommonUtil.Directory.mkdirs (target);
            if ( !created )
            {
                // despite the dir creation failed, it might exist anyway.
                created = target.exists();
            }
            exists = created;
            if ( !exists )
            {
                CnCLogger.Log.d("The path '%s' does not exist after creation - create failed",
                        target.getAbsolutePath ());
            }
        }
        return exists;
    }

    /**
     * WatchedDirectory inner class, which extends FileObserver
     * it will watch the inserted absolute path for any change
     */
    final class WatchedDirectory
            extends FileObserver
    {

        ConcurrentHashMap<String, WatchedDirectory> children = new ConcurrentHashMap<>();

        AtomicBoolean watching = new AtomicBoolean (false);
        AtomicBoolean verified = new AtomicBoolean (false);
        AtomicInteger counter = new AtomicInteger (0);
        ReentrantLock watchLock = new ReentrantLock ();
        String tag = "0";

        String path;

        private WatchedDirectory(final int count, final String path)
        {
            // Dependants watch only their own deletion, and their tag becomes "0_" plus their
            // index in childpaths, e.g. "0_2" for the third.
            super(path, FileObserver.DELETE_SELF);

            this.path = path;
            tag = tag + "_" + count;
        }

        /**
         * Create a WatchedDirectory for a path that takes a variable number of other directories
         * which will be checked whenever the path itself is deleted.
         * @param path
         * @param childpaths
         */
        public WatchedDirectory(final String path, final String... childpaths)
        {
            super(path, FileObserver.DELETE|DELETE_SELF);

            this.path = path;
            for ( int i = 0; i < childpaths.length; i++ )
            {
                // Keyed by path, so a repeated child path keeps only the last entry.
                children.put (childpaths[i], new WatchedDirectory(i, childpaths[i]));
            }
            // The watcher is active as soon as construction returns.
            verifyAndRestart ();
        }

        private void verifyAndRestart()
        {
            CnCLogger.Log.d("+ %s with path: %s", tag, path);

            try
            {
                // Serialises recovery per directory, since onEvent arrives on the observer's own
                // thread while a parent may also restart this child from startWatching.
                watchLock.lock ();
                // Retries until this node is both verified and watching, or until verification
                // fails because a directory cannot be created: startWatching is a no-op
                // while verified is false, and it clears verified if the path vanished during
                // start, so each pass re-creates and re-registers.
                do
                {
                    CnCLogger.Log.d("+ %s with path: %s", tag, path);
                    // Stopping first clears the watching flag for this node and all its children,
                    // otherwise startWatching would return early and the observer would not be
                    // re-registered on the recreated directory.
                    stopWatching ();

                    if ( !verify (tag) )
                    {
                        CnCLogger.Log.e("Verification failed for %s with path: %s", tag, path);
                        break;
                    }

                    startWatching ();

                    CnCLogger.Log.d("- %s with path: %s", tag, path);
                }
                while ( !verified.get () || !watching.get () );
            }
            finally
            {
                watchLock.unlock ();
            }
        }


        private boolean verify (String parentTag)
        {

            CnCLogger.Log.d("Verification request from %s for %s with path: %s", TextUtils.isEmpty
                    (parentTag) ? "null" : parentTag, tag, path);

            boolean ok = true;

            CnCLogger.Log.d("Verifying dependants for: %s", tag);
            Enumeration<WatchedDirectory> enumeration = children.elements ();
            while ( enumeration.hasMoreElements () )
            {
                WatchedDirectory next = enumeration.nextElement ();
                // Dependants are verified before the watched path; one failure marks the whole
                // node unverified but does not stop the remaining checks or the main directory
                // creation.
                if ( !next.verify (tag))
                {
                    CnCLogger.Log.e("Verification of dependant %s with path:  %s  FAILED", next.tag, next
                            .path);
                    ok = false;
                }
            }

            //make sure the watched folder exists, creating it if needed
            File f = new File(path);
            if(!f.exists()) {
                CnCLogger.Log.d("path for %s does not exist creating", tag);
                boolean created = CommonUtil.Directory.mkdirs (path);
                CnCLogger.Log.d("main path creation returned: %s", created);
                if ( !created )
                {
                    ok = false;
                }
            }

            // Recorded so startWatching can refuse to watch a directory that is not known to
            // exist.
            verified.set (ok);

            return ok;
        }

        /**
         * Override the onEvent method and test for events specific to the directory
         * for which the instance of the object has been instantiated.
         * @param event - indicates the event type which occured
         * @param path - is the path to the file which fired the event
         */
        @Override
        public final void onEvent(int event, String path) {

            CnCLogger.Log.d("%s Received event %s for %s",tag, event, path);
            // Only the loss of the watched directory itself triggers recovery; DELETE events for
            // entries inside the top-level directory are logged only.
            if (event == FileObserver.DELETE_SELF) {
                CnCLogger.Log.d("%s Received a Self Deletion event for %s",tag, path);
                verifyAndRestart();
            }
        }

        /**
         * Start monitoring of the file.  This should be called after directories have been
         * verified.
         */
        @Override
        public final void startWatching() {
            CnCLogger.Log.d(" %s with path: %s", tag, path);
            if(watching.get ())
            {
                CnCLogger.Log.d("Already watching %s with path: %s will return NOOP.", tag, path);
                return;
            }

            if(!verified.get ())
            {
                CnCLogger.Log.d("Cannot watch - not verified %s with path: %s will return NOOP.", tag, path);
                return;
            }

            super.startWatching ();

            watching.set (true);
            Enumeration<WatchedDirectory> enumeration = children.elements ();
            while ( enumeration.hasMoreElements () )
            {
                WatchedDirectory child = enumeration.nextElement ();
                // Children that are already running and verified are left alone; the rest get
                // their own verify-and-restart loop.
                if ( child.watching.get () && child.verified.get () )
                {
                    continue;
                }
                child.verifyAndRestart ();
            }
            // Re-checked after the children start, so a deletion in that window leaves verified
            // false and makes the verifyAndRestart loop run again.
            verified.set (new File(path).exists ());
        }

        /**
         * Stop monitoring the file.
         */
        @Override
        public final void stopWatching ()
        {
            if(!watching.get ())
            {
                CnCLogger.Log.d("Already not watching %s with path: %s will return NOOP.", tag, path);
                return;
            }

            CnCLogger.Log.d("stopwatching %s with path: %s", tag, path);

            super.stopWatching ();

            watching.set (false);

            Enumeration<WatchedDirectory> enumeration = children.elements ();
            while ( enumeration.hasMoreElements () )
            {
                // Stopping cascades, so a parent restart also re-registers every dependant.
                enumeration.nextElement ().stopWatching ();
            }
        }
    }

    /**
     * Returns the singleton instance.
     */
    public static DirectoryMaintainer getInstance() {

        return SingletonHolder.INSTANCE;
    }


    /**
     * Starts watching a directory and creates its dependant directories.
     */
    public boolean addandCreateDirectoryWithDependants(String path, String... dependants)
    {
        try
        {
            monitorLock.lock ();
            if(isMonitored (path))
            {
                CnCLogger.Log.d("The path '%s' already monitored. return true", path);
            }
            File f = new File(path);
            if(f.exists () && !f.isDirectory ())
            {
                CnCLogger.Log.d("The path '%s' is not for a directory. return false", path);
                return false;
            }
            if(!ensureExists (f))
            {
                CnCLogger.Log.d("Could not create main file path. return false");
            }
            //create each dependant directory
            for(int i = 0; i < dependants.length;i++)
            {
                if ( !ensureExists (new File (dependants[i])))
                {
                    CnCLogger.Log.d("Could not create dependant path '%s'. returning false", dependants[i]);
                    return false;
                }
            }

            // The constructor creates and starts watching at once; an earlier watcher for the same
            // path is stopped first, as both share one watch on the path, then replaced in the map.
            WatchedDirectory old = watchers.get (path);
            if ( old != null )
            {
                old.stopWatching ();
            }
            watchers.put (path, new WatchedDirectory(path, dependants));

            return true;
        }
        finally
        {
            monitorLock.unlock ();
        }


    }

    public boolean isMonitored(String path)
    {
        try
        {
            monitorLock.lock ();
            // Same as a key lookup on the map of watched top-level paths.
            return ((AbstractMap) watchers).keySet ().contains(path);
        }
        finally
        {
            monitorLock.unlock ();
        }

    }

    /**
     * Holder for the singleton instance
     */
    static final class SingletonHolder {
        /**
         * Built on the first getInstance call; class initialisation makes this thread safe, so
         * instanceCount should stay at 1.
         */
        public static final DirectoryMaintainer INSTANCE  = new DirectoryMaintainer();
    }
}
