/*
 * Dagger component that injects SearchFragment, taking its dependencies from an
 * M4WComponentProvider found through the hosting activity.
 */
package com.ralrevex.m4w.search.di

import androidx.fragment.app.FragmentActivity

import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.m4w.coredi.di.findDependencies
import com.ralrevex.m4w.search.presentation.fragment.SearchFragment

import dagger.Component

@Component(
    dependencies = [
        M4WComponentProvider::class
    ]
)
interface M4WSearchComponent {

    fun inject(fragment: SearchFragment)

    companion object {
        // findDependencies must be able to resolve an M4WComponentProvider from this activity.
        // Each call builds a new component, so callers keep the result if they want one graph.
        fun init(activity: FragmentActivity): M4WSearchComponent {
            return DaggerM4WSearchComponent.builder()
                .m4WComponentProvider(activity.findDependencies())
                .build()

        }
    }
}
