/*
 * Checks that the parental settings page loads the age-rating groups over HTTP, shows the visible
 * ones as radio buttons, and posts the chosen restriction. setUp registers ParentalRatingGroup
 * with ProcessorTests, points the back office at the server, registers the xcore processors
 * together with the view model, model editor and Gson services, and seeds ComponentConfig with AL
 * as the only unrestricted code. That seed is what makes All ages start checked. The test reaches
 * views by child position, not by id: child 0 of the fragment root, then its child 1 as the radio
 * group and its child 2 as the progress view, so a layout change shifts these indexes.
 */
package com.ralrevex.orionandroid.ui.settings.parent.control;

import static com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.m4w.ui.ComponentConfig;
import com.ralrevex.orionandroid.XCoreServicesKt;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.componentprovider.editmodel.ModelEditor;
import com.ralrevex.orionandroid.componentprovider.gson.GsonFactory;
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory;
import com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.model.ParentalRatingGroup;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The age-rating groups loaded from the back office are offered (hidden ones left out, the one
 * whose codes are all unrestricted checked); picking a group posts its codes and those of every
 * lower group as the unrestricted ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackOfficeTestSupport.HandlerResultReceiver.class)
public class ParentalControlSettingsFragmentTest {

    /**
     * Four groups with ordinals 0 to 3; Adult, ordinal 2, is hidden but sits between From 12 and
     * From 16, so its code 18 still counts as a lower group's code when From 16 is picked.
     */
    private static final String GROUPS = "{\"ratingGroups\":["
            + "{\"name\":\"All ages\",\"ordinal\":0,\"visible\":true,\"ratings\":[{\"rating\":\"AL\",\"ordinal\":0}]},"
            + "{\"name\":\"From 12\",\"ordinal\":1,\"visible\":true,\"ratings\":[{\"rating\":\"6\",\"ordinal\":0},{\"rating\":\"12\",\"ordinal\":1}]},"
            + "{\"name\":\"Adult\",\"ordinal\":2,\"visible\":false,\"ratings\":[{\"rating\":\"18\",\"ordinal\":0}]},"
            + "{\"name\":\"From 16\",\"ordinal\":3,\"visible\":true,\"ratings\":[{\"rating\":\"16\",\"ordinal\":0}]}]}";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        ProcessorTests.provide(ParentalRatingGroup.class);
        Application app = BackOfficeTestSupport.setUp(server.url("/").toString());
        XCoreServicesKt.registerXCoreProcessors(XCoreHelper.get().getContentProvider());
        XCoreHelper.get().registerAppService(IViewModelFactory.APP_SERVICE_KEY, IViewModelFactory.Impl.newInstance(app, null));
        XCoreHelper.get().registerAppService(IModelEditor.APP_SERVICE_KEY, new ModelEditor());
        XCoreHelper.get().registerAppService(IGsonFactory.APP_SERVICE_KEY, new GsonFactory());
        // ComponentConfig is a process-wide instance; this seed is what the checked button is
        // derived from, and the final assertion reads the same instance back after the post.
        ComponentConfig.getInstance().setUnrestrictedContentRatingCodes(Arrays.asList("AL"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pickingAGroupPostsItsCodesAndThoseOfTheLowerGroups() throws Exception {
        // The first reply is the group list and the 204 answers the parental set that follows the
        // click.
        server.enqueue(new MockResponse().setBody(GROUPS));
        server.enqueue(new MockResponse().setResponseCode(204));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ParentalControlSettingsFragment fragment = new ParentalControlSettingsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Child 1 of the root's first child is the radio group; the cast fails if the layout order
        // changes.
        RadioGroup groups = (RadioGroup) ((ViewGroup) ((ViewGroup) fragment.requireView()).getChildAt(0)).getChildAt(1);
        // The groups arrive asynchronously, so the test waits for the first radio button before
        // taking the request.
        await(() -> groups.getChildCount() > 0);
        // takeRequest with a timeout returns null when nothing arrived, which the message below
        // reports.
        RecordedRequest load = server.takeRequest(1, TimeUnit.SECONDS);
        // RatingExecutable asks for them only when its processor (RatingProcessor) is registered
        assertNotNull("the rating groups were not requested", load);
        // The path is lower-cased before the compare, so the check ignores the case of its
        // letters.
        assertEquals("/oesp/v2/nl/nld/android/settings/pin/ratinggroups", load.getPath().toLowerCase());

        // Three buttons for four groups: the hidden Adult group is skipped, which moves From 16 to
        // index 2.
        assertEquals(3, groups.getChildCount());
        RadioButton all = (RadioButton) groups.getChildAt(0);
        RadioButton from16 = (RadioButton) groups.getChildAt(2);
        assertEquals("All ages", all.getText().toString());
        assertEquals("From 16", from16.getText().toString());
        // All ages is checked because its only code, AL, is exactly the configured unrestricted
        // list.
        assertEquals(all.getId(), groups.getCheckedRadioButtonId());

        from16.performClick();
        // The post follows the click asynchronously, hence the longer ten-second limit.
        RecordedRequest set = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/oesp/v2/nl/nld/android/profile/parental/set", set.getPath());
        String body = set.getBody().readUtf8();
        // From 16 has ordinal 3, so the codes of ordinals 0 to 3 are sent in ordinal order: AL,
        // then 6 and 12, then 18 from the hidden group, then 16.
        assertTrue(body, body.contains("\"unrestrictedContentRatingCodes\":[\"AL\",\"6\",\"12\",\"18\",\"16\"]"));
        assertTrue(body, body.contains("\"isDefault\":false"));
        View progress = ((ViewGroup) ((ViewGroup) fragment.requireView()).getChildAt(0)).getChildAt(2);
        // Once the 204 is handled the progress view is hidden again; the test waits for that
        // before reading the config.
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        // The posted list is also stored as the new unrestricted codes, replacing the seeded
        // AL-only list.
        assertEquals(Arrays.asList("AL", "6", "12", "18", "16"), ComponentConfig.getInstance().getUnrestrictedContentRatingCodes());
    }
}
