package com.ralrevex.orionandroid.viewmodel.tvguidemodel;

import java.util.List;

/**
 * The programme schedule of one station in the TV guide, in start order.
 */
public interface IEpgModel {

    List<IEpgItem> getEpgItems();

    /**
     * One listing of the schedule, or a gap without a programme (isEmpty).
     */
    interface IEpgItem {

        /**
         * The listing's row id in the database.
         */
        Long getId();

        String getIdAsString();

        String getStationId();

        String getTitle();

        Long getStartTime();

        Long getEndTime();

        String getStartTimeAsString();

        boolean isAdult();

        boolean isRepeatable();

        /**
         * True for a gap in the schedule, which has no programme.
         */
        boolean isEmpty();

        /**
         * True for a listing whose programme has not been loaded yet (it has no title).
         */
        boolean isLoading();

        /**
         * The listing's recording state, or null when it is not recorded.
         */
        String getRecordingStatus();
    }
}
