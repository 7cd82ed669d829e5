package com.ralrevex.orionandroid.ui.settings.pin;

import java.io.Serializable;

/**
 * What a PIN page asks for: the PIN type, whether it is checked offline (against the PIN stored
 * on the device) and the caller's view type.
 */
public class PinArguments implements Serializable {

    private final PinType pinType;
    private final boolean isOffline;
    private final int viewType;

    public PinArguments(PinType pinType, int viewType) {
        this(pinType, false, viewType);
    }

    public PinArguments(PinType pinType, boolean isOffline, int viewType) {
        this.pinType = pinType;
        this.isOffline = isOffline;
        this.viewType = viewType;
    }

    public PinType getPinType() {
        return pinType;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public int getViewType() {
        return viewType;
    }
}
