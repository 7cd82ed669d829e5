package com.briridor.virtuososdk.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Monitor of system and process level CPU usage, written as a singleton class.</p>
 * <p>  Usage:
 * <pre>
 *  final CpuMonitor monitor = CpuMonitor.instance();
 *  monitor.addObserver(new ICpUObserver() {
 *
 * 					&#064;Override
 * 					void notSupported() {
 * 						// CPU monitoring is not supported for this device.
 * 						// client code should react accordingly, and branch logic.
 * //do something here
 * 					      }
 *
 * 					&#064;Override
 * 					void processLoadChange(float percent) {
 * //do something here
 * 					      }
 *
 * 					&#064;Override
 * 					void processThresholdChange(int threshold, float percent) {
 * //do something here
 * 					      }
 *
 * 					&#064;Override
 * 					void systemLoadChange(float percent) {
 * //do something here
 * 					      }
 *
 * 					&#064;Override
 * 					void systemThresholdChange(int threshold, float percent) {
 * //do something here
 * 					      }
 * 				});
 * 		...
 * 		//remember that this caches references, so unregister when no longer interested
 *  monitor.removeObserver(observer);
 * </pre>
 * </p>
 */
public final class CpuMonitor {
    /**
     * Once unreferenced, the monitor may be collected. instance() then returns a fresh one with
     * supported() true again and no observers.
     */
    private static SoftReference<CpuMonitor> instanceRef;
    private CpuInfo cpuInfo;

    /**
     * Describes the monitoring thresholds for CPU usage.
     */
    public static final class Threshold {
        /**
         * Below twenty percent load on the CPU.
         */
        public static final int LOW = 0;

        /**
         * Twenty to below sixty percent load on the CPU.
         */
        public static final int NORMAL = 1;

        /**
         * Sixty to below ninety percent load on the CPU.
         */
        public static final int HIGH = 2;

        /**
         * Ninety percent load on the CPU and above.
         */
        public static final int CRITICAL = 3;

        private Threshold() {
        }
    }

    /**
     * Simple representation of the CPU usage statistics using a couple of possible thresholds, with recording of peaks etc.
     */
    public class CpuData {
        /**
         * Usage is a percentage; update() maps it to a Threshold band.
         */
        private float usage = 0;
        private float peakUsage = 0;
        private int peakThreshold = 0;
        private int threshold = Threshold.LOW;

        /**
         * Clears the peak usage and threshold values, updating it to the current value.
         */
        public synchronized void clearPeak() {
            // Unlike resetPeak, this sets the peaks to the current reading rather than to zero.
            peakUsage = usage;
            peakThreshold = threshold;
        }

        /**
         * Gets the peak threshold.
         *
         * @return the peak threshold
         */
        public synchronized int getPeakThreshold() {
            return peakThreshold;
        }

        /**
         * Gets the peak usage.
         *
         * @return the peak usage
         */
        public synchronized float getPeakUsage() {
            return peakUsage;
        }

        /**
         * Gets the threshold.
         *
         * @return the threshold
         */
        public int getThreshold() {
            return threshold;
        }

        /**
         * Gets the usage.
         *
         * @return the usage
         */
        public float getUsage() {
            return usage;
        }

        /**
         * Reset peak usage and threshold to zero.
         */
        public synchronized void resetPeak() {
            peakUsage = 0;
            peakThreshold = Threshold.LOW;
        }

