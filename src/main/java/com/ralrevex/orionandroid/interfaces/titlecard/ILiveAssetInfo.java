/*
 * Carries the timing of a live asset, with start, end and an optional actual start, as a
 * Serializable contract. It also defines the State string constants for live, replay, start-over
 * and recording playback.
 */
package com.ralrevex.orionandroid.interfaces.titlecard;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ILiveAssetInfo extends Serializable {
    /**
     * Only actualStartTime is marked nullable, while start and end are boxed Longs without an
     * annotation.
     */
    @Nullable
    @SerializedName("actualStartTime")
    Long getActualStartTime();

    @SerializedName("startTime")
    Long getStartTime();

    @SerializedName("endTime")
    Long getEndTime();

    /**
     * Source-retention StringDef, so lint checks that annotated strings are one of these four
     * values. At runtime they are plain strings and no type check exists.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({State.LIVE, State.REPLAY, State.STARTOVER, State.RECORDING})
    @interface State {
        String LIVE = "Live";
        String RECORDING = "Recording";
        String REPLAY = "Replay";
        String STARTOVER = "StartOver";
    }
}
