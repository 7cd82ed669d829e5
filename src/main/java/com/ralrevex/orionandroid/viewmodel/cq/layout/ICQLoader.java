/*
 * Source of a fresh CQ for a region and language, called on a worker thread and allowed to throw.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import androidx.annotation.WorkerThread;

import com.ralrevex.orionandroid.model.cq.CQ;

public interface ICQLoader {

    @WorkerThread
    CQ load(String regionId, String language) throws Exception;
}
