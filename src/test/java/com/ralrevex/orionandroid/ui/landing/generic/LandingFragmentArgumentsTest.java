/*
 * Re-creates each landing fragment from a saved activity state sent through a Parcel, then checks
 * that the page, layout or layout model in its arguments comes back whole. setUp registers a
 * tracker and a proxy config view-model factory that records what each fragment asks for. Calling
 * getCall on the restored fragment is what fills that record.
 */
package com.ralrevex.orionandroid.ui.landing.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory;
import com.ralrevex.orionandroid.model.cq.ASpot;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.layout.ILayoutModel;
import com.ralrevex.orionandroid.tracking.HorizonDataProxy;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.singleton.CurrentPage;

/**
 * The landing pages keep their Page, Layout and ILayoutModel in their arguments; these must come
 * back when the activity is re-created from its saved, parcelled state.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingFragmentArgumentsTest {

    /**
     * One page with a single layout in grid mode; the page's name and the layout's name are what
     * the page tracking reads.
     */
    private static final String PAGE_JSON = "{\"id\":\"p1\",\"name\":\"On Demand\",\"pageType\":\"generic\","
            + "\"layouts\":[{\"id\":\"l1\",\"name\":\"Movies\",\"layoutType\":\"lanes\",\"gridMode\":true}]}";

    /** What the fragments hand to the config view-model factory, by method name. */
    private final Map<String, Object> requested = new HashMap<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        // SinglePageFragment's onCreate tracks the page, so a tracker must be registered.
        XCoreHelper.get().registerAppService(ILgiTracker.APP_SERVICE_KEY, ILgiTracker.Impl.newInstance(new HorizonDataProxy()));
        // A proxy factory: getAppServiceKey answers its key, and every other call stores its
        // second argument under the method name and returns null.
        XCoreHelper.get().registerAppService(IConfigViewModelFactory.APP_SERVICE_KEY, Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IConfigViewModelFactory.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAppServiceKey")) {
                        return IConfigViewModelFactory.APP_SERVICE_KEY;
                    }
                    requested.put(method.getName(), args[1]);
                    return null;
                }));
    }

    /** Saves the activity holding the fragment, sends its state through a Parcel and re-creates it. */
    private static Fragment recreate(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // setMaxLifecycle CREATED lets onCreate run but stops before the view is built.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(fragment, "page").setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow();
        Bundle state = new Bundle();
        // Saves the activity's state, fragment arguments included.
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the state to a Parcel and reading it back makes the arguments unmarshal as new
        // objects, so they must be parcelable rather than just kept in memory.
        state.writeToParcel(parcel, 0);
        // The read must start from the beginning of the parcel.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // A new activity created from the restored state brings the fragment back under its tag.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create(restored).get();
        return activity.getSupportFragmentManager().findFragmentByTag("page");
    }

    @Test
    public void pagesAndLayoutsComeBackFromTheSavedArguments() throws Exception {
        Page page = new Gson().fromJson(PAGE_JSON, Page.class);

        SinglePageFragment single = (SinglePageFragment) recreate(SinglePageFragment.newInstance(page, false, true));
        // onCreate tracks the page read back, with its first layout
        assertEquals("On Demand", CurrentPage.get().getCategory1());
        assertEquals("Movies", CurrentPage.get().getCategory2());
        // getCall hands the restored page to the factory's getPageModel.
        single.getCall(single.requireContext());
        assertEquals("p1", ((Page) requested.get("getPageModel")).getId());

        PageFragment pageFragment = (PageFragment) recreate(PageFragment.newInstance(page, page.getLayouts().get(0), null, false));
        pageFragment.getCall(pageFragment.requireContext());
        // The page passed to getPageModel keeps its type after the round trip.
        assertEquals("generic", ((Page) requested.get("getPageModel")).getPageType());

        // a layout model without an aSpot, as the page model builds it
        Constructor<?> layoutModel = Class.forName("com.ralrevex.orionandroid.viewmodel.layout.AutoValue_LayoutModel")
                .getDeclaredConstructor(String.class, String.class, Layout.class, ASpot.class, String.class, String.class);
        // The constructor takes id, name, layout, aSpot, type and page id in that order, as the
        // call below fills them, and setAccessible lets the test call it.
        layoutModel.setAccessible(true);
        ILayoutModel model = (ILayoutModel) layoutModel.newInstance("l1", "Movies", page.getLayouts().get(0), null, "lanes", "p1");
        LaneFragment lane = (LaneFragment) recreate(LaneFragment.newInstance(model, true));
        // The toolbar title comes from the model's name.
        assertEquals("Movies", lane.getToolbarTitle());
        lane.getCall(lane.requireContext());
        // The model the restored lane fragment hands to getLanesModel; its page id, type, grid
        // mode and absent aSpot all survive the parcel.
        ILayoutModel restored = (ILayoutModel) requested.get("getLanesModel");
        assertEquals("p1", restored.getPageId());
        assertEquals("lanes", restored.getType());
        assertTrue(restored.getLayout().isGridMode());
        assertNull(restored.getASpot());
    }
}
