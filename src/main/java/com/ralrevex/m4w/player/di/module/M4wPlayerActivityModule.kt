/*
 * Provides a new PlayerPresenter on each request, since the method has no scope.
 */
package com.ralrevex.m4w.player.di.module

import com.ralrevex.m4w.player.presentation.activity.PlayerPresenter

import dagger.Module
import dagger.Provides

@Module
class M4wPlayerActivityModule {

    @Provides
    fun providePlayerPresenter(): PlayerPresenter = PlayerPresenter()
}
