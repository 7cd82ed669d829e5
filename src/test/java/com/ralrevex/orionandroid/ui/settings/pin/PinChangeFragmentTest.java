/*
 * Hosts PinChangeFragment inside a Host fragment and drives the change flow only by setting the
 * text of its input; nothing is clicked, so the page reacts to text changes by itself. Two 204
 * replies are queued, one for the PIN verify and one for the credential set, and the mismatch step
 * must send nothing, which the request count staying at 1 shows. Views are reached by child index
 * in the page root: child 1 is the message, child 2 the input.
 */
package com.ralrevex.orionandroid.ui.settings.pin;

import static com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport;
import com.ralrevex.orionandroid.xcore.impl.processor.PostEmptyResultProcessor;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The parental PIN change (view type 1): the current PIN is verified at the server, the new PIN
 * is asked twice (a mismatch asks again), posted to profile/credential/set, and the parent is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackOfficeTestSupport.HandlerResultReceiver.class)
public class PinChangeFragmentTest {

    /** The settings page that hosts the PIN page and hears of the change. */
    public static class Host extends Fragment implements PinChangeFragment.IPinChangeListener {
        /**
         * Counts onPinChanged calls; the test expects exactly one after a matching pair.
         */
        int changed;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The frame carries R.id.content so the host's child fragment manager has a container
            // with that id to add the page to.
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.content);
            return frame;
        }

        @Override
        public void onPinChanged() {
            changed++;
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        BackOfficeTestSupport.setUp(server.url("/").toString());
        // Both replies are bodiless 204s, and this processor is registered under its
        // system-service key before the page starts.
        XCoreHelper.get().registerAppService(PostEmptyResultProcessor.SYSTEM_SERVICE_KEY, new PostEmptyResultProcessor());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theCurrentPinIsVerifiedThenTheNewOneTypedTwiceIsSavedAndTheParentTold() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse().setResponseCode(204));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        PinChangeFragment page = PinChangeFragment.newInstance(1);
        // Added through the host's child manager, so the page's parent fragment is the Host, the
        // IPinChangeListener whose counter is checked.
        host.getChildFragmentManager().beginTransaction().add(R.id.content, page).commitNow();
        ViewGroup root = (ViewGroup) page.requireView();
        TextView message = (TextView) root.getChildAt(1);
        EditText input = (EditText) root.getChildAt(2);
        String enterNew = activity.getString(R.string.PIN_CHANGE_ENTER_NEW_PIN);

        assertEquals(activity.getString(R.string.PIN_CHANGE_ENTER_CURRENT_PIN), message.getText().toString());
        input.setText("1234");
        // The verify runs asynchronously; the prompt changes to the new-PIN message only after the
        // server's 204.
        await(() -> message.getText().toString().equals(enterNew));
        // This takeRequest has no timeout and would block, but the await above has already passed,
        // so the request is there.
        RecordedRequest verify = server.takeRequest();
        assertEquals("/oesp/v2/nl/nld/android/profile/parental/verifypin", verify.getPath());
        assertEquals("{\"pin\":\"1234\"}", verify.getBody().readUtf8());

        // a confirmation that differs asks for the new PIN again
        input.setText("5678");
        // The second entry differs from the first, so it counts as a failed confirmation.
        input.setText("9999");
        // After a mismatch the message holds the mismatch text followed by the new-PIN prompt.
        assertTrue(message.getText().toString().endsWith(enterNew));
        assertTrue(message.getText().toString().startsWith(activity.getString(R.string.PIN_CHANGE_PINS_DO_NOT_MATCH)));
        // Still one request: the mismatch sent nothing to the server.
        assertEquals(1, server.getRequestCount());

        input.setText("5678");
        // The matching confirmation is what posts the new PIN.
        input.setText("5678");
        // Waits for the listener call that follows the set reply.
        await(() -> host.changed > 0);
        RecordedRequest set = server.takeRequest();
        assertEquals("/oesp/v2/nl/nld/android/profile/credential/set", set.getPath());
        assertEquals("{\"parentalPin\":\"5678\"}", set.getBody().readUtf8());
        assertEquals(1, host.changed);
    }
}
