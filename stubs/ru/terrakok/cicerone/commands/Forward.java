/*
 * Stand-in for Cicerone's Forward command (ru.terrakok.cicerone.commands), which no registry
 * serves: opens the screen with the given key on top of the current one.
 */
package ru.terrakok.cicerone.commands;

public class Forward implements Command {

    private final String screenKey;
    private final Object transitionData;

    public Forward(String screenKey, Object transitionData) {
        this.screenKey = screenKey;
        this.transitionData = transitionData;
    }

    public String getScreenKey() {
        return screenKey;
    }

    public Object getTransitionData() {
        return transitionData;
    }
}
