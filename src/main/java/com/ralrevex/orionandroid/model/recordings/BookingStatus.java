package com.ralrevex.orionandroid.model.recordings;

import androidx.annotation.Nullable;

/**
 * Booking status of a local recording as the box reports it in the "status" column.
 */
public enum BookingStatus {
    NONE("none"),
    PLANNED("planned"),
    ONGOING("ongoing"),
    RECORDED("recorded"),
    PARTIALLY_RECORDED("partiallyRecorded"),
    FAILED("failed");

    private final String value;

    BookingStatus(String value) {
        this.value = value;
    }

    public final String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Exact match on the wire value; null or an unknown status gives NONE.
     */
    public static BookingStatus safeValueOf(@Nullable String value) {
        for (BookingStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return NONE;
    }
}
