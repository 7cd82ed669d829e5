package com.ralrevex.m4w.core.viewmodel;

/**
 * The app module's ICallFactory.
 */
public class CallFactory implements ICallFactory {
}
