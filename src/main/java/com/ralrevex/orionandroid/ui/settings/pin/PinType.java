package com.ralrevex.orionandroid.ui.settings.pin;

/**
 * Which PIN is asked for: the parental PIN guards age-rated content, the adult PIN adult content.
 */
public enum PinType {
    PARENTAL,
    ADULT
}
