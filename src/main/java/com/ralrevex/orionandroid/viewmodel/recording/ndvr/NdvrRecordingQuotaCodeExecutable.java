package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingQuotaModel;

/**
 * The quota code a booking is sent with: QUOTA_FULL (16, which the title card tells as a full
 * quota) when nothing more fits, QUOTA_AVAILABLE (2) otherwise, also when the quota is unknown.
 */
public class NdvrRecordingQuotaCodeExecutable extends BaseExecutable<Integer> {

    public static final int QUOTA_AVAILABLE = 2;
    public static final int QUOTA_FULL = 16;

    @Override
    public Integer execute() throws Exception {
        return toQuotaCode(new NdvrRecordingQuotaExecutable().execute());
    }

    static int toQuotaCode(INdvrRecordingQuotaModel quota) {
        return quota != null && quota.getUsedStoragePercent() >= 100 ? QUOTA_FULL : QUOTA_AVAILABLE;
    }
}
