package com.ralrevex.orionandroid.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import backoffice.BackOffice;

import by.istin.android.xcore.XCoreHelper;

import com.google.gson.JsonElement;

import com.ralrevex.horizon.ui.base.forms.FormsInputView;
import com.ralrevex.orionandroid.ContentProvider;
import com.ralrevex.orionandroid.CustomApplication;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.XCoreServicesKt;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.start.Start;
import com.ralrevex.orionandroid.ui.startup.SignInActivity;
import com.ralrevex.orionandroid.widgets.providers.ContinueWatchingWidgetProvider;
import com.ralrevex.orionandroid.widgets.providers.MostWatchedWidgetProvider;
import com.ralrevex.orionandroid.widgets.services.MostWatchedWidgetService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The two home screen widgets, placed before the user signs in against the local back office
 * (stubs/backoffice) on its sample data: the sign-in refreshes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class, shadows = WidgetsTest.Host.class)
public class WidgetsTest {

    private static final String[] HOSTS = {"BUILD_CONFIG_URL", "BACK_OFFICE_URL_DEFAULT", "BACK_OFFICE_URL_ALTERNATIVE", "OUTAGE_URL"};

    private BackOffice backOffice;

    @After
    public void stopTheApp() throws Exception {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
        HorizonConfig.getInstance().clearCQ5Cache();
        Start.stopTheAppsKoin();
        backOffice.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A home screen that also applies the widgets' partial updates, as a launcher does. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int appWidgetId : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            partiallyUpdateAppWidget(new int[] {appWidgetId}, views);
        }
    }

    private static boolean providersStored() {
        try (Cursor providers = ContentProvider.readableConnection().rawQuery("SELECT * FROM " + Provider.TABLE, null)) {
            return providers.getCount() > 0;
        } catch (RuntimeException notYetCreated) {
            return false;
        }
    }

    private ShadowAppWidgetManager widgets;
    private int mostWatched;

    /**
     * The user places both widgets, then signs in as anna; with the country's settings (CQ5), as its
     * choice loads them, which name the profiles' services.
     */
    private void placeTheWidgetsAndSignIn() throws Exception {
        backOffice = BackOffice.start(0, new File("stubs/backoffice/sample"));
        for (String host : HOSTS) {
            System.setProperty(host, backOffice.base());
        }
        Application app = RuntimeEnvironment.getApplication();
        // the system's media router, which Robolectric clears after each test, as androidx's process-wide one
        // (made by an earlier test's main screen) expects it (PlayerTest)
        app.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        Robolectric.setupContentProvider(ContentProvider.class, app.getPackageName());
        XCoreServicesKt.registerXCoreProcessors(XCoreHelper.get().getContentProvider());
        Start.chooseCountry("NL");
        // the country's choice caches its providers, which the titles' tiles name
        KoinJavaComponent.get(ICacheHelper.class).prepareProviders(app);
        await(WidgetsTest::providersStored);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.createWidget(ContinueWatchingWidgetProvider.class, R.layout.widget_continue_watching);
        mostWatched = widgets.createWidget(MostWatchedWidgetProvider.class, R.layout.widget_most_watched);
        ((FormsInputView) signIn.findViewById(R.id.userNameEntry)).setText("anna");
        ((FormsInputView) signIn.findViewById(R.id.passwordEntry)).setText("anna-secret");
        signIn.findViewById(R.id.login_button).performClick();
        await(() -> HorizonConfig.getInstance().isLoggedIn());
    }

    @Test
    public void aSignInFillsTheMostWatchedChannels() throws Exception {
        placeTheWidgetsAndSignIn();
        Application app = RuntimeEnvironment.getApplication();

        // the host binds the most-watched widget's list to its service, as a launcher does
        Intent list = new Intent(app, MostWatchedWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mostWatched);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(MostWatchedWidgetService.class).onGetViewFactory(list);
        factory.onCreate();
        RemoteViews[] first = new RemoteViews[1];
        // the service's factory runs on a binder thread
        Thread binder = new Thread(() -> {
            factory.onDataSetChanged();
            first[0] = factory.getCount() > 0 ? factory.getViewAt(0) : null;
        });
        binder.start();
        await(() -> !binder.isAlive());
        View row = first[0].apply(app, new FrameLayout(app));
        // the most watched channel now, with the programme it airs (the sample's day plans change by the hour)
        assertTrue(((TextView) row.findViewById(R.id.first_line)).getText().length() > 0);
        assertTrue(((TextView) row.findViewById(R.id.second_line)).getText().toString().matches("\\S+ - \\S+"));
    }

    @Test
    public void withTheCountrysSettingsTheProfilesContinueWatchingServiceFillsIt() throws Exception {
        placeTheWidgetsAndSignIn();
        // anna picks her profile in the toolbar's profile switch, which keeps it; then she places the widget
        KoinJavaComponent.get(IActiveVirtualProfileHolder.class).setActiveProfileId("p-anna-1");
        int placedThen = widgets.createWidget(ContinueWatchingWidgetProvider.class, R.layout.widget_continue_watching);
        // each update's controller empties the widget, then loads: the item shows once the last update has loaded
        await(() -> widgets.getViewFor(placedThen).findViewById(R.id.view_widget_content).getVisibility() == View.VISIBLE
                && ((TextView) widgets.getViewFor(placedThen).findViewById(R.id.first_line)).getText().length() > 0);
        View shown = widgets.getViewFor(placedThen);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.view_widget_content).getVisibility());
        assertEquals("Summer", ((TextView) shown.findViewById(R.id.first_line)).getText().toString());

        // then she watches part of a film, which the back office now gives first; a widget placed then shows it
        for (JsonElement bookmark : backOffice.data.read("personalization.json").getAsJsonObject().getAsJsonArray("bookmarks")) {
            if ("mi-harbour".equals(bookmark.getAsJsonObject().get("contentId").getAsString())) {
                bookmark.getAsJsonObject().addProperty("timestamp", backOffice.data.now());
            }
        }
        int placedLater = widgets.createWidget(ContinueWatchingWidgetProvider.class, R.layout.widget_continue_watching);
        await(() -> "The Quiet Harbour".contentEquals(((TextView) widgets.getViewFor(placedLater).findViewById(R.id.first_line)).getText()));
        assertEquals("The Quiet Harbour", ((TextView) widgets.getViewFor(placedLater).findViewById(R.id.first_line)).getText().toString());
    }
}
