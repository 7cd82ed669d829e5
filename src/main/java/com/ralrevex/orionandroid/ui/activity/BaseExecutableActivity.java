/*
 * Runs an asynchronous call and hands its view model to subclasses for as long as the activity is
 * started. onStart and onBackOfficeChanged both go through forceRefresh, which moves the single
 * shared subscriber from the old call to a new call from getCall and enqueues it. onStop detaches
 * the subscriber and drops the call. Results go to onSuccess, and errors go to the subclass unless
 * the back office changed, in which case the activity finishes.
 */
package com.ralrevex.orionandroid.ui.activity;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;

public abstract class BaseExecutableActivity<ViewModel> extends BaseActivity {
    private ICall<ViewModel> call;
    private final IUpdate<ViewModel> subscriber = new IUpdate<ViewModel>() {
        @Override
        public void onResult(ViewModel result) {
            onSuccess(result);
        }

        @Override
        public void onError(Throwable caught) {
            // A back-office change makes the error irrelevant, so the activity closes instead of
            // reporting it.
            if (isBackOfficeChanged()) {
                finish();
            } else {
                BaseExecutableActivity.this.onError(subscriber, caught);
            }
        }
    };

    protected abstract ICall<ViewModel> getCall();

    protected abstract void onSuccess(ViewModel viewModel);

    protected abstract void onError(IUpdate<ViewModel> subscriber, Throwable error);

    @Override
    public void onStart() {
        super.onStart();
        forceRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (call != null) {
            call.unsubscribe(subscriber);
        }
        call = null;
    }

    @Override
    public void forceRefresh() {
        // Detaches from the previous call first, so late results from that call can no longer
        // reach onSuccess.
        if (call != null) {
            call.unsubscribe(subscriber);
        }
        final ICall<ViewModel> finalCall = getCall();
        // If getCall returns null, nothing is enqueued and the field keeps the old call, which is
        // already unsubscribed.
        if (finalCall != null) {
            finalCall.subscribe(subscriber);
            finalCall.enqueue();
            call = finalCall;
        }
    }

    @Override
    public void onBackOfficeChanged() {
        forceRefresh();
    }

    protected IUpdate<ViewModel> getSubscriber() {
        return subscriber;
    }
}
