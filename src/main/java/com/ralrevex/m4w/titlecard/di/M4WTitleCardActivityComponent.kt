package com.ralrevex.m4w.titlecard.di

import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.m4w.titlecard.presentation.activity.M4WTitleCardActivity

import dagger.Component

/**
 * Fills the title card activity from the M4WComponentProvider.
 */
@Component(dependencies = [M4WComponentProvider::class])
interface M4WTitleCardActivityComponent {

    fun inject(activity: M4WTitleCardActivity)
}
