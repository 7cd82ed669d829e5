/*
 * Registers the app's services by hand and drives BaseActivity under Robolectric through two
 * cases. In the first, a remote-control fragment whose box is not in the store is popped off the
 * back stack once a new box row is inserted. In the second, the device registration dialog opened
 * for an unregistered device reports a single cancel for one Back press and then closes. Both
 * tests build their setting through startApp. Each stops the global dependency context at its end,
 * and startApp also stops any context still registered before it registers a new one.
 */
package com.ralrevex.orionandroid.ui.activity;

import static com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.boxes.BoxProvider;
import com.ralrevex.orionandroid.chromecastcore.ChromeCastControllerImpl;
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.di.koin.KoinModulesKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.permission.PermissionManager;
import com.ralrevex.orionandroid.model.boxes.RemoteDeviceModel;
import com.ralrevex.orionandroid.tracking.HorizonDataProxy;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.ProcessorTests;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrMediaBox;
import com.ralrevex.orionandroid.xcore.impl.model.dvr.DvrProfile;

/**
 * The screens' base activity watches the box provider: when the user's boxes change and the box
 * that the open remote control screen drives is no longer among them, that screen is closed.
 * (The back office's DVR profile processor is registered nowhere yet, so the boxes come from the
 * store, as for a customer without a box of their own.) The device registration that it opens for an
 * unregistered device hears one Back as one cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** The app's services as its start registers them, a signed-in household and the boxes read from the store. */
    private static Application startApp() {
        // The shared set-up returns the application that the rest of this method registers
        // services on.
        Application app = BackOfficeTestSupport.setUp("http://localhost:1/");
        ProcessorTests.provide(DvrProfile.class, DvrMediaBox.class);
        // The saved session JSON holds only the customer's household id, h1; getSession and then
        // updateLoggedInStatus load it so that the household counts as signed in.
        PreferenceHelper.set("pref_session", "{\"customer\":{\"householdId\":\"h1\"}}");
        HorizonConfig.getInstance().getSession();
        HorizonConfig.getInstance().updateLoggedInStatus();
        // A context left by an earlier test, such as one that failed before reaching its own stop,
        // is stopped first, so register starts from an empty global context.
        if (GlobalContext.INSTANCE.getOrNull() != null) {
            GlobalContext.INSTANCE.stop();
        }
        // The app's own modules, with the application as the Android context;
        // KoinJavaComponent.get in the second test resolves from these.
        GlobalContext.INSTANCE.register(KoinExtKt.androidContext(KoinApplication.init(), app).modules(KoinModulesKt.getAppKoinModules()));
        XCoreHelper.get().registerAppService(ILgiTracker.APP_SERVICE_KEY, ILgiTracker.Impl.newInstance(new HorizonDataProxy()));
        XCoreHelper.get().registerAppService(IDialogManager.APP_SERVICE_KEY, IDialogManager.Impl.newInstance());
        XCoreHelper.get().registerAppService(IViewModelFactory.APP_SERVICE_KEY, IViewModelFactory.Impl.newInstance(app, null));
        // the boxes are read from the store without a back-office load
        PermissionManager permissions = new PermissionManager();
        // With this permission the box provider treats the user as a customer without a box of
        // their own.
        permissions.addPermission("customerWithoutBox");
        XCoreHelper.get().registerAppService(IPermissionManager.APP_SERVICE_KEY, permissions);
        XCoreHelper.get().registerAppService(IBoxProvider.APP_SERVICE_KEY, new BoxProvider(app));
        return app;
    }

    @Test
    public void aRemoteScreenWhoseBoxIsGoneIsClosedWhenTheBoxesChange() throws Exception {
        Application app = startApp();
        // Only created, not started or resumed.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The fragment is tagged with the REMOTE_REMOTE string and carries the box it drives under
        // SELECTED_BOX.
        Fragment remote = new Fragment();
        Bundle args = new Bundle();
        // The box with id "gone" is not in the store, so the next read of the boxes finds it
        // missing.
        args.putParcelable("SELECTED_BOX", new RemoteDeviceModel("gone", "HZN", "Old box", null, true));
        remote.setArguments(args);
        fragments.beginTransaction().add(android.R.id.content, remote, activity.getString(R.string.REMOTE_REMOTE))
                .addToBackStack(null).commit();
        // Running the transaction now leaves exactly one back-stack entry in place before the
        // boxes change.
        fragments.executePendingTransactions();
        assertEquals(1, fragments.getBackStackEntryCount());

        // A single media box row, different from the remote's box, inserted through the content
        // resolver; this is the only change the test makes to the boxes.
        ContentValues box = new ContentValues();
        box.put(DvrMediaBox.ID, 1L);
        box.put(DvrMediaBox.SMART_CARD_ID_AS_STRING, "s1");
        box.put(DvrMediaBox.PHYSICAL_DEVICE_ID, "p1");
        box.put(DvrMediaBox.BOX_TYPE, "HZN");
        box.put(DvrMediaBox.DESCRIPTION, "New box");
        app.getContentResolver().insert(DvrMediaBox.URI, box);
        // The back stack empties only after the boxes are read again, so the test waits instead of
        // asserting at once.
        await(() -> fragments.getBackStackEntryCount() == 0);

        assertEquals(0, fragments.getBackStackEntryCount());
        // Stopped here so that the next test's startApp finds no live context.
        GlobalContext.INSTANCE.stop();
    }

    @Test
    public void oneBackOnTheDeviceRegistrationReportsOneCancelAndClosesIt() {
        Application app = startApp();
        // Only this test registers a cast controller before the activity is built.
        XCoreHelper.get().registerAppService(IChromeCastController.KEY, new ChromeCastControllerImpl(app));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        // Collects every result code the helper reports; the test expects exactly one, 0.
        List<Integer> results = new ArrayList<>();
        // as the player's interruption for an unregistered device asks
        KoinJavaComponent.get(IMyDevicesHelper.class).handleDeviceUnregistered(activity, results::add, false);
        Dialog registration = ShadowDialog.getLatestDialog();
        // Idling lets the dialog finish showing before its state is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(registration.isShowing());

        // A full press, down then up, as a device sends it; the single 0 in the results shows that
        // the pair counts as one cancel and not two.
        registration.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        registration.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(Collections.singletonList(0), results);
        assertFalse(registration.isShowing());
        GlobalContext.INSTANCE.stop();
    }
}
