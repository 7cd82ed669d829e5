/*
 * Maps tile icon requests to drawable resources. One object serves as the provider and as both of
 * its sub-providers. getIconByState turns a state string into a RecordingState and picks one icon
 * for each group of states.
 */
package com.ralrevex.orionandroid.componentprovider.resourceprovider;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;

/**
 * The tiles' line icons: replay, and a network recording's state, as the recording tiles show
 * them. A state without an icon gives 0.
 */
public class AppIconProvider implements IAppIconProvider, IAppIconProvider.IDefaultIconProvider,
        IAppIconProvider.IRecordingIconProvider {

    /**
     * This class implements IDefaultIconProvider itself, so it hands back this same object.
     */
    @Override
    public IDefaultIconProvider getDefaultIconProvider() {
        return this;
    }

    /**
     * The same object also serves as the recording icon provider.
     */
    @Override
    public IRecordingIconProvider getRecordingIconProvider() {
        return this;
    }

    @Override
    public int getReplayIcon() {
        return R.drawable.ic_player_replay_gloom_12dp;
    }

    @Override
    public int getIconByState(String recordingState) {
        // An empty state returns 0 before RecordingState.resolveBy is ever reached.
        if (StringUtil.isEmpty(recordingState)) {
            return 0;
        }
        switch (RecordingState.resolveBy(recordingState)) {
            case RECORDED:
                return R.drawable.ic_general_record_default;
            // A planned recording and one whose booking is still pending share the planned icon.
            case PLANNED:
            case BOOKING_PENDING:
                return R.drawable.ic_general_record_planned;
            case ONGOING:
                return R.drawable.ic_general_record;
            case PARTIALLY_RECORDED:
                return R.drawable.ic_general_record_partially;
            // Blackout, replaced, failed and quota exceeded all show the failed icon.
            case BLACKOUT:
            case REPLACED:
            case FAILED:
            case QUOTA_EXCEEDED:
                return R.drawable.ic_general_record_failed;
            // Any other resolved state has no icon and gives 0, the same as an empty state.
            default:
                return 0;
        }
    }
}
