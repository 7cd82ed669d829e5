package com.briridor.virtuososdk.internal.interfaces;

/**
 * Settings whose pending changes can be written to the store.
 */
public interface IPersistable {

    void persist();
}
