/*
 * Contract for a service that loads and stores a T, with a chainable force-update flag.
 */
package com.ralrevex.orionandroid.backendservice;

import org.jetbrains.annotations.Nullable;

public interface IBackendService<T> {

    @Nullable
    T loadAndStore() throws Exception;

    IBackendService<T> forceUpdate(boolean forceUpdate);

    boolean isForceUpdate();

}
