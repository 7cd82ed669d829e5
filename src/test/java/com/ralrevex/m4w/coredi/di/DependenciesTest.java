/*
 * Checks DependenciesKt.findDependencies, which looks up the M4WComponentProvider for an activity
 * through its application. When the application implements M4WComponentProviderHolder, each
 * activity gets that application's single provider. With a plain Application, the lookup throws
 * IllegalStateException. The class-level Config installs the holder application, and one test
 * overrides it.
 */
package com.ralrevex.m4w.coredi.di;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DependenciesTest.HolderApplication.class)
public class DependenciesTest {

    public static class HolderApplication extends Application implements M4WComponentProviderHolder {
        /**
         * Built as a dynamic proxy whose methods all return null, because the tests only compare
         * the provider's identity.
         */
        final M4WComponentProvider provider = (M4WComponentProvider) Proxy.newProxyInstance(
                M4WComponentProvider.class.getClassLoader(), new Class<?>[]{M4WComponentProvider.class},
                (proxy, method, args) -> null);

        @Override
        public M4WComponentProvider getM4WComponentProvider() {
            return provider;
        }
    }

    @Test
    public void everyActivityGetsTheApplicationsGraph() {
        // The activities are built without lifecycle setup; each still has the test's application
        // attached.
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        M4WComponentProvider provider = ((HolderApplication) first.getApplication()).provider;
        // The same instance comes back for both activities, not one per activity.
        assertSame(provider, DependenciesKt.findDependencies(first));
        assertSame(provider, DependenciesKt.findDependencies(second));
    }

    /**
     * Overrides the class-level Config so this test runs under a plain Application without the
     * holder interface.
     */
    @Test
    @Config(application = Application.class)
    public void anApplicationWithoutTheGraphIsAnError() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertThrows(IllegalStateException.class, () -> DependenciesKt.findDependencies(activity));
    }
}
