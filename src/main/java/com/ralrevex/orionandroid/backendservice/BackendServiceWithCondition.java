/*
 * Gates loadAndStore behind isLoadAllowed: when that returns false the load is skipped and null is
 * returned, otherwise loadAndStoreChecked runs.
 */
package com.ralrevex.orionandroid.backendservice;

public abstract class BackendServiceWithCondition<T> extends BackendService<T> {

    @Override
    public final T loadAndStore() throws Exception {
        if (isLoadAllowed()) {
            return loadAndStoreChecked();
        } else {
            return null;
        }
    }

    public boolean isLoadAllowed() {
        return true;
    }

    public abstract T loadAndStoreChecked() throws Exception;

}
