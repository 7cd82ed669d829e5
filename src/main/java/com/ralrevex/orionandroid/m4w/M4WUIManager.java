/*
 * Enum singleton that connects the app to the M4W web-feed component, holding the injected
 * IApplication and the M4WContext that produces the feed fragment. initContext must run first: it
 * builds the context, captures the application through an injector and starts it. When the user is
 * logged in, the OS is KitKat or newer and an M4W token exists, initConfiguration and
 * getM4WFragment push login, back-office and device flags, plus streaming-permission and
 * parental-PIN callbacks, into the global ComponentConfig. getM4WFragment then returns the feed
 * fragment or a stub that explains why the feed is unavailable, and the remaining methods forward
 * back handling to a feed fragment.
 */
package com.ralrevex.orionandroid.m4w;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.ui.ComponentConfig;
import com.ralrevex.m4w.ui.M4WBaseUIFragment;
import com.ralrevex.m4w.ui.M4WContext;
import com.ralrevex.m4w.ui.M4WParams;
import com.ralrevex.m4w.ui.api.IApplication;
import com.ralrevex.m4w.ui.api.IApplicationInjector;
import com.ralrevex.m4w.ui.api.IPinListener;
import com.ralrevex.m4w.ui.deeplink.DeepLinkModel;
import com.ralrevex.m4w.ui.network.IMobileNetworkPermission;
import com.ralrevex.m4w.ui.network.MobileNetworkAccessListener;
import com.ralrevex.m4w.ui.player.IPinVerificationListener;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.deeplink.model.BestOfWebArguments;
import com.ralrevex.orionandroid.extensions.FragmentManagerExtension;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.m4w.M4W;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.common.StubFragment;
import com.ralrevex.orionandroid.ui.common.StubFragmentParams;
import com.ralrevex.orionandroid.ui.settings.pin.ParentalPinVerificationFragment;
import com.ralrevex.orionandroid.ui.settings.pin.PinArguments;
import com.ralrevex.orionandroid.ui.settings.pin.PinDialog;
import com.ralrevex.orionandroid.ui.settings.pin.PinType;
import com.ralrevex.orionandroid.ui.settings.pin.PinVerificationModel;
import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.m4w.M4WAuthManager;

import java.util.Locale;

public enum M4WUIManager {

    INSTANCE;

    /**
     * Set only by the injector passed to M4WContext; null until that injection happens.
     */
    private IApplication application;
    /**
     * Created by initContext; getM4WFragment dereferences it, so initContext must be called first.
     */
    private M4WContext m4wContext;


    public final void initConfiguration(Context context, final View.OnClickListener startNextMenuActivity) {
        final M4WAuthManager auth = M4WAuthManager.INSTANCE;
        // Auth is initialized on every call, even when the configuration below is not applied.
        auth.init(context);
        final HorizonConfig config = HorizonConfig.getInstance();

        String m4wToken = config.getM4WToken();
        boolean kitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        boolean isLoggedIn = config.isLoggedIn();
        // All three conditions must hold; a logged-out user or an empty token leaves
        // ComponentConfig untouched.
        if (isLoggedIn && kitKatOrLater && !StringUtil.isEmpty(m4wToken)) {
            applyConfig(startNextMenuActivity, config);
        }
    }

    public final void initContext(Context context) {
        // Writes go through INSTANCE, which is the same object as this, since the enum has a
        // single constant.
        INSTANCE.m4wContext = new M4WContext(new IApplicationInjector() {
            @Override
            public void inject(IApplication application) {
                INSTANCE.application = application;
            }
        }, context);

        // application is non-null here only if the injector has already run, by the end of
        // M4WContext construction at the latest; otherwise onCreate is skipped.
        IApplication application = INSTANCE.application;
        if (application != null) {
            application.onCreate();
        }

    }

    public final Object getSystemService(String name) {
        IApplication application = INSTANCE.application;
        // Returns null until an application has been injected.
        return application != null ? application.getSystemService(name) : null;
    }

