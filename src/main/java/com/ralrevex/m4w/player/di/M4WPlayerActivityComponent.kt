/*
 * Declares the Dagger component that injects M4WPlayerActivity. init builds it by handing the
 * provider to the DaggerM4WPlayerActivityComponent builder.
 */
package com.ralrevex.m4w.player.di

import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.m4w.player.di.module.M4wPlayerActivityModule
import com.ralrevex.m4w.player.presentation.activity.M4WPlayerActivity

import dagger.Component

/**
 * The player activity's graph: its presenter from the module, the rest from M4WComponentProvider.
 */
@Component(dependencies = [M4WComponentProvider::class], modules = [M4wPlayerActivityModule::class])
interface M4WPlayerActivityComponent {

    fun inject(target: M4WPlayerActivity)

    companion object {
        fun init(provider: M4WComponentProvider): M4WPlayerActivityComponent {
            // The builder is given no module, because Dagger creates a module that has a
            // no-argument constructor on its own.
            return DaggerM4WPlayerActivityComponent.builder()
                .m4WComponentProvider(provider)
                .build()
        }
    }
}
