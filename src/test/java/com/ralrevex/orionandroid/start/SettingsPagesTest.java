package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.expandable.ExpandableLayout;
import com.ralrevex.orionandroid.R;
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
}
