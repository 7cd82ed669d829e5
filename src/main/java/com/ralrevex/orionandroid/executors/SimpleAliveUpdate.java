package com.ralrevex.orionandroid.executors;

/**
 * An update that is always alive and ignores the result: for calls whose effect is all that counts.
 */
public class SimpleAliveUpdate<Model> extends SimpleUpdate<Model> implements IAliveUpdate<Model> {

    @Override
    public boolean isAlive() {
        return true;
    }
}
