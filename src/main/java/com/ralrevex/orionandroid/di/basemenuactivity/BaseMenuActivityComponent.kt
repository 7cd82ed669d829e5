package com.ralrevex.orionandroid.di.basemenuactivity

import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity
import dagger.Component

/**
 * Fills the navigation and tracking fields of the menu activities from the M4WComponentProvider.
 */
@Component(dependencies = [M4WComponentProvider::class])
interface BaseMenuActivityComponent {

    fun inject(baseMenuActivity: BaseMenuActivity)
}
