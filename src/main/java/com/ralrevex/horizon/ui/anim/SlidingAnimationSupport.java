package com.ralrevex.horizon.ui.anim;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrevex.horizon.ui.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Fragment transactions in which the new screen slides in from the right over the current one,
 * and slides out again on Back. A fragment manager can be taken out of sliding, after which its
 * transactions begin without the slide.
 */
public final class SlidingAnimationSupport {

    private static final Set<FragmentManager> WITHOUT_SLIDING = Collections.newSetFromMap(new WeakHashMap<>());

    private SlidingAnimationSupport() {
    }

    /**
     * Begins a transaction on the manager with the slide animations; with hideCurrent the
     * fragment now in the content container is hidden in the same transaction (and shown again
     * when it is popped).
     */
    public static FragmentTransaction beginTransaction(FragmentActivity activity, FragmentManager fragmentManager, boolean hideCurrent) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!WITHOUT_SLIDING.contains(fragmentManager)) {
            transaction.setCustomAnimations(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left,
                    R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
        }
        if (hideCurrent && !activity.isFinishing()) {
            Fragment current = fragmentManager.findFragmentById(R.id.content);
            if (current != null) {
                transaction.hide(current);
            }
        }
        return transaction;
    }

    public static void removeSlidingAnimationSupport(FragmentManager fragmentManager) {
        WITHOUT_SLIDING.add(fragmentManager);
    }
}
