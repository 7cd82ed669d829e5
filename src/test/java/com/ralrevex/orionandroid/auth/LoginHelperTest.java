/*
 * Checks three LoginHelper entry points under Robolectric: how a lost session starts the sign-in
 * screen, the order of steps when the app restarts, and how saved credentials fill a login form.
 * The restart's collaborators are replaced with dynamic proxies and a lambda that all append to
 * the shared calls list, so one assertion checks both the steps and their order.
 */
package com.ralrevex.orionandroid.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.credentials.Credential;
import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.LazyKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    /**
     * A copy-on-write list, because the database reset appends from a background thread while the
     * test thread reads the list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    /** A lost session opens the sign-in screen in a fresh task and keeps the action for after it. */
    @Test
    public void lostSessionOpensSignInInAFreshTask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Runnable action = () -> { };

        LoginHelper.startLoginActivity(new LoginRunnableModel(activity, action, null, false, true, true));

        // getNextStartedActivity returns the intent that the shadow recorded from startActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginHelper.SIGN_IN_ACTIVITY, started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertTrue(started.getBooleanExtra("extra_is_from_title_card", false));
        assertFalse(started.getBooleanExtra("FROM_SETTINGS", true));
        assertTrue(LoginRunnableHelper.getInstance().withRunnable());
        // The action stays in the LoginRunnableHelper singleton, so it is cleared to keep it out
        // of later tests.
        LoginRunnableHelper.getInstance().setRunnable(null);
    }

    /**
     * A restart clears the database off the main thread first; then the profile is reset, the
     * providers cached again and the launch screen replaces the activity in a new task.
     */
    @Test
    public void restartClearsDataBeforeTheLaunchScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Thread main = Thread.currentThread();
        // Records the keep-EPG flag and whether the reset ran on a thread other than the test's
        // main thread.
        IDBFactoryReset reset = (Context context, boolean isKeepEpgData) -> {
            calls.add("clearDatabase " + isKeepEpgData + " " + (Thread.currentThread() != main));
        };

        LoginHelper.restartAppClearStack(activity, true, LazyKt.lazyOf(reset),
                recorder(ICacheHelper.class), recorder(IActiveVirtualProfileHolder.class));
        // Waits up to 100 × 20 ms for the background work to post to the main looper. The looper
        // stops being idle once a message is queued, and idle() then runs that message.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The reset must come first and off the main thread, followed by the profile reset and
        // then the provider caching.
        assertEquals(List.of("clearDatabase true true", "resetActiveProfile", "prepareProviders"), calls);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginHelper.LAUNCH_ACTIVITY, started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        // The restart finishes the activity it was given.
        assertTrue(activity.isFinishing());
    }

    /**
     * Holds only the two input views that prefillCredentials looks up by id.
     */
    public static class FormFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            FormsInputView userName = new FormsInputView(inflater.getContext());
            userName.setId(R.id.userNameEntry);
            FormsInputView password = new FormsInputView(inflater.getContext());
            password.setId(R.id.passwordEntry);
            root.addView(userName);
            root.addView(password);
            return root;
        }
    }

    /** A saved sign-in fills the login form; without one the form stays as it is. */
    @Test
    public void savedSignInFillsTheForm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FormFragment fragment = new FormFragment();
        // commitNow makes the fragment's view exist before the lookups that follow.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "form").commitNow();
        FormsInputView userName = fragment.getView().findViewById(R.id.userNameEntry);
        FormsInputView password = fragment.getView().findViewById(R.id.passwordEntry);

        // A null credential must leave the user name field empty.
        LoginHelper.prefillCredentials(fragment, null);
        assertEquals("", String.valueOf(userName.getText()));

        LoginHelper.prefillCredentials(fragment, new Credential("anna@example.com", "secret"));
        assertEquals("anna@example.com", String.valueOf(userName.getText()));
        assertEquals("secret", String.valueOf(password.getText()));
    }
}
