/*
 * Provides one process-wide logger that stamps each call with its caller's class, method, file,
 * line and process and thread ids, then hands the record to a background executor that passes it
 * to a java.util.logging Logger. initialise sets this up off the main thread: it reads the level
 * and the file-logging flag from shared preferences, names the Logger, and attaches a LogHandler
 * that uses LogFormatter. LogFormatter builds the file text and also prints each record to logcat.
 * State lives in static and per-instance atomics, and initState, a lock and a ready condition let
 * concurrent callers wait for one initialisation. A self-registering broadcast receiver changes
 * the level and the file flag at runtime and persists them to preferences.
 */
package com.briridor.virtuososdk.utility.logger;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCReentrantLock;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadFactory;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadPoolExecutor;
import com.briridor.virtuososdk.monitor.ExternalStorageInfo;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.LogConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Logger that writes records to logcat and, through a file handler, to log files.
 */
public enum CnCLogger {
    /**
     * The single enum constant, so every caller shares the same executor, formatter, lock and
     * state through CnCLogger.Log.
     */
    Log;

    /**
     * Set once during initialise to the flattened "package/class" component name of CnCLogger,
     * used both as the Logger name and as the logger name on every record.
     */
    static private final AtomicReference<String> loggerName = new AtomicReference(null);
    static private final AtomicReference<String> logFilePattern = new AtomicReference(null);
    /**
     * Caches CommonUtil's root directory; when that lookup gives null it stays null and
     * getRootPath retries on the next call.
     */
    static private final AtomicReference<String> rootPath = new AtomicReference(null);
    static private final AtomicReference<String> logsPath = new AtomicReference(null);
    static private final AtomicReference<String> zipPath = new AtomicReference(null);
    /**
     * Mirrors the "to_file" preference after setFileLogging reloads it, and is read through
     * isFileLogging.
     */
    static private final AtomicBoolean logToFile = new AtomicBoolean(false);
    /**
     * Holds the one receiver kept registered; receivers built by later initialise passes are
     * released if this is already set.
     */
    static private AtomicReference<CnCLogConfiguratonReceiver> configReceiver = new AtomicReference<>(null);
    /**
     * Creates "<root>/logs/" on first use and caches the path only after mkdirs returns true, so
     * it returns null while the root is unknown or the directory could not be made.
     */
    static public String LogPath(@Nullable Context context) {
        String base = getRootPath();
        if(base != null && logsPath.get() == null) {
            if(CommonUtil.Directory.mkdirs(new File(base + "/logs/"))) {
                //We will set the path here if it has not been set by another thread during this activity.
                //Note that it would be very unusual for another thread to come in here and set this path
                //but we protect against the possibility nonetheless.
                logsPath.compareAndSet(null, base+"/logs/");
            }
        }
        return logsPath.get();
    }
    /**
     * Same pattern as LogPath for "<root>/logs/zip/", with its own cache, and it also returns null
     * until creation succeeds.
     */
    static public String LogZipPath(@Nullable Context context) {
        String base = getRootPath();
        if(base != null && zipPath.get() == null) {
            if(CommonUtil.Directory.mkdirs(new File(base + "/logs/zip/"))) {
                //We will set the path here if it has not been set by another thread during this activity.
                //Note that it would be very unusual for another thread to come in here and set this path
                //but we protect against the possibility nonetheless.
                zipPath.compareAndSet(null, base+"/logs/zip/");
            }
        }
        return zipPath.get();
    }

    /**
     * Null until initialise reaches the Logger setup; getLogger triggers initialise while it is
     * unset.
     */
    private final AtomicReference<Logger> javaLogger = new AtomicReference<Logger>(null);

    private final int fileSizeLimit = 512*1024;
    private final int fileCount = 4;
    /**
     * Null before initialisation, in which case getLevel falls back to LogConfig.LEVEL.
     */
    private final AtomicReference<Level> currentLevel = new AtomicReference<Level>(null);

