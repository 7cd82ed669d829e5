package com.ralrevex.orionandroid.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.XCoreHelper;

import com.briridor.virtuososdk.monitor.LocalWifiMonitor;
import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;

import com.ralrevex.orionandroid.ContentProvider;
import com.ralrevex.orionandroid.XCoreServicesKt;
import com.ralrevex.orionandroid.boxes.BoxProvider;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.mqtt.IOboMqttManager;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.network.api.Api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.koin.core.context.GlobalContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.obnevik.upnp.ssdp.SSDP;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in Robolectric as a launcher would: the manifest's Application, then the launcher
 * activity (or, with an argument, the activity of that class name, ".Name" relative to the
 * package, or the deep link of that URI), driven through its lifecycle; follows the activities it
 * starts, then prints the screen it reaches (each visible view, with its id and text) and the log.
 * A runner, not a test: surefire does not pick it up.
 */
public final class Start {

    /** How many started activities are followed at most. */
    private static final int MAX_HOPS = 5;

    /** The app's hosts (OrionHorizonConfig's and the outage check's settings), unless set otherwise. */
    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    public static void main(String[] args) {
        // the back office is this machine: a host that doesn't answer ends in the app's own error handling
        for (String host : HOSTS) {
            if (System.getProperty(host) == null) {
                System.setProperty(host, "http://127.0.0.1:8080");
            }
        }
        System.setProperty("start.target", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Android creates the manifest's content provider (the app's database) before the Application's
     * onCreate, Robolectric only on its first use: it is created here, and the processors that store
     * into it registered, as the start registers them on a device. A new process also starts with no
     * download engine's wifi monitor, while Robolectric keeps an earlier test's, whose engines would
     * answer this app's engine in a loop: it is released first.
     */
    static void createTheAppsDatabase(Application app) {
        LocalWifiMonitor earlier = ReflectionHelpers.getStaticField(LocalWifiMonitor.class, "instance");
        if (earlier != null) {
            earlier.release();
            ReflectionHelpers.setStaticField(LocalWifiMonitor.class, "instance", null);
        }
        Robolectric.setupContentProvider(ContentProvider.class, app.getPackageName());
        XCoreServicesKt.registerXCoreProcessors(XCoreHelper.get().getContentProvider());
    }

    /**
     * Stops the app's Koin once its box loading is done: the load hands its result to the main looper, where it reaches
     * Koin, and a load that outlived its test ran in the next test's start, with no Koin. LocalBroadcastManager's
     * instance is the process's: the next test's app, a new process on a device, gets its own, so that this app's
     * receivers (its BoxProvider's, which loads on each sign-in) don't hear that app's broadcasts.
     */
    public static void stopTheAppsKoin() throws Exception {
        try {
            Object boxes = XCoreHelper.get().getAppService(IBoxProvider.APP_SERVICE_KEY);
            if (boxes instanceof BoxProvider) {
                // a sign-in's broadcast still queued starts its load first; its loads run one by one: this one ends after them
                shadowOf(Looper.getMainLooper()).idle();
                ExecutorService boxLoading = ReflectionHelpers.getField(boxes, "executor");
                boxLoading.submit(() -> { }).get(10, TimeUnit.SECONDS);
                // so does the message broker's connection: its token, then, on paho's client's own thread, the bind of
                // paho's service and the connect, which waits for the service's answers on the main looper. A bind that
                // outlived its test reached the next one before it bound paho's service, with no binder
                IOboMqttManager broker = KoinJavaComponent.get(IOboMqttManager.class);
                ExecutorService brokerConnecting = ReflectionHelpers.getField(broker, "executor");
                brokerConnecting.submit(() -> { }).get(10, TimeUnit.SECONDS);
                if (broker.getMqttClientProvider().getMqttClient() != null) {
                    ExecutorService paho = ReflectionHelpers.getField(broker.getMqttClientProvider().getMqttClient(), "executor");
                    Future<?> left = paho.submit(() -> { });
                    for (int i = 0; i < 100 && !left.isDone(); i++) {
                        shadowOf(Looper.getMainLooper()).idle();
                        try {
                            left.get(100, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException e) {
                            // the service's answer is not yet on the main looper
                        }
                    }
                    left.get(0, TimeUnit.SECONDS);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            GlobalContextExtKt.stopKoin();
            ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        }
    }

    /**
     * The user's country and its settings, loaded from the back office and stored as the country choice
     * does (CQ5Loader, here on the test's thread: it runs on xcore's shared threads, which earlier tests
     * of the whole suite may still hold); a sign-in reads them. The test clears them after it
     * (clearCQ5Cache). The services that they switch on bind as on a device: paho's (the message broker)
     * and the download engine's proxy. Called once the system's media router is made.
     */
    public static void chooseCountry(String country) throws IOException {
        // bound before the settings, whose change may connect paho's client at once
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VirtuosoClientHTTPService.class), null);
        bindTheMqttService(app);
        HorizonConfig.getInstance().setCountryCode(country.toLowerCase());
        try (Reader settings = new InputStreamReader(new URL(Api.Settings.getCQ5Uri()).openStream(), StandardCharsets.UTF_8)) {
            HorizonConfig.getInstance().setCQ5(JsonHelper.streamReaderToObject(CQ5.class, settings));
        }
    }

    /** The host binds the manifest's paho MqttService as Android would, for MqttAndroidClient. */
    static void bindTheMqttService(Application app) {
        Intent mqtt = new Intent().setClassName(app, MqttService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(mqtt, mqtt.getComponent(),
                Robolectric.buildService(MqttService.class, mqtt).create().get().onBind(mqtt));
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // SSDP searches go to this machine, where the box stand-ins answer (stubs/boxes)
            SSDP.setAddress("127.0.0.1");
            // a device's ANDROID_ID, which Robolectric leaves unset: the app's device id, its MQTT client id among them
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
            bindTheMqttService(app);
            createTheAppsDatabase(app);
            // the device's screen: Robolectric's qualifiers (mvn ... -Dqualifiers=large: a tablet)
            if (!System.getProperty("start.qualifiers", "").isEmpty()) {
                RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
            }
            try {
                Intent intent = firstIntent(app, System.getProperty("start.target", ""));
                Activity activity = null;
                for (int hop = 0; intent != null && hop < MAX_HOPS; hop++) {
                    ComponentName component = resolve(app, intent);
                    System.out.println("starting: " + component.getClassName() + " " + intent);
                    activity = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent)
                            .setup().get();
                    // the time a user waits on a screen: its delayed starts (a splash's) run
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                    intent = shadowOf(activity).getNextStartedActivity();
                    if (intent == null) {
                        intent = shadowOf(app).getNextStartedActivity();
                    }
                }
                if (activity != null) {
                    System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
                    printView(activity.getWindow().getDecorView(), "  ");
                }
            } finally {
                System.out.println("log:");
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    System.out.println("  " + "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))) + "/" + item.tag + ": " + item.msg
                            + (item.throwable != null ? " " + item.throwable : ""));
                }
            }
        }

        private static Intent firstIntent(Application app, String target) {
            if (target.isEmpty()) {
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launch == null) {
                    throw new IllegalStateException("the manifest names no launcher activity");
                }
                return launch;
            }
            if (target.contains("://")) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(app.getPackageName());
            }
            return new Intent().setClassName(app, target.startsWith(".") ? app.getPackageName() + target : target);
        }

        private static ComponentName resolve(Application app, Intent intent) {
            if (intent.getComponent() != null) {
                return intent.getComponent();
            }
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                throw new IllegalStateException("no activity of the manifest handles " + intent);
            }
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }

        private static void printView(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException e) {
                    line.append(" #").append(view.getId());
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printView(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
