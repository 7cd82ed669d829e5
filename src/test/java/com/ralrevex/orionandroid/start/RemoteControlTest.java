package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backoffice.BackOffice;

import boxes.Boxes;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.horizon.ui.popup.v1.items.DevicesPopupItem;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.remotecontrol.RemoteActivity;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obnevik.upnp.ssdp.SSDP;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote control against the local back office (stubs/backoffice) and the box stand-ins
 * (stubs/boxes) on its sample data: a key pressed on the remote screen reaches the customer's HZN
 * box, whose output shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private final PrintStream out = System.out;
    private final ByteArrayOutputStream boxOutput = new ByteArrayOutputStream();
    private BackOffice backOffice;
    private String ssdpAddress;
    private int ssdpPortBefore;

    @Before
    public void startTheBackOfficeAndTheBoxes() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        int ssdpPort;
        try (DatagramSocket free = new DatagramSocket(0)) {
            ssdpPort = free.getLocalPort();
        }
        ssdpAddress = SSDP.getAddress();
        ssdpPortBefore = SSDP.getPort();
        SSDP.setAddress("127.0.0.1");
        SSDP.setPort(ssdpPort);
        System.setOut(new PrintStream(boxOutput, true));
        Thread boxes = new Thread(() -> {
            try {
                // boxes of their own loopback addresses: an HZN box takes the remote on the fixed port 5900
                Boxes.main(new String[] {"--ssdp", "127.0.0.1:" + ssdpPort, "--backoffice", backOffice.base(),
                        "--first", "127.0." + (ssdpPort % 250 + 1) + ".2"});
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        boxes.setDaemon(true);
        boxes.start();
    }

    @After
    public void stopTheApp() throws Exception {
        // the boxes go on answering on this test's search address: the next tests search where they did
        SSDP.setAddress(ssdpAddress);
        SSDP.setPort(ssdpPortBefore);
        System.setOut(out);
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        // the chosen country's settings (CQ5) are the process's: later tests start without them
        HorizonConfig.getInstance().clearCQ5Cache();
        backOffice.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void aKeyPressedOnTheRemoteReachesTheHznBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one expects it
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Start.createTheAppsDatabase(app);
        Start.chooseCountry("NL");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        // the customer's boxes load, and the HZN box answers the UPnP search
        await(() -> IBoxProvider.Impl.get().hasBox(1, "HZN"));
        assertTrue(boxOutput.toString(), IBoxProvider.Impl.get().hasBox(1, "HZN"));

        // the toolbar's remote action opens the device popup; the user picks the HZN box
        View anchor = signIn.findViewById(android.R.id.content);
        java.lang.reflect.Method remoteAction = BaseActivity.class.getDeclaredMethod("onRemoteControlButtonClicked", View.class);
        remoteAction.setAccessible(true);
        remoteAction.invoke(signIn, anchor);
        signIn.onItemClick(new DevicesPopupItem(0, "Bedroom", 0, true), "3C36E40002");
        Intent remote = shadowOf(signIn).getNextStartedActivity();
        assertEquals(RemoteActivity.class.getName(), remote.getComponent().getClassName());

        RemoteActivity remoteScreen = Robolectric.buildActivity(RemoteActivity.class, remote).setup().get();
        assertTrue(remoteScreen.findViewById(R.id.rcChannelUp).performClick());
        String key = String.format("key 0x%04X down", 57350);
        await(() -> boxOutput.toString().contains(key));
        assertTrue(boxOutput.toString(), boxOutput.toString().contains("HZN box 3C36E40002 (anna): " + key));
    }
}
