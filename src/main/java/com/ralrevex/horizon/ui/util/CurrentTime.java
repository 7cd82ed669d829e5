package com.ralrevex.horizon.ui.util;

import com.ralrevex.horizon.ui.ICurrentTime;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;

/**
 * The server's clock, as the app's {@link IServerTime} keeps it.
 */
public final class CurrentTime implements ICurrentTime {

    @Override
    public long getServerTime() {
        return IServerTime.Impl.get().getServerTime();
    }
}
