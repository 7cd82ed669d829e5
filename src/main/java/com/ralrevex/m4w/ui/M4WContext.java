/*
 * Embeds the UI module in a host. The constructor passes the host Context, wrapped in a
 * ContextApplication, to the given injector. create(params) builds the fragment. destroy() drops
 * it and resets the shared ComponentConfig. getFragment() must come after create() and before
 * destroy().
 */
package com.ralrevex.m4w.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralrevex.m4w.ui.api.IApplicationInjector;

public final class M4WContext {
    private M4WBaseUIFragment fragment;
    private boolean created;
    private boolean destroyed;

    public M4WContext(@NonNull IApplicationInjector injector, @NonNull Context context) {
        // The wrapper is not kept; only the injector receives it.
        injector.inject(new ContextApplication(context));
    }

    public final void create(@NonNull M4WParams params) {
        fragment = M4WBaseUIFragment.newInstance(params);
        created = true;
        destroyed = false;
    }

    public final void destroy() {
        destroyed = true;
        fragment = null;
        // Discards every flag, code list and listener stored in ComponentConfig, so a host that
        // calls create() again must set them anew.
        ComponentConfig.getInstance().release();
    }

    public final Fragment getFragment() {
        // The created flag is tested first, so calling destroy() before any create() still reports
        // "didn't create". After a later create() the context works again.
        if (!created) {
            throw new IllegalStateException("Context didn't create. You must call method create(..) first");
        } else if (destroyed) {
            throw new IllegalStateException("Context destroyed. You must call method create(..) again");
        }
        return fragment;
    }
}
