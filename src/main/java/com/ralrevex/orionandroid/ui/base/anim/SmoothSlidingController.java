/*
 * Defers updates aimed at some target while sliding is locked, and replays them on unlock. Callers
 * get the shared instance through get(), wrap each update in a FutureApply and pass it to add().
 * Between lock() and unlock() those updates are collected in a set; otherwise they run at once. A
 * FutureApply holds its target weakly and skips the update if the target was collected or fails
 * isValid.
 */
package com.ralrevex.orionandroid.ui.base.anim;

import android.database.Cursor;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;

public class SmoothSlidingController implements IAppServiceKey {

    public static final String APP_SERVICE_KEY = "xcore:smooth:controller";

    private boolean locked;

    private final Object syncLock = new Object();

    /**
     * A set, so adding the same FutureApply instance twice while locked runs it only once on
     * unlock, and replay order does not follow insertion order.
     */
    private final Collection<FutureApply> pendingApplies = new HashSet<>();

    public static SmoothSlidingController get() {
        // Looks up the instance registered under APP_SERVICE_KEY; the cast assumes that
        // registration holds a SmoothSlidingController.
        return (SmoothSlidingController) AppUtils.get(ContextHolder.get(), APP_SERVICE_KEY);
    }

    public void add(FutureApply futureApply) {
        if (locked) {
            synchronized (syncLock) {
                pendingApplies.add(futureApply);
            }
        } else {
            futureApply.run();
        }
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
        // run the updates that were deferred while locked
        synchronized (syncLock) {
            if (pendingApplies.isEmpty()) {
                return;
            }
            // The set is cleared only after every pending update has run, with syncLock held
            // throughout.
            for (FutureApply futureApply: pendingApplies) {
                futureApply.run();
            }
            pendingApplies.clear();
        }
    }

    public static abstract class FutureApply<Param> {

        private final WeakReference<Param> targetRef;

        /**
         * Only a weak reference is kept, so a queued update does not keep its target alive.
         */
        public FutureApply(Param target) {
            this.targetRef = new WeakReference<>(target);
        }

        protected void run() {
            final Param target = targetRef.get();
            // The update is skipped with no error when the target has been garbage collected or
            // isValid rejects it.
            if (target != null && isValid(target)) {
                smoothUpdate(target);
            }
        }

        protected abstract void smoothUpdate(Param target);

        protected boolean isValid(Param param) {
            return true;
        }
    }

    public static abstract class CursorFutureApply<T extends Cursor> extends FutureApply<T> {

        public CursorFutureApply(T cursor) {
            super(cursor);
        }

        @Override
        protected boolean isValid(T cursor) {
            // A closed cursor counts as invalid, so updates queued for it are dropped.
            return !CursorUtils.isClosed(cursor);
        }
    }
}
