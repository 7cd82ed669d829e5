/*
 * Generic fragment that loads a view model through an ICall supplied by getCall. onStart shows the
 * progress view, then subscribes a fresh call and enqueues it; onStop unsubscribes the call and
 * forgets it. The shared updateCallback runs onPreSuccess on the thread that delivers the result,
 * then posts onSuccess or onError to the view's UI thread, dropping results once the view or
 * attachment is gone. Progress, content and empty views are looked up by id after view creation
 * and toggled by helpers. A back-office change reloads the data, execute runs extra one-off calls,
 * and a local broadcast receiver, registered only between resume and pause, forwards login status
 * changes to onLoginStatusChanged.
 */
package com.ralrevex.orionandroid.legacy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.legacy.backoffice.BackOfficeChangeListener;
import com.ralrevex.orionandroid.legacy.IForceRefreshable;
import com.ralrevex.orionandroid.legacy.popup.IDrawerSimpleStateListener;
import com.ralrevex.orionandroid.utils.UiUtil;

public abstract class BaseFragment<ViewModel> extends OmniturePageFragment implements IForceRefreshable, IDrawerSimpleStateListener,
        BackOfficeChangeListener {
    /**
     * Set in onViewCreated; findViewById yields null when the layout lacks the id.
     */
    private View progressView;
    private View contentView;
    private View emptyView;
    /**
     * The call that currently holds updateCallback; null before the first successful subscribeCall
     * and after onStop.
     */
    private ICall<ViewModel> call;

    @Override
    protected abstract int getViewLayout();

    protected abstract void onSuccess(View content, ViewModel result);

    protected abstract void onError(View content, IUpdate<ViewModel> updateCallback, Throwable ex);

    @WorkerThread
    protected void onPreSuccess(View content, ViewModel result) {
        //override me
    }

    protected abstract ICall<ViewModel> getCall(Context context);

    /**
     * One callback object serves every subscription, so subscribe and unsubscribe always receive
     * the same instance.
     */
    private final IUpdate<ViewModel> updateCallback = new IUpdate<ViewModel>() {
        @Override
        public final void onResult(final ViewModel result) {
            final View view = getView();
            // onPreSuccess runs synchronously on the delivering thread and is skipped once the
            // view is gone or the fragment is detached.
            if (view != null && isAdded()) {
                onPreSuccess(view, result);
            }
            if(view != null) {
                // isAdded is checked again inside the runnable because the fragment may detach
                // before it runs; with no view the result is dropped.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            BaseFragment.this.onSuccess(view, result);
                        }
                    }
                });
            }
        }

        @Override
        public final void onError(final Throwable ex) {
            final View view = getView();
            if(view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            BaseFragment.this.onError(view, updateCallback, ex);
                        }
                    }
                });
            }
        }
    };

    @IdRes
    protected int getProgressViewId() {
        return android.R.id.progress;
    }

    @IdRes
    protected int getContentViewId() {
        // 0 is not a valid resource id, so the content view stays unresolved unless a subclass
        // overrides this.
        return 0;
    }

    @IdRes
    protected int getEmptyViewId() {
        return android.R.id.empty;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initOnViewCreated runs before the lookups below, so the three view fields are not yet
        // updated inside that hook.
        initOnViewCreated(view, savedInstanceState);
        contentView = view.findViewById(getContentViewId());
        progressView = view.findViewById(getProgressViewId());
        emptyView = view.findViewById(getEmptyViewId());
    }

    protected boolean subscribeCall() {
        if (call != null) {
            // The callback is detached from the previous call first, so it never listens to two
            // calls at once.
            call.unsubscribe(updateCallback);
        }

        ICall<ViewModel> newCall = getCall(getContext());
        // When getCall returns null, the old call stays in the field, already unsubscribed, and
        // false tells forceRefresh not to enqueue.
        if (newCall != null) {
            newCall.subscribe(updateCallback);
            call = newCall;
            return true;
        }
        return false;
    }

    /**
     * User may include any view references into view creation flow
     */
    protected void initOnViewCreated(View view, Bundle inState) {
    }

    protected View getEmptyView() {
        return emptyView;
    }

    protected void showEmptyView() {
        hideContentView();
        UiUtil.setVisibilityWithNPECheck(View.VISIBLE, emptyView);
    }

    public void hideEmptyView() {
        showContentView();
        UiUtil.setVisibilityWithNPECheck(View.INVISIBLE, emptyView);
    }

    public void showProgressView() {
        UiUtil.setVisibilityWithNPECheck(View.VISIBLE, progressView);
    }

    public void hideProgressView() {
        UiUtil.setVisibilityWithNPECheck(View.INVISIBLE, progressView);
    }

    protected void showContentView() {
        UiUtil.setVisibilityWithNPECheck(View.VISIBLE, contentView);
    }

    protected void hideContentView() {
        UiUtil.setVisibilityWithNPECheck(View.INVISIBLE, contentView);
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoading();
    }

    protected void startLoading() {
        // Progress is shown before the request starts; this class never hides it itself.
        showProgressView();
        forceRefresh();
    }

    @Override
    public void forceRefresh() {
        if (subscribeCall()) {
            call.enqueue();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Because of this unsubscribe, results that arrive while the fragment is stopped are not
        // delivered; onStart loads again.
        if (call != null) {
            call.unsubscribe(updateCallback);
        }

        call = null;
    }

    @Override
    public void onBackOfficeChanged() {
        forceRefresh();
    }


    @Override
    public void onDrawerOpened() {

    }

    public <T> void execute(final ICall<T> call, final IUpdate<T> update) {
        // This runs apart from the main call; isAlive reports whether the fragment's context is
        // still alive.
        call.enqueueAutoUnsubscribe(new IAliveUpdate<T>() {
            @Override
            public boolean isAlive() {
                return ContextKt.isContextAlive(getContext());
            }
            @Override
            public void onError(final Throwable ex) {
                final View view = getView();
                // Results are posted to the UI thread and dropped when there is no view; unlike
                // updateCallback, isAdded is not checked here.
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            update.onError(ex);
                        }
                    });
                }
            }

            @Override
            public void onResult(final T object) {
                final View view = getView();
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            update.onResult(object);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so login changes are reported only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(ContextHolder.get())
                .registerReceiver(loginStatusReceiver,
                        new IntentFilter("LOGIN_STATUS_CHANGED"));
    }

    protected void onLoginStatusChanged() {

    }

    private BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginStatusChanged();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ContextHolder.get()).unregisterReceiver(loginStatusReceiver);
    }

}
