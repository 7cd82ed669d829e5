/*
 * Stand-in for Cicerone's Router (ru.terrakok.cicerone), which no registry serves: turns
 * navigation calls into commands and hands them to the navigator that is set, keeping them until
 * one is set.
 */
package ru.terrakok.cicerone;

import java.util.ArrayList;
import java.util.List;

import ru.terrakok.cicerone.commands.Back;
import ru.terrakok.cicerone.commands.BackTo;
import ru.terrakok.cicerone.commands.Command;
import ru.terrakok.cicerone.commands.Forward;
import ru.terrakok.cicerone.commands.Replace;

public class Router {

    private Navigator navigator;
    private final List<Command[]> pendingCommands = new ArrayList<>();

    public Router() {
    }

    public void navigateTo(String screenKey) {
        navigateTo(screenKey, null);
    }

    public void navigateTo(String screenKey, Object transitionData) {
        executeCommands(new Forward(screenKey, transitionData));
    }

    public void newScreenChain(String screenKey, Object transitionData) {
        executeCommands(new BackTo(null), new Forward(screenKey, transitionData));
    }

    public void newRootScreen(String screenKey) {
        newRootScreen(screenKey, null);
    }

    public void newRootScreen(String screenKey, Object transitionData) {
        executeCommands(new BackTo(null), new Replace(screenKey, transitionData));
    }

    public void replaceScreen(String screenKey, Object transitionData) {
        executeCommands(new Replace(screenKey, transitionData));
    }

    public void backTo(String screenKey) {
        executeCommands(new BackTo(screenKey));
    }

    public void finishChain() {
        executeCommands(new BackTo(null), new Back());
    }

    public void exit() {
        executeCommands(new Back());
    }

    protected void executeCommands(Command... commands) {
        if (navigator != null) {
            navigator.applyCommands(commands);
        } else {
            pendingCommands.add(commands);
        }
    }

    void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        while (this.navigator != null && !pendingCommands.isEmpty()) {
            this.navigator.applyCommands(pendingCommands.remove(0));
        }
    }
}
