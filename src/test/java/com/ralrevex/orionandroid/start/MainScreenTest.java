package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backoffice.BackOffice;

import com.briridor.virtuososdk.service.VirtuosoClientHTTPService;
import com.ralrevex.m4w.core.M4WBaseCore;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.layout.ILaneModel;
import com.ralrevex.orionandroid.ui.activity.BaseMenuFragment;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.landing.generic.PageFragment;
import com.ralrevex.orionandroid.ui.settings.PhoneSettingsFragment;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A first start against the local back office (stubs/backoffice) on its sample data: the sign-in
 * page asks for the country, then a sign-in reaches the main screen, whose drawer lists the CQ pages
 * and whose home page shows its lanes; the drawer's rows open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;

    @Before
    public void pointTheHostsAtTheBackOffice() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
    }

    @After
    public void stopTheApp() throws Exception {
        // the Best of web page set up the web feed's core, a process-wide one, on this back office
        M4WBaseCore.getInstance().release();
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        Start.stopTheAppsKoin();
        backOffice.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void aFirstStartChoosesTheCountryAndASignInReachesTheMainScreensMenu() throws Exception {
        // the cast button's media router (androidx, a process-wide one that an earlier test may have made) works on
        // the system's, whose state Robolectric clears after each test: the system's is made again, as on a device
        RuntimeEnvironment.getApplication().getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Start.createTheAppsDatabase(RuntimeEnvironment.getApplication());
        // the main screen connects to the sample's message broker through paho's service
        Start.bindTheMqttService(RuntimeEnvironment.getApplication());
        // Robolectric tells a bound service's connection no component unless given one; the download engine's
        // proxy binding reads it, as Android always gives it
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), VirtuosoClientHTTPService.class), null);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // no country is stored: the country list opens; the user picks the first, the Netherlands
        DialogFragment countries = (DialogFragment) signIn.getSupportFragmentManager().getFragments().get(1);
        ViewGroup list = countries.getDialog().findViewById(R.id.country_list);
        assertTrue(list.getChildAt(0).performClick());
        assertTrue(countries.getDialog().findViewById(R.id.agree).performClick());
        await(() -> !countries.isAdded());
        assertEquals("NL", HorizonConfig.getInstance().getCountryCode());
        assertEquals("eng", HorizonConfig.getInstance().getOESPLanguage());

        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        assertTrue(signIn.findViewById(R.id.login_button).performClick());
        Intent[] main = new Intent[1];
        await(() -> (main[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        assertNotNull(main[0]);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
        BaseMenuFragment menu = mainActivity.getMenuFragment();
        await(menu::isMenuLoaded);
        List<String> titles = new ArrayList<>();
        for (IMenuModel.IMenuItem item : menu.getMenuItems()) {
            titles.add(item.getTitle());
        }
        assertEquals(Arrays.asList("Home", "TV", "Movies & Series", "Best of web", "Saved"), titles);
        // the first page, home, opens with its lanes filled from the back office's media group feeds, then the app's own
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PageFragment);
        String language = mainActivity.getResources().getConfiguration().locale.getLanguage();
        await(() -> mainActivity.getStored("home", language) != null);
        List<String> lanes = new ArrayList<>();
        for (ILaneModel lane : mainActivity.getStored("home", language).getLaneModels()) {
            assertFalse(lane.getOespMediagroup() != null ? lane.getOespMediagroup().getFeedItems().isEmpty() : lane.getNativeModel() == null);
            lanes.add(lane.getTitle());
        }
        assertEquals(Arrays.asList("Editors' picks", "Films", "Series", "Saved", "My most watched", "Most watched now", "Trending searches",
                "Film genres"), lanes);

        // the drawer's rows show the pages and Settings, and a tap on each opens it
        RecyclerView rows = mainActivity.findViewById(R.id.list_items);
        await(() -> rows.getChildCount() == 6);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(String.valueOf(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText()));
        }
        assertEquals(Arrays.asList("Home", "TV", "Movies & Series", "Best of web", "Saved", "Settings"), shown);
        for (int i = 1; i < 5; i++) {
            // the rows take one tap in 300 ms (of the clock)
            Thread.sleep(300);
            assertTrue(rows.getChildAt(i).performClick());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown.get(i), mainActivity.getSelectedMenuItem().getTitle());
        }
        Thread.sleep(300);
        assertTrue(rows.getChildAt(5).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mainActivity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PhoneSettingsFragment);
    }
}
