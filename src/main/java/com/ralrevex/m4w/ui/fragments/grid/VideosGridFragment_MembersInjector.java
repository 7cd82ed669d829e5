/*
 * Dagger members injector for VideosGridFragment that fills the inherited router field and the
 * fragment's own device type, share and favorites fields from four providers. injectMembers
 * fetches one instance from each provider per call and assigns it directly. The router goes
 * through GridFragment_MembersInjector's static setter because that field is declared on the base
 * class.
 */
package com.ralrevex.m4w.ui.fragments.grid;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.coredi.utils.IFavoritesManager;
import com.ralrevex.m4w.coredi.utils.IRouter;
import com.ralrevex.m4w.coredi.utils.IShareUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideosGridFragment_MembersInjector implements MembersInjector<VideosGridFragment> {
	private final javax.inject.Provider<IRouter> routerProvider;
	private final javax.inject.Provider<IDeviceType> deviceTypeUtilProvider;
	private final javax.inject.Provider<IShareUtil> shareUtilProvider;
	private final javax.inject.Provider<IFavoritesManager> favoritesManagerProvider;

	public VideosGridFragment_MembersInjector(Provider<IRouter> routerProvider, Provider<IDeviceType> deviceTypeUtilProvider, Provider<IShareUtil> shareUtilProvider, Provider<IFavoritesManager> favoritesManagerProvider) {
		this.routerProvider = routerProvider;
		this.deviceTypeUtilProvider = deviceTypeUtilProvider;
		this.shareUtilProvider = shareUtilProvider;
		this.favoritesManagerProvider = favoritesManagerProvider;
	}

	public static MembersInjector<VideosGridFragment> create(Provider<IRouter> routerProvider, Provider<IDeviceType> deviceTypeUtilProvider, Provider<IShareUtil> shareUtilProvider, Provider<IFavoritesManager> favoritesManagerProvider) {
		return new VideosGridFragment_MembersInjector(routerProvider, deviceTypeUtilProvider, shareUtilProvider, favoritesManagerProvider);
	}

	@Override
	public final void injectMembers(VideosGridFragment instance) {
		// The router is set through the base class's setter; each later line writes a field
		// declared on VideosGridFragment itself.
		GridFragment_MembersInjector.injectMRouter(instance, this.routerProvider.get());
		injectDeviceTypeUtil(instance, this.deviceTypeUtilProvider.get());
		injectMShareUtil(instance, this.shareUtilProvider.get());
		injectMFavoritesManager(instance, this.favoritesManagerProvider.get());
	}

	/**
	 * These static setters assign a single field without a provider. deviceTypeUtil must be set
	 * before onViewCreated reads it to choose the item decoration.
	 */
	public static void injectDeviceTypeUtil(VideosGridFragment instance, IDeviceType deviceTypeUtil) {
		instance.deviceTypeUtil = deviceTypeUtil;
	}

	public static void injectMShareUtil(VideosGridFragment instance, IShareUtil shareUtil) {
		instance.shareUtil = shareUtil;
	}

	public static void injectMFavoritesManager(VideosGridFragment instance, IFavoritesManager favoritesManager) {
		instance.favoritesManager = favoritesManager;
	}
}
