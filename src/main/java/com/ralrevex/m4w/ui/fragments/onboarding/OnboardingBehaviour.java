/*
 * Drives first-run onboarding: picking favorite channels, then an opt-in step, with screens opened
 * through the router. startOnboardingProcess starts two independent async loads. The opt-in policy
 * sets optInRequired and releases optInLatch. When the user has no favorites or onboarding is
 * forced, the default channels are favorited, recorded in selectedChannelIds, and then
 * favoritesLatch is released. The channel screen reports back through onPreferencesConfigured or
 * skipOnboarding, the opt-in answer arrives through onOptInConfigured, and these flows end in
 * finishOnboarding, which notifies the state listener and rewinds the router. Favorite changes run
 * one at a time on a single-thread executor, so deselected defaults are removed before the user's
 * picks are added.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.network.IAppModule;
import com.ralrevex.m4w.core.utils.EnableFeatureForceUtil;
import com.ralrevex.m4w.core.utils.OptInUtil;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.ui.ComponentConfig;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.fragments.DevelopmentFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class OnboardingBehaviour implements IOnboardingNavigation, IOptInNavigation {

    static final String TAG = "OnboardingBehaviour";

    final IAppModule appModule = M4WBaseCore.getInstance().getAppModule();
    final FragmentActivity activity;
    /**
     * favoritesLatch opens once the default channels have been handled, whether the load succeeded
     * or failed. optInLatch opens only after optInRequired has been written, so a reader that sees
     * a count of 0 sees the final value.
     */
    final CountDownLatch favoritesLatch = new CountDownLatch(1);
    final CountDownLatch optInLatch = new CountDownLatch(1);
    /**
     * Synchronized because it is filled in the default-channels callback and then trimmed and read
     * on the executor's thread.
     */
    final List<String> selectedChannelIds = Collections.synchronizedList(new ArrayList<>());
    final IOmnitureTracker omnitureTracker;
    /**
     * ensures that the async manager will run in order (one by one)
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final IRouter router;
    /**
     * Shows whether onboarding has been already initialized.
     */
    private boolean onboardingInProgress = false;
    /**
     * opt in status.
     */
    boolean optInRequired;
    private IOnboardingStateListener stateListener;
    IFavoritesManager favoritesManager;

    public OnboardingBehaviour(FragmentActivity activity, IRouter router, IOmnitureTracker omnitureTracker,
            IFavoritesManager favoritesManager) {
        this.activity = activity;
        this.router = router;
        this.omnitureTracker = omnitureTracker;
        this.favoritesManager = favoritesManager;
    }

    /**
     * Waits for the opt-in policy without blocking the main thread. If the policy is still pending
     * (count 1), onPreExecute finishes onboarding at once, doInBackground blocks on the latch, and
     * onPostExecute then calls proceed. If the policy has already arrived (count 0), the task is
     * cancelled before doInBackground runs, and AsyncTask calls onCancelled, which calls proceed
     * on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void awaitOptInThenProceed() {
        //noinspection deprecation
        new AsyncTask<Void, Void, Void>() {
            private Void awaitOptIn() {
                try {
                    optInLatch.await();
                } catch (InterruptedException e) {
                    // interruption only ends the wait early
                }

                return null;
            }

            private void proceed() {
                // When the policy needs opt-in, onboardingInProgress is set before rewinding and
                // opening M4WOptInFragment, so the next finishOnboarding rewinds the router again.
                // Otherwise onboarding simply ends.
                if (!optInRequired) {
                    finishOnboarding();
                } else {
                    if (stateListener != null) {
                        stateListener.onShown();
                    }
                    onboardingInProgress = true;
                    router.backToLevel(1);
                    router.navigateTo("M4WOptInFragment");
                }
            }

            @Override
            protected final Void doInBackground(final Void[] params) {
                return awaitOptIn();
            }

            @Override
            protected final void onCancelled() {
                super.onCancelled();
                proceed();
            }

            @Override
            protected final void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                proceed();
            }

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                if (optInLatch.getCount() == 1) {
                    finishOnboarding();
                } else {
                    cancel(true);
                }
            }
        }.execute();
    }

    /**
     * Termination of onboarding.
     */
    private void finishOnboarding() {
        // The listener is told even if onboarding was never shown. Only an in-progress onboarding
        // rewinds the router, and clearing the flag makes a repeat call skip the rewind.
        if (stateListener != null) {
            stateListener.onClosed();
        }

        if (onboardingInProgress) {
            router.backToLevel(1);
        }
        onboardingInProgress = false;
    }

    /**
     * Returns information is onboarding in progress.
     *
     * @return is true if onboarding has been initialized else otherwise.
     */
    public boolean isOnboardingInProgress() {
        return onboardingInProgress;
    }

    @Override
    public void onClickMenuButton(final View view) {
        // not applicable
    }

    @Override
    public void onOptInConfigured(final boolean accepted) {
        // Saves the answer asynchronously. On success it broadcasts UpdateRecommendations and
        // tracks the answer; on failure it shows an error toast when an activity is present.
        OptInUtil.setAsyncOptIn(true, accepted, new IUpdate() {
            @Override
            public void onResult(Object result) {
                Boolean value = (Boolean) result;

                if (activity != null) {
                    Intent intent = new Intent("com.ralrevex.m4w.ui.UpdateRecommendations");
                    activity.sendBroadcast(intent);
                }

                omnitureTracker.trackOptIn(accepted);
            }

            @Override
            public void onError(Exception e) {
                if (activity == null) {
                    return;
                }
                OnboardingNotificationsKt.showNotificationToast(activity, R.string.DIC_MFW_OPTIN_ERROR_BODY,
                        Toast.LENGTH_LONG);

            }
        });
        // Runs immediately after the save is started, so onboarding closes whether the save later
        // succeeds or fails.
        finishOnboarding();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onPreferencesConfigured(List<String> channels) {
        // A null list skips all favorite changes and goes straight to the opt-in step.
        if (channels != null) {
            // Both tasks below go to the single-thread executor in this order. The removal task,
            // including its wait on favoritesLatch, therefore finishes before the additions start.
            if (selectedChannelIds != null) {
                //noinspection deprecation
                new AsyncTask<Void, Void, Void>() {
                    private Void removeDeselected() {
                        try {
                            favoritesLatch.await();
                        } catch (InterruptedException e) {
                            // interruption only ends the wait early
                        }

                        // Keeps only the defaults the user did not pick and removes those from
                        // favorites. For example, defaults A, B, C with picks B, D leave A and C
                        // to remove, and the next task then adds B and D.
                        selectedChannelIds.removeAll(channels);
                        for (String channelId : selectedChannelIds) {
                            try {
                                favoritesManager.removeChannelFromFavoritesSync(channelId);
                            } catch (Exception e) {
                                // a failed removal does not stop the others
                            }
                        }
                        return null;
                    }

                    @Override
                    protected final Void doInBackground(final Void[] params) {
                        return removeDeselected();
                    }
                }.executeOnExecutor(executor);
            }

            // The picks are copied into an array because the add task receives its input as
            // varargs params.
            String[] channelArray = new String[channels.size()];
            channels.toArray(channelArray);

            //noinspection deprecation
            new AsyncTask<String, Void, Void>() {
                private Void addFavorites(String... channelIds) {
                    for (String channelId : channelIds) {
                        try {
                            // Uses the synchronous add on the background thread; a channel that
                            // throws is skipped and the rest are still added.
                            favoritesManager.addChannelToFavoritesSync(channelId);
                        } catch (Exception e) {
                            // a failed addition does not stop the others
                        }
                    }

                    return null;
                }

                @Override
                protected final Void doInBackground(final String[] params) {
                    return addFavorites(params);
                }

                @Override
                protected final void onPostExecute(final Void aVoid) {
                    super.onPostExecute(aVoid);
                    // The UpdateRecommendations broadcast goes out on the main thread only after
                    // every addition has been attempted.
                    if (activity != null) {
                        Intent intent = new Intent("com.ralrevex.m4w.ui.UpdateRecommendations");
                        activity.sendBroadcast(intent);
                    }
                }
            }.executeOnExecutor(executor, channelArray);
        }
        // Runs right after the favorite tasks are queued, not after they complete.
        awaitOptInThenProceed();
    }

    /**
     * Performs opening onboarding screen.
     */
    @Override
    public void openOnboardingScreen() {
        // Marks onboarding in progress before notifying, so a later finishOnboarding rewinds the
        // router.
        onboardingInProgress = true;
        if (stateListener != null) {
            stateListener.onShown();
        }
        router.navigateTo("M4OnboardingFragment");
    }

    public void setOnboardingStateListener(final IOnboardingStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void skipOnboarding() {
        // Leaves any defaults favorited by startOnboardingProcess in place and moves on to the
        // opt-in step.
        omnitureTracker.trackSkipPreferences();
        awaitOptInThenProceed();
    }

    public void startOnboardingProcess() {
        // The policy is requested whether setting the preferred language succeeds or fails; both
        // branches do the same work.
        OptInUtil.setAsyncPreferredLanguage(activity, new IUpdate() {
            @Override
            public void onResult(final Object result) {
                appModule.getViewModelFactory().getPolicy().enqueue(new IUpdate() {
                    @Override
                    public void onResult(final Object result) {
                        OptIn optIn = (OptIn) result;
                        ComponentConfig config = ComponentConfig.getInstance();
                        // Because && binds tighter than ||, opt-in is required unless isOboUser
                        // and customerHasEosBox are both true or the policy already holds a
                        // recommendation opt-in, and the force flag requires it regardless. For
                        // example, a user for whom isOboUser is false and whose recommendation
                        // opt-in is null gives !(false || false) = true.
                        optInRequired =
                                !(config.isOboUser() && config.customerHasEosBox() || optIn.getRecommendationOptIn() != null)
                                        || EnableFeatureForceUtil.isForceEnableOptIn();
                        optInLatch.countDown();
                    }

                    @Override
                    public void onError(final Exception e) {
                        // A policy failure means no opt-in step, but the latch is still released
                        // so any waiting task continues.
                        optInRequired = false;
                        optInLatch.countDown();
                    }
                });
            }

            @Override
            public void onError(final Exception e) {
                appModule.getViewModelFactory().getPolicy().enqueue(new IUpdate() {
                    @Override
                    public void onResult(final Object result) {
                        OptIn optIn = (OptIn) result;
                        ComponentConfig config = ComponentConfig.getInstance();
                        optInRequired =
                                !(config.isOboUser() && config.customerHasEosBox() || optIn.getRecommendationOptIn() != null)
                                        || EnableFeatureForceUtil.isForceEnableOptIn();
                        optInLatch.countDown();
                    }

                    @Override
                    public void onError(final Exception e) {
                        optInRequired = false;
                        optInLatch.countDown();
                    }
                });
            }
        });
        // With no favorites, or a force flag set, default channels are loaded and the onboarding
        // screen is opened. Otherwise channel selection is skipped and only the opt-in step can
        // follow.
        if (!favoritesManager.hasFavoriteChannels() || DevelopmentFragment.isForceShowOnboarding()
                || EnableFeatureForceUtil.isForceShowOnboarding()) {
            appModule.getViewModelFactory().getDefaultChannels().enqueue(new IUpdate() {
                private void handleDefaultChannels(final List<Channel> channels,
                        final Exception error) {
                    // The latch is released on both outcomes so the removal task in
                    // onPreferencesConfigured is never left waiting. On failure,
                    // selectedChannelIds keeps its previous contents.
                    if (error != null || channels == null) {
                        favoritesLatch.countDown();
                    } else {
                        // Cleared first so repeated loads do not accumulate ids. Each id is
                        // recorded even if favoriting it throws.
                        selectedChannelIds.clear();
                        for (Channel iterator : channels) {
                            selectedChannelIds.add(iterator.getChannelId());
                            try {
                                favoritesManager.addChannelToFavorites(iterator
                                        .getChannelId());
                            } catch (Exception e) {
                                // a failed addition does not stop the others
                            }
                        }
                        favoritesLatch.countDown();
                    }
                }

                @Override
                public void onResult(Object result) {
                    handleDefaultChannels((List<Channel>) result, null);
                }

                @Override
                public void onError(Exception e) {
                    handleDefaultChannels(null, e);
                }
            });
            // The screen opens immediately, before the defaults arrive, so favoritesLatch is what
            // holds later favorite edits until the defaults are in.
            openOnboardingScreen();
        } else {
            awaitOptInThenProceed();
        }
    }
}