    /**
     * Set during initialise; setFileLogging and the receiver read it directly, so they must only
     * run after initialise has stored it.
     */
    private final AtomicReference<SharedPreferences> prefs = new AtomicReference<SharedPreferences>(null);

    private final int uninitialisedState = -1;
    private final int initialisingState = 0;
    private final int readyState = 1;

    /**
     * Called by LogHandler when the logs directory vanishes: the dead handler is detached and
     * closed before setupFileHandler recreates the directories and attaches a fresh one.
     */
    private final LogHandler.ILogHandlerObserver handlerObserver = new LogHandler.ILogHandlerObserver() {
        @Override
        public void logDirDeleted() {
            //We receive this if the handler detects that the logs dir has been deleted whilst
            //we are running.  In this case, we can no longer log to file and must close and re-open the
            //log handler.
            getLogger().removeHandler(fileHandler);
            fileHandler.close();
            fileHandler = null;
            setupFileHandler();
        }
    };



    /**
     * Static and shared by setupFileHandler, handlerObserver and the receiver, which updates its
     * level when the broadcast changes it.
     */
    static private LogHandler fileHandler;



    /**
     * Moves from -1 (uninitialised) to 0 (initialising) to 1 (ready); an interrupted
     * initialisation sets it back to -1 so a later call can retry.
     */
    private final AtomicInteger initState = new AtomicInteger(uninitialisedState);

    private final CnCReentrantLock lock = new CnCReentrantLock();
    /**
     * The predicate reports completion once initState is ready, and initialise awaits this so
     * threads that arrive during another thread's setup wait for the logger to be usable.
     */
    private final CnCReentrantLock.AwaitableCondition readyCondition = lock.newCondition(new  CnCReentrantLock.Predicate() {

        @Override
        public boolean complete(Object o) {
            return initState.get() == readyState;
        }
    });

    /**
     * One formatter shared by every file handler created; its methods are synchronized because it
     * reuses a Date and an argument array between calls.
     */
    private final LogFormatter formatter = new LogFormatter();





    /**
     * Captures every caller detail on the logging thread at construction time, because run
     * executes later on the log executor, where Thread.currentThread and Process.myTid would
     * describe the log thread instead.
     */
    final class CallerLogRecord extends LogRecord implements Runnable {
        final int uid;
        final int pid;
        final String threadName;
        final String fileName;
        final int lineNumber;

        /**
         * aboveElement is the stack frame of the code that called a level method; a trailing
         * Throwable becomes the thrown value, so e("read %s failed", path, ex) keeps [path] as
         * parameters and ex as the thrown exception.
         */
        CallerLogRecord(Level level,@NonNull StackTraceElement aboveElement, @NonNull String msg, Object... parameters) {
            super(level, msg);

            setSourceClassName(aboveElement.getClassName());
            setSourceMethodName(aboveElement.getMethodName());
            setLoggerName(loggerName.get());

            if(parameters != null && parameters.length > 0) {
                if(parameters[parameters.length-1] instanceof Throwable) {
                    setThrown((Throwable)parameters[parameters.length-1]);
                    setParameters(Arrays.copyOf(parameters,parameters.length-1));
                } else {
                    setParameters(parameters);
                }
            }
            threadName = Thread.currentThread().getName();
            // Stores the Linux thread id from Process.myTid rather than the Java thread id, which
            // is what the formatter prints in brackets.
            setThreadID(Process.myTid());
            setMillis(System.currentTimeMillis());
            lineNumber = aboveElement.getLineNumber();
            fileName = aboveElement.getFileName();
            pid = Process.myPid();
            uid = Process.myUid();
        }

        @Override
        public void run() {

            // Runs on the log executor thread, so if the logger is not yet ready getLogger's
            // initialise call does its work or blocks on the lock rather than reposting as it
            // would on the main thread.
            getLogger().log(this);
        }


