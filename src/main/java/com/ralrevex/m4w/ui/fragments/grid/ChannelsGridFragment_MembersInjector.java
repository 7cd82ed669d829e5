/*
 * Dagger members injector that fills a ChannelsGridFragment's router, share utility and favorites
 * manager fields from three providers given at construction. injectMembers asks each provider for
 * one instance per call and writes it straight into the fragment's field. The router goes through
 * GridFragment_MembersInjector because that field is declared on the GridFragment base class.
 */
package com.ralrevex.m4w.ui.fragments.grid;

import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShareUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChannelsGridFragment_MembersInjector implements MembersInjector<ChannelsGridFragment> {
	private final javax.inject.Provider<IRouter> routerProvider;
	private final javax.inject.Provider<IShareUtil> shareUtilProvider;
	private final javax.inject.Provider<IFavoritesManager> favoritesManagerProvider;

	public ChannelsGridFragment_MembersInjector(Provider<IRouter> routerProvider, Provider<IShareUtil> shareUtilProvider, Provider<IFavoritesManager> favoritesManagerProvider) {
		this.routerProvider = routerProvider;
		this.shareUtilProvider = shareUtilProvider;
		this.favoritesManagerProvider = favoritesManagerProvider;
	}

	public static MembersInjector<ChannelsGridFragment> create(Provider<IRouter> routerProvider, Provider<IShareUtil> shareUtilProvider, Provider<IFavoritesManager> favoritesManagerProvider) {
		return new ChannelsGridFragment_MembersInjector(routerProvider, shareUtilProvider, favoritesManagerProvider);
	}

	@Override
	public final void injectMembers(ChannelsGridFragment instance) {
		// The router field belongs to GridFragment, so the base injector's static setter is reused
		// instead of a setter of this class.
		GridFragment_MembersInjector.injectMRouter(instance, this.routerProvider.get());
		injectMShareUtil(instance, this.shareUtilProvider.get());
		injectMFavoritesManager(instance, this.favoritesManagerProvider.get());
	}

	/**
	 * These static setters assign a single field without going through a provider; they do no null
	 * check.
	 */
	public static void injectMFavoritesManager(ChannelsGridFragment instance, IFavoritesManager favoritesManager) {
		instance.favoritesManager = favoritesManager;
	}

	public static void injectMShareUtil(ChannelsGridFragment instance, IShareUtil shareUtil) {
		instance.shareUtil = shareUtil;
	}
}
