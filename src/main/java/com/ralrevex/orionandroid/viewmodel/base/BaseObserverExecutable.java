/*
 * Keeps one content observer registered on a subclass's URIs for as long as the executable has
 * subscribers, and passes each change to the subclass hook handleUpdate. The observer is
 * registered when the first subscriber arrives, and unregistering is attempted after each
 * unsubscribe once the subscriber list is empty. A change delivered on the main thread is moved to
 * a cached thread pool, and a change on any other thread is handled where it arrives. Subclasses
 * supply the URIs and the update logic.
 */
package com.ralrevex.orionandroid.viewmodel.base;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.CollectionExtension;

import java.util.List;

public abstract class BaseObserverExecutable<T> extends BaseExecutable<T> {
    private final ContentObserver contentObserver;
    /**
     * The resolver comes from the application-wide context holder at construction, so that holder
     * must be set up before any instance is created.
     */
    private final ContentResolver contentResolver = ContextHolder.get().getContentResolver();

    public BaseObserverExecutable() {
        // Gives the constructing thread a looper if it has none, and leaves an existing one
        // untouched.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        contentObserver = new ContentChangeObserver();
    }

    @WorkerThread
    protected abstract void handleUpdate(boolean selfChange, Uri uri);

    protected abstract List<Uri> getObservableUris();

    /**
     * The null check is a guard only; contentObserver is final and assigned in the constructor.
     */
    private void unregisterObserverIfUnused() {
        if (getSubscribers().isEmpty() && contentObserver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }
    }

    @Override
    public void subscribe(@NonNull IUpdate<T> subscriber) {
        // The URIs are asked for on every subscribe, but they are registered only when the list
        // was empty before this subscriber is added. With two subscribers, for example, the second
        // call skips registration. Passing true also reports changes to descendant URIs.
        List<Uri> observableUris = getObservableUris();
        if (getSubscribers().isEmpty()
                && CollectionExtension.isNotEmpty(observableUris)) {
            for (Uri uri : observableUris) {
                contentResolver.registerContentObserver(uri, true, contentObserver);
            }
        }
        super.subscribe(subscriber);
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<T> subscriber) {
        // Removes the subscriber first so that the emptiness check below sees the updated list.
        super.unsubscribe(subscriber);
        unregisterObserverIfUnused();
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        unregisterObserverIfUnused();
    }

    final class ContentChangeObserver extends ContentObserver {
        ContentChangeObserver() {
            super(null);
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // handleUpdate is marked for worker threads, so a main-thread callback is re-posted to
            // the pool with its arguments captured in a ChangeNotifier.
            if (Looper.getMainLooper().equals(Looper.myLooper())) {
                ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new ChangeNotifier(selfChange, uri));
            } else {
                handleUpdate(selfChange, uri);
            }
        }

        final class ChangeNotifier implements Runnable {
            private final boolean selfChange;
            private final Uri uri;

            ChangeNotifier(boolean selfChange, Uri uri) {
                this.selfChange = selfChange;
                this.uri = uri;
            }

            @Override
            public final void run() {
                handleUpdate(selfChange, uri);
            }
        }
    }
}
