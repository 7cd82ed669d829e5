/*
 * Renders MyMediaBoxesFragment over two DvrMediaBox rows inserted through the content resolver,
 * with IBoxProvider answered by a java.lang.reflect.Proxy. The proxy's handler answers
 * isBoxCapable with true only for capability 3 on smart card s1 or capability 0 on any other card,
 * answers isBoxAvailable with TRUE, and returns null for every other method, so a method with a
 * primitive return type other than these would throw when called. Loading is asynchronous, so the
 * test polls the main looper until rows appear before it checks names and badges.
 */
package com.ralrevex.orionandroid.ui.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile;

@RunWith(RobolectricTestRunner.class)
public class MyMediaBoxesFragmentTest {

    @Test
    public void theStoredBoxesAreListedWithTheirNamesAndTheBadgesOfTheirCapabilities() throws Exception {
        // The application is registered with ContextHolder and ContextModule before any provider
        // or view model is used.
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        ProcessorTests.provide(DvrProfile.class, DvrMediaBox.class);
        // s1 can record (capability 3), s2 can be tuned remotely (capability 0)
        XCoreHelper.get().registerAppService(IBoxProvider.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IBoxProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isBoxCapable")) {
                        // args[0] is taken as the smart card and args[1] as the capability: ("s1",
                        // 3) gives 3 == 3, true; ("s2", 3) gives 3 == 0, false; ("s2", 0) gives
                        // true.
                        return (int) args[1] == ("s1".equals(args[0]) ? 3 : 0);
                    }
                    return method.getName().equals("isBoxAvailable") ? Boolean.TRUE : null;
                }));
        XCoreHelper.get().registerAppService(IViewModelFactory.APP_SERVICE_KEY, IViewModelFactory.Impl.newInstance(app, null));
        // Inserted out of display order: id 1 is s2 on device p2 and id 2 is s1 on p1, so ordering
        // by physical device id puts s1 first.
        insertBox(app, 1L, "s2", "p2", null, "Bedroom box");
        // This box has its own name, while the first one has a null name and falls back to its
        // description.
        insertBox(app, 2L, "s1", "p1", "Living room", "Horizon box");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        // The layout resource is passed in the arguments under the key "LAYOUT".
        args.putInt("LAYOUT", R.layout.fragment_settings_mediabox);
        MyMediaBoxesFragment fragment = MyMediaBoxesFragment.newInstance(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup list = fragment.requireView().findViewById(android.R.id.list);
        // Up to 100 rounds of 50 ms, about five seconds, idling the main looper each time so
        // results posted to it are delivered.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // ordered by physical device id; a box without its own name shows its description
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("Living room", ((TextView) first.findViewById(R.id.my_mediabox_name)).getText().toString());
        assertEquals("Bedroom box", ((TextView) second.findViewById(R.id.my_mediabox_name)).getText().toString());
        // s1 can record, so its recording badge shows and its remote-control badge is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.my_mediabox_badge_recording).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.my_mediabox_badge_remote_control).getVisibility());
        // s2 matches capability 0 only, giving the opposite pair of badges.
        assertEquals(View.GONE, second.findViewById(R.id.my_mediabox_badge_recording).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.my_mediabox_badge_remote_control).getVisibility());
        // The progress view is looked up on the activity, not in the fragment's list.
        assertEquals(View.GONE, activity.findViewById(android.R.id.progress).getVisibility());
    }

    /**
     * Writes one box row; BOX_TYPE is always HZN and the name may be null.
     */
    private static void insertBox(Application app, long id, String smartCardId, String physicalDeviceId,
                                  String name, String description) {
        ContentValues values = new ContentValues();
        values.put(DvrMediaBox.ID, id);
        values.put(DvrMediaBox.SMART_CARD_ID_AS_STRING, smartCardId);
        values.put(DvrMediaBox.PHYSICAL_DEVICE_ID, physicalDeviceId);
        values.put(DvrMediaBox.BOX_TYPE, "HZN");
        values.put(DvrMediaBox.CUSTOMER_DEFINED_NAME, name);
        values.put(DvrMediaBox.DESCRIPTION, description);
        app.getContentResolver().insert(DvrMediaBox.URI, values);
    }
}
