package org.obnevik;

import java.io.IOException;

/**
 * Searches the local network for devices and reports them to its listener until it is closed.
 */
public interface IControlPoint {
    void search() throws IOException;

    void registerListener(ControlPointListener listener);

    void unregisterListener();

    void close();
}
