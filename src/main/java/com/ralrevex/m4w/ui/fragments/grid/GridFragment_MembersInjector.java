/*
 * Dagger members injector for GridFragment that copies one IRouter from its provider into the
 * fragment's router field on each injectMembers call.
 */
package com.ralrevex.m4w.ui.fragments.grid;

import com.ralrevex.m4w.coredi.utils.IRouter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridFragment_MembersInjector implements MembersInjector<GridFragment> {
	private final javax.inject.Provider<IRouter> routerProvider;

	public GridFragment_MembersInjector(Provider<IRouter> routerProvider) {
		this.routerProvider = routerProvider;
	}

	public static MembersInjector<GridFragment> create(Provider<IRouter> routerProvider) {
		return new GridFragment_MembersInjector(routerProvider);
	}

	@Override
	public final void injectMembers(GridFragment instance) {
		injectMRouter(instance, this.routerProvider.get());
	}

	/**
	 * Static so the subclass injectors for ChannelsGridFragment and VideosGridFragment can set the
	 * inherited router field.
	 */
	public static void injectMRouter(GridFragment instance, IRouter router) {
		instance.router = router;
	}
}