        @Override
        public String toString() {
            // Produces text like " 10123/4567[4570] a.b.Foo::bar[42]: msg"; the raw message is
            // appended without its parameters applied.
            StringBuilder str = new StringBuilder(" ");
            str.append(uid);
            str.append("/");
            str.append(pid);
            str.append("[");
            str.append(getThreadID());
            str.append("] ");
            str.append(getSourceClassName());
            str.append("::");
            str.append(getSourceMethodName());
            str.append("[");
            str.append(lineNumber);
            str.append("]: ");
            str.append(this.getMessage());
            return str.toString();
        }

    }

    /**
     * If initialisation has not set a level, one initialise attempt is made; when that still
     * leaves it null (for example called on the main thread, where initialise only posts),
     * LogConfig.LEVEL is used.
     */
    private Level getLevel() {
        if(currentLevel.get() == null) {
            initialise(null);
            if(currentLevel.get() == null) {
                return LogConfig.LEVEL;
            }
        }
        return currentLevel.get();
    }

    private void logAtLevel(Level level, String message, Object... data) {
        // Filtering applies only once ready, so records logged earlier are all queued and are
        // filtered later by the Logger and handler levels; after that, records below the threshold
        // are dropped and an OFF threshold drops everything.
        if(initState.get() == readyState && (level.intValue() < getLevel().intValue() || getLevel().intValue()==Level.OFF.intValue())) {
            return;
        }
      // Index 0 is logAtLevel and 1 the public level method, so index 2 is its caller; this holds
      // only while each level method calls logAtLevel directly.
      StackTraceElement[] strace = new Throwable().getStackTrace();
        enqueue(new CallerLogRecord(level, strace[2], message, data));
    }

    public final void severe(String string, Object... args) {
        logAtLevel(CommonUtil.CnCLogLevel.SEVERE, string, args);
    }

    /**
     * Accepts and discards its arguments; nothing is queued.
     */
    @SuppressWarnings("unused")
    public final void dev(String string, Object... args) {
    }

    public final void always(String string, Object... args) {
        logAtLevel(CommonUtil.CnCLogLevel.ALWAYS, string, args);
    }

    public final void d(String string, Object... args) {
        logAtLevel(CommonUtil.CnCLogLevel.DEBUG, string, args);
    }

    public final void e(String string, Object... args) {
        logAtLevel(CommonUtil.CnCLogLevel.ERROR, string, args);
    }

    public final void i(String string, Object... args) {
        logAtLevel(CommonUtil.CnCLogLevel.INFO, string, args);
    }

    @SuppressWarnings("unused")
    public final boolean isLevel(Level l) {
        // Tests exact equality, not the threshold: with the level at DEBUG, isLevel(ERROR) is
        // false although errors are logged, and it is false for any level before initialisation.
        return l != null && (currentLevel.get() != null ? currentLevel.get().equals(l) : false);
    }

    public final void v(String string, Object... args) {
        logAtLevel(CommonUtil.CnCLogLevel.VERBOSE, string, args);
    }

    @SuppressWarnings("unused")
    public final void w(String string, Object... args) {
        logAtLevel(CommonUtil.CnCLogLevel.WARN, string, args);
    }


    static boolean isFileLogging() { return logToFile.get(); }

    /**
     * Writes the flag only when it differs from the stored value, commits synchronously, then
     * reloads it into logToFile. Its always calls are queued, so during initialise they wait on
     * the log thread until setup releases the lock.
     */
    private void setFileLogging(boolean enable) {
        always("enable log to file: " + enable);

        boolean current = prefs.get().getBoolean("com.briridor.virtuososdk.logging.to_file", false);
        if(current != enable) {
            SharedPreferences.Editor edit = prefs.get().edit();
            edit.putBoolean("com.briridor.virtuososdk.logging.to_file", enable);
            edit.commit();
        }
        logToFile.set(prefs.get().getBoolean("com.briridor.virtuososdk.logging.to_file",enable));
        always("Log to file enabled: " + logToFile.get());
    }

