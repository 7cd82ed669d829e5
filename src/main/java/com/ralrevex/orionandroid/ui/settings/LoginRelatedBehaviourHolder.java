/*
 * Forwards each ILoginRelatedBehaviour call to a weakly held target, so holding this wrapper does
 * not keep the target alive, and calls do nothing once it has been collected.
 */
package com.ralrevex.orionandroid.ui.settings;

import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;

import java.lang.ref.WeakReference;

public class LoginRelatedBehaviourHolder implements ILoginRelatedBehaviour {

    private final WeakReference<ILoginRelatedBehaviour> behaviourRef;

    public LoginRelatedBehaviourHolder(WeakReference<ILoginRelatedBehaviour> behaviour) {
        behaviourRef = behaviour;
    }

    @Override
    public void loadMainMenu() {
        // The reference is read once into a local, so the target cannot be cleared between the
        // null check and the call.
        ILoginRelatedBehaviour behaviour = behaviourRef.get();
        if (behaviour != null) {
            behaviour.loadMainMenu();
        }
    }

    @Override
    public void onChangeCountry() {
        ILoginRelatedBehaviour behaviour = behaviourRef.get();
        if (behaviour != null) {
            behaviour.onChangeCountry();
        }
    }

    @Override
    public void showOnboardHelp() {
        ILoginRelatedBehaviour behaviour = behaviourRef.get();
        if (behaviour != null) {
            behaviour.showOnboardHelp();
        }
    }
}
