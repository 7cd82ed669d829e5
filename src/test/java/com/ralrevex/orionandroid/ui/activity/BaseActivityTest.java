package com.ralrevex.orionandroid.ui.activity;

import static com.ralrevex.orionandroid.ui.settings.BackOfficeTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.koin.KoinExtKt;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.preference.PreferenceHelper;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.boxes.BoxProvider;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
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
 * store, as for a customer without a box of their own.)
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aRemoteScreenWhoseBoxIsGoneIsClosedWhenTheBoxesChange() throws Exception {
        Application app = BackOfficeTestSupport.setUp("http://localhost:1/");
        ProcessorTests.provide(DvrProfile.class, DvrMediaBox.class);
        PreferenceHelper.set("pref_session", "{\"customer\":{\"householdId\":\"h1\"}}");
        HorizonConfig.getInstance().getSession();
        HorizonConfig.getInstance().updateLoggedInStatus();
        if (GlobalContext.INSTANCE.getOrNull() != null) {
            GlobalContext.INSTANCE.stop();
        }
        GlobalContext.INSTANCE.register(KoinExtKt.androidContext(KoinApplication.init(), app).modules(KoinModulesKt.getAppKoinModules()));
        XCoreHelper.get().registerAppService(ILgiTracker.APP_SERVICE_KEY, ILgiTracker.Impl.newInstance(new HorizonDataProxy()));
        XCoreHelper.get().registerAppService(IDialogManager.APP_SERVICE_KEY, IDialogManager.Impl.newInstance());
        XCoreHelper.get().registerAppService(IViewModelFactory.APP_SERVICE_KEY, IViewModelFactory.Impl.newInstance(app, null));
        // the boxes are read from the store without a back-office load
        PermissionManager permissions = new PermissionManager();
        permissions.addPermission("customerWithoutBox");
        XCoreHelper.get().registerAppService(IPermissionManager.APP_SERVICE_KEY, permissions);
        XCoreHelper.get().registerAppService(IBoxProvider.APP_SERVICE_KEY, new BoxProvider(app));

        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment remote = new Fragment();
        Bundle args = new Bundle();
        args.putParcelable("SELECTED_BOX", new RemoteDeviceModel("gone", "HZN", "Old box", null, true));
        remote.setArguments(args);
        fragments.beginTransaction().add(android.R.id.content, remote, activity.getString(R.string.REMOTE_REMOTE))
                .addToBackStack(null).commit();
        fragments.executePendingTransactions();
        assertEquals(1, fragments.getBackStackEntryCount());

        ContentValues box = new ContentValues();
        box.put(DvrMediaBox.ID, 1L);
        box.put(DvrMediaBox.SMART_CARD_ID_AS_STRING, "s1");
        box.put(DvrMediaBox.PHYSICAL_DEVICE_ID, "p1");
        box.put(DvrMediaBox.BOX_TYPE, "HZN");
        box.put(DvrMediaBox.DESCRIPTION, "New box");
        app.getContentResolver().insert(DvrMediaBox.URI, box);
        await(() -> fragments.getBackStackEntryCount() == 0);

        assertEquals(0, fragments.getBackStackEntryCount());
        GlobalContext.INSTANCE.stop();
    }
}
