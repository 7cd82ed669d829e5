/*
 * Hosts the parental-control base fragment in a Robolectric activity, with the back office pointed
 * at a local MockWebServer that serves its queued responses in order to the fragment's requests.
 * setUp starts the server before its URL goes to BackOfficeTestSupport.setUp, then registers the
 * app services the screens look up through XCoreHelper; tearDown shuts the server down. The single
 * test types into the password page, clicks submit and waits with await for the asynchronous
 * outcome before it reads the recorded request. The enqueued responses must therefore match the
 * order of requests: the rejected verify, the accepted verify, then the rating groups the settings
 * page loads.
 */
package com.ralrevex.orionandroid.ui.settings.parent.control;

import static com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import by.istin.android.xcore.XCoreHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.tracking.HorizonDataProxy;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.xcore.impl.processor.PostEmptyResultProcessor;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The parental control screen without a PIN access type asks for the account password: a wrong
 * one with a single retry left warns of the last attempt; a verified one opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackOfficeTestSupport.HandlerResultReceiver.class)
public class ParentalControlPasswordFragmentTest {

    /**
     * Each test instance gets its own server, because JUnit builds a new instance for every test,
     * so queued responses and recorded requests never carry over.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The server has to be running before its URL is passed on; BackOfficeTestSupport.setUp
        // returns the Application that the view model factory below is built with.
        server.start();
        Application app = BackOfficeTestSupport.setUp(server.url("/").toString());
        // The second verify is answered with a bodiless 204, and this processor is registered
        // under its system-service key before any fragment is created.
        XCoreHelper.get().registerAppService(PostEmptyResultProcessor.SYSTEM_SERVICE_KEY, new PostEmptyResultProcessor());
        // The last-attempt warning is shown as a dialog, and the dialog manager is registered
        // under its app-service key ahead of it.
        XCoreHelper.get().registerAppService(IDialogManager.APP_SERVICE_KEY, IDialogManager.Impl.newInstance());
        XCoreHelper.get().registerAppService(ILgiTracker.APP_SERVICE_KEY, ILgiTracker.Impl.newInstance(new HorizonDataProxy()));
        // The factory is built with the test Application and a null second argument.
        XCoreHelper.get().registerAppService(IViewModelFactory.APP_SERVICE_KEY, IViewModelFactory.Impl.newInstance(app, null));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Gathers the text of every TextView below a view, depth first in child order, each followed
     * by a newline; views that are neither give nothing. For a group holding TextView "A" and a
     * frame with TextView "B", the result is "A\nB\n". An EditText is a TextView too, so typed
     * input is included.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void aWrongPasswordWarnsOfTheLastAttemptAndAVerifiedOneOpensTheSettings() throws Exception {
        // A 400 whose body reports 3 allowed attempts and 1 retry left, the case that should bring
        // up the last-attempt warning.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("[{\"reason\":\"invalid\",\"allowed\":3,\"retries\":1}]"));
        server.enqueue(new MockResponse().setResponseCode(204));
        // Served to the settings page once the accepted password opens it; an empty group list is
        // enough for the page to load.
        server.enqueue(new MockResponse().setBody("{\"ratingGroups\":[]}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ParentalControlBaseFragment base = ParentalControlBaseFragment.newInstance();
        // commitNow makes the base build its child page at once, so findFragmentById below finds
        // it without idling the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, base).commitNow();
        Fragment page = base.getChildFragmentManager().findFragmentById(R.id.parental_control_base_content);
        assertTrue(page instanceof ParentalControlPasswordFragment);
        EditText input = page.requireView().findViewById(R.id.parental_control_password_input);
        View submit = page.requireView().findViewById(R.id.parental_control_password_submit);

        input.setText("wrong");
        submit.performClick();
        // The request is sent off the test thread, so the test waits for the dialog first and only
        // then takes the recorded request, with a one-second limit.
        await(() -> ShadowDialog.getLatestDialog() != null);
        RecordedRequest verify = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/oesp/v2/nl/nld/android/profile/credential/verify", verify.getPath());
        assertEquals("{\"password\":\"wrong\"}", verify.getBody().readUtf8());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        assertTrue(texts(warning.getWindow().getDecorView()).contains(activity.getString(R.string.PARENTAL_CONTROL_PASSWORD_LAST_ATTEMPT)));
        // A rejected password leaves the input empty for the next try.
        assertEquals("", input.getText().toString());
        // The warning is closed before the second attempt.
        warning.dismiss();

        input.setText("secret");
        submit.performClick();
        // Waits until the base swaps its content container from the password page to the settings
        // page.
        await(() -> base.getChildFragmentManager().findFragmentById(R.id.parental_control_base_content)
                instanceof ParentalControlSettingsFragment);
        assertTrue(base.getChildFragmentManager().findFragmentById(R.id.parental_control_base_content)
                instanceof ParentalControlSettingsFragment);
        // Requests are taken in arrival order, so this is the second verify; the later
        // rating-groups request is left unread.
        assertEquals("{\"password\":\"secret\"}", server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8());
    }
}
