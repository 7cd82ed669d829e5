package com.briridor.virtuososdk.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Helper class to monitor memory usage readings.
 */

public final class MemoryMonitor {

    private int largeMemoryClassMb = 0;
    private long processTotalKb = 0;
    private long processFreeKb = 0;

    private Runtime runtime = Runtime.getRuntime();

    /**
     * Constructor requires an initial context and takes the first
     * memory readings.
     * @param context app context.
     */
    public MemoryMonitor(Context context) {
        // Readings are taken once here. Afterwards they change only when updateTotals is called
        // again.
        updateTotals(context);
    }
    /**
     * @return the memory(kb) available on the system as read on the last update.
     */
    public final long getProcessFreeKb() {
        return processFreeKb;
    }

    /**
     * @return the total memory(kb) of the system as read on the last update, or -1 on api versions
     * below JELLY_BEAN where it is not available.
     */
    public final long getProcessTotal() {
        return processTotalKb;
    }

    /**
     * Returns used estimate.
     * @return the total - free
     */
    public final long getProcessUsedKb() {
        // When the total is -1 (below JELLY_BEAN) the result is negative: a free value of 2048
        // gives -2049.
        return getProcessTotal() - getProcessFreeKb();
    }

    /**
     * @return simulating ActivityManager.MemoryInfo.availMem
     */
    public final long getRuntimeCurrentAvailableKb() {
        Runtime runtime = Runtime.getRuntime();
        // maxMemory is Long.MAX_VALUE when the runtime sets no limit, and dividing that by 1024
        // would not give a usable figure.
        long _availMem = runtime.maxMemory();
        if(_availMem == Long.MAX_VALUE) {
            //no upper limit reported, fall back to the memory currently held by the runtime.
            _availMem = runtime.totalMemory();
        }
        return _availMem / 1024;
    }

    /**
     * @return free memory within the runtime's currently allocated total.
     */
    public final long getRuntimeFreeKb() {
        return runtime.freeMemory() / 1024;
    }

    /**
     * @return the maximum memory the runtime will attempt to use.
     */
    public final long getRuntimeMaxAvailableKb() {
        return runtime.maxMemory() / 1024;
    }

    /**
     * @return the memory available. This is different per call and represents the memory actually set on runtime.
     */
    public final long getRuntimeTotalAvailableKb() {
        return runtime.totalMemory() / 1024;
    }

    /**
     * helper function for simpler used = total - free.
     * @return runtime total - free
     */
    public final long getRuntimeUsedKb() {
        return getRuntimeTotalAvailableKb() - getRuntimeFreeKb();
    }

    /**
     * @return the large memory class of the process, an indicator of how much will be tolerated before OOM is reached for this process.
     */
    public final int getTotalProcessIndicatorMb() {
        // This value is in MB, unlike every other reading here, which is in KB.
        return largeMemoryClassMb;
    }

    @Override
    public final String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{ \"runtimeFreeKb\": ");
        buffer.append(getRuntimeFreeKb());

        buffer.append(", \"runtimeAvailableKb\": ");
        buffer.append(getRuntimeTotalAvailableKb());

        buffer.append(", \"runtimeMaxKb\": ");
        buffer.append(getRuntimeMaxAvailableKb());

        buffer.append(", \"totalMem\": ");
        buffer.append(getProcessTotal());

        buffer.append(", \"freeMem\": ");
        buffer.append(getProcessFreeKb());

        buffer.append(", \"used\": ");
        buffer.append(getProcessUsedKb());

        buffer.append(", \"process maxMb\": ");
        buffer.append(getTotalProcessIndicatorMb());
        buffer.append(", }");
        return buffer.toString();
    }

    public final void updateTotals(Context context) {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            largeMemoryClassMb = activityManager.getLargeMemoryClass();
            // MemoryInfo.totalMem only exists from JELLY_BEAN onwards.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //not available this way
                processTotalKb = -1;
            } else {
                // MemoryInfo reports bytes, so 2147483648 bytes is stored as 2097152 KB.
                processTotalKb = (mi.totalMem / 1024);
            }
            processFreeKb = (mi.availMem / 1024);
        } catch(Exception e) {
            // Any failure leaves the previous readings in place. If it happens during
            // construction, all three fields stay at 0.
            CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
        }
    }
}