    /**
     * Attaches a LogHandler for logFilePattern with the current level, shared formatter and
     * observer; on IOException the error is queued with the exception attached and the Logger
     * keeps no file handler.
     */
    private void  setupFileHandler() {
        ExternalStorageInfo storage = ExternalStorageInfo.getInstance();
        if(!storage.isMounted()) {
            storage.isWritable();
        }

        // Recreates the zip directory and its parent path, which also matters when handlerObserver
        // rebuilds the handler after the logs directory was deleted.
        CommonUtil.Directory.mkdirs(new File(getRootPath() + "/logs/zip/"));
        try {
            Level l = getLevel();
            getLogger().setLevel(l);
            fileHandler = new LogHandler(logFilePattern.get());
            fileHandler.setFormatter(formatter);
            fileHandler.setLevel(l);
            fileHandler.setFilter(null);
            fileHandler.observer = handlerObserver;

            getLogger().addHandler(fileHandler);
        } catch (IOException e) {
            e("Unable to create log file handler", e);
        }
    }

    /**
     * Doubles as the lazy initialisation trigger; it can still return null when initialise could
     * not finish, such as on the main thread or without any context.
     */
    private Logger getLogger() {
        if(javaLogger.get() == null) {
            initialise(null);
        }
        return javaLogger.get();
    }

    /**
     * Callers never wait on formatting or file writes; the record is run later on the log
     * executor.
     */
    private void enqueue(CallerLogRecord rec) {
        executor.submit(rec);
    }

    private ExecutorService executor;

