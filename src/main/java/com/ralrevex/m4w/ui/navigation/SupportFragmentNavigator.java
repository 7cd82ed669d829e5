/*
 * Carries out Cicerone commands on a host fragment's child FragmentManager. Subclasses decide, per
 * screen key, whether to open an Activity, a dialog fragment or a plain fragment, and which
 * container holds it. Forward pushes a fragment, Replace swaps the top one, and Back pops or calls
 * exit at the root. BackTo and BackToLevel pop several entries at once. Commands run in array
 * order, and each one begins its own transaction.
 */
package com.ralrevex.m4w.ui.navigation;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrevex.m4w.coredi.utils.IDeviceType;
import com.ralrevex.m4w.ui.navigation.command.BackToLevel;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public abstract class SupportFragmentNavigator implements Navigator {

    private      FragmentManager fragmentManager;
    private      Fragment        fragment;
    private final IDeviceType     deviceType;

    protected SupportFragmentNavigator(
            final Fragment fragment,
            final IDeviceType deviceType) {
        this.fragment = fragment;
        // The back stack is the host fragment's own child stack, not the activity's.
        this.fragmentManager = fragment.getChildFragmentManager();
        this.deviceType = deviceType;
    }

    @Override
    public void applyCommands(final Command[] commands) {
        for (final Command command : commands) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (command instanceof Forward) {
                final Forward forward = (Forward) command;
                final Intent intent = getIntent(forward.getScreenKey(), forward.getTransitionData());
                // A non-null Intent wins: the screen opens as an Activity and no fragment is
                // created.
                if (intent != null) {
                    fragment.startActivity(intent);
                } else {
                    final int fragmentContainerId = getLayoutId(forward.getScreenKey());
                    final DialogFragment dialogFragment = createDialogFragment(forward.getScreenKey(), forward.getTransitionData());
                    if (dialogFragment != null) {
                        // On large devices the dialog floats over the screen; elsewhere it is
                        // embedded in the container as a normal view. Neither branch calls
                        // addToBackStack, so getBackStackEntryCount does not count it.
                        if (deviceType.isLarge()) {
                            dialogFragment.show(fragmentManager, forward.getScreenKey());
                        } else {
                            dialogFragment.setShowsDialog(false);
                            transaction.add(fragmentContainerId, dialogFragment, forward.getScreenKey()).commit();
                        }
                    } else {
                        transaction.add(fragmentContainerId, createFragment(forward.getScreenKey(),
                                forward.getTransitionData()), forward.getScreenKey())
                                .addToBackStack(forward.getScreenKey()).commit();
                    }
                }

            } else if (command instanceof Back) {
                // At the root, with no entries, Back hands control to the subclass through exit.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    exit();
                }
            } else if (command instanceof Replace) {
                final Replace replace = (Replace) command;
                final Intent intent = getIntent(replace.getScreenKey(), replace.getTransitionData());
                if (intent != null) {
                    fragment.startActivity(intent);
                } else {
                    final int fragmentContainerId = getLayoutId(replace.getScreenKey());
                    // With entries present, the top one is popped and the new fragment is pushed
                    // under its own key, so the depth stays the same. At the root the fragment is
                    // replaced without an entry, so a later Back reaches exit.
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                        transaction.replace(fragmentContainerId, createFragment(replace.getScreenKey(), replace.getTransitionData()),
                                replace.getScreenKey()).addToBackStack(replace.getScreenKey()).commit();
                    } else {
                        transaction.replace(fragmentContainerId, createFragment(replace.getScreenKey(), replace.getTransitionData()),
                                replace.getScreenKey()).commit();
                    }
                }
            } else if (command instanceof BackTo) {
                final BackTo backTo = (BackTo) command;
                if (backTo.getScreenKey() != null) {
                    boolean isFound = false;
                    for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                        // Entry names are the screen keys given to addToBackStack. Flag 0 keeps
                        // the matching entry, so its screen ends on top; a key that is not found
                        // pops everything.
                        if (backTo.getScreenKey().equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                            fragmentManager.popBackStack(backTo.getScreenKey(), 0);
                            isFound = true;
                            break;
                        }
                    }
                    if (!isFound) {
                        popAllBackStack();
                    }
                } else {
                    popAllBackStack();
                }
            } else if (command instanceof BackToLevel) {
                final BackToLevel backTo = (BackToLevel) command;
                final int level = backTo.getLevel();
                final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                // Pops count minus level entries; for example, 5 entries with level 2 gives three
                // pops and leaves 2. A level at or above the count pops nothing.
                for (int i = 0; i < backStackEntryCount - level; i++) {
                    fragmentManager.popBackStack();
                }
                // Running the pending pops now means the back stack is already updated for later
                // commands and callers.
                fragmentManager.executePendingTransactions();
            }
        }
    }

    private void popAllBackStack() {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        fragmentManager.executePendingTransactions();
    }

    /**
     * Return null to show the screen as a fragment instead of an Activity.
     */
    protected abstract Intent getIntent(String screenKey, Object data);

    /**
     * Return null for screens that are not dialogs; createFragment is then used.
     */
    protected abstract DialogFragment createDialogFragment(String key, Object data);

    protected abstract Fragment createFragment(String key, Object data);

    protected abstract int getLayoutId(String key);

    protected abstract void exit();
}
