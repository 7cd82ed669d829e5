package com.ir.app;

/**
 * An application that the player's runtime runs: it executes with a context and parameters and is
 * finished when done.
 */
public interface Application {

    ClassLoader getJACClassLoader();

    IVApplication getIVApplication();

    boolean execute(Object context, Object parms) throws Exception;

    void finish(Object context);
}
