/*
 * Dagger members injector that fills three fields of a BaseMenuActivity from providers. create or
 * the constructor stores one provider per field. injectMembers then calls get() on each provider
 * and writes the result through the static inject methods. Those methods set the fields directly,
 * so the fields must be visible from this package. Every injectMembers call asks the providers
 * again, so whether instances are shared depends on how those providers are scoped.
 */
package com.ralrevex.orionandroid.ui.activity.common;

import com.ralrevex.m4w.coredi.utils.INavigationHolder;
import com.ralrevex.m4w.coredi.utils.IOmniturePathHolder;
import com.ralrevex.m4w.coredi.utils.IOmnitureTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMenuActivity_MembersInjector implements MembersInjector<BaseMenuActivity> {

	private final Provider<INavigationHolder> navigationHolderProvider;

	private final Provider<IOmniturePathHolder> omniturePathHolderProvider;

	private final Provider<IOmnitureTracker> omnitureTrackerProvider;

	public BaseMenuActivity_MembersInjector(final Provider<INavigationHolder> navigationHolderProvider,
			final Provider<IOmniturePathHolder> omniturePathHolderProvider,
			final Provider<IOmnitureTracker> omnitureTrackerProvider) {
		this.navigationHolderProvider = navigationHolderProvider;
		this.omniturePathHolderProvider = omniturePathHolderProvider;
		this.omnitureTrackerProvider = omnitureTrackerProvider;
	}

	public static MembersInjector<BaseMenuActivity> create(final Provider<INavigationHolder> navigationHolderProvider,
														   final Provider<IOmniturePathHolder> omniturePathHolderProvider,
														   final Provider<IOmnitureTracker> omnitureTrackerProvider) {
		return new BaseMenuActivity_MembersInjector(navigationHolderProvider, omniturePathHolderProvider, omnitureTrackerProvider);
	}

	/**
	 * Static, so a single field can be set without going through any provider.
	 */
	public static void injectMNavigationHolder(final BaseMenuActivity instance, final INavigationHolder mNavigationHolder) {
		instance.mNavigationHolder = mNavigationHolder;
	}

	public static void injectMOmniturePathHolder(final BaseMenuActivity instance, final IOmniturePathHolder mOmniturePathHolder) {
		instance.mOmniturePathHolder = mOmniturePathHolder;
	}

	public static void injectMOmnitureTrack(final BaseMenuActivity instance, final IOmnitureTracker mOmnitureTrack) {
		instance.mOmnitureTrack = mOmnitureTrack;
	}

	@Override
	public final void injectMembers(final BaseMenuActivity instance) {
		// Order is navigation holder, path holder, then tracker; each get() runs just before its
		// field is written.
		injectMNavigationHolder(instance, navigationHolderProvider.get());
		injectMOmniturePathHolder(instance, omniturePathHolderProvider.get());
		injectMOmnitureTrack(instance, omnitureTrackerProvider.get());
	}
}
