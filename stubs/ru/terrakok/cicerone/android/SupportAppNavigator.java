/*
 * Stand-in for Cicerone's SupportAppNavigator (ru.terrakok.cicerone.android), which no registry
 * serves: applies router commands to an activity, opening a screen as an activity when
 * createActivityIntent gives an intent, else as a fragment in the container, on the back stack
 * under its screen key.
 */
package ru.terrakok.cicerone.android;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.terrakok.cicerone.Navigator;
import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public abstract class SupportAppNavigator implements Navigator {

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public SupportAppNavigator(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** The intent that opens the screen as an activity, or null when it is a fragment. */
    protected abstract Intent createActivityIntent(Context context, String screenKey, Object data);

    /** The screen's Fragment, or null when the key opens no fragment (the callers declare it Void). */
    protected abstract Object createFragment(String screenKey, Object data);

    @Override
    public void applyCommands(Command[] commands) {
        fragmentManager.executePendingTransactions();
        for (Command command : commands) {
            applyCommand(command);
        }
    }

    private void applyCommand(Command command) {
        if (command instanceof Forward) {
            Forward forward = (Forward) command;
            Intent intent = createActivityIntent(activity, forward.getScreenKey(), forward.getTransitionData());
            if (intent != null) {
                // This stub starts the intent without first checking that any activity resolves
                // it, while Cicerone checks that first and otherwise calls its unexistingActivity
                // hook.
                activity.startActivity(intent);
            } else {
                showFragment(forward.getScreenKey(), forward.getTransitionData(), true);
            }
        } else if (command instanceof Replace) {
            Replace replace = (Replace) command;
            Intent intent = createActivityIntent(activity, replace.getScreenKey(), replace.getTransitionData());
            if (intent != null) {
                activity.startActivity(intent);
                activity.finish();
            } else {
                boolean onBackStack = fragmentManager.getBackStackEntryCount() > 0;
                if (onBackStack) {
                    fragmentManager.popBackStackImmediate();
                }
                showFragment(replace.getScreenKey(), replace.getTransitionData(), onBackStack);
            }
        } else if (command instanceof BackTo) {
            String key = ((BackTo) command).getScreenKey();
            if (key != null && hasBackStackEntry(key)) {
                fragmentManager.popBackStackImmediate(key, 0);
            } else if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else if (command instanceof Back) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            } else {
                activity.finish();
            }
        }
    }

    private void showFragment(String screenKey, Object data, boolean addToBackStack) {
        Object fragment = createFragment(screenKey, data);
        // A null or non-Fragment result quietly skips the screen in this stub, whereas Cicerone's
        // SupportAppNavigator treats a screen it cannot create as unknown and throws a
        // RuntimeException.
        if (!(fragment instanceof Fragment)) {
            return;
        }
        FragmentTransaction transaction =
                fragmentManager.beginTransaction().replace(containerId, (Fragment) fragment, screenKey);
        if (addToBackStack) {
            transaction.addToBackStack(screenKey);
        }
        transaction.commit();
    }

    private boolean hasBackStackEntry(String screenKey) {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (screenKey.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
