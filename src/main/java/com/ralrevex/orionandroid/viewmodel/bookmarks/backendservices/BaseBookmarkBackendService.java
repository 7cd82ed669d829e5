package com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices;

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

/**
 * Loading is allowed only while the user is logged in. Subclasses supply just the logged-in load.
 */
public abstract class BaseBookmarkBackendService<T> extends BackendServiceWithCondition<T> {

    @Override
    public boolean isLoadAllowed() {
        return HorizonConfig.getInstance().isLoggedIn();
    }

    @Override
    public T loadAndStoreChecked() throws Exception {
        return loadAndStoreForLoggedInUser();
    }

    protected abstract T loadAndStoreForLoggedInUser() throws Exception;
}
