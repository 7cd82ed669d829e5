package com.ralrevex.orionandroid.di

import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.orionandroid.CustomApplication
import dagger.Component

/**
 * The application's component: it hands on every M4W binding of the M4WComponentProvider that it
 * is built with, so that the M4W screens find them through the application.
 */
@Component(dependencies = [M4WComponentProvider::class])
interface ApplicationComponent : M4WComponentProvider {

    fun inject(target: CustomApplication)
}
