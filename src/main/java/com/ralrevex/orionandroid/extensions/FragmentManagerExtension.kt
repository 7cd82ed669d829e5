/*
 * Wraps add and replace fragment transactions, optionally pushed onto the back stack, and sends
 * every commit through the transaction commit extension with the manager, so it can check whether
 * state is already saved. allowStateLoss defaults to true, so once state is saved these calls
 * commit with state loss instead of throwing.
 */
@file:JvmName("FragmentManagerExtension")

package com.ralrevex.orionandroid.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

@JvmOverloads
fun FragmentManager.addFragment(
    @IdRes containerViewId: Int,
    fragment: Fragment,
    transactionTag: String? = null,
    allowStateLoss: Boolean = true
) {
    beginTransaction().apply {
        add(containerViewId, fragment, transactionTag)
        // This resolves to the two-argument extension, not the member commit, because of its
        // parameters.
        commit(this@addFragment, allowStateLoss)
    }
}

@JvmOverloads
fun FragmentManager.addFragmentWithBackStackTag(
    @IdRes containerViewId: Int,
    fragment: Fragment,
    transactionTag: String? = null,
    backStackTag: String?,
    allowStateLoss: Boolean = true
) {
    beginTransaction().apply {
        add(containerViewId, fragment, transactionTag)
        addToBackStack(backStackTag)
        commit(this@addFragmentWithBackStackTag, allowStateLoss)
    }
}

@JvmOverloads
fun <T : Fragment> T.replaceChildFragment(
    @IdRes containerViewId: Int,
    fragment: Fragment,
    allowStateLoss: Boolean = true
) {
    // Accessing childFragmentManager before attach throws, so a fragment that is not added
    // silently ignores the call.
    if (!isAdded) {
        return
    }

    // No transaction tag is passed, so the child fragment cannot later be found by tag.
    childFragmentManager.replaceFragment(containerViewId, fragment, allowStateLoss = allowStateLoss)
}

@JvmOverloads
fun FragmentManager.replaceFragment(
    @IdRes containerViewId: Int,
    fragment: Fragment,
    transactionTag: String? = null,
    allowStateLoss: Boolean = true
) {
    beginTransaction().apply {
        replace(containerViewId, fragment, transactionTag)
        commit(this@replaceFragment, allowStateLoss)
    }
}

@JvmOverloads
fun FragmentManager.replaceFragmentWithBackStack(
    @IdRes containerViewId: Int,
    fragment: Fragment,
    transactionTag: String? = null,
    backStackTag: String? = null,
    allowStateLoss: Boolean = true
) {
    beginTransaction().apply {
        replace(containerViewId, fragment, transactionTag)
        addToBackStack(backStackTag)
        commit(this@replaceFragmentWithBackStack, allowStateLoss)
    }
}