        /**
         * The <code>update</code> method takes a percentage level and updates the usage percentage and the threshold value
         * based on that level.
         *
         * @param percent the percentage to set the statistics to
         * @return flags: 0x01 when the threshold changed, 0x02 when the usage changed
         */
        public synchronized int update(float percent) {
            // Example: from usage 15 (LOW), update(65) sets HIGH and returns 0x03; a second
            // update(65) returns 0. Band edges: 20 is NORMAL, 60 is HIGH, 90 is CRITICAL.
            float previousUsage = usage;
            usage = percent;
            int previousThreshold = threshold;
            int logic = 0;

            if (percent < 20) {
                threshold = Threshold.LOW;
            } else if (percent < 60) {
                threshold = Threshold.NORMAL;
            } else if (percent < 90) {
                threshold = Threshold.HIGH;
            } else {
                threshold = Threshold.CRITICAL;
            }

            if (previousThreshold != threshold) {
                logic |= 0x01;
            }

            // This is an exact float comparison, so any change at all sets 0x02.
            if (previousUsage != usage) {
                logic |= 0x02;
            }

            // Check peak stats.
            if (getUsage() > getPeakUsage()) {
                peakUsage = getUsage();
            }

            // The peak threshold only rises. LOW accepts anything, NORMAL ignores LOW, HIGH
            // accepts only CRITICAL, and CRITICAL is kept until clearPeak or resetPeak.
            switch (peakThreshold) {
                case Threshold.LOW: {
                    peakThreshold = threshold;
                }
                break;

                case Threshold.NORMAL: {
                    if (threshold != Threshold.LOW) {
                        peakThreshold = threshold;
                    }
                }
                break;

                case Threshold.HIGH: {
                    if (threshold == Threshold.CRITICAL) {
                        peakThreshold = threshold;
                    }
                }
                break;
            }

            return logic;
        }
    }

    /**
     * Consolidates the system and process data.
     */
    public class CpuInfo {

        /**
         * Each CpuData locks on itself. The CpuInfo lock therefore does not keep an update from
         * landing between the system and process peak resets.
         */
        private CpuData systemData = new CpuData();
        private CpuData processData = new CpuData();

        /**
         * Clear peak data.
         */
        public synchronized void clearPeakData() {
            systemData.clearPeak();
            processData.clearPeak();
        }

        /**
         * Gets process info.
         *
         * @return the process info
         */
        public CpuData getProcessInfo() {
            return processData;
        }

        /**
         * Gets system info.
         *
         * @return the system info
         */
        public CpuData getSystemInfo() {
            return systemData;
        }

        /**
         * Reset peak data.
         */
        public synchronized void resetPeakData() {
            systemData.resetPeak();
            processData.resetPeak();
        }
    }

    /**
     * The ICpUObserver interface, containing the method signatures for the observer support.
     * Classes can implement this observer support to receive CPU change events.
     */
    public interface ICpUObserver {
        /**
         * Called when CPU monitoring is not supported.
         */
        void notSupported();

        /**
         * Called when the client app load on the CPU changes.
         *
         * @param percent the new usage percentage
         */
        void processLoadChange(float percent);

        /**
         * Called when the client Application's threshold level changes from one level to another.  Such as Normal to High.
         *
         * @param threshold the new measured threshold level
         * @param percent   the new usage percentage that precipitated the change
         */
        void processThresholdChange(int threshold, float percent);

        /**
         * Called when the system load changes.
         *
         * @param percent the new usage percentage
         */
        void systemLoadChange(float percent);

        /**
         * Called when the system threshold level changes from one level to another.  Such as Normal to High.
         *
         * @param threshold the new measured threshold level
         * @param percent   the new usage percentage that precipitated the change
         */
        void systemThresholdChange(int threshold, float percent);
    }

    private volatile boolean monitoring = false;

    private List<ICpUObserver> observers = null;
    private volatile HandlerThread monitorThread;
    /**
     * Starts true and moves to false at most once, through compareAndSet in the monitoring loop.
     * Nothing sets it back to true for this instance.
     */
    private final AtomicBoolean supportedFlag = new AtomicBoolean(true);

    // Use our known process ID
    private int processId;

    /**
     * The process ID is taken once, so the monitor always samples the process it was created in.
     */
    private CpuMonitor() {
        observers = new ArrayList<>();
        cpuInfo = new CpuInfo();
        //determine our own process ID to query ourselves later.
        processId = android.os.Process.myPid();
    }

    /**
     * Stops monitoring and tells the observers that CPU monitoring is not supported.
     */
    private void handleNotSupported() {

        // Runs on the monitoring thread. Monitoring stops first, so the loop exits at its next
        // check after the two-second wait instead of sampling again.
        synchronized (this) {
            stopMonitoring();
            for (ICpUObserver observer : observers) {
                observer.notSupported();
            }
        }
    }

