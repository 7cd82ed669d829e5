/*
 * Dagger component that injects the listed UI fragments, using only the bindings exported by an
 * M4WComponentProvider dependency. init finds that provider through the given activity and builds
 * a new component on each call.
 */
package com.ralrevex.m4w.ui.di

import androidx.fragment.app.FragmentActivity

import com.ralrevex.m4w.coredi.di.FragmentScope
import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.m4w.coredi.di.findDependencies
import com.ralrevex.m4w.ui.M4WBaseUIFragment
import com.ralrevex.m4w.ui.fragments.ContentFragment
import com.ralrevex.m4w.ui.fragments.DevelopmentFragment
import com.ralrevex.m4w.ui.fragments.grid.ChannelsGridFragment
import com.ralrevex.m4w.ui.fragments.grid.GridFragment
import com.ralrevex.m4w.ui.fragments.grid.VideosGridFragment
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardinOptInDialogFragment
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingChannelsFragment
import com.ralrevex.m4w.ui.fragments.onboarding.OnboardingDialogFragment

import dagger.Component

/**
 * A binding marked with FragmentScope is shared only within one component instance, never across
 * separate init calls.
 */
@FragmentScope
@Component(dependencies = [M4WComponentProvider::class])
interface M4WBaseUIFragmentComponent {

    /**
     * Dagger injects by the declared type, so this fills only M4WBaseUIFragment's own fields; each
     * subclass needs its own overload to get its fields.
     */
    fun inject(target: M4WBaseUIFragment)

    fun inject(target: ContentFragment)

    fun inject(target: DevelopmentFragment)

    fun inject(target: ChannelsGridFragment)

    fun inject(target: GridFragment)

    fun inject(target: VideosGridFragment)

    fun inject(target: OnboardinOptInDialogFragment)

    fun inject(target: OnboardingChannelsFragment)

    fun inject(target: OnboardingDialogFragment)

    companion object {
        fun init(activity: FragmentActivity): M4WBaseUIFragmentComponent {
            // The provider is a required dependency of the generated builder, so it must be set
            // before build().
            return DaggerM4WBaseUIFragmentComponent
                .builder()
                .m4WComponentProvider(activity.findDependencies())
                .build()
        }
    }
}
