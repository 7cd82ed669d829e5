package com.ixnotec.dragon.toolkit.calllog.data.listener;

import java.util.List;

/**
 * Receives the call log that the server connection records: each block of log data with its
 * markers, and whether the block ends a flush.
 */
public interface CallLogDataListener {
    /**
     * On the main thread.
     */
    void onCallLogData(byte[] data, List markers, boolean flushed);

    /**
     * On the connection's thread, as soon as the block is made.
     */
    void onCallLogDataImmediate(byte[] data, List markers, boolean flushed);
}