    /**
     * Notifies the observers to the state of the CPU data caught in the {@link MonitorUtil.StatUtil}
     *
     * @param processFlag the process flag
     * @param systemFlag  the system flag
     */
    private void notifyObservers(int processFlag, int systemFlag) {

        // Called from the monitoring thread while the monitor lock is held. Callbacks must not add
        // or remove observers, because the reentrant lock would let the list change mid-iteration.
        synchronized (this) {
            for (ICpUObserver observer : observers) {
                if ((processFlag & 0x01) == 0x01) {
                    observer.processThresholdChange(cpuInfo.processData.threshold, cpuInfo.processData.usage);
                } else if ((processFlag & 0x02) == 0x02) {
                    observer.processLoadChange(cpuInfo.processData.usage);
                }

                if ((systemFlag & 0x01) == 0x01) {
                    observer.systemThresholdChange(cpuInfo.systemData.threshold, cpuInfo.systemData.usage);
                } else if ((systemFlag & 0x02) == 0x02) {
                    observer.systemLoadChange(cpuInfo.systemData.usage);
                }
            }
        }
    }

    /**
     * Thread safe access to the monitor
     *
     * @return the shared monitor instance
     */
    public synchronized static CpuMonitor instance() {
        CpuMonitor myInstance = null;
        // if we have a reference, then dig a level deeper to determine if its still a viable object.
        if (null != instanceRef) {
            myInstance = instanceRef.get();
        }

        // if we don't have an instance ref or the instance flatlined somewhere, we need a new one.
        if (null == myInstance) {
            myInstance = new CpuMonitor();
            instanceRef = new SoftReference<>(myInstance);
        }

        return myInstance;
    }

