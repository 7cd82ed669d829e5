package com.ralrevex.horizon.ui.action;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.recordings.BookingStatus;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;

import java.util.List;

/**
 * Turns the booking status of local (box) recordings into the record button's status
 * (TitleCardActionsBuilder.RecordStatus) and back.
 */
public final class LocalRecordingStatusResolver {

    private LocalRecordingStatusResolver() {
    }

    /**
     * "planned" gives scheduled (1), "ongoing" recording (2), "partiallyRecorded" partially
     * recorded (3), "recorded" recorded (4) and "failed" failed (-1). Null or any other status
     * gives unscheduled (0).
     */
    @TitleCardActionsBuilder.RecordStatus
    public static int getRecordingStatus(@Nullable String status) {
        switch (BookingStatus.safeValueOf(status)) {
            case PLANNED:
                return TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_SCHEDULED;
            case ONGOING:
                return TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_RECORDING;
            case PARTIALLY_RECORDED:
                return TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_PARTIALLY;
            case RECORDED:
                return TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_RECORDED;
            case FAILED:
                return TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_FAILED;
            default:
                return TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_UNSCHEDULED;
        }
    }

    /**
     * The booking status that a record button status stands for; the box connection statuses and
     * unscheduled give "none".
     */
    public static String getRecordingStatus(@TitleCardActionsBuilder.RecordStatus int status) {
        switch (status) {
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_SCHEDULED:
                return BookingStatus.PLANNED.value();
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_RECORDING:
                return BookingStatus.ONGOING.value();
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_PARTIALLY:
                return BookingStatus.PARTIALLY_RECORDED.value();
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_RECORDED:
                return BookingStatus.RECORDED.value();
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_FAILED:
                return BookingStatus.FAILED.value();
            default:
                return BookingStatus.NONE.value();
        }
    }

    /**
     * The status of a listing from all its local recordings (one per box): one still recording
     * wins, then a finished one, a partial one, a planned one and a failed one, in that order. No
     * recordings give unscheduled (0).
     */
    @TitleCardActionsBuilder.RecordStatus
    public static int calculateLegacyRecordingStatus(@Nullable List<? extends IRecordingModel> recordings) {
        int result = TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_UNSCHEDULED;
        if (recordings == null) {
            return result;
        }
        for (IRecordingModel recording : recordings) {
            int status = getRecordingStatus(recording.getStatus());
            if (rank(status) > rank(result)) {
                result = status;
            }
        }
        return result;
    }

    private static int rank(int status) {
        switch (status) {
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_RECORDING:
                return 5;
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_RECORDED:
                return 4;
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_PARTIALLY:
                return 3;
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_SCHEDULED:
                return 2;
            case TitleCardActionsBuilder.RecordStatus.STATUS_RECORD_FAILED:
                return 1;
            default:
                return 0;
        }
    }
}