    private void applyConfig(final View.OnClickListener startNextMenuActivity, final HorizonConfig config) {
        // ComponentConfig is a shared instance, so each applyConfig call overwrites the flags and
        // callbacks set before.
        ComponentConfig instance = ComponentConfig.getInstance();
        instance.setIsBackOffice(config.isBackOffice());
        instance.setIsOboUser(config.isOboUser());
        instance.setCustomerHasEosBox(config.customerHasEosBox());
        instance.setMobileNetworkPermission(new IMobileNetworkPermission() {
            @Override
            public boolean is3GSteamingAllowed() {
                // Mobile-network streaming is off until the user accepts, since the preference
                // defaults to false when never written.
                return PreferenceHelper.getBoolean("CAN_USE_3G", false);
            }

            @Override
            public void set3GStreamingOption(boolean toAllow) {
            }

            @Override
            public void requestStreamingPermission(final MobileNetworkAccessListener accessListener, final AppCompatActivity activity) {
                // The first listener is the accept path and the second the deny path; each clears
                // dialog statuses, stores the choice and notifies the listener if one was given.
                DialogHelper.showStreamingSettingsDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        DialogHelper.clearDialogStatuses();
                        PreferenceHelper.set("CAN_USE_3G", true);
                        if (accessListener != null) {
                            accessListener.accepted();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        DialogHelper.clearDialogStatuses();
                        PreferenceHelper.set("CAN_USE_3G", false);
                        if (accessListener != null) {
                            accessListener.denied();
                        }
                    }
                });
            }
        });
        instance.setOnClickMenuListener(startNextMenuActivity);
        instance.setPinListener(new IPinListener() {
            @Override
            public void onShowPin(FragmentManager fragmentManager, final IPinVerificationListener pinVerificationListener) {
                ParentalPinVerificationFragment.IPinVerificationListener verificationListener = new ParentalPinVerificationFragment.IPinVerificationListener() {
                    @Override
                    public void onPinAction(PinVerificationModel pinModel) {
                        // Only a pin action of 1 counts as verified; every other value reports the
                        // PIN as invalid.
                        if (pinModel.getPinAction() == 1) {
                            pinVerificationListener.onVerified();
                        } else {
                            pinVerificationListener.onInvalid();
                        }
                    }
                };
                PinDialog pinDialog = ParentalPinVerificationFragment.newInstance(
                        new PinArguments(PinType.PARENTAL, 2)
                        , verificationListener);
                // Nothing is shown without a fragment manager or while a fragment with this tag
                // exists, which keeps a second PIN screen from stacking.
                if (fragmentManager != null) {
                    String tag = ParentalPinVerificationFragment.class.getSimpleName();
                    if (fragmentManager.findFragmentByTag(tag) == null) {
                        if (HorizonConfig.getInstance().isLarge()) {
                            // Showing a dialog after state is saved would commit a transaction the
                            // framework rejects, so the request is dropped without notifying the
                            // listener.
                            if(fragmentManager.isStateSaved()) {
                                return;
                            }
                            pinDialog.show(fragmentManager, tag);
                        } else {
                            // When isLarge is false, the PIN screen is added into the player root
                            // container instead of being shown as a floating dialog.
                            FragmentManagerExtension.addFragment(fragmentManager, R.id.m4wActivityPlayerRootView, pinDialog, tag);
                        }
                    }
                }
            }
        });
    }

    @Nullable
    public final Fragment getM4WFragment(final BaseMenuActivity activity,
                                         final View.OnClickListener startNextMenuActivity,
                                         final Bundle savedInstanceState,
                                         final BestOfWebArguments arguments) {
        M4WAuthManager auth = M4WAuthManager.INSTANCE;
        auth.init(activity);
        final HorizonConfig config = HorizonConfig.getInstance();
        String m4wToken = config.getM4WToken();
        boolean isLoggedIn = config.isLoggedIn();

        if (isLoggedIn && UiUtil.hasKitKat() && !StringUtil.isEmpty(m4wToken)) {
            M4W m4W = config.getCq5().getM4w();

            applyConfig(startNextMenuActivity, config);

            String applicationType = m4W.getFrequency().getLayoutJson();
            String userProfileName = config.getSession().getUsername();
            // A deep-link model is built only when arguments are present, and each id is copied
            // only when it is non-null.
            DeepLinkModel model = null;
            if (arguments != null) {
                model = new DeepLinkModel();
                String channelId = arguments.getChannelId();
                if (channelId != null) {
                    model.setChannelId(channelId);
                }
                String videoId = arguments.getVideoId();
                if (videoId != null) {
                    model.setVideoId(videoId);
                }
            }
            M4WParams m4WParams = new M4WParams(applicationType, userProfileName, m4wToken,
                    savedInstanceState, model);

            // Requires initContext to have run; the fragment returned is the one the context
            // creates from these params.
            m4wContext.create(m4WParams);
            return m4wContext.getFragment();
        } else if (!isLoggedIn) {
            String title = activity.getString(R.string.USER_SETTINGS_SECTION_WEB_FEED_SECTION_TITLE);
            return StubFragment.newInstance(
                    StubFragmentParams.builder()
                            .setTitle(title)
                            .setStubMessage(String.format(Locale.getDefault(), activity.getString(R.string.MY_VIDEOS_LOGIN_MESSAGE_PATTERN), title))
                            .setShowHeader(true)
                            .setSearchActionDisabled(true)
                            .build());
        }

        // Reached when logged in but the token is empty or the OS is older. Authentication is
        // checked before the OS: for example, logged in on KitKat with an empty token gives the
        // authentication-error stub if not authenticated, and null if authenticated.
        if (!M4WBaseCore.getInstance().isAuthenticated()) {
            String title = activity.getString(R.string.USER_SETTINGS_SECTION_WEB_FEED_SECTION_TITLE);
            return StubFragment.newInstance(StubFragmentParams.builder()
                    .setTitle(title)
                    .setStubMessage(String.format(Locale.getDefault(), activity.getString(R.string.M4W_AUTHENTICATE_ERROR), title)).build());
        }
        if (!UiUtil.hasKitKat()) {
            String title = activity.getString(R.string.USER_SETTINGS_SECTION_WEB_FEED_SECTION_TITLE);
            return StubFragment.newInstance(StubFragmentParams.builder()
                    .setTitle(title).setStubMessage(activity.getString(R.string.BEST_OF_WEB_UNSUPPORTED_ON_ANDROID_4_4_MESSAGE))
                    .build());
        }
        return null;
    }

    public final boolean isM4WFragment(Fragment currentFragment) {
        return currentFragment instanceof M4WBaseUIFragment;
    }

    /**
     * The cast is unchecked, so callers must confirm isM4WFragment first or a ClassCastException
     * is thrown.
     */
    public final Boolean isBackStackHasEntry(Fragment currentFragment) {
        return ((M4WBaseUIFragment) currentFragment).isBackStackHasEntry();
    }

    /**
     * Same cast precondition as isBackStackHasEntry.
     */
    public final void onBackPressed(Fragment currentFragment) {
        ((M4WBaseUIFragment) currentFragment).onBackPressed();
    }

}