    /**
     * Thread safe add of an observer for CPU activity changes
     *
     * @param observer the observer to register for receiving CPU change events
     */
    public synchronized final void addObserver(ICpUObserver observer) {
        // Once the device is unsupported, a new observer is told so at once and is not stored. A
        // null observer still reaches startMonitoring, which returns early when already running.
        if (null != observer) {
            if (!supported()) {
                observer.notSupported();
                return;
            }

            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        // just in case it's to first time
        startMonitoring();
    }

    /**
     * Use to cleanup any associated resources. Unregisters for CPU monitoring events and stops running threads etc.
     */
    public final void dispose() {
        // The instance stays usable: a later addObserver starts a new monitoring thread.
        synchronized (this) {
            if (monitoring) {
                stopMonitoring();
            }

            observers.clear();
        }
    }

    /**
     * The <code>processThreshold</code> method can be used to query the thershold of CPU usage currently attributed to this app process.
     *
     * @return the current process threshold
     */
    public final int processThreshold() {
        return cpuInfo.processData.threshold;
    }

    /**
     * The <code>processUsage</code> method can be used to query the current usage of CPU against our process.
     *
     * @return the current process usage
     */
    public final float processUsage() {
        return cpuInfo.processData.usage;
    }

    /**
     * Thread safe removal of registered observers for CPU changes
     *
     * @param observer the observer to remove
     */
    public synchronized final void removeObserver(ICpUObserver observer) {
        if (null != observer) {
            observers.remove(observer);
        }
    }

    /**
     * Lazily starts monitoring using a {@link HandlerThread} if monitoring is supported.
     *
     * @return true if monitoring is running
     */
    public final boolean startMonitoring() {
        // After the device is marked unsupported, this returns false for good.
        if (!supported()) {
            return false;
        }

        if (monitoring) {
            return true;
        }

        // Set before the thread starts, so the posted loop sees true on its first check. A second
        // call returns at the check above instead of starting another thread.
        monitoring = true;

        //the HandlerThread provides the looper the monitoring loop runs on.
        monitorThread = new HandlerThread("CPU monitoring");
        final HandlerThread ownThread = monitorThread;
        monitorThread.start();
        //run a loop while the monitoring is on
        Handler h = new Handler(monitorThread.getLooper());
        h.post(new Runnable() {
            int failureCount = 0;
            @Override
            public final void run() {
                // Each pass takes two samples one second apart, then waits two seconds. Readings
                // therefore arrive about every three seconds, and a stop takes effect only at the
                // next check.
                while (monitoring && ownThread == monitorThread) {
                    MonitorUtil.StatUtil statUtil = new MonitorUtil.StatUtil();
                    String stat1System = statUtil.readSystem();
                    String stat1Process = statUtil.readProcess(processId);

                    try {
                        // If this sleep is interrupted, the interrupt is logged and the second
                        // sample is taken early.
                        Thread.sleep(1000);
                    } catch (Exception ignored) {
                        CnCLogger.Log.d("This exception has been caught and ignored.  It is logged for tracking purposes.", ignored);
                    }
                    String stat2System = statUtil.readSystem();
                    String stat2Process = statUtil.readProcess(processId);
                    // Only the system samples are checked for emptiness; empty process samples
                    // still go on to calcProcessCpuUsage.
                    if (!TextUtils.isEmpty(stat1System) && !TextUtils.isEmpty(stat2System)) {
                        try {
                            CnCLogger.Log.d("CPU Stat 1(" + stat1System + ") " + "CPU Stat 2(" + stat2System + ")");
                            failureCount = 0;
                            int sysFlg = 0;
                            int apFlg = 0;
                            float systemPercentageLoad = statUtil.calcSystemCpuUsage(stat1System, stat2System);
                            // Negative values are skipped.
                            if (systemPercentageLoad >= 0) {
                                sysFlg = cpuInfo.systemData.update(systemPercentageLoad);
                            }
                            // now process
                            long procULT = statUtil.getSystemUptime(stat1System.split(" "));
                            // The difference of getSystemUptime across the two system samples is
                            // passed as the interval for the process calculation.
                            float procPercentageLoad = statUtil.calcProcessCpuUsage(stat1Process, stat2Process, statUtil.getSystemUptime(stat2System.split(" ")) - procULT);
                            // Negative values are skipped.
                            if (procPercentageLoad >= 0) {
                                apFlg = cpuInfo.processData.update(procPercentageLoad);
                            }

                            // Observers hear nothing when neither the band nor the usage moved.
                            if (apFlg > 0 || sysFlg > 0) {
                                notifyObservers(apFlg, sysFlg);
                            }
                        } catch (Exception ignored) {
                            failureCount++;
                            if (failureCount > 3) {
                                // compareAndSet makes the switch to unsupported happen once, so
                                // observers receive a single notSupported.
                                if (supportedFlag.compareAndSet(true, false)) {
                                    handleNotSupported();
                                }
                            }
                        }
                    } else {
                        failureCount++;
                        // Consecutive empty system samples are counted here; the fourth in a row
                        // marks the device unsupported.
                        if (failureCount > 3) {
                            if (supportedFlag.compareAndSet(true, false)) {
                                handleNotSupported();
                            }
                        }
                    }

                    try {
                        // Here this is the Runnable, not the monitor, so the wait holds no monitor
                        // lock. An interrupt ends the loop.
                        synchronized (this) {
                            wait(2 * 1000);
                        }
                    } catch (InterruptedException ie) {
                        CnCLogger.Log.d("This exception was caught and gracefully handled.  It is logged for reporting purposes.", ie);

                        break;
                    }
                }
            }
        });

        return monitoring;
    }

    /**
     * Stops CPU monitoring etc.
     */
    public final void stopMonitoring() {
        if (monitorThread != null) {
            // quit() stops the looper but does not interrupt the loop already running; that loop
            // ends when it next sees monitoring false or another monitoring thread.
            monitorThread.quit();
            monitorThread = null;
        }
        monitoring = false;
    }

    /**
     * Determines if we consider this CPU to be supported
     *
     * @return true if support by this device
     */
    public final boolean supported() {
        return supportedFlag.get();
    }

    /**
     * The <code>systemThreshold</code> method can be used to query the shared system threshold of CPU usage.
     *
     * @return the current system threshold
     */
    public final int systemThreshold() {
        return cpuInfo.systemData.threshold;
    }

    /**
     * The <code>systemUsage</code> method can be used to query the overall usage of CPU, even by other system components.
     *
     * @return the current system usage
     */
    public final float systemUsage() {
        return cpuInfo.systemData.usage;
    }
}
