package com.ralrevex.orionandroid.viewmodel.virtualprofiles.profile;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A failed request of the profile service, with why it failed: the service was unavailable (0),
 * failed for another reason (1), or answered with one of its error codes.
 */
public interface IVirtualProfileException {

    int UNAVAILABLE = 0;
    int GENERIC = 1;
    int MANAGED_PROFILE_DELETED = 100211;
    int COLOR_UNAVAILABLE = 100412;
    int LIMIT_REACHED = 100413;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({UNAVAILABLE, GENERIC, MANAGED_PROFILE_DELETED, COLOR_UNAVAILABLE, LIMIT_REACHED})
    @interface FailType {
    }

    @FailType
    int getFailType();
}
