package com.ralrevex.m4w.coredi.di

import android.app.Activity

/** The application that keeps the one application-scoped M4W graph. */
interface M4WComponentProviderHolder {
    val m4WComponentProvider: M4WComponentProvider
}

/**
 * The M4W graph that the screens' components depend on, as the host application keeps it, so that
 * every screen shares its router and navigation holder.
 */
fun Activity.findDependencies(): M4WComponentProvider =
    (application as? M4WComponentProviderHolder)?.m4WComponentProvider
        ?: throw IllegalStateException("${application.javaClass.name} keeps no M4WComponentProvider")
