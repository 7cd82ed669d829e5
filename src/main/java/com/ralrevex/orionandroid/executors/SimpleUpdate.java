package com.ralrevex.orionandroid.executors;

/**
 * An update that ignores the result and the error; subclasses override what they need.
 */
public class SimpleUpdate<Model> implements IUpdate<Model> {

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onResult(Model response) {
    }
}