    {
        // Runs when the enum constant is created, so the executor exists before any level method
        // can enqueue; rejected records go to the handler below.
        executor = new CnCThreadPoolExecutor(1, 1, new CnCThreadFactory("log", 4));
        ((CnCThreadPoolExecutor)executor).setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                new StringBuilder("Rejected a Log task: ").append(r);
            }
        });
    }


    /**
     * On the main looper this only hands a retry to CommonUtil.post and returns, so the main
     * thread never takes the lock or touches disk. Elsewhere it resolves the application context,
     * then under the lock one thread wins the uninitialised-to-initialising switch and does the
     * setup while others wait for ready.
     */
    public void initialise(@Nullable final Context context) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            if(initState.get() != readyState) {

                CommonUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        initialise(context);
                    }
                });

            }
            return;
        }
        if(initState.get() != readyState) {
            Context ctx = context == null ? CommonUtil.getApplicationContext() : context.getApplicationContext();
            // The context is stashed first because getRootPath below reads CommonUtil's stored
            // context to find the root directory.
            if(ctx != null && CommonUtil.getApplicationContext() == null) {
                //Stash the context if there isn't already one
                CommonUtil.setApplicationContext(ctx);
            }
            lock.lock();
            try {
                if(ctx != null && initState.compareAndSet(uninitialisedState, initialisingState)) {
                    logFilePattern.compareAndSet(null, getRootPath() + "/logs/%g.log");
                    prefs.compareAndSet(null, ctx.getSharedPreferences("com.briridor.virtuososdk.logging", Context.MODE_PRIVATE));

                    // -1 means no stored level; the LogConfig default is then written back so
                    // later reads and the receiver's comparison find a real value.
                    int p = prefs.get().getInt("com.briridor.virtuososdk.logging.logging_level",-1);
                    if(p == -1) {
                        SharedPreferences.Editor edit = prefs.get().edit();
                        edit.putInt("com.briridor.virtuososdk.logging.logging_level",LogConfig.LEVEL.intValue());
                        p = LogConfig.LEVEL.intValue();
                        edit.commit();
                    }

                    // Runs before javaLogger exists, so its always records are queued and only
                    // reach the Logger after this setup finishes.
                    setFileLogging(prefs.get().getBoolean("com.briridor.virtuososdk.logging.to_file", logToFile.get()));
                    currentLevel.set(CommonUtil.CnCLogLevel.fromInt(p));
                    // ComponentName.flattenToString gives the "package/class" form, which makes
                    // the Logger name specific to the host app.
                    loggerName.compareAndSet(null, new ComponentName(ctx, CnCLogger.class).flattenToString());

                    javaLogger.compareAndSet(null, Logger.getLogger(loggerName.get()));

                    setupFileHandler();
                    // Ready is set only after the file handler is attached, so waiters and
                    // logAtLevel's filter never see a half-built logger.
                    initState.set(readyState);
                }
                readyCondition.await();  //Wait for anyone else who was waiting on the init to complete
                // The receiver registers itself in its constructor, so each pass here registers
                // one; only the first is kept in configReceiver and the rest are unregistered at
                // once.
                CnCLogConfiguratonReceiver receiver = new CnCLogConfiguratonReceiver();
                if(!configReceiver.compareAndSet(null, receiver)) {
                    //If we didn't stash the log configuration receiver we need to release it.
                    receiver.release();
                }
                return;
            } catch (InterruptedException e) {
                e("Issue initializing", e);
                // Only an in-progress initialisation is rolled back; a state already set to ready
                // is left alone.
                initState.compareAndSet(initialisingState, uninitialisedState);
            } finally {
                // Signalled in finally so one waiting thread is woken whether setup succeeded,
                // failed or was interrupted.
                readyCondition.signal();
                lock.unlock();
            }
        }
    }

    /**
     * Caches only a non-null root; a null result is stored as null and looked up again on the next
     * call.
     */
    private static final String getRootPath() {
        String ret = rootPath.get();
        if(ret == null) {
            String root = CommonUtil.Directory.getRootOrNull(CommonUtil.getApplicationContext());
            rootPath.compareAndSet(null, root);
        }
        return rootPath.get();
    }

    /**
     * Returns the file line and, as a side effect, prints the same record to logcat, so logcat
     * output happens whenever the file handler formats a record.
     */
    static final class LogFormatter extends SimpleFormatter {
        private static MessageFormat dateFormat = null;
        private Date date = new Date();
        private Object[] dateArgs = new Object[1];

        @Override
        public synchronized String format(LogRecord record) {
            StringBuffer sb = new StringBuffer();

            long milli = record.getMillis();
            date.setTime(milli);
            dateArgs[0] = date;
            StringBuffer dateBuffer = new StringBuffer();
            if(dateFormat == null) {
                dateFormat = new MessageFormat("{0,date,dd.MM.yyyy HH:mm:ss:SSS }");
            }
            dateFormat.format(dateArgs, dateBuffer, null);
            sb.append(dateBuffer);
            String className = record.getLoggerName();
            if(record.getSourceClassName() != null) {
                className = record.getSourceClassName();
            }
            // Shortens the package prefix, so "com.briridor.virtuososdk.foo.Bar" becomes
            // "cncsdk.foo.Bar" both in the file and as the logcat tag.
            className = className.replace("com.briridor.virtuoso", "cnc");
            CallerLogRecord callRec = null;
            if(record instanceof CallerLogRecord) {
                callRec = (CallerLogRecord)record;
                sb.append(callRec.uid).append("/").append(callRec.pid).append("[").append(record.getThreadID()).append("]");
            }
            sb.append(" ").append(record.getLevel().getLocalizedName()).append(" ").append(className);

            // The logcat text leaves out the timestamp, ids and class, since the class is passed
            // as the logcat tag instead.
            StringBuffer androidMsg = new StringBuffer();
            if(callRec != null) {
                String str = "::" + record.getSourceMethodName() + " " + callRec.fileName + "(" + callRec.lineNumber + "): ";
                sb.append(str);
                androidMsg.append(str);
            }

            androidMsg.append(record.getLevel().getLocalizedName()).append(": ");
            String  message = formatMessage(record);
            androidMsg.append(message);
            sb.append(message);
            sb.append("\r\n");

            if(record.getThrown() != null) {
                try {
                    androidMsg.append("\r\n");
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    record.getThrown().printStackTrace(pw);
                    pw.close();
                    androidMsg.append(sw.toString());
                    sb.append(sw.toString());
                } catch (Exception ignored) {
                }
            }
            // Maps the java.util.logging level to a logcat priority and logs under the shortened
            // class name as tag.
            android.util.Log.println(CommonUtil.CnCLogLevel.androidLevel(record.getLevel()), className, androidMsg.toString());
            return sb.toString();
        }

        @Override
        public synchronized String formatMessage(LogRecord record) {
            String s = super.formatMessage(record);
            if(s.indexOf("%") >= 0 && record.getParameters() != null && record.getParameters().length > 0) {
                s = String.format(s, record.getParameters());
            }
            return s;
        }
    }

    /**
     * Listens for the logging configuration action; "filelog" toggles file logging and "loglevel"
     * sets the level, both persisted to preferences.
     */
    public static class CnCLogConfiguratonReceiver extends BroadcastReceiver {

        public CnCLogConfiguratonReceiver() {
            CommonUtil.Broadcasts.registerReceiver(this, new IntentFilter("virtuoso.internal.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING"));
        }

        /**
         * Exceptions from unregistering, such as for a receiver that was never registered, are
         * swallowed so release can always be called.
         */
        public void release() {
            try {
                CommonUtil.Broadcasts.unregisterReceiver(this);
            } catch (Exception  ignore) {

            }
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            if(intent == null)  {
                return;
            }
            String action = intent.getAction();
            if(TextUtils.isEmpty(action)) {
                return;
            }
            // initialise is called with the receiving context first so prefs, the level and
            // javaLogger can be set up before the extras are applied.
            CnCLogger.Log.initialise(ctx);
            if(action.equals("virtuoso.internal.intent.action.CONFIGURE_VIRTUOSO_SERVICE_LOGGING")) {
                Log.always("received log configure action");

                Bundle extras = intent.getExtras();
                if(extras == null) {
                    return;
                }

                // File logging changes only when the extra is present, so a broadcast carrying
                // just "loglevel" leaves it as is.
                if(extras.containsKey("filelog")) {
                    Log.setFileLogging(extras.getBoolean("filelog", false));
                }

                // -1 marks an absent "loglevel" extra, and then only the file flag may have
                // changed.
                int levelIncoming = intent.getExtras().getInt("loglevel", -1);
                if(levelIncoming == -1) {
                    Log.always("no loglevel change to action on.");
                    return;
                }
                CommonUtil.CnCLogLevel nextLevel = CommonUtil.CnCLogLevel.fromInt(levelIncoming);
                if(nextLevel != null) {
                    // Any level above ERROR is lowered to ERROR, so a broadcast can raise the
                    // threshold but can never silence error records.
                    if(nextLevel.intValue() > CommonUtil.CnCLogLevel.ERROR.intValue()) {
                        Log.always("Attempt made to disable error logs with %s - overriding to error.", nextLevel);
                        nextLevel = CommonUtil.CnCLogLevel.ERROR;
                    }
                    Level currentLevel = Log.getLevel();
                    if(currentLevel.equals(nextLevel)) {
                        Log.always("Attempt to set loglevel to equal level.");
                        return;
                    }

                    int setLevel = nextLevel.intValue();
                    int p = Log.prefs.get().getInt("com.briridor.virtuososdk.logging.logging_level", -1);
                    // The new level is persisted so the next initialise starts with it; when it is
                    // already stored, setLevel keeps the same value.
                    if(p != setLevel) {
                        // we have a new logging level preference
                        SharedPreferences.Editor edit = Log.prefs.get().edit();
                        edit.putInt("com.briridor.virtuososdk.logging.logging_level",setLevel);
                        edit.commit();
                    } else {
                        setLevel = p;
                    }

                    CommonUtil.CnCLogLevel newLevel = CommonUtil.CnCLogLevel.fromInt(setLevel);
                    Log.always("Setting logging  level: " + currentLevel + " to newlevel: " + newLevel);
                    // The in-memory level changes only if no other thread replaced currentLevel
                    // since it was read above, but the Logger and handler levels below are set
                    // either way.
                    Log.currentLevel.compareAndSet(currentLevel, newLevel);
                    // Logger and file handler are both updated, since each filters records on its
                    // own and a stale level on either would drop or admit the wrong records.
                    Log.javaLogger.get().setLevel(newLevel);
                    if(fileHandler != null) {
                        fileHandler.setLevel(newLevel);
                    }
                }
            }
        }
    }

}
