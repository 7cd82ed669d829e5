package com.ralrevex.orionandroid;

/**
 * What decides whether a coachmark may be shown: the user's type and the device's size.
 */
public interface ICoachmarkPermission {

    int getCoachmarkUserType();

    boolean isLarge();
}
