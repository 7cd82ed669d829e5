/*
 * Supplies OnboardingChannelsFragment with its IOmnitureHelper. injectMembers pulls one value from
 * the stored provider per call and assigns it to the fragment's mOmnitureHelper field through
 * injectMOmnitureHelper, which callers holding a ready helper can also use directly.
 */
package com.ralrevex.m4w.ui.fragments.onboarding;

import com.ralrevex.m4w.coredi.utils.IOmnitureHelper;

import dagger.MembersInjector;

public final class OnboardingChannelsFragment_MembersInjector implements MembersInjector<OnboardingChannelsFragment> {

    private final javax.inject.Provider<IOmnitureHelper> omnitureHelperProvider;

    public OnboardingChannelsFragment_MembersInjector(javax.inject.Provider<IOmnitureHelper> omnitureHelper) {

        this.omnitureHelperProvider = omnitureHelper;
    }

    public static MembersInjector<OnboardingChannelsFragment> create(
            javax.inject.Provider<IOmnitureHelper> omnitureHelper) {
        return new OnboardingChannelsFragment_MembersInjector(omnitureHelper);
    }

    @Override
    public final void injectMembers(OnboardingChannelsFragment instance) {
        injectMOmnitureHelper(instance, omnitureHelperProvider.get());
    }

    public static void injectMOmnitureHelper(OnboardingChannelsFragment instance,
            IOmnitureHelper omnitureHelper) {
        // The field is assigned directly, so it must not be private in OnboardingChannelsFragment.
        instance.mOmnitureHelper = omnitureHelper;
    }
}
