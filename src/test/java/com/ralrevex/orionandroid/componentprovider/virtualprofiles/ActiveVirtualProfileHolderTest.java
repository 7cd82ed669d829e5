/*
 * Builds the app's data layer under Robolectric, with a provider holding the VirtualProfile and
 * VirtualProfileColor tables. It also registers a config that reports the user as logged in and
 * virtual profiles as enabled. Koin is then started with the app's data module, and two profiles,
 * shared and "p1", are inserted. The test takes the holder from Koin, records its listener
 * callbacks as strings, and wires MostRelevantParamsUseCase to the same holder. tearDown stops
 * Koin so the next test can register its own.
 */
package com.ralrevex.orionandroid.componentprovider.virtualprofiles;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.provider.BaseColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.impl.sqlite.SQLiteSupport;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.impl.DBContentProviderSupport;

import com.google.gson.Gson;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.di.koin.DataModuleKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.replaytvservice.domain.repository.city.ICityIdRepository;
import com.ralrevex.orionandroid.replaytvservice.domain.usecase.mostrelevant.params.MostRelevantParamsUseCase;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.EmptyActiveProfileUpdatedListener;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.VirtualProfilesModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.VirtualProfileColor;
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile;

import kotlin.coroutines.Continuation;

/**
 * The active profile as the app's Koin data module hands it out: a profile picked in the menu is
 * what replay TV asks with, and when it disappears from the profile table the shared profile
 * takes its place and the screens hear that it was deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveVirtualProfileHolderTest {

    /**
     * Registers its support under the package's content-provider key, the same key
     * getAppServiceKey returns, so code in the data module can reach these tables through
     * XCoreHelper.
     */
    public static class ProfilesProvider extends ContentProvider {
        @Override
        protected IDBContentProviderSupport createContentProviderSupport(final Context context) {
            IDBContentProviderSupport support = new DBContentProviderSupport(context, new SQLiteSupport("profiles"),
                    VirtualProfile.class, VirtualProfileColor.class) {
                @Override
                public String getAppServiceKey() {
                    return XCoreHelper.getContentProviderKey(context.getPackageName());
                }
            };
            XCoreHelper.get().registerAppService(support.getAppServiceKey(), support);
            return support;
        }
    }

    /**
     * Entries read "changed:<id>" or "deleted:<id>" in callback order, so indexes say which
     * callback came when.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.set(app);
        ContextModule.INSTANCE.setContext(app);
        ProviderInfo info = new ProviderInfo();
        info.authority = app.getPackageName();
        Robolectric.buildContentProvider(ProfilesProvider.class).create(info);
        // Only virtualProfilesEnabled is set; Gson leaves every other CQ5 field unset.
        final CQ5 cq5 = new Gson().fromJson("{\"virtualProfilesEnabled\":true}", CQ5.class);
        XCoreHelper.get().registerAppService(HorizonConfig.SYSTEM_SERVICE_KEY, new HorizonConfig(app) {
            @Override public CQ5 getCq5() { return cq5; }
            @Override public boolean isLoggedIn() { return true; }
            @Override public boolean customerHasEosBox() { return false; }
            @Override public String getBackOfficeBaseUrl(String brandName) { return ""; }
            @Override public String getBuildConfigUrl() { return ""; }
            @Override public String getBrand() { return "vtr"; }
            @Override public Integer getBuildVersion() { return 1; }
            @Override public String getCountrySuffix() { return ""; }
            @Override public String getDrmDeviceId() { return "drm"; }
            @Override public String getLocalDeviceId() { return "device"; }
            @Override public String getPrefixCQ5() { return ""; }
            @Override public String getSuffixCQ5() { return ""; }
            @Override public boolean isDebug() { return false; }
            @Override public boolean isLarge() { return false; }
        });
        // Started after the config and provider are registered, so anything the module builds at
        // once finds them; tearDown stops this context.
        GlobalContext.INSTANCE.register(KoinApplication.init().modules(Collections.singletonList(DataModuleKt.getDataModule())));
        // The shared profile gets position 0 and _id 1, and "p1" gets position 1 and _id 2.
        profile("shared", "Family", true, 0);
        profile("p1", "Anna", false, 1);
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stop();
    }

    private static void profile(String id, String name, boolean shared, int position) {
        ContentValues values = new ContentValues();
        // _id is position + 1, so each profile has its own row and insertOrReplace replaces a row
        // only if the same position is inserted again.
        values.put(BaseColumns._ID, position + 1L);
        values.put(VirtualProfile.PROFILE_ID, id);
        values.put(VirtualProfile.NAME, name);
        values.put(VirtualProfile.IS_SHARED, shared);
        values.put(VirtualProfile.POSITION, position);
        ContentProvider.writableConnection().insertOrReplace(VirtualProfile.TABLE, values);
    }

    @Test
    public void pickedProfileIsUsedUntilItIsDeleted() {
        IActiveVirtualProfileHolder holder = KoinJavaComponent.get(IActiveVirtualProfileHolder.class);
        holder.subscribe(new EmptyActiveProfileUpdatedListener() {
            @Override
            public void onProfileChanged(IVirtualProfilesModel newProfile) {
                events.add("changed:" + newProfile.getProfileId());
            }

            @Override
            public void onActiveProfileDeleted(IVirtualProfilesModel newProfile) {
                events.add("deleted:" + newProfile.getProfileId());
            }
        });
        // The city repository stub returns "city" from both methods; getCityId returns the value
        // directly instead of suspending.
        MostRelevantParamsUseCase params = new MostRelevantParamsUseCase(new ICityIdRepository() {
            @Override public String getCachedCityId() { return "city"; }
            @Override public Object getCityId(Continuation<? super String> continuation) { return "city"; }
        }, holder);

        // picked in the profile menu, as VirtualProfileMenu does
        holder.setActiveProfileModel(new VirtualProfilesModel("p1", "Anna", null, false, false, null));
        // The use case reads the profile id from the shared holder, so it must see the profile
        // just set.
        assertEquals("p1", params.getParams("e", "p", "t", "c", "pr", "d").getProfileId());
        assertEquals("p1", holder.getActiveProfileModel().getProfileId());
        // List equality fails on any extra event, so setting the profile must report exactly one
        // change.
        assertEquals(Collections.singletonList("changed:p1"), events);

        // the profile is removed on another device
        ContentProvider.core().table(VirtualProfile.TABLE).where(VirtualProfile.PROFILE_ID + "=?").whereArgs("p1").delete();
        // No call to the holder follows the delete, yet it must already answer with the shared
        // profile.
        assertEquals("shared", holder.getActiveProfileModel().getProfileId());
        assertEquals("shared", params.getParams("e", "p", "t", "c", "pr", "d").getProfileId());
        // The deleted callback carries the replacement profile, shared, not the removed "p1"; only
        // the second event is checked.
        assertEquals("deleted:shared", events.get(1));
    }
}
