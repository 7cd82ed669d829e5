/*
 * Read-only contract for a coachmark type's device type, layout resource, user type, key and
 * priority, and it extends Serializable.
 */
package com.ralrevex.horizon.ui.coachmark;

import androidx.annotation.LayoutRes;

import com.ralrevex.orionandroid.CoachmarkDeviceType;

import java.io.Serializable;

/**
 * Provides customized objects for a unique coachmark.
 */
public interface ICoachmarkTypeModel extends Serializable {

    CoachmarkDeviceType getCoachmarkDeviceType();

    @LayoutRes
    int getCoachmarkLayout();

    int getCoachmarkUserType();

    String getKey();

    int getPriority();
}
