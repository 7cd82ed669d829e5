/*
 * Commits normally until state is saved; after that it commits with state loss only if allowed,
 * otherwise plain commit throws IllegalStateException.
 */
@file:JvmName("FragmentTransactionExtension")

package com.ralrevex.orionandroid.extensions

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

@JvmOverloads
fun FragmentTransaction.commit(fragmentManager: FragmentManager, allowStateLoss: Boolean = true) {
    when {
        !fragmentManager.isStateSaved -> commit()

        allowStateLoss -> commitAllowingStateLoss()

        else -> commit()
    }
}
