/*
 * Stand-in for Google Cast's CastContext (com.google.android.gms.cast.framework), which no
 * registry serves: the process-wide entry to casting. It takes its options from the
 * OptionsProvider that the manifest names, when it names one. A Chromecast is a device: with
 * options, one stand-in receiver is offered to the media router as a route of the options'
 * receiver app, and selecting that route (in the route chooser, or by the app) starts a session
 * with it, unselecting it ends the session.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class CastContext {

    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;
    private static ReceiverProvider receiverProvider;
    private static final Set<Context> applications = Collections.newSetFromMap(new WeakHashMap<>());

    private final Context application;
    private final SessionManager sessionManager;
    private final CastOptions castOptions;

    private CastContext(Context application, CastOptions castOptions) {
        this.application = application;
        this.castOptions = castOptions;
        this.sessionManager = new SessionManager(application);
    }

    /**
     * One for the application (a test host makes a new application for each test); an earlier
     * application that asks again (a screen left from an earlier test) gets one of its own, and the
     * newest application's stays the one that the receiver's route starts sessions on.
     */
    public static synchronized CastContext getSharedInstance(Context context) {
        final Context application = context.getApplicationContext();
        if (sharedInstance != null && sharedInstance.application == application) {
            return sharedInstance;
        }
        final CastContext instance = new CastContext(application, loadOptions(application));
        if (applications.add(application)) {
            sharedInstance = instance;
            if (sharedInstance.castOptions != null && receiverProvider == null) {
                receiverProvider = new ReceiverProvider(application, sharedInstance.castOptions.getReceiverApplicationId());
                MediaRouter.getInstance(application).addProvider(receiverProvider);
            }
        }
        return instance;
    }

    private static CastOptions loadOptions(Context context) {
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final String className = info.metaData == null ? null : info.metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            if (className == null) {
                return null;
            }
            final OptionsProvider provider = (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load the OptionsProvider", e);
        }
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /** Publishes the stand-in receiver as a remote TV route that runs the options' receiver app. */
    static final class ReceiverProvider extends MediaRouteProvider {

        static final String RECEIVER_ID = "stand-in-receiver";
        static final String RECEIVER_NAME = "Living room TV";

        ReceiverProvider(Context context, String receiverApplicationId) {
            super(context);
            final IntentFilter filter = new IntentFilter();
            filter.addCategory(CastMediaControlIntent.categoryForCast(receiverApplicationId));
            setDescriptor(new MediaRouteProviderDescriptor.Builder()
                    .addRoute(new MediaRouteDescriptor.Builder(RECEIVER_ID, RECEIVER_NAME)
                            .setDescription("Chromecast")
                            .addControlFilter(filter)
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                            .setEnabled(true)
                            .build())
                    .build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSelect() {
                    sharedInstance.sessionManager.startSession(new CastDevice(RECEIVER_ID, RECEIVER_NAME));
                }

                @Override
                public void onUnselect(int reason) {
                    sharedInstance.sessionManager.endCurrentSession(true);
                }
            };
        }
    }
}
