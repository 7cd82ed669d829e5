/*
 * Dagger members injector that fills the device type field of OnboardingDialogFragment. create
 * wraps a provider, injectMembers asks that provider for a value on each call, and
 * injectDeviceType writes the value straight into the package-visible field.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import com.ralrevex.m4w.coredi.utils.IDeviceType;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardingDialogFragment_MembersInjector implements MembersInjector<OnboardingDialogFragment> {
  private final Provider<IDeviceType> mDeviceTypeProvider;

  public OnboardingDialogFragment_MembersInjector(Provider<IDeviceType> mDeviceTypeProvider) {
    this.mDeviceTypeProvider = mDeviceTypeProvider;
  }

  public static MembersInjector<OnboardingDialogFragment> create(
      Provider<IDeviceType> mDeviceTypeProvider) {
    return new OnboardingDialogFragment_MembersInjector(mDeviceTypeProvider);
  }

  @Override
  public final void injectMembers(OnboardingDialogFragment instance) {
    injectDeviceType(instance, mDeviceTypeProvider.get());
  }

  public static void injectDeviceType(OnboardingDialogFragment instance,
      IDeviceType mDeviceType) {
    // Direct field write, which needs the field to be non-private and in this package.
    instance.mDeviceType = mDeviceType;
  }
}
