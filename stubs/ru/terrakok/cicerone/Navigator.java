/*
 * Stand-in for Cicerone's Navigator (ru.terrakok.cicerone), which no registry serves: applies a
 * router's commands to the screens.
 */
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {

    void applyCommands(Command[] commands);
}
