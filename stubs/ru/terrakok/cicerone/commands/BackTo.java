/*
 * Stand-in for Cicerone's BackTo command (ru.terrakok.cicerone.commands), which no registry
 * serves: goes back to the screen with the given key; a null key goes back to the root.
 */
package ru.terrakok.cicerone.commands;

public class BackTo implements Command {

    private final String screenKey;

    public BackTo(String screenKey) {
        this.screenKey = screenKey;
    }

    public String getScreenKey() {
        return screenKey;
    }
}
