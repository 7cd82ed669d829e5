package com.ralrevex.orionandroid.viewmodel.mysports;

/**
 * The customer's My Sports pay-per-view day passes.
 */
public interface IMySportsPpvModel {

    /**
     * The end of the latest day pass that runs now, in milliseconds; 0 when none runs.
     */
    long getDayPassEndTime();
}
