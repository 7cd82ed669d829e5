package com.briridor.virtuososdk.monitor;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class MonitorUtil {

    private MonitorUtil() {
    }


    /**
     * Util helpers to assist with device monitor sampling.
     */
    public static final class StatUtil {

        /**
         * Returns the share of system busy ticks spent in the process: 20 process ticks over 80
         * system ticks gives 25. Returns -1 if the start counter is negative, the counter went
         * backwards, or the system difference is not positive.
         */
        public final float calcProcessCpuUsage(String startProcFileStr, String endProcFileStr, long systemUsageDiff) {
            String[] startProcess = startProcFileStr.split(" ");
            long processUptimeStart = getProcessUptime(startProcess);
            String[] endProcess = endProcFileStr.split(" ");
            long processUptimeEnd = getProcessUptime(endProcess);
            if (processUptimeStart >= 0 && processUptimeEnd >= processUptimeStart && systemUsageDiff > 0) {
                return (processUptimeEnd - processUptimeStart) * 100F / systemUsageDiff;
            }
            return -1f;
        }

        /**
         * Returns busy ticks as a share of all ticks between two cpu lines. With idle 1000 and
         * busy 500 at the start and idle 1060 and busy 540 at the end, the result is 40 / 100 *
         * 100 = 40. A null input, a failed parse, or no elapsed ticks gives -1.
         */
        public final float calcSystemCpuUsage(String startProcFileStr, String endProcFileStr) {
            float result = -1F;
            if (startProcFileStr != null && endProcFileStr != null) {
                // The aggregate cpu line has two spaces after "cpu". So split(" ") leaves an empty
                // token at index 1, and the counters start at index 2.
                String[] startSystem = startProcFileStr.split(" ");
                long systemIdleStart = getSystemIdleTime(startSystem);
                long systemUptimeStart = getSystemUptime(startSystem);

                String[] endSystem = endProcFileStr.split(" ");
                long systemIdleEnd = getSystemIdleTime(endSystem);
                long systemUptimeEnd = getSystemUptime(endSystem);

                if (systemIdleStart >= 0 && systemUptimeStart >= 0 && systemIdleEnd >= 0 && systemUptimeEnd >= 0) {
                    long startUsage = (systemIdleStart + systemUptimeStart);
                    long endUsage = (systemIdleEnd + systemUptimeEnd);

                    if (endUsage > startUsage && systemUptimeEnd >= systemUptimeStart) {
                        result = ((float) (systemUptimeEnd - systemUptimeStart) / (endUsage - startUsage)) * 100F;
                    }
                }
            }
            return result;
        }

        /**
         * System idle
         * @param data raw string split into chunks
         * @return idle value or -1 if gracefully failed conversion.
         */
        public final long getSystemIdleTime(String[] data) {
            long idle = -1;
            try {
               // With the split layout above, index 5 is the idle counter. data needs at least six
               // entries.
               return Long.parseLong(data[5]);
            } catch (NumberFormatException e) {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
            }
            return idle;
        }

        /**
         * System used
         * @param data raw string split into chunks
         * @return sum of used values or -1 if gracefully failed conversion.
         */
        public final long getSystemUptime(String[] data) {
            // A single non-numeric token from index 2 on turns the whole result into -1, which
            // callers treat as a failed read.
            long uptime = 0;
            try {
                // sum every value from index 2 on, except the idle value at index 5
                for(int i = 2; i < data.length; ++i) {
                    if(i != 5) {
                        uptime += Long.parseLong(data[i]);
                    }
                }
            } catch (NumberFormatException e) {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                uptime = -1;
            }
            return uptime;
        }

        /**
         * Sums the entries at indexes 13 and 14. Unlike the system readers, a parse failure
         * propagates as NumberFormatException. data needs at least 15 entries.
         */
        public final long getProcessUptime(String[] data) {
            return Long.parseLong(data[13]) + Long.parseLong(data[14]);
        }

        /**
         * Same contract as getProcessUptime, over indexes 16 and 17, so at least 18 entries are
         * needed.
         */
        public final long getProcessIdleTime(String[] data) {
            return Long.parseLong(data[16]) + Long.parseLong(data[17]);
        }

        /**
         * Read the /proc/ status for a given process.
         * @param pid process id.
         * @return value or null if unavailable or failure.
         */
        public final String readProcess(int pid) {
            String cpuLine = null;
            RandomAccessFile reader = null;
            try {
                // Only the first line is read. Once the process has exited the file cannot be
                // opened, and null is returned.
                reader = new RandomAccessFile("/proc/" + pid + "/stat", "r");
                cpuLine = reader.readLine();
            } catch (IOException e) {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
            }
            finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                    }
                }
            }
            return cpuLine;
        }

        public final String readSystem() {
            String cpuLine = null;
            RandomAccessFile reader = null;
            try {
                // Only the first line, which holds the aggregate cpu counters, is read.
                reader = new RandomAccessFile("/proc/stat", "r");
                cpuLine = reader.readLine();
            } catch (IOException e) {
                CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
            }
            finally {
                if(reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                    }
                }
            }
            return cpuLine;
        }

        /**
         * Synchronously measure the cpu percentage of a given <code>pid</code>. Calling this for
         * the process that it is running on will result in some extra overhead to collect and calculate the values.
         * @param pid process to calculate usage, caller should be in a background thread.
         * @param cpuMassureIntervalInMillis interval to calculate the usage over, this will pause
         *                                   the current thread for this interval.
         * @return percentage value or -1 if it could not be read for any reason.
         */
        public final float syncGetProcessCpuUsage(int pid, long cpuMassureIntervalInMillis) {
            String pidStat1 = readProcess(pid);
            String totalStat1 = readSystem();
            if(pidStat1 != null && totalStat1 != null ) {
                try {
                    // Both snapshots are taken before sleeping, so the difference covers the whole
                    // interval. An interrupted sleep gives -1 rather than a shorter sample.
                    Thread.sleep(cpuMassureIntervalInMillis);
                } catch (Exception e) {
                    CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                    return -1F;
                }
                String pidStat2 = readProcess(pid);
                String totalStat2 = readSystem();
                if(pidStat2 != null && totalStat2 != null) {
                    String[] start = totalStat1.split(" ");
                    long initialTstart = getSystemUptime(start);
                    String[] end = totalStat2.split(" ");
                    long finalTend = getSystemUptime(end);
                    // This difference leaves out idle ticks, so the result is the process share of
                    // busy time, not of total time.
                    long systemUptimeDiff = (finalTend - initialTstart);
                    float percentage = calcProcessCpuUsage(pidStat1, pidStat2, systemUptimeDiff);
                    return percentage;
                }
            }
            return -1F;

        }

        /**
         * Synchronously measure the cpu percentage of the overall system.
         * @param cpuMassureIntervalInMillis interval to calculate the usage over, this will pause
         *                                   the current thread for this interval.
         * @return percentage value or -1 if it could not be read for any reason.
         */
        public final float syncGetSystemCpuUsage(long cpuMassureIntervalInMillis) {
            float percentage = -1F;
            String totalStat1 = readSystem();
            if(totalStat1 != null ) {
                try {
                    // Unlike the process variant, an interrupted sleep still goes on to the second
                    // sample, so the measured interval can be shorter than requested.
                    Thread.sleep(cpuMassureIntervalInMillis);
                } catch (Exception e) {
                    CnCLogger.Log.d("This exception [%s] was gracefully handled and is being logged for tracking purposes.", e.getClass().getCanonicalName());
                }
                String totalStat2 = readSystem();
                if(totalStat2 != null) {
                    percentage = calcSystemCpuUsage(totalStat1, totalStat2);
                }
            }
            return percentage;

        }
    }
}
