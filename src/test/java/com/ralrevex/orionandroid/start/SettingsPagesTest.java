package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.expandable.ExpandableLayout;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.player.XDeviceIdHelper;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MenuFragment;
import com.ralrevex.orionandroid.ui.settings.SettingsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings' pages after a first start and sign-in (anna), against the local back office on its
 * sample data: the FAQ, the customer's devices, creating and editing a profile and a profile's
 * favourite channels.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        SearchTest.firstStartAndSignIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopTheApp() throws Exception {
        SearchTest.stop();
    }

    /** The drawer's Settings, then the list's item: the page it opens. */
    private Fragment open(SettingsItem item) throws Exception {
        MenuFragment menu = (MenuFragment) main.getMenuFragment();
        SearchTest.await(menu::isMenuLoaded);
        menu.goToSetting();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(list.requireView().findViewById(item.getStringId()).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theFaqListsTheCountrysQuestionsAndATapOpensAnAnswer() throws Exception {
        View page = open(SettingsItem.FAQ).requireView();
        RecyclerView list = page.findViewById(R.id.faq_settings_recycler_view);
        SearchTest.await(() -> list.getAdapter().getItemCount() > 2);
        assertTrue(ToolbarTest.shown(page).contains("How do I change my PIN?"));

        View question = list.findViewHolderForAdapterPosition(2).itemView;
        ExpandableLayout answer = question.findViewById(R.id.faq_expandable_message_container);
        assertFalse(answer.isExpanded());
        assertTrue(question.performClick());
        assertTrue(answer.isExpanded());
    }

    /** The action of the devices page's first row. */
    private static TextView firstDevicesAction(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.ad_dev_man_indicator);
    }

    @Test
    public void theDevicesPageListsTheTabletThatThisDeviceReplacesThenDeregisters() throws Exception {
        // this device has the id that the DRM licence server gave it (as after a protected title played)
        String embeddedId = XDeviceIdHelper.getEmbeddedDeviceId();
        XDeviceIdHelper.setEmbeddedDeviceId("drm-agent");
        XDeviceIdHelper.setDeviceIdValue("drm-agent", "phone-anna");
        try {
            replaceTheTabletThenDeregister();
        } finally {
            XDeviceIdHelper.setEmbeddedDeviceId(embeddedId);
        }
    }

    private void replaceTheTabletThenDeregister() throws Exception {
        View page = open(SettingsItem.DEVICE_MANAGMENT).requireView();
        RecyclerView list = page.findViewById(R.id.dev_man_registered_device_list);
        SearchTest.await(() -> ToolbarTest.shown(page).contains("Anna's tablet"));
        assertTrue(ToolbarTest.shown(page).contains("1 of 3 devices registered"));

        // the tablet is replaced by this device (its PUT), which the list then shows as this one
        assertEquals(main.getString(R.string.DEVICE_REGISTRATION_REPLACE_BUTTON), firstDevicesAction(list).getText().toString());
        assertTrue(firstDevicesAction(list).performClick());
        String deregister = main.getString(R.string.DEVICE_MANAGEMENT_DE_REGISTER_BUTTON_TITLE);
        SearchTest.await(() -> ToolbarTest.shown(page) != null && firstDevicesAction(list) != null && deregister.equals(firstDevicesAction(list).getText().toString()));
        assertFalse(ToolbarTest.shown(page).contains("Anna's tablet"));

        // deregistered (its DELETE): the back office lists none
        assertTrue(firstDevicesAction(list).performClick());
        SearchTest.await(() -> ToolbarTest.shown(page).contains("0 of 3 devices registered"));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
