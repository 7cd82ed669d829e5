package com.ralrevex.orionandroid.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's toolbar after a first start and sign-in, against the local back office
 * (stubs/backoffice) on its sample data: search, the remote, the profile switch and casting, and
 * what the remote's and the profile switch's lists show.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {

    @Before
    public void signIn() throws Exception {
        SearchTest.firstStartAndSignIn();
    }

    @After
    public void stopTheApp() throws Exception {
        SearchTest.stop();
    }

    /** The text of every view under root, laid out as on a phone's screen. */
    static String shown(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return texts(root);
    }

    private static String texts(View root) {
        StringBuilder all = new StringBuilder(root instanceof TextView ? ((TextView) root).getText() + "\n" : "");
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void theToolbarOffersItsActionsAndTheirListsShowTheBoxesAndProfiles() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        SearchTest.await(() -> menu.findItem(R.id.remote_control_menu_item) != null);
        for (int item : new int[]{R.id.search_menu_item, R.id.remote_control_menu_item, R.id.vp_selector_menu_item, R.id.media_route_menu_item}) {
            assertTrue(menu.findItem(item).isVisible());
        }

        // the remote lists the customer's box
        main.onOptionsItemSelected(menu.findItem(R.id.remote_control_menu_item));
        PopupWindow boxes = ReflectionHelpers.getField(main, "popupMenu");
        assertTrue(boxes.isShowing());
        assertTrue(shown(boxes.getContentView()).contains("Living room"));
        boxes.dismiss();

        // the profile switch lists the household's profiles (loaded as the app came to the foreground)
        main.onOptionsItemSelected(menu.findItem(R.id.vp_selector_menu_item));
        String[] profiles = new String[1];
        SearchTest.await(() -> (profiles[0] = shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())).contains("Anna"));
        assertTrue(profiles[0].contains("Anna"));
        assertTrue(profiles[0].contains(main.getString(R.string.NAVIGATION_MENU_SETTINGS)));
    }

}
