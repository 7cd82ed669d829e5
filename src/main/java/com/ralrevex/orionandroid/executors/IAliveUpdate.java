package com.ralrevex.orionandroid.executors;

/**
 * An update that is forwarded only while its owner (a screen, a presenter) is alive.
 */
public interface IAliveUpdate<Model> extends IUpdate<Model> {

    boolean isAlive();
}
