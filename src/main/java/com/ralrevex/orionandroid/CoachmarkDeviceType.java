package com.ralrevex.orionandroid;

/**
 * The devices a coachmark is shown on.
 */
public enum CoachmarkDeviceType {
    ALL, PHONE, TABLET
}
