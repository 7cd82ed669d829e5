/*
 * Supplies OnboardinOptInDialogFragment with its IDeviceType. injectMembers takes a value from the
 * stored provider on each call and writes it into the fragment's package-private deviceType field
 * through the static injectDeviceType helper, which can also be called directly with a ready
 * value.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import com.ralrevex.m4w.coredi.utils.IDeviceType;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnboardinOptInDialogFragment_MembersInjector implements MembersInjector<OnboardinOptInDialogFragment> {

    private final Provider<IDeviceType> deviceTypeProvider;

    public OnboardinOptInDialogFragment_MembersInjector(
            Provider<IDeviceType> deviceType) {

        this.deviceTypeProvider = deviceType;
    }

    public static MembersInjector<OnboardinOptInDialogFragment> create(
            Provider<IDeviceType> deviceType) {

        return new OnboardinOptInDialogFragment_MembersInjector(deviceType);

    }

    @Override
    public final void injectMembers(OnboardinOptInDialogFragment instance) {

        // A fresh provider lookup happens on each injection, so whether instances share one
        // IDeviceType depends on the provider.
        injectDeviceType(instance, deviceTypeProvider.get());
    }

    public static void injectDeviceType(OnboardinOptInDialogFragment instance,
            IDeviceType deviceType) {

        instance.deviceType = deviceType;
    }
}
