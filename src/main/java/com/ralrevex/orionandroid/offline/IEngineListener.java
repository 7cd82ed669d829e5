/*
 * Receives changes in download engine status and notice of a connection to the engine.
 */
package com.ralrevex.orionandroid.offline;

public interface IEngineListener {

    void onEngineStatusChanged(int engineStatus);

    void onConnectedToEngine();
}
